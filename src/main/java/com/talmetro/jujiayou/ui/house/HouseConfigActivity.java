/*
 * Lets the user edit a house filter made of a room count, a people count, a price range,
 * facility-charge tags and one house type, starting from any HouseFilter passed in the launching
 * intent. onCreate reads that filter into fields, draws the room tags, then starts two requests
 * whose callbacks pre-check the items named in the filter and draw their tag rows. Every user
 * action sets the shared changed flag. The confirm button rebuilds a HouseFilter from the views
 * and the items' own checked flags, and returns it under "housefilter" with RESULT_OK only when
 * changed is true.
 */
package com.talmetro.jujiayou.ui.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FacilityChargeInfo;
import com.talmetro.jujiayou.core.http.modol.HouseTypeInfo;
import com.talmetro.jujiayou.core.http.requester.house.GetFacilityChargeRequester;
import com.talmetro.jujiayou.core.http.requester.house.GetHouseTypeRequester;
import com.talmetro.jujiayou.view.RangeSeekBar;
import com.talmetro.jujiayou.view.RangeTextView;
import com.normetec.library.util.CheckIdCardUtils;
import com.normetec.library.view.LinearLineWrapLayout;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

public class HouseConfigActivity extends BaseActivity {

	/**
	 * Key for the incoming HouseFilter; the result is returned under the separate key
	 * "housefilter".
	 */
	public static final String EXTRA_DATA_HOUSE_FILER = "com.talmetro.jujiayou.ui.house.HouseConfigActivity.house_filter";
	/**
	 * Text shown in peoplesTv when no people count is set; confirm turns it back into an empty
	 * string.
	 */
	public static final String UNNIMIT = "不限";

	@FindViewById(R.id.activity_config_room_llw)
	private LinearLineWrapLayout roomLlw;
	@FindViewById(R.id.activity_config_RangeSeekBar)
	private RangeSeekBar rangeSeekBar;
	@FindViewById(R.id.activity_config_num_minus_ib)
	private ImageButton minusIb;
	@FindViewById(R.id.activity_config_num_plus_ib)
	private ImageButton plusIb;
	@FindViewById(R.id.activity_config_configs_llw)
	private LinearLineWrapLayout configLlw;
	@FindViewById(R.id.activity_config_style_llw)
	private LinearLineWrapLayout styleLlw;
	@FindViewById(R.id.activity_config_num_input_tv)
	private TextView peoplesTv;
	@FindViewById(R.id.activity_config_RangeTextView)
	private RangeTextView rangeTextView;

	/**
	 * Four labels, where index i matches rooms == i + 1, so the fourth label ("4" plus the room
	 * string plus "+") stands for four or more.
	 */
	private List<String> roomTitles;
	/**
	 * rooms == 0 means no room tag is selected and confirm sends ""; peoples is mirrored into
	 * peoplesTv by the plus and minus buttons.
	 */
	private int rooms, peoples;
	private List<FacilityChargeInfo> facilityChargeInfos;
	private List<HouseTypeInfo> houseTypeInfos;
	private boolean changed;
	/**
	 * May be null when the intent carries no filter; initData, initRangeSeekBar and both request
	 * callbacks check for that.
	 */
	private HouseFilter houseFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		ViewInjecter.inject(this);

		peoples = 0;
		facilityChargeInfos = new ArrayList<>();
		houseTypeInfos = new ArrayList<>();
		changed = false;

