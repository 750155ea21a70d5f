/*
 * Keeps string values in an ACache store chosen by the current user id, so each user has separate
 * cached data. Objects and lists are converted to JSON through JsonHelper before storing and
 * converted back when read. Putting a null object or list removes the key. Reads return null or an
 * empty list when the key is missing or the JSON cannot be parsed. The store is looked up again on
 * every call, so a change of uid takes effect at once.
 */
package com.talmetro.jujiayou.core.manager.cache;

import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.normetec.library.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地，缓存管理器
 */
public class CacheManager extends BaseManager {

    @Override
    public void onManagerCreate(MyApplication myApplication) {

    }

    /**
     * Only read here, never assigned. getCache dereferences it, so it must be set before any cache
     * call.
     */
    @MyApplication.Manager
    private UserManager userManager;

    public static final String KEY_COMMENT_LIST = "key_comment_list";//房东评论缓存
    public static final String KEY_COMMON_QUESTION = "key_common_question";//关于平台，常见问题
    public static final String KEY_SYSTEM_NOTICE = "key_system_notice";//关于平台，系统通知
    public static final String KEY_MESSAGE_LIST = "key_message_list";//慢聊消息
    public static final String KEY_COUPEN_LIST = "key_coupen_list";//代金券
    public static final String KEY_HOTHOUSE = "key_hothouse";//房源缓存
    public static final String KEY_SLIDE = "key_slide";//轮播
    public static final String KEY_JOURNEY = "key_journey";//旅程
    public static final String KEY_HISTORY = "key_history";//浏览历史
    public static final String KEY_COLLECTION = "key_collection";//房屋收藏
    public static final String KEY_INVOICE_LIST = "key_invoice_list";//发票列表
    public static final String KEY_ORDER_LIST = "key_order_list";//订单列表
    public static final String KEY_LANDLORD_HOUSE_RES = "key_landlord_house_res";//房东端房源数量信息
    public static final String KEY_SELECT_INVOICE = "key_select_invoice";//选择发票


    /**
     * The store name is "cache_" plus the uid. For example, uid 42 uses "cache_42". Each put, get,
     * remove and clear works on that user's store only.
     */
    private ACache getCache() {
        return ACache.get(getApplication(), "cache_" + userManager.getUid());
    }


    public void put(String key, String value) {
        getCache().put(key, value);
    }


    /**
     * saveTime is passed to ACache unchanged.
     */
    public void put(String key, String value, int saveTime) {
        getCache().put(key, value, saveTime);
    }

    /**
     * 存储一个实体类
     *
     * @param key
     * @param object
     */
    public void put(String key, Object object) {
        // A null object clears the key, so a later get returns null instead of stale data.
        if (object == null) {
            remove(key);
            return;
        }

        JSONObject jsonObject = JsonHelper.toJSONObject(object);
        put(key, jsonObject.toString());
    }

    /**
     * 获取缓存，对象
     *
     * @param key
     * @param cls
     * @param <V>
     * @return
     */
    public <V> V get(String key, Class<V> cls) {
        // The empty string marks a missing entry. A stored empty string is treated the same way
        // and yields null.
        String jsonStr = get(key, "");
        V v = null;

        if (!"".equals(jsonStr)) {
            try {
                // Any failure in parsing or conversion is printed and swallowed, leaving v null.
                v = JsonHelper.toObject(new JSONObject(jsonStr), cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return v;
    }

    /**
     * 将列表，转换成json字符串，存储在本地
     *
     * @param key
     * @param list
     * @param <V>
     */
    public <V> void putList(String key, List<V> list) {

        if (list == null) {
            remove(key);
            return;
        }

        JSONArray jsonArray = new JSONArray();

        // Elements that JsonHelper turns into null are skipped, so the stored array can be shorter
        // than the list. An empty list is stored as "[]".
        for (V v : list) {
            JSONObject jsonObject = JsonHelper.toJSONObject(v);

            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }

        put(key, jsonArray.toString());
    }

    /**
     * 读取一个列表缓存
     *
     * @param key
     * @param cls
     * @param <V>
     * @return
     */
    public <V> List<V> getList(String key, Class<V> cls) {
        // Starts as an empty list, so a missing key or a JSONException returns an empty list
        // rather than null.
        List<V> vList = new ArrayList<>();
        String jsonStr = get(key, "");

        if (!"".equals(jsonStr)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                vList = JsonHelper.toList(jsonArray, cls);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return vList;
    }


    public String get(String key, String defaultValue) {
        // getAsString gives null when nothing is stored under the key, and that null is replaced
        // by defaultValue.
        String result = getCache().getAsString(key);

        if (result == null) {
            result = defaultValue;
        }

        return result;
    }


    public void remove(String key) {
        getCache().remove(key);
    }


    public void clear() {
        getCache().clear();
    }

}
