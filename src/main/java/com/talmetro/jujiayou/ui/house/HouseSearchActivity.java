/*
 * Collects a destination city and a stay period and forwards them to the house list. The city and
 * date pickers are opened for results. onActivityResult keeps the picked city and the reformatted
 * dates in fields, and the confirm button copies them into the list screen's extras and closes
 * this screen. Dates never picked are sent as null.
 */
package com.talmetro.jujiayou.ui.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.modol.HotCityInfo;
import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * 描述:查找房间
 *
 */
public class HouseSearchActivity extends BaseActivity {


    /**
     * Request codes for this screen only, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_CITY = 1;//城市选择

    public static final int REQUEST_CODE_DATE = 2;//日期获取

    @FindViewById(R.id.search_location_content)
    private TextView destinationTv;//目的城市字段

    @FindViewById(R.id.search_date_content)
    private TextView inOutDateTv;//入住时间字段

    /**
     * Stays null until a city is picked. Confirming then sends an empty city id and no city name
     * to the results screen, which locates the device instead.
     */
    private HotCityInfo cityInfo;//选择目的地城市

    /**
     * Holds the text from YearMonthDay.toFormatStr; null until a date range is picked.
     */
    private String fromDate;//入住、退房时间

    private String toDate;//入住、退房时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_search);
        ViewInjecter.inject(this);
    }

    /**
     * Confirm can be tapped at any time, and whatever has been picked so far is sent.
     */
    @OnClick({R.id.search_location, R.id.search_date, R.id.search_sure})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.search_location://城市选择
                intent.setClass(this, CityFilterActivity.class);
                intent.putExtra("com.talmetro.jujiayou.ui.house.CityFilterActivity.isfrom_search", true);
                startActivityForResult(intent, REQUEST_CODE_CITY);
                break;
            case R.id.search_date://日期选择
                intent.setClass(this, DateChoiceActivity.class);
                startActivityForResult(intent, REQUEST_CODE_DATE);
                break;
            case R.id.search_sure://确定
                intent.setClass(this, HouseFilterActivity.class);
                // A picked city sends its id as text along with its name; the name is what lets
                // the list screen skip device location.
                String cityId = cityInfo == null ? "" : cityInfo.getId() + "";
                intent.putExtra(HouseFilterActivity.EXTRA_DATA_CITY_ID, cityId);
                if (cityInfo != null) {
                    intent.putExtra(HouseFilterActivity.EXTRA_DATA_CITY_NAME, cityInfo.getCity());
                }
                intent.putExtra(HouseFilterActivity.EXTRA_DATA_FROM_DTAE, fromDate);
                intent.putExtra(HouseFilterActivity.EXTRA_DATA_END_DATE, toDate);
                startActivity(intent);
                // Finishing removes this screen, so pressing back from the list does not return
                // here.
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CITY) {
            // Cancelling keeps the earlier city and label.
            if (resultCode == getActivity().RESULT_OK) {
                HotCityInfo cityinfo = (HotCityInfo) data.getSerializableExtra("cityinfo");
                destinationTv.setText(cityinfo.getCity());
                cityInfo = cityinfo;
            }
        } else if (requestCode == REQUEST_CODE_DATE) {
            if (resultCode == getActivity().RESULT_OK) {
                String fromD = data.getStringExtra("from");
                String toD = data.getStringExtra("to");
                // Both strings are parsed and rendered again with toFormatStr. The label shows
                // them joined by the 至 separator, and the same formatted text is what gets
                // forwarded.
                YearMonthDay from = new YearMonthDay(fromD);
                YearMonthDay to = new YearMonthDay(toD);
                inOutDateTv.setText(from.toFormatStr() + "至" + to.toFormatStr());
                fromDate = from.toFormatStr();
                toDate = to.toFormatStr();
            }
        }
    }
}
