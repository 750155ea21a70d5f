/*
 * Header view for a house's comment list. It inflates view_comment_head and shows the house title
 * inside a formatted string. It also turns a star record into an overall percentage, an overall
 * rating bar and five per-category CommentItem star counts. Callers fill it through setHouseInfo
 * and setStarInfo after construction; the two setters are independent and can be called in either
 * order.
 */
package com.talmetro.jujiayou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.http.modol.CommentHouseInfo;
import com.talmetro.jujiayou.core.http.modol.CommentStarInfo;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class CommentHead extends FrameLayout {
    @FindViewById(R.id.view_comment_head_all_star)
    private RatingBar allRb;
    @FindViewById(R.id.view_comment_head_all_score)
    private TextView allScoreTv;
    @FindViewById(R.id.view_comment_head_house_item)
    private CommentItem houseItem;
    @FindViewById(R.id.view_comment_head_traffic_item)
    private CommentItem trafficItmm;
    @FindViewById(R.id.view_comment_head_facility_item)
    private CommentItem facilityItem;
    @FindViewById(R.id.view_comment_head_price_item)
    private CommentItem proceItem;
    @FindViewById(R.id.view_comment_head_service_item)
    private CommentItem serviceItem;
    @FindViewById(R.id.view_comment_head_house_name)
    private TextView houseNameTv;

    public CommentHead(Context context) {
        this(context,null);
    }

    public CommentHead(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CommentHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without attaching, injected from that root, then added as this view's single
        // child.
        View root = LayoutInflater.from(context).inflate(R.layout.view_comment_head,this,false);
        ViewInjecter.inject(this,root);
        addView(root);
    }

    public void setHouseInfo(CommentHouseInfo houseInfo){
        // The title is placed into the house_comment_for format string, so houseInfo must not be
        // null.
        houseNameTv.setText(String.format(getContext().getString(R.string.house_comment_for),houseInfo.getTitle()));
    }
    public void setStarInfo(CommentStarInfo starInfo) {
        Log.i("dd","starInfo: " + starInfo);
        // The overall score is multiplied by 20 and truncated, mapping a five-star scale to a
        // percentage: 4.5 gives 90%, and 4.37 gives 87%.
        allScoreTv.setText((int) (starInfo.getAll()* 20) + "%");
        // The bar gets the score truncated to whole stars, so 4.5 shows 4 stars while the text
        // says 90%.
        allRb.setRating((int) starInfo.getAll());
        // Each category score is truncated the same way before it reaches its CommentItem.
        houseItem.setStar((int) starInfo.getGoodHouse());
        trafficItmm.setStar((int) starInfo.getGoodTraffic());
        facilityItem.setStar((int) starInfo.getGoodFacility());
        proceItem.setStar((int) starInfo.getGoodPrice());
        serviceItem.setStar((int) starInfo.getGoodService());
    }
}
