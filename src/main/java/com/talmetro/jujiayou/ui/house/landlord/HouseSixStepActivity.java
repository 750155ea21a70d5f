/*
 * Edits a house's introduction form and sends it back to the server. getIntro fetches a
 * SixStepInfo by houseId and displayIntro copies it into the views. The location picker and the
 * city/district picker return results that are written into that same object. onSaveClicked copies
 * the text fields into it and posts it. sixStepInfo is null until the load finishes or saved state
 * is restored, so the result handlers and save rely on it being set first. A houseId of 0 selects
 * the step-numbered title and the success tip dialog; otherwise saving just closes the page.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.HotCityInfo;
import com.talmetro.jujiayou.core.http.modol.SixStepInfo;
import com.talmetro.jujiayou.core.http.requester.house.GetSixStepRequester;
import com.talmetro.jujiayou.core.http.requester.house.SendSixStepRequester;
import com.talmetro.jujiayou.core.manager.map.LocationManager;
import com.talmetro.jujiayou.ui.house.CityFilterActivity;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.view.MeEditItem;
import com.talmetro.jujiayou.view.MeItem;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * 第六步
 */

public class HouseSixStepActivity extends BaseActivity {

    /**
     * Intent extra holding the house id; if it is absent, initData reads 0.
     */
    public static final String EXTRA_DATA_HOUSE_ID = "com.talmetro.jujiayou.ui.house.landlord" +
            ".HouseSixStepActivity.house_id";

    /**
     * Same value as the literal 19 used in onStartSelectLocationClick and onActivityResult for the
     * location picker.
     */
    public static final int REQUEST_CODE_SELECT_LOCATION = 19;
    /**
     * Request code for CityFilterActivity; its result sets the city and district ids.
     */
    public static final int REQUET_CODE_CBD = 8;

    @MyApplication.Manager
    private LocationManager locationManager;
    /**
     * Shared model, changed in place by setAddress, the district result and onSaveClicked, then
     * sent as the save request's payload.
     */
    private SixStepInfo sixStepInfo;

    /**
     * Views are bound by ViewInjecter.inject in onCreate and stay null until then.
     */
    @FindViewById(R.id.six_step_actionbar)
    private MyActionBar actionBar;
    @FindViewById(R.id.intro_title)
    private MeEditItem titleItem;
    @FindViewById(R.id.intro_name)
    private MeEditItem nameItem;
    @FindViewById(R.id.intro_location)
    private MeItem locationItem;
    @FindViewById(R.id.intro_cbd)
    private MeItem cdbItem;
    @FindViewById(R.id.intro_intro)
    private EditText introEt;
    @FindViewById(R.id.intro_traffic)
    private EditText trafficEt;
    @FindViewById(R.id.intro_periphery)
    private EditText peripheryEt;
    @FindViewById(R.id.intro_message)
    private EditText messageEt;
    @FindViewById(R.id.intro_other)
    private EditText otherEt;

