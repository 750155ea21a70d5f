/*
 * Lets a landlord edit one house, passed in as a serialized FdHouseInfo. onCreate injects the
 * views, reads the house, registers with HouseManager as a state listener (removed in onDestroy),
 * and shows the online/offline control. It then loads the house's first-step info to show the
 * cover thumbnail and picture count. Menu rows open the step screens with the house id. Delete and
 * online toggle requests go through HouseManager, and their results return through
 * onHouseDeleteStateChanged and onHouseOnOffStateChanged. Picture edits come back through
 * onActivityResult and refresh the cover.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FdHouseInfo;
import com.talmetro.jujiayou.core.http.modol.FirstStepInfo;
import com.talmetro.jujiayou.core.http.requester.house.GetFirstStepRequester;
import com.talmetro.jujiayou.core.manager.house.HouseManager;
import com.talmetro.jujiayou.core.manager.house.OnHouseStateChangeListener;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;

/**
 * 编辑房屋
 */
public class EditHouseActivity extends BaseActivity implements OnHouseStateChangeListener {
    /**
     * Intent extra key under which the caller must put the FdHouseInfo; initData reads it with
     * getSerializableExtra.
     */
    public final static String EXTRA_DATA_HOUSE = "com.talmetro.jujiayou.ui.house.landlord.EditHouseActivity.house";
    /**
     * Request code used to pick out the picture editor's result in onActivityResult.
     */
    public final static int REQUEST_CODE_EDIT_PIC = 0x0C;

    private FdHouseInfo houseInfo;
    @MyApplication.Manager
    private HouseManager houseManager;
    /**
     * Shared by the delete and online/offline operations; whichever of these last started is the
     * one the state callbacks dismiss.
     */
    private ProgressDialog delDialog;

