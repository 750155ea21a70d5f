/*
 * Lets the user rate and review the house of one order. onCreate requires an order_id extra, then
 * refreshData fetches the order detail and showOrderInfo fills in the cover image, title and
 * address. Picked images collect in CommentPicAdapter through SystemImageChooserActivity, up to
 * five. On commit, publishPic uploads the images one at a time and joins the returned ids with
 * commas. PublishCommentRequester posts the text, five star ratings and that id string only after
 * every upload succeeds. One progress dialog stays open across the whole chain and is dismissed on
 * each failure or final result.
 */
package com.talmetro.jujiayou.ui.house;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.FileUploader;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.talmetro.jujiayou.core.http.requester.house.PublishCommentRequester;
import com.talmetro.jujiayou.core.http.requester.order.GetOrderDetailRequester;
import com.talmetro.jujiayou.ui.image.SystemImageChooserActivity;
import com.talmetro.jujiayou.view.CommentItem;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.ScrollListView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * 申请评论 Activity
 */
public class ApplyCommentActivity extends BaseActivity{
    /**
     * Request code for the image chooser; onActivityResult acts only on this code.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE=0x04;
    /**
     * Holds the chosen image files in pick order, which is also the upload order and so the order
     * of ids in the pics string.
     */
    private CommentPicAdapter adapter;

    /**
     * Set once in onCreate from the order_id extra; -1 means the extra was missing and creation is
     * aborted.
     */
    private int orderId;
    
    /**
     * Filled only by showOrderInfo, so it stays null until the order detail has loaded.
     */
    private String houseId;

    @FindViewById(R.id.comment_imageView)
    private AsyncImageView asyncImageView;

    @FindViewById(R.id.comment_title)
    private TextView titleView;

    @FindViewById(R.id.comment_address)
    private TextView addressView;

    /**
     * Each of the five CommentItem views supplies one star value to the request built in
     * onCommitClick.
     */
    @FindViewById(R.id.comment_house)
    private CommentItem houseCommentItem;

    @FindViewById(R.id.comment_traffic)
    private CommentItem trafficCommentItem;

    @FindViewById(R.id.comment_service)
    private CommentItem serviceCommentItem;

    @FindViewById(R.id.comment_facility)
    private CommentItem facilityCommentItem;

    @FindViewById(R.id.comment_price)
    private CommentItem priceCommentItem;

    @FindViewById(R.id.activity_feedback_content)
    private TextView contentView;