		// initData must run before addRooms, because it creates roomTitles and sets rooms, which
		// addRooms reads to build and highlight the tags.
		initData();
		addRooms();
		getConfigList();
		getHouseTypes();
		initRangeSeekBar();
	}

	private void initData() {
		houseFilter = (HouseFilter) getIntent().getSerializableExtra(EXTRA_DATA_HOUSE_FILER);
		// An empty string in the filter means unset; a room string that is not a number makes
		// Integer.valueOf throw NumberFormatException.
		if (houseFilter != null && !"".equals(houseFilter.getRoom())) {
			rooms = Integer.valueOf(houseFilter.getRoom());
		}
		if (houseFilter != null && !"".equals(houseFilter.getPeaples())) {
			peoplesTv.setText(houseFilter.getPeaples());
			// The text view shows the stored string even when it is not numeric, such as UNNIMIT;
			// in that case peoples stays 0.
			if (CheckIdCardUtils.isNum(houseFilter.getPeaples())) {
				peoples = Integer.parseInt(houseFilter.getPeaples());
				if (peoples > 0) {
					minusIb.setBackgroundResource(R.drawable.ic_minus_enable);
				} else {
					minusIb.setBackgroundResource(R.drawable.ic_minus_unable);
				}
			}
		}
		roomTitles = new ArrayList<>();
		for (int i = 1; i <= 4; i++) {
			if (i == 4) {
				roomTitles.add(i + getString(R.string.house_room)+"+");
			} else {
				roomTitles.add(i + getString(R.string.house_room));
			}
		}
	}

	private void initRangeSeekBar() {
		rangeSeekBar.setOnRangeChangeListener(new RangeSeekBar.OnRangeChangeListener() {
			@Override
			public void onRangeChange(int left, int right) {
				// Progress values are offsets from the bar's minimum; the right label caps its
				// display, so right = 1200 shows "1000+".
				changed = true;
				rangeTextView.setLeftText(left + "");
				rangeTextView.setLeftProgress(left - rangeSeekBar.getMinValue());
				rangeTextView.setRightText((right>=1000?"1000+":right) + "");
				rangeTextView.setRightProgress(right - rangeSeekBar.getMinValue());
				logger.d("RangeSeekBar left:" + left + " right:" + right);
			}
		});
		if (houseFilter != null && !"".equals(houseFilter.getPrice())) {
			// The price is stored as "min,max", the same form confirm writes; a string without a
			// comma makes prices[1] throw ArrayIndexOutOfBoundsException.
			String[] prices = houseFilter.getPrice().split(",");
			rangeSeekBar.setRightValue(Integer.valueOf(prices[1]));
			rangeSeekBar.setLeftValue(Integer.valueOf(prices[0]));
		}
	}

	private void getHouseTypes() {
		GetHouseTypeRequester requester = new GetHouseTypeRequester(new OnResultListener<List<HouseTypeInfo>>() {
			@Override
			public void onResult(int result, String msg, List<HouseTypeInfo> infos) {
				// A result of 1 counts as success; any other result only shows the server message
				// and leaves the house-type row empty.
				if (result == 1) {
					if (houseFilter != null && !"".equals(houseFilter.getHouseType())) {
						// The stored types are comma-separated indices, so "2,5" checks every info
						// whose getIndex() is 2 or 5.
						String[] types = houseFilter.getHouseType().split(",");
						List<Integer> arr = new ArrayList<>();
						for (int i = 0; i < types.length; i++) {
							arr.add(Integer.valueOf(types[i]));
						}
						for (HouseTypeInfo info : infos) {
							if (arr.contains(info.getIndex())) {
								info.setChecked(true);
							}
						}
					}

					houseTypeInfos = infos;
					addStyles();
				} else {
					showToast(msg);
				}
			}
		});
		requester.doPost(500);
	}

	private void getConfigList() {
		GetFacilityChargeRequester requester = new GetFacilityChargeRequester(new OnResultListener<List<FacilityChargeInfo>>() {
			@Override
			public void onResult(int result, String msg, List<FacilityChargeInfo> infos) {
				if (result == 1) {
					// The list is stored before marking, so the checked flags set below land on
					// the same objects that addConfigs and confirm read.
					facilityChargeInfos = infos;
					if (houseFilter != null && !"".equals(houseFilter.getFacilityCharge())) {
						String[] types = houseFilter.getFacilityCharge().split(",");
						List<Integer> arr = new ArrayList<>();
						for (int i = 0; i < types.length; i++) {
							arr.add(Integer.valueOf(types[i]));
						}
						for (FacilityChargeInfo info : infos) {
							if (arr.contains(info.getIndex())) {
								info.setChecked(true);
							}
						}
					}
					addConfigs();
				} else {
					showToast(msg);
				}
			}
		});
		requester.doPost(500);
	}

	private void addRooms() {
		// The whole row is rebuilt on each call, and the click handler calls this method again so
		// the single highlight moves to the clicked tag.
		roomLlw.removeAllViews();
		for (int i = 0; i < roomTitles.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.layout_house_config_item, null);
			TextView titleTv = (TextView) view.findViewById(R.id.config_item_title);
			titleTv.setText(roomTitles.get(i));
			// With rooms == 0 no index matches, so no tag is highlighted. Clicking the selected
			// tag keeps it selected.
			if (i == rooms - 1) {
				titleTv.setBackgroundResource(R.drawable.bg_house_config_item_checked);
				titleTv.setTextColor(0xffffffff);
			} else {
				titleTv.setBackgroundResource(R.drawable.bg_house_config_item_uncheck);
				titleTv.setTextColor(getResources().getColor(R.color.color_333333));
			}
			final int position = i;
			titleTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changed = true;
					rooms = position + 1;
					addRooms();
				}
			});

			roomLlw.addView(view);
		}
	}

	private void addConfigs() {

		configLlw.removeAllViews();
		for (int i = 0; i < facilityChargeInfos.size(); i++) {
			final FacilityChargeInfo info = facilityChargeInfos.get(i);
			View view = getLayoutInflater().inflate(R.layout.layout_house_config_item, null);
			final TextView titleTv = (TextView) view.findViewById(R.id.config_item_title);
			titleTv.setText(info.getTitle());
			if (info.isChecked()) {
				titleTv.setBackgroundResource(R.drawable.bg_house_config_item_checked);
				titleTv.setTextColor(0xffffffff);
			} else {
				titleTv.setBackgroundResource(R.drawable.bg_house_config_item_uncheck);
				titleTv.setTextColor(getResources().getColor(R.color.color_333333));
			}
			// This list is multi-select: each click toggles only its own item and repaints its own
			// view in place, using the captured info and titleTv, without rebuilding the row.
			titleTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changed = true;
					if (info.isChecked()) {
						titleTv.setBackgroundResource(R.drawable.bg_house_config_item_uncheck);
						titleTv.setTextColor(getResources().getColor(R.color.color_333333));
					} else {
						titleTv.setBackgroundResource(R.drawable.bg_house_config_item_checked);
						titleTv.setTextColor(0xffffffff);
					}
					info.setChecked(!info.isChecked());
				}
			});

			configLlw.addView(view);
		}
	}

	private void addStyles() {
		styleLlw.removeAllViews();
		for (int i = 0; i < houseTypeInfos.size(); i++) {
			final HouseTypeInfo info = houseTypeInfos.get(i);
			View view = getLayoutInflater().inflate(R.layout.layout_house_config_item, null);
			final TextView titleTv = (TextView) view.findViewById(R.id.config_item_title);
			titleTv.setText(info.getTitle());
			if (info.isChecked()) {
				titleTv.setBackgroundResource(R.drawable.bg_house_config_item_checked);
				titleTv.setTextColor(0xffffffff);
			} else {
				titleTv.setBackgroundResource(R.drawable.bg_house_config_item_uncheck);
				titleTv.setTextColor(getResources().getColor(R.color.color_333333));
			}
			titleTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changed = true;
					// This list is single-select: checking an unchecked item first unchecks every
					// other index. Clicking the checked item unchecks it and leaves none selected.
					// The row is then rebuilt to repaint all tags.
					if (!info.isChecked()) {
						for (HouseTypeInfo houseTypeInfo : houseTypeInfos) {
							if (houseTypeInfo.getIndex() != info.getIndex()) {
								houseTypeInfo.setChecked(false);
							}
						}
					}
					info.setChecked(!info.isChecked());
					addStyles();
				}
			});

			styleLlw.addView(view);
		}
	}

	@OnClick({R.id.activity_config_sure, R.id.activity_config_num_minus_ib, R.id.activity_config_num_plus_ib})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_config_sure:
				// With no change the activity finishes without calling setResult, so the caller
				// gets the default result and no filter.
				if (!changed) {
					finish();
					return;
				}
				Intent intent = new Intent();
				HouseFilter filter = new HouseFilter();
				// This local variable hides the field, and the displayed text is used rather than
				// the counter.
				String peoples = peoplesTv.getText().toString();
				if (peoples.equals(UNNIMIT)) {
					filter.setPeaples("");
				} else {
					filter.setPeaples(peoples);
				}
				int minValue = rangeSeekBar.getLeftValue();
				int maxValue = rangeSeekBar.getRightValue();
				// The price is always sent, even if the range bar was never touched.
				filter.setPrice(minValue + "," + maxValue);
				if (rooms != 0) {
					filter.setRoom(rooms + "");
				} else {
					filter.setRoom("");
				}
				// The indices of checked items are joined with commas, so items 3 and 7 give
				// "3,7," and the trailing comma is cut off. If none is checked the setter is
				// skipped, and the new filter keeps its own default.
				StringBuffer fcsb = new StringBuffer("");
				for (FacilityChargeInfo info : facilityChargeInfos) {
					if (info.isChecked()) {
						fcsb.append(info.getIndex()).append(",");
					}
				}
				if (fcsb.length() > 0) {
					filter.setFacilityCharge(fcsb.toString().substring(0, fcsb.length() - 1));
				}
				StringBuffer typesb = new StringBuffer("");
				for (HouseTypeInfo info : houseTypeInfos) {
					if (info.isChecked()) {
						typesb.append(info.getIndex()).append(",");
					}
				}
				if (typesb.length() > 0) {
					filter.setHouseType(typesb.toString().substring(0, typesb.length() - 1));
				}

				intent.putExtra("housefilter", filter);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.activity_config_num_minus_ib:
				changed = true;
				String people = peoplesTv.getText().toString();
				// The decrement happens only when the text is neither UNNIMIT nor "0"; reaching
				// zero greys out the minus button.
				if (!people.equals(UNNIMIT) && !people.equals("0")) {
					this.peoples--;
					peoplesTv.setText(this.peoples + "");
					if (this.peoples == 0) {
						minusIb.setBackgroundResource(R.drawable.ic_minus_unable);
					}
				}
				break;
			case R.id.activity_config_num_plus_ib:
				changed = true;
				// Going up from 0, which includes the UNNIMIT state after a clear, enables the
				// minus button again; the first press shows "1".
				if (this.peoples == 0) {
					minusIb.setBackgroundResource(R.drawable.ic_minus_enable);
				}
				this.peoples++;
				peoplesTv.setText(this.peoples + "");
				break;
		}
	}

	/**
	 * Resets every field to its unset state and redraws all three rows. changed is set, so confirm
	 * then returns a filter with an empty people count and room, no tags, and the price "1,1000".
	 */
	public void onClearClicked(View view) {
		changed = true;
		minusIb.setBackgroundResource(R.drawable.ic_minus_unable);
		peoples = 0;
		peoplesTv.setText(UNNIMIT);
		rooms = 0;
		for (FacilityChargeInfo info : facilityChargeInfos) {
			info.setChecked(false);
		}
		for (HouseTypeInfo info : houseTypeInfos) {
			info.setChecked(false);
		}
		addRooms();
		addConfigs();
		addStyles();
		rangeSeekBar.setLeftValue(1);
		rangeSeekBar.setRightValue(1000);
	}
}