    @FindViewById(R.id.activity_edit_house_online_container)
    private View onLineContainer;
    @FindViewById(R.id.activity_edit_house_down)
    private TextView downTv;
    @FindViewById(R.id.activity_edit_house_thumb_num)
    private TextView thumbNumTv;
    @FindViewById(R.id.activity_edit_house_thumb)
    private AsyncImageView thumbAiv;
    /**
     * Stays null until getBaseInfo's load succeeds; both displayCover and onActivityResult read
     * it.
     */
    private FirstStepInfo firstStepInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_house);
        ViewInjecter.inject(this);

        // houseInfo must be read first, because displayOnOff and getBaseInfo both dereference it.
        initData();
        setListener();
        displayOnOff();

        getBaseInfo();
    }

    @OnClick(R.id.activity_edit_house_pic)
    public void onEditPicClick(View v) {
        HouseFirstStepActivity.startActivityForResult(this, houseInfo.getId(),
                REQUEST_CODE_EDIT_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_EDIT_PIC) {
            if (resultCode == RESULT_OK) {
                // The returned "data" list replaces the stored pictures. If the new list is null
                // or empty, displayCover returns early and the old thumbnail and count stay on
                // screen.
                ArrayList<String> pics = data.getStringArrayListExtra("data");
                firstStepInfo.setPicture(pics);
                displayCover();
            }
        } else {
            // Results for any other request code are passed on to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除监听器
        houseManager.removeHouseStateChangeListener(this);
    }

    private void initData() {
        houseInfo = (FdHouseInfo) getIntent().getSerializableExtra(EXTRA_DATA_HOUSE);
    }

    private void setListener() {
        houseManager.addHouseStateChangeListener(this);
    }

    /**
     * 获取基本信息
     */
    private void getBaseInfo() {
        final ProgressDialog dialog = createProgressDialog("加载数据...");
        GetFirstStepRequester requester = new GetFirstStepRequester(new OnResultListener<FirstStepInfo>() {
            @Override
            public void onResult(int resultCode, String msg, FirstStepInfo o) {
                dialog.dismiss();

                // A result code of 1 means success. On failure the screen closes and shows the
                // server message, since it has nothing to display.
                if (resultCode == 1) {
                    firstStepInfo = o;
                    displayCover();
                } else {
                    finish();
                    showToast(msg);
                }
            }
        });
        requester.houseId = houseInfo.getId();
        requester.doPost(500);
    }

    private void displayCover() {
        // A null or empty picture list leaves the count and thumbnail untouched.
        if (firstStepInfo.getPicture() == null || firstStepInfo.getPicture().size() == 0) return;
        // For example, with 3 pictures the count reads "3" and the first picture is loaded as the
        // thumbnail.
        thumbNumTv.setText("" + firstStepInfo.getPicture().size());
        String path = Config.baseUrl + firstStepInfo.getPicture().get(0);
        thumbAiv.loadImage(PathConfig.createImageCacheFile(path).getAbsolutePath(), path);
    }

    /**
     * 显示上线和下线的UI
     */
    private void displayOnOff() {
        // The button label names the action a tap will perform: a house that is online shows 下线
        // (take offline), and one that is offline shows 上线 (put online).
        if (houseInfo.getStatus() == 1) {//只有审核通过的才能让上线和下线
            onLineContainer.setVisibility(View.VISIBLE);
            if (houseInfo.isOn()) {//设置为已经上线，点击菜单之后就可以下线
                downTv.setText("下线");
            } else {//设置为已经下线，点击菜单之后就可以让上线
                downTv.setText("上线");
            }
        } else {
            onLineContainer.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.activity_edit_house_base_info, R.id.activity_edit_house_intro,
            R.id.activity_edit_house_bed_info, R.id.activity_edit_house_config,
            R.id.activity_edit_house_price, R.id.activity_edit_house_debit_rules,
            R.id.activity_edit_house_del, R.id.activity_edit_house_down})
    public void onClick(View v) {
        // Each target screen gets the house id under its own class name plus ".house_id". The
        // refund rules screen receives it under the HouseFifthStepActivity key.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.activity_edit_house_base_info://基础信息
                intent.setClass(EditHouseActivity.this, HouseSecondStepActivity.class);
                intent.putExtra("com.talmetro.jujiayou.ui.house.landlord.HouseSecondStepActivity.house_id", houseInfo.getId());
                startActivity(intent);
                break;
            case R.id.activity_edit_house_bed_info://床位信息
                intent.setClass(EditHouseActivity.this, HouseThirdStepActivity.class);
                intent.putExtra("com.talmetro.jujiayou.ui.house.landlord.HouseThirdStepActivity.house_id", houseInfo.getId());
                startActivity(intent);
                break;
            case R.id.activity_edit_house_intro://简介
                intent.setClass(EditHouseActivity.this, HouseSixStepActivity.class);
                intent.putExtra("com.talmetro.jujiayou.ui.house.landlord.HouseSixStepActivity.house_id", houseInfo.getId());
                startActivity(intent);
                break;
            case R.id.activity_edit_house_config://设施和服务信息
                intent.setClass(EditHouseActivity.this, HouseFourthStepActivity.class);
                intent.putExtra("com.talmetro.jujiayou.ui.house.landlord.HouseFourthStepActivity.house_id", houseInfo.getId());
                startActivity(intent);
                break;
            case R.id.activity_edit_house_price://定价
                intent.setClass(EditHouseActivity.this, HouseFifthStepActivity.class);
                intent.putExtra("com.talmetro.jujiayou.ui.house.landlord.HouseFifthStepActivity.house_id", houseInfo.getId());
                startActivity(intent);
                break;
            case R.id.activity_edit_house_debit_rules://退款规则
                intent.setClass(EditHouseActivity.this, RefundRulesActivity.class);
                intent.putExtra("com.talmetro.jujiayou.ui.house.landlord.HouseFifthStepActivity.house_id", houseInfo.getId());
                startActivity(intent);
                break;
            case R.id.activity_edit_house_del://删除此房屋
                deleteHouse();
                break;
            case R.id.activity_edit_house_down://房屋下（上）线
                setOnOff();
                break;
        }
    }

    /**
     * 删除房屋
     */
    private void deleteHouse() {
        // The progress dialog and the delete request start only from the positive button. The
        // outcome arrives later through onHouseDeleteStateChanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage("删除后不可恢复,你确定删除吗?");
        builder.setPositiveButton(R.string.exit_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delDialog = createProgressDialog("正在删除...");
                houseManager.delHouse(houseInfo.getId());
            }
        });
        builder.setNegativeButton(R.string.exit_cancel, null);
        builder.show();
    }

    private void setOnOff() {
        // Unlike delete, the toggle runs without confirmation. The result arrives through
        // onHouseOnOffStateChanged.
        delDialog = createProgressDialog("正在操作，请稍候...");
        houseManager.setOnOff(houseInfo.getId());
    }

    @Override
    public void onHouseDeleteStateChanged(int houseId, int result, String msg) {
        // delDialog is null if this screen has not started an operation, so the dismiss call is
        // guarded.
        if (delDialog != null) {
            delDialog.dismiss();
        }
        // The screen closes only when the callback is for this house and succeeded, but the
        // message is shown in every case.
        if (houseId == houseInfo.getId() && result == 1) {
            finish();
        }
        showToast(msg);
    }

    @Override
    public void onHouseOnOffStateChanged(int houseId, int result, String msg) {
        if (delDialog != null) {
            delDialog.dismiss();
        }
        if (houseId == houseInfo.getId() && result == 1) {
            // On success the local flag is flipped to match the new state, and displayOnOff
            // relabels the button. For example, an online house is set to 0 and its button then
            // reads 上线.
            if (houseInfo.isOn()) {
                houseInfo.setIsOn(0);
            } else {
                houseInfo.setIsOn(1);
            }
            displayOnOff();
        }
        showToast(msg);
    }
}