    public void onCommitClick(View view) {
        final String content = contentView.getText().toString();
        // An empty body returns here, before any dialog is shown or any image is uploaded.
        if (content.isEmpty()) {
            showToast("请输入评论内容");
            return;
        }
        final Dialog dialog = createProgressDialog("正在提交，请稍候...");
        // Collects the uploaded image ids. publishPic appends to it across its chained callbacks,
        // so it must exist before the chain starts, and it is read only in the final callback.
        final StringBuilder resultData = new StringBuilder();
        publishPic(resultData, 0, new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void resultData2) {
                logger.d("图片上传结果:"+resultData);
                // Result 1 means every image uploaded, or there were none; with no images, pics
                // ends up as an empty string.
                if (1 == result) {
                    PublishCommentRequester requester = new PublishCommentRequester(new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void data) {
                            dialog.dismiss();
                            if (1 == result) {
                                finish();
                                showToast("评论成功");
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                    // The request takes the order id as a string, while this activity holds it as
                    // an int.
                    requester.orderId = orderId+"";
                    requester.comment = content;
                    requester.goodHouse = houseCommentItem.getStar();
                    requester.goodService = serviceCommentItem.getStar();
                    requester.goodTraffic = trafficCommentItem.getStar();
                    requester.goodFacility = facilityCommentItem.getStar();
                    requester.goodPrice = priceCommentItem.getStar();
                    requester.pics = resultData.toString();
                    requester.doPost();
                } else {
                    // An upload failure ends here: no comment is posted and the upload's message
                    // is shown.
                    dialog.dismiss();
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Uploads image number start, then calls itself with start + 1 from the upload callback, so
     * uploads run strictly one after another. The first failure goes straight to onResultListener
     * and later images are skipped. When start reaches the count, the listener gets result 1. For
     * example, three images returning ids 7, 9 and 12 leave "7,9,12".
     */
    public void publishPic(final StringBuilder resultData, final int start, final OnResultListener<Void> onResultListener) {
        if (start < adapter.getCount()) {
            final String file = adapter.getItem(start);
            FileUploader fileUploader = new FileUploader(file, new OnResultListener<FileUploader.FileUploadResult>() {
                @Override
                public void onResult(int result, String msg, FileUploader.FileUploadResult uploadData) {
                    if (result == 1) {
                        // start is 0 only for the first image, so the id string never begins with
                        // a comma.
                        if (start != 0) {
                            resultData.append(",");
                        }
                        resultData.append(uploadData.id);
                        publishPic(resultData, start + 1, onResultListener);
                    } else {
                        onResultListener.onResult(result, msg, null);
                    }
                }
            });
            fileUploader.start();
        } else {
            onResultListener.onResult(1, "", null);
        }
    }


    public void onAddPicClick(View view) {
        // With four images a fifth may still be picked; at five the chooser is not opened.
        if (adapter.getCount()>=5){
            showToast("最多可添加五张图片");
            return;
        }
        Intent intent = new Intent(this, SystemImageChooserActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_CODE_SELECT_IMAGE:
                // Only a RESULT_OK reply adds its file extra, at the end of the list.
                if (resultCode == RESULT_OK) {
                    adapter.addToLast(data.getStringExtra("file"));
                }
                break;
        }
    }

    @FindViewById(R.id.activity_apply_comment_pic_list)
    private ScrollListView picsList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_comment);
        // Fills the annotated view fields; picsList is used just below, so this must come before
        // setAdapter.
        ViewInjecter.inject(this);
        orderId = getIntent().getIntExtra("order_id", -1);
        // A missing order id crashes the activity instead of showing a form with no order.
        if (orderId == -1) {
            throw new RuntimeException("请传入订单ID");
        }
        adapter = new CommentPicAdapter(this);
        picsList.setAdapter(adapter);
        refreshData();
    }
    
    public void showOrderInfo(OrderInfo orderInfo){
        OrderInfo.OrderHouseInfo orderHouseInfo = orderInfo.getOrderHouseInfo();
        // The cover URL is Config.baseUrl followed by the cover id, and the same URL also gives
        // the cache path.
        String url = Config.baseUrl + orderHouseInfo.getCoverId();
        asyncImageView.loadImage(PathConfig.createImageCachePath(url), url);
        titleView.setText(orderHouseInfo.getTitle());
        addressView.setText(orderHouseInfo.getAddress());
        houseId = orderInfo.getHouseId();
    }

    private void refreshData(){
        final Dialog dialog = createProgressDialog("加载中，请稍候...");
        GetOrderDetailRequester requester = new GetOrderDetailRequester(new OnResultListener<OrderInfo>() {
            @Override
            public void onResult(int result, String msg, OrderInfo orderInfo) {
                dialog.dismiss();
                // Without the order detail the form cannot be filled, so a failure shows the
                // message and closes the activity.
                if (result == 1) {
                    showOrderInfo(orderInfo);
                }
                else {
                    showToast(msg);
                    finish();
                }
            }
        });
        requester.orderId = orderId;
        requester.doPostDelay();
    }

    public void onOrderDetailClick(View view){
        Intent intent = new Intent(this, HouseDetailActivity.class);
        // houseId arrives as a string from the order detail and is parsed to an int here, so this
        // click relies on showOrderInfo having run.
        intent.putExtra("com.talmetro.jujiayou.ui.house.HouseDetailActivity.extra_data_id", Integer.parseInt(houseId));
        startActivity(intent);
    }
}