    //从上一个页面传递进来
    private int houseId;
    /**
     * Last city and address returned by the location picker, passed back when it is reopened and
     * kept across recreation; empty until a location is picked.
     */
    private String city = "";
    private String addr = "";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps location and district choices already written into the model, which are not
        // otherwise held by any view.
        outState.putSerializable("SixStepInfo", sixStepInfo);
        outState.putString("city", city);
        outState.putString("addr", addr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_intro);
        initSystemBar();
        // Must run before initView and displayIntro, which both touch the injected views.
        ViewInjecter.inject(this);
        // Must precede initView, since the title depends on houseId.
        initData();
        initView();
        // On recreation, show the saved data instead of fetching it again, so unsaved edits
        // survive. If the first load had not finished, the data is fetched again.
        if (savedInstanceState != null) {
            sixStepInfo = (SixStepInfo) savedInstanceState.getSerializable("SixStepInfo");
            city = savedInstanceState.getString("city");
            addr = savedInstanceState.getString("addr");
            // Does nothing while sixStepInfo is still null.
            displayIntro();
            if (sixStepInfo == null) {
                getIntro();
            }
        } else {
            getIntro();
        }
    }

    private void initData() {
        houseId = getIntent().getIntExtra(EXTRA_DATA_HOUSE_ID, 0);
    }

    private void initView() {
        // 0 comes from a missing extra, which selects the step-numbered title.
        if (houseId == 0){
            actionBar.setTitle("STEP6:房源介绍");
        } else {
            actionBar.setTitle("房源介绍");
        }
    }

    private void getIntro() {
        // The dialog is dismissed in the callback on success and failure alike.
        final ProgressDialog dialog = createProgressDialog("加载中,请稍候...");
        GetSixStepRequester requester = new GetSixStepRequester(
                new OnResultListener<SixStepInfo>() {
                    @Override
                    public void onResult(int result, String msg, SixStepInfo info) {
                        dialog.dismiss();
                        // 1 means success; on any other result the page closes and the server
                        // message is shown.
                        if (result == 1) {
                            sixStepInfo = info;
                            displayIntro();
                        } else {
                            finish();
                            showToast(msg);
                        }
                    }
                });
        requester.houseId = houseId;
        requester.doPost(500);
    }

    private void displayIntro() {
        if (sixStepInfo != null) {
            //默认标题不显示
            if (!sixStepInfo.getTitle().equals("未命名标题")) {
                titleItem.setText(sixStepInfo.getTitle());
                titleItem.getEditText().setSelection(sixStepInfo.getTitle().length());
            }
            nameItem.setText(sixStepInfo.getHouseAlias());
            cdbItem.setContentText(sixStepInfo.getCbdName());
            introEt.setText(sixStepInfo.getIntro());
            peripheryEt.setText(sixStepInfo.getPeriphery());
            trafficEt.setText(sixStepInfo.getTraffic());
            messageEt.setText(sixStepInfo.getMessage());
            otherEt.setText(sixStepInfo.getOther());
            // An empty address shows a prompt instead; getAddress must return non-null here.
            if (sixStepInfo.getAddress().isEmpty()) {
                locationItem.setContentText("请选择房屋位置");
            } else {
                locationItem.setContentText(sixStepInfo.getAddress());
            }
        }
    }

    private void setAddress(double lat, double lng, String address) {
        // Coordinates are stored as strings by concatenation, e.g. 31.2 becomes "31.2".
        sixStepInfo.setAddress(address);
        sixStepInfo.setLat(lat + "");
        sixStepInfo.setLon(lng + "");
        locationItem.setContentText(sixStepInfo.getAddress());
    }

    public void onStartSelectLocationClick(View view) {
        // Passing the previous city and address lets the picker start from the earlier choice.
        SelectLocationActivity.startActivityForResult(this, city, addr, 19);
    }

    @OnClick(R.id.intro_cbd)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.intro_cbd:
                Intent intent = new Intent(this, CityFilterActivity.class);
                startActivityForResult(intent, REQUET_CODE_CBD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 19) {
            if (resultCode == RESULT_OK) {
                // -1 is stored if the picker returns no coordinate.
                double lat = data.getDoubleExtra("lat", -1);
                double lng = data.getDoubleExtra("lng", -1);
                addr = data.getStringExtra("address");
                city = data.getStringExtra("city");
                setAddress(lat, lng, addr);
            }
        } else if (requestCode == REQUET_CODE_CBD) {
            if (resultCode == RESULT_OK) {
                HotCityInfo cityinfo = (HotCityInfo) data.getSerializableExtra("cityinfo");
                // The label joins city, district name and a district suffix, e.g. city "A" and
                // district "B" give "AB商圈"; only the two ids go into the model.
                cdbItem.setContentText(cityinfo.getCity() + cityinfo.getCbdName() + "商圈");
                sixStepInfo.setCityId(cityinfo.getId());
                sixStepInfo.setCbdId(cityinfo.getCbdId());
            }
        } else {
            // Other request codes go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onSaveClicked(View view) {
        // Text fields are copied only now; location and district were written into the model when
        // they were picked.
        sixStepInfo.setTitle(titleItem.getText());
        sixStepInfo.setHouseAlias(nameItem.getText());
        sixStepInfo.setIntro(introEt.getText().toString());
        sixStepInfo.setTraffic(trafficEt.getText().toString());
        sixStepInfo.setPeriphery(peripheryEt.getText().toString());
        sixStepInfo.setMessage(messageEt.getText().toString());
        sixStepInfo.setOther(otherEt.getText().toString());
        final ProgressDialog dialog = createProgressDialog("正在提交，请稍候...");
        SendSixStepRequester requester = new SendSixStepRequester(
                new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        dialog.dismiss();

                        // On success the step flow shows the tip dialog while editing closes the
                        // page; the toast shows the server message in either case.
                        if (result == 1) {
                            if (houseId == 0) {
                                showTipDialog();
                            } else {
                                finish();
                            }
                            // Broadcast on every success so listeners for this action can refresh
                            // the house list.
                            sendBroadcast("action.home.landlord.refresh_house_list");
                        }
                        showToast(msg);
                    }
                });
        requester.sixStepInfo = sixStepInfo;
        requester.doPost(500);
    }

    private void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("房源发布成功，请耐心等待审核。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Asks MainActivity to switch to the main_tab_item_1 tab; CLEAR_TOP removes
                // activities above an existing MainActivity before this page finishes.
                Intent intent = new Intent(getApplication(), MainActivity.class);
                intent.putExtra("key_action", "action_change_tab");
                intent.putExtra("key_action_change_tab_id", R.id.main_tab_item_1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

        });
        // Cancel only dismisses the dialog and leaves this page open.
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
