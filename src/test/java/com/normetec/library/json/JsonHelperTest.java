/*
 * Tests JsonHelper's mapping between org.json values and annotated model classes. It reads a
 * nested order and a comment list whose values arrive with loose types, writes models to JSON and
 * reads them back, and checks that a @JsonTransparent field reads and writes its own mapped fields
 * at the level of the enclosing object.
 */
package com.normetec.library.json;

import com.talmetro.jujiayou.core.http.modol.CommentInfo;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.talmetro.jujiayou.core.manager.user.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class JsonHelperTest {

    static class City {
        @JsonField("city")
        String city;
    }

    static class Place {
        @JsonField("name")
        String name;
        /**
         * Not nested under a "city" key: City's "city" field is filled from Place's own JSON
         * object.
         */
        @JsonTransparent
        City city;
    }

    @Test
    public void readsNestedObjectsListsAndLooseTypes() throws JSONException {
        // Types are mixed on purpose: a numeric id goes into a String, the string "2" into an int,
        // "abc" into an int (expected 0), 88.5 into a String, and an absent key into a String
        // (expected ""). The inner objects fill the house and comment state models.
        OrderInfo order = JsonHelper.toObject(new JSONObject("{\"id\":42,\"rooms\":\"2\",\"order_time\":\"1500000000\","
                + "\"fd_check\":\"abc\",\"pay_money\":88.5,\"status\":null,"
                + "\"house_info\":{\"title\":\"小屋\",\"lat\":\"1.5\",\"deposit\":300},\"comment\":{\"is_comment\":1}}"), OrderInfo.class);
        assertEquals("42", order.getId());
        assertEquals(2, order.getRooms());
        assertEquals(1500000000L, order.getOrderTime());
        assertEquals(0, order.getFdCheck());
        assertEquals("88.5", order.getPayMoney());
        assertEquals("", order.getStartTime());
        assertEquals("小屋", order.getOrderHouseInfo().getTitle());
        assertEquals(1.5f, order.getOrderHouseInfo().getLat(), 0f);
        assertEquals(300, order.getOrderHouseInfo().getDeposit());
        assertEquals(1, order.getCommentStateInfo().getIsComment());

        // The second comment has a string id and no comment_pic, so its id becomes 2 and its
        // picture list stays null.
        List<CommentInfo> comments = JsonHelper.toList(
                new JSONArray("[{\"id\":1,\"comment_pic\":[\"/a.png\",\"/b.png\"]},{\"id\":\"2\"}]"), CommentInfo.class);
        assertEquals(2, comments.size());
        assertEquals(Arrays.asList("/a.png", "/b.png"), comments.get(0).commentPic);
        assertEquals(2, comments.get(1).id);
        assertNull(comments.get(1).commentPic);
    }

    @Test
    public void writesModelsBackToJson() throws JSONException {
        User user = new User();
        user.setUid(9);
        user.setName("租客");
        user.setType(User.TYPE_LANDLORD);
        JSONObject json = JsonHelper.toJSONObject(user);
        assertEquals(9, json.getInt("uid"));
        assertEquals("租客", json.getString("username"));
        // Round trip through the JSON text, so the check covers what toJSONObject wrote, not the
        // object in memory.
        User back = JsonHelper.toObject(new JSONObject(json.toString()), User.class);
        assertEquals(9, back.getUid());
        assertEquals("租客", back.getName());
        assertEquals(User.TYPE_LANDLORD, back.getType());

        OrderInfo order = new OrderInfo();
        // A new OrderInfo already holds a house info object, so the nested write can be checked
        // without setting one.
        order.getOrderHouseInfo().title = "小屋";
        JSONObject orderJson = JsonHelper.toJSONObject(order);
        assertEquals("小屋", orderJson.getJSONObject("house_info").getString("title"));
        assertFalse(orderJson.has("comment"));
    }

    @Test
    public void transparentFieldSharesTheOuterObject() throws JSONException {
        Place place = JsonHelper.toObject(new JSONObject("{\"name\":\"国贸\",\"city\":\"北京\"}"), Place.class);
        assertEquals("国贸", place.name);
        assertEquals("北京", place.city.city);
        JSONObject json = JsonHelper.toJSONObject(place);
        assertEquals("北京", json.getString("city"));
        assertEquals("国贸", json.getString("name"));
    }
}
