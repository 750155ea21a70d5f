/*
 * Shows one rental listing: onCreate reads the house id, asks the server for that house's per-day
 * calendar data, and only after that succeeds asks for the house detail that fills every other
 * section of the screen. The detail callback then fills the price header, the landlord block, the
 * facility grid, the static map, the fixed and expandable detail rows, the latest comment and the
 * favorite icon, and it starts a request for listings sorted by distance. Further calendar months
 * are fetched lazily as the user pages through them, with two key lists preventing repeat
 * requests. A login event reloads the whole page, and favorites, messages and ordering send a
 * logged-out user to LoginActivity first. If the first calendar request fails, the activity
 * closes.
 */
package com.talmetro.jujiayou.ui.house;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FacilityChargeInfo;
import com.talmetro.jujiayou.core.http.modol.HouseDateInfo;
import com.talmetro.jujiayou.core.http.modol.HouseDetailInfo;
import com.talmetro.jujiayou.core.http.modol.ListData;
import com.talmetro.jujiayou.core.http.modol.SimpleHouseInfo;
import com.talmetro.jujiayou.core.http.requester.GetHouseDateInfoRequester;
import com.talmetro.jujiayou.core.http.requester.GetHouseInfoRequesterEx;
import com.talmetro.jujiayou.core.http.requester.house.GetHouseListRequester;
import com.talmetro.jujiayou.core.manager.FavoritesManager;
import com.talmetro.jujiayou.core.manager.map.LocationManager;
import com.talmetro.jujiayou.core.manager.user.OnUserStateChangeListener;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.LoginActivity;
import com.talmetro.jujiayou.ui.image.ImageBrowserActivity;
import com.talmetro.jujiayou.ui.main.home.Banner;
import com.talmetro.jujiayou.ui.main.home.BannerAdapter;
import com.talmetro.jujiayou.ui.main.message.MessageDetailActivity;
import com.talmetro.jujiayou.ui.order.CommitOrderActivity;
import com.talmetro.jujiayou.view.HouseDetailItem;
import com.talmetro.jujiayou.view.ListTitleView;
import com.talmetro.jujiayou.view.StaticMapView;
import com.talmetro.jujiayou.view.date.DateMonthView;
import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.util.CheckIdCardUtils;
import com.normetec.library.util.StringUtils;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HouseDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, FavoritesManager.OnFavoritesChangeListener {
    /**
     * Single LayoutParams built once in initData and passed to every facility cell in
     * displayConfigItem, so all cells get the same square size of itemWidth by itemWidth.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * Gap between facility cells and facility rows, set to 1 dp converted to pixels in initData.
     */
    private int dividerWidth;
    private int itemWidth;
    private int itemHeight;

    /**
     * Facility entries parsed from the detail's free and charged id lists by initFacilityCharges;
     * displayConfigItem reads this list to build the grid.
     */
    private List<FacilityChargeInfo> facilityChargeInfos = new ArrayList<>();
    private List<SimpleHouseInfo> houseInfos = new ArrayList<>();
    /**
     * Whether the facility grid shows every entry (true) or at most the first twelve (false);
     * flipped by the "more" text under the grid.
     */
    private boolean isFacilityChargesOpen = false;
    /**
     * Keys of months whose calendar request is in flight. A key is the year followed directly by
     * the month number, without padding, as built in checkCalendarData.
     */
    private List<String> requestMonth = new ArrayList<>();
    /**
     * Keys, in the same format as requestMonth, of months whose calendar data has already arrived.
     * Together with requestMonth, this keeps a month from being fetched twice.
     */
    private List<String> dataMonth = new ArrayList<>();

    /**
     * Key for the int house id extra. A missing extra reads as 0, which startRequestData treats as
     * "house not found".
     */
    public static final String EXTRA_DATA_HOUSE_ID = "com.talmetro.jujiayou.ui.house.HouseDetailActivity.extra_data_id";

    /**
     * Opens the detail page for the given house id; the id is the only data this activity needs
     * from its caller.
     */
    public static void startActivity(Context context, int houseId) {
        Intent intent = new Intent(context, HouseDetailActivity.class);
        intent.putExtra(EXTRA_DATA_HOUSE_ID, houseId);
        context.startActivity(intent);
    }

    @FindViewById(R.id.activity_house_detail_collect)
    private ImageView collectIv;

    /**
     * One handler for five views, dispatched on view id: the favorite icon, the expand/collapse
     * text for the extra detail rows, "all comments", "more houses", and the expand/collapse text
     * for the facility grid.
     */
    @OnClick({R.id.activity_house_detail_collect, R.id.activity_house_detail_more_tv, R.id.activity_house_conment_all,
            R.id.activity_house_more_house, R.id.activity_house_config_more_tv})
    public void onMyClick(View view) {
        switch (view.getId()) {
            case R.id.activity_house_detail_collect:
                addOrRemoveCollection();
                break;
            case R.id.activity_house_detail_more_tv:
                // Collapsing the extra rows scrolls up by their height so the content below does
                // not jump. The height is read before the view is set to GONE, while it still
                // holds the expanded size.
                if (itemsMoreContener.getVisibility() == View.VISIBLE) {
                    moreDetailTv.setText("展开查看更多>>");
                    int height = itemsMoreContener.getHeight();
                    itemsMoreContener.setVisibility(View.GONE);
                    scrollView.scrollBy(0, -height);
                } else {
                    moreDetailTv.setText("收起>>");
                    itemsMoreContener.setVisibility(View.VISIBLE);
                }
                break;
            // HouseCommentActivity receives the id from the loaded detail, so this branch needs
            // houseDetailInfo to be set.
            case R.id.activity_house_conment_all:
                Intent intent = new Intent(this, HouseCommentActivity.class);
                intent.putExtra("com.talmetro.jujiayou.ui.house.HouseCommentActivity.house_id", houseDetailInfo.id);
                startActivity(intent);
                break;
            case R.id.activity_house_more_house:
                startActivity(HouseFilterActivity.class);
                break;
            // Only the flag and the label change here; displayConfigItem rebuilds the grid from
            // facilityChargeInfos in full or limited form.
            case R.id.activity_house_config_more_tv:
                isFacilityChargesOpen = !isFacilityChargesOpen;
                if (isFacilityChargesOpen) {
                    moreConfigTv.setText("收起>>");
                } else {
                    moreConfigTv.setText("展开查看更多>>");
                }
                displayConfigItem();
                break;
            default:
                break;
        }
    }

    /**
     * Values of houseDetailInfo.favorites: displayCollection draws the filled icon only for
     * COLLECTED, and addOrRemoveCollection treats only UNCOLLECT as "not yet added".
     */
    public static final int UNCOLLECT = 0, COLLECTED = 1;
    private YearMonthDay showDate;
    private HouseDetailInfo houseDetailInfo;
    private int houseId;
    /**
     * Labels for houseDetailInfo.houseType; the array is indexed from 0 while the type code starts
     * at 1.
     */
    private String houseTypes[];
    private String freeFacilityCharges[];
    private String chargeFacilityCharges[];
    private List<Integer> icons;

    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    private FavoritesManager favoritesManager;
    @MyApplication.Manager
    private LocationManager locationManager;

    /**
     * Registered in initData and removed in onDestroy. A login reloads the whole page so the state
     * for the newly logged user is shown; a user of type 2 gets no reload.
     */
    private OnUserStateChangeListener onUserStateChangeListener = new OnUserStateChangeListener() {
        @Override
        public void onUserLogin() {
            if (userManager.getUser().getType() != 2) {
                startRequestData();
            }
        }

        @Override
        public void onUserLogout() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail);
        ViewInjecter.inject(this);

        // initData must run first: it reads houseId and creates the calendar adapter, and
        // startRequestData depends on both.
        initData();
        startRequestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes this activity out of the UserManager's listeners; otherwise a later login would
        // call startRequestData on a destroyed activity.
        userManager.removeOnUserStateChangeListener(onUserStateChangeListener);
    }

    public void onSmsClick(View view) {
        if (!userManager.isLogged()) {
            startActivity(LoginActivity.class);
        } else {
            MessageDetailActivity.startActivity(this, houseDetailInfo.uid, houseDetailInfo.userName);
        }
    }

    private void initData() {
        // The default of 0 marks a missing id; startRequestData checks it before any request is
        // sent.
        houseId = getIntent().getIntExtra(EXTRA_DATA_HOUSE_ID, 0);
        houseTypes = getResources().getStringArray(R.array.houseType);
        icons = new ArrayList<>();
        showDate = new YearMonthDay();
        houseDetailDateAdapter = new HouseDetailDateAdapter(this);
        dateMonthView.setAdapter(houseDetailDateAdapter);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        dividerWidth = dipToPx(1);
        // Four square cells and five 1 dp gaps fill the screen width. For example, a 1080 px
        // screen at density 3 gives dividerWidth 3 and itemWidth (1080 - 15) / 4 = 266.
        itemWidth = (width - dividerWidth * 5) / 4;
        layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);

        // Paired with the removal in onDestroy. The listener is added before the first request, so
        // a login that happens while the page is loading also triggers a reload.
        userManager.addOnUserStateChangeListener(onUserStateChangeListener);

        freeFacilityCharges = getResources().getStringArray(R.array.facilityFree);
        chargeFacilityCharges = getResources().getStringArray(R.array.facilityCharge);
    }

    /**
     * The left arrow works on every month except the one given by a fresh no-argument
     * YearMonthDay, so paging back stops at that month.
     */
    private boolean canGoLeft() {
        YearMonthDay yearMonthDay = new YearMonthDay();
        return showDate.year != yearMonthDay.year || showDate.month != yearMonthDay.month;
    }

    /**
     * Compares showDate against the same month one year later. Paging right stays possible while
     * showDate is earlier than that month, so the last month that can be shown is exactly one year
     * ahead.
     */
    private boolean canGoRight() {
        YearMonthDay yearMonthDay = new YearMonthDay();
        yearMonthDay.year = yearMonthDay.year + 1;
        return (showDate.year < yearMonthDay.year || (showDate.year == yearMonthDay.year && showDate.month < yearMonthDay.month));
    }

    /**
     * Redraws the month grid and both arrows for showDate, then makes sure that month's data is
     * loaded or being loaded. This runs after every arrow click and after each calendar response.
     */
    private void initCalendarLayout() {
        dateMonthView.setYearAndMonth(showDate.year, showDate.month);
        dateLeftArrowView.setImageResource(canGoLeft() ? R.drawable.house_detail_date_left_enable
                : R.drawable.house_detail_date_left_disable);
        dateRightArrowView.setImageResource(canGoRight() ? R.drawable.house_detail_date_right_enable
                : R.drawable.house_detail_date_right_disable);
        // The enabled state uses the same checks as the icons above, so a grey arrow also ignores
        // clicks.
        dateLeftArrowView.setEnabled(canGoLeft());
        dateRightArrowView.setEnabled(canGoRight());
        checkCalendarData();
    }

    /**
     * Steps showDate back one month, wrapping from month 1 to month 12 of the previous year; day 1
     * is enough because only year and month are used. The arrow is disabled by initCalendarLayout
     * on the earliest month.
     */
    @OnClick(R.id.activity_house_detail_date_left)
    public void onDateLeftClick(View view) {
        int year = showDate.year;
        int month = showDate.month;

        month = month - 1;
        if (month < 1) {
            month = 12;
            year = year - 1;
        }

        showDate = new YearMonthDay(year, month, 1);
        initCalendarLayout();
    }

    /**
     * Steps showDate forward one month, wrapping from month 12 to month 1 of the next year, then
     * redraws. canGoRight keeps this inside the one-year window.
     */
    @OnClick(R.id.activity_house_detail_date_right)
    public void onDateRightClick(View view) {
        int year = showDate.year;
        int month = showDate.month;

        month = month + 1;
        if (month > 12) {
            month = 1;
            year = year + 1;
        }

        showDate = new YearMonthDay(year, month, 1);
        initCalendarLayout();
    }

    private void checkCalendarData() {
        // Builds the month key by concatenation with no separator; the same format is built in the
        // callback below and in getHouseTimeInfo, so the lists can be compared.
        final String dateStr = "" + showDate.year + showDate.month;
        // Returns if the month is already loaded or already requested, so fast arrow clicks send
        // at most one request per month.
        if (requestMonth.contains(dateStr) || dataMonth.contains(dateStr)) {
            return;
        }
        // Marked as in flight before the request is sent, so a second call for the same month
        // during the request returns early.
        requestMonth.add(dateStr);
        YearMonthDay startDate = new YearMonthDay(showDate.year, showDate.month, 1);
        Calendar calendar = Calendar.getInstance();
        // The calendar is placed just inside the first day of the month, so getActualMaximum below
        // gives that month's day count (28 to 31) and the range covers the whole month.
        calendar.setTimeInMillis(startDate.getTimeInMillis() + 100);

        YearMonthDay endDate = new YearMonthDay(showDate.year, showDate.month,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Requests the house's day data from the first to the last day of the shown month; the
        // response is merged into the adapter, not substituted for it.
        GetHouseDateInfoRequester getHouseDateInfoRequester = new GetHouseDateInfoRequester(houseId, startDate, endDate, new OnResultListener<List<HouseDateInfo>>() {
            @Override
            public void onResult(int result, String msg, List<HouseDateInfo> houseDateInfos) {
                // On success the key moves from requestMonth to dataMonth, so the month is not
                // fetched again, and the days are added to the data already held by the adapter.
                if (result == 1) {
                    requestMonth.remove(dateStr);
                    dataMonth.add(dateStr);
                    houseDetailDateAdapter.addData(houseDateInfos);

                    // The user may have paged away while the request ran, so the grid is redrawn
                    // only if the month that answered is still shown.
                    if (dateStr.equals("" + showDate.year + showDate.month)) {
                        initCalendarLayout();
                    }
                } else {
                    // On failure the key is only removed from requestMonth, so showing that month
                    // again retries the request.
                    requestMonth.remove(dateStr);
                    showToast(msg);
                }
            }
        });

        getHouseDateInfoRequester.doPost();
    }

    /**
     * First step of the page load: resets showDate, fetches that month's day data, and only on
     * success goes on to getHouseInfo. The progress dialog is passed along so the last step of the
     * chain can dismiss it.
     */
    private void getHouseTimeInfo(final Dialog dialog) {
        // Resetting showDate here also makes a reload after login return to the starting month.
        showDate = new YearMonthDay();
        YearMonthDay startData = new YearMonthDay();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startData.getTimeInMillis());

        // The day count comes from today's month but the year and month come from showDate. The
        // two agree because showDate has just been reset above from the no-argument
        // YearMonthDay.
        YearMonthDay endDate = new YearMonthDay(showDate.year, showDate.month,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        GetHouseDateInfoRequester getHouseDateInfoRequester = new GetHouseDateInfoRequester(houseId, startData, endDate, new OnResultListener<List<HouseDateInfo>>() {
            @Override
            public void onResult(int result, String msg, List<HouseDateInfo> houseDateInfos) {
                if (result == 1) {
                    String dateStr = "" + showDate.year + showDate.month;
                    // dataMonth is cleared because setData below replaces all of the adapter's
                    // data, so earlier keys would claim months that are no longer held.
                    dataMonth.clear();
                    dataMonth.add(dateStr);

                    // setData replaces, unlike addData in checkCalendarData, so a reload starts
                    // from this month alone.
                    houseDetailDateAdapter.setData(houseDateInfos);

                    // This month is already in dataMonth, so the checkCalendarData call inside
                    // initCalendarLayout sends no second request for it.
                    initCalendarLayout();
                    getHouseInfo(dialog);
                } else {
                    // A failed first calendar request ends the page; the house detail is never
                    // requested.
                    dialog.dismiss();
                    showToast(msg);
                    finish();
                }
            }
        });

        getHouseDateInfoRequester.doPost();
    }

    /**
     * Entry point of a full load, from onCreate and after a login. The content is hidden until
     * getHouseInfo succeeds, and the dialog stays open across both requests.
     */
    private void startRequestData() {
        contenerRl.setVisibility(View.GONE);
        final Dialog dialog = createProgressDialog("正在获取房源信息，请稍候...");
        // An id of 0 means no id was passed, so the empty image is shown and no request is sent.
        if (houseId == 0) {
            emptyIv.setVisibility(View.VISIBLE);
            dialog.dismiss();
            showToast("没有找到该房源信息");
        } else {
            emptyIv.setVisibility(View.GONE);

            getHouseTimeInfo(dialog);
        }
    }

    /**
     * Second step of the page load. It dismisses the shared progress dialog whether it succeeds or
     * fails, and on success fills every section from the response.
     */
    private void getHouseInfo(final Dialog dialog) {
        GetHouseInfoRequesterEx getHouseInfoRequesterEx = new GetHouseInfoRequesterEx(new OnResultListener<HouseDetailInfo>() {
            @Override
            public void onResult(int result, String msg, HouseDetailInfo info) {
                dialog.dismiss();
                if (result == 1) {
                    emptyIv.setVisibility(View.GONE);
                    contenerRl.setVisibility(View.VISIBLE);
                    // houseDetailInfo must be set before any call below, because each reads it,
                    // and getNearHouseList uses its id and coordinates.
                    houseDetailInfo = info;

                    getNearHouseList();

                    displayBaseInfo();
                    // initFacilityCharges fills facilityChargeInfos, so it must run before
                    // displayConfigItem, which only reads that list.
                    initFacilityCharges();
                    displayConfigItem();
                    initMapLayout();
                    addFacilityItems();
                    displayComment();
                    displayCollection();
                    // Returns to the top, because after a reload the scroll view may still hold
                    // the previous position.
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                } else {
                    emptyIv.setVisibility(View.VISIBLE);
                    contenerRl.setVisibility(View.GONE);
                    showToast(msg);
                }
            }
        });
        // The id is set on a field of the requester instead of being passed to its constructor; it
        // must be assigned before doPost.
        getHouseInfoRequesterEx.houseId = houseId;
        getHouseInfoRequesterEx.doPost();
    }

    @FindViewById(R.id.activity_house_detail_empty)
    private ImageView emptyIv;

    @FindViewById(R.id.activity_house_detail_contener)
    private RelativeLayout contenerRl;
    @FindViewById(R.id.activity_house_detail_date_left)
    private ImageView dateLeftArrowView;
    @FindViewById(R.id.activity_house_detail_date_right)
    private ImageView dateRightArrowView;
    @FindViewById(R.id.activity_house_detail_date_view)
    private DateMonthView dateMonthView;
    @FindViewById(R.id.activity_house_detail_banner)
    private Banner banner;
    @FindViewById(R.id.activity_house_detail_banner_index)
    private TextView bannerIndex;
    @FindViewById(R.id.activity_house_detail_price_tv)
    private TextView priceTv;
    @FindViewById(R.id.activity_house_detail_house_name_tv)
    private TextView houseNameTv;
    @FindViewById(R.id.activity_house_detail_user_avatar)
    private AsyncImageView fdAvatarView;
    @FindViewById(R.id.activity_house_detail_user_name_tv)
    private TextView landlordUserName;
    @FindViewById(R.id.activity_house_detail_response_rate)
    private TextView responseRate;
    @FindViewById(R.id.activity_house_detail_comment_num)
    private TextView commentNum;
    @FindViewById(R.id.activity_house_detail_introduce)
    private TextView introduce;
    @FindViewById(R.id.activity_house_detail_items_contener)
    private LinearLayout itemsContener;
    @FindViewById(R.id.activity_house_detail_items_more_contener)
    private LinearLayout itemsMoreContener;
    @FindViewById(R.id.activity_house_detail_static_map)
    private StaticMapView staticMapView;
    @FindViewById(R.id.activity_house_detail_location)
    private TextView locationDetailView;
    @FindViewById(R.id.item_house_comment)
    private LinearLayout comentItemLl;
    @FindViewById(R.id.activity_house_conment_all)
    private TextView allCommentTv;

    @FindViewById(R.id.item_house_comment_avatar)
    private AsyncImageView commentAvatarAiv;
    @FindViewById(R.id.item_house_comment_name)
    private TextView commentNameTv;
    @FindViewById(R.id.item_house_comment_date)
    private TextView commentDateTv;
    @FindViewById(R.id.item_house_comment_ratingbar)
    private RatingBar commentStars;
    @FindViewById(R.id.item_house_comment_content)
    private TextView commentContentTv;
    @FindViewById(R.id.item_house_comment_pics)
    private LinearLayout commentPicsLl;

    @FindViewById(R.id.item_house_comment_reply_ll)
    private LinearLayout replyLl;
    @FindViewById(R.id.item_house_reply_comment_avatar)
    private AsyncImageView replyAvatarAiv;
    @FindViewById(R.id.item_house_reply_comment_date)
    private TextView replyDateTv;
    @FindViewById(R.id.item_house_reply_comment_content)
    private TextView replyContentTv;

    @FindViewById(R.id.activity_house_detail_srollview)
    private ScrollView scrollView;
    @FindViewById(R.id.activity_house_detail_more_tv)
    private TextView moreDetailTv;
    @FindViewById(R.id.activity_house_detail_config_title)
    private ListTitleView configTitle;
    @FindViewById(R.id.activity_house_detail_config_list)
    private LinearLayout configList;

    @FindViewById(R.id.activity_house_detail_month_discount)
    private TextView monthDiscount;
    @FindViewById(R.id.activity_house_detail_week_discount)
    private TextView weekDiscount;
    @FindViewById(R.id.activity_house_config_more_tv)
    private TextView moreConfigTv;
    @FindViewById(R.id.activity_house_detail_order_make_sure_time)
    private TextView makeSureTime;

    @FindViewById(R.id.activity_house_detail_near_house_list)
    private LinearLayout nearHouseLl;

    private HouseDetailDateAdapter houseDetailDateAdapter;

    /**
     * Requests listings around this house's coordinates, sorted by distance in ascending order;
     * runs after the detail has loaded because it needs houseDetailInfo.
     */
    private void getNearHouseList() {
        GetHouseListRequester requester = new GetHouseListRequester(new OnResultListener<ListData<SimpleHouseInfo>>() {
            @Override
            public void onResult(int result, String msg, ListData<SimpleHouseInfo> simpleHouseInfoListData) {
                if (result == 1) {
                    houseInfos.clear();
                    // The house being shown is usually the nearest result, so it is filtered out
                    // by id and only other listings remain.
                    for (SimpleHouseInfo houseInfo : simpleHouseInfoListData.data) {
                        if (houseInfo.getId() != houseDetailInfo.id) {
                            houseInfos.add(houseInfo);
                        }
                    }

                    displayNearHouseList();
                } else {
                    showToast(msg);
                }
            }
        });

        HouseFilter houseFilter = new HouseFilter();
        houseFilter.setLat(houseDetailInfo.lat);
        houseFilter.setLon(houseDetailInfo.lon);
        houseFilter.setOrder("distance");
        houseFilter.setBy("asc");

        requester.houseFilter = houseFilter;

        requester.doPost(500);
    }

    /**
     * Rebuilds the nearby list from houseInfos and leaves the old rows in place when the list is
     * empty. Each row is a fresh item_house view with the distance label hidden.
     */
    private void displayNearHouseList() {
        if (houseInfos == null || houseInfos.size() == 0) {
            return;
        }

        View item;
        AsyncImageView img;
        TextView priceTv, titleTv, commentNumTv, typeTv, sizeTv, bookedTv, distanceTv;
        LinearLayout itemLl;

        // Old rows are removed first, so a second response does not duplicate the list.
        nearHouseLl.removeAllViews();
        for (final SimpleHouseInfo info : houseInfos) {
            item = getLayoutInflater().inflate(R.layout.item_house, null);

            img = (AsyncImageView) item.findViewById(R.id.imageView);
            priceTv = (TextView) item.findViewById(R.id.price);
            titleTv = (TextView) item.findViewById(R.id.title);
            commentNumTv = (TextView) item.findViewById(R.id.item_house_comment_num);
            typeTv = (TextView) item.findViewById(R.id.item_house_type);
            sizeTv = (TextView) item.findViewById(R.id.item_house_size);
            bookedTv = (TextView) item.findViewById(R.id.item_house_booked);
            distanceTv = (TextView) item.findViewById(R.id.item_house_distance);

            itemLl = (LinearLayout) item.findViewById(R.id.item_house_convertview);

            String url = Config.baseUrl + info.getCoverId();
            img.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
            // The price string is parsed as a float and truncated to whole yuan, for example
            // "128.9" becomes 128.
            priceTv.setText(String.format("￥%d元/每晚", (int) Float.parseFloat(info.getPrice())));
            titleTv.setText(info.getTitle());
            commentNumTv.setText(String.format(getString(R.string.house_comment_num), info.getComment()));
            typeTv.setText(info.getHouseType());
            sizeTv.setText(String.format(getString(R.string.house_size), info.getRoom(), info.getPeopleCount()));
            bookedTv.setText(String.format(getString(R.string.house_booked), info.getBook()));
            distanceTv.setVisibility(View.GONE);

            // A tap opens another instance of this activity for the tapped house, placed on top of
            // this one.
            itemLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HouseDetailActivity.this, HouseDetailActivity.class);
                    intent.putExtra(HouseDetailActivity.EXTRA_DATA_HOUSE_ID, info.getId());
                    startActivity(intent);
                }
            });

            nearHouseLl.addView(item);
        }
    }

    /**
     * Fills the header: price, discounts, title, landlord avatar and name, response rate, comment
     * count, intro and photo banner.
     */
    private void displayBaseInfo() {
        priceTv.setText(String.format("￥%d/每晚", (int) houseDetailInfo.price));
        // The stored discount divided by 10 gives the shown value: 85 gives "8.5折", and 90 gives
        // "9.0", which replace turns into "9折".
        weekDiscount.setText(String.format("%.1f折", houseDetailInfo.day7Price / 10f).replace(".0", ""));
        monthDiscount.setText(String.format("%.1f折", houseDetailInfo.day30Price / 10f).replace(".0", ""));
        houseNameTv.setText(houseDetailInfo.title);

        String url = Config.baseUrl + houseDetailInfo.fdHeadPic;
        fdAvatarView.loadImage(PathConfig.createImageCachePath(url), url);

        String userName = houseDetailInfo.userName;
        // An 11-digit all-numeric user name keeps its first three and last four characters, for
        // example 12345678901 becomes 123****8901.
        if (CheckIdCardUtils.isNum(userName) && userName.length() == 11) {
            userName = userName.substring(0, 3) + "****" + userName.substring(7);
        }
        landlordUserName.setText(userName);
        // The rate is comment * 100 / book in integer division, for example 3 comments on 12
        // bookings gives 25%; either count being 0 gives 0% and avoids dividing by zero.
        if (houseDetailInfo.book == 0 || houseDetailInfo.comment == 0) {
            responseRate.setText("回复率\n0%");
        } else {
            responseRate.setText("回复率\n" + houseDetailInfo.comment * 100 / houseDetailInfo.book + "%");
        }

        commentNum.setText("住客评价\n" + houseDetailInfo.comment);

        introduce.setText(houseDetailInfo.intro);

        // The banner is set up only when there are photos; onPageSelected later reads the same
        // coverId list to update the "n/total" label.
        if (houseDetailInfo.coverId != null && houseDetailInfo.coverId.size() > 0) {
            bannerIndex.setText("1/" + houseDetailInfo.coverId.size());
            banner.setAdapter(new BannerAdapter(this, houseDetailInfo.coverId, false));
            banner.setOnPageChangeListener(this);
        }
    }

    private void initMapLayout() {
        // The map is shown only when both coordinates are present. LatLng takes latitude
        // first. A non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(houseDetailInfo.lon) && !TextUtils.isEmpty(houseDetailInfo.lat)) {
            LatLng latLng = new LatLng(Float.valueOf(houseDetailInfo.lat), Float.valueOf(houseDetailInfo.lon));
            staticMapView.setZoom(17);
            staticMapView.showLocation(latLng);
            locationDetailView.setText(houseDetailInfo.address);
        }
    }

    /**
     * Opens the full map only when both coordinates are present, the same condition initMapLayout
     * uses; the strings are parsed to floats and passed as extras.
     */
    public void onMapClick(View view) {
        if (!TextUtils.isEmpty(houseDetailInfo.lon) && !TextUtils.isEmpty(houseDetailInfo.lat)) {
            Intent intent = new Intent(this, HouseLocationMapActivity.class);
            intent.putExtra("lat", Float.valueOf(houseDetailInfo.lat));
            intent.putExtra("lng", Float.valueOf(houseDetailInfo.lon));
            intent.putExtra("location", houseDetailInfo.address);
            startActivity(intent);
        }
    }

    /**
     * Opens the share panel with five platforms. The link is built from Config.baseUrl and the
     * house id, so sharing works even before the detail has loaded.
     */
    public void onShareClick(View view) {
        SHARE_MEDIA[] displayList = new SHARE_MEDIA[]
                {
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE
                };
        new ShareAction(getActivity()).setDisplayList(displayList)
                .withText("我在居家游看到了一条不错的房源，大家看看！！")
                .withTitle("居家游")
                .withTargetUrl(Config.baseUrl + "/rent/detail/id/" + houseId + ".html")
                .withMedia(new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_image)))
                .open();
    }

    /**
     * Builds the detail rows. The seven basic rows always go into itemsContener; the rest go into
     * itemsMoreContener, which ends hidden and is toggled by the "more" text. Both containers are
     * cleared first, so a reload does not duplicate the rows.
     */
    private void addFacilityItems() {
        itemsContener.removeAllViews();
        itemsMoreContener.removeAllViews();
        HouseDetailItem detailItem = new HouseDetailItem(this);
        detailItem.setTitleText("押金");
        detailItem.setValueText(houseDetailInfo.deposit + "元");
        HouseDetailItem detailItem1 = new HouseDetailItem(this);
        detailItem1.setTitleText("房屋类型");
        // houseType is 1-based, as step two stores it. Any value out of range shows the first entry.
        String houseType = houseTypes[0];
        if (houseDetailInfo.houseType > 0 && houseDetailInfo.houseType <= houseTypes.length) {
            houseType = houseTypes[houseDetailInfo.houseType - 1];
        }
        detailItem1.setValueText(houseType);
        HouseDetailItem detailItem2 = new HouseDetailItem(this);
        detailItem2.setTitleText("面积");
        detailItem2.setValueText(houseDetailInfo.areas + "平米");
        HouseDetailItem detailItem3 = new HouseDetailItem(this);
        detailItem3.setTitleText("卧室");
        detailItem3.setValueText(houseDetailInfo.room + "");
        HouseDetailItem detailItem4 = new HouseDetailItem(this);
        detailItem4.setTitleText("客厅");
        detailItem4.setValueText(houseDetailInfo.hall + "");
        HouseDetailItem detailItem5 = new HouseDetailItem(this);
        detailItem5.setTitleText("阳台");
        detailItem5.setValueText(houseDetailInfo.balcony + "");
        HouseDetailItem detailItem6 = new HouseDetailItem(this);
        detailItem6.setTitleText("卫生间");
        detailItem6.setValueText((houseDetailInfo.priveteWc + houseDetailInfo.publicWc) + "");

        // The order of these calls is the order of the rows on screen.
        itemsContener.addView(detailItem);
        itemsContener.addView(detailItem1);
        itemsContener.addView(detailItem2);
        itemsContener.addView(detailItem3);
        itemsContener.addView(detailItem4);
        itemsContener.addView(detailItem5);
        itemsContener.addView(detailItem6);

        // Rows from here on go into the expandable section; bed rows and the cooking price and
        // seasoning rows are created here but added only under the conditions further down.
        HouseDetailItem detailItem7 = new HouseDetailItem(this);
        detailItem7.setTitleText("出租类型");
        detailItem7.setValueText(houseDetailInfo.types + "");
        HouseDetailItem detailItem8 = new HouseDetailItem(this);
        detailItem8.setTitleText("是否地下室");
        // basement, foreigner and invoice show "是" only for 1, and sheetReplace shows "否" only for 0.
        detailItem8.setValueText(houseDetailInfo.basement == 1 ? "是" : "否");
        HouseDetailItem detailItem9 = new HouseDetailItem(this);
        detailItem9.setTitleText("厨房");
        detailItem9.setValueText(houseDetailInfo.kitchen + "");
        HouseDetailItem detailItem10 = new HouseDetailItem(this);
        detailItem10.setTitleText("可住人数");
        detailItem10.setValueText(houseDetailInfo.peaples + "");

        HouseDetailItem detailItem11 = new HouseDetailItem(this);
        detailItem11.setTitleText("双人床大型");
        detailItem11.setValueText(houseDetailInfo.bedDouble + "");
        HouseDetailItem detailItem12 = new HouseDetailItem(this);
        detailItem12.setTitleText("双人床中等");
        detailItem12.setValueText(houseDetailInfo.bedDouble1 + "");
        HouseDetailItem detailItem13 = new HouseDetailItem(this);
        detailItem13.setTitleText("双人床小型");
        detailItem13.setValueText(houseDetailInfo.bedDouble2 + "");
        HouseDetailItem detailItem14 = new HouseDetailItem(this);
        detailItem14.setTitleText("单人床");
        detailItem14.setValueText(houseDetailInfo.bedSingle + "");
        HouseDetailItem detailItem15 = new HouseDetailItem(this);
        detailItem15.setTitleText("双层床");
        detailItem15.setValueText(houseDetailInfo.bedDeck + "");
        HouseDetailItem detailItem16 = new HouseDetailItem(this);
        detailItem16.setTitleText("单人沙发床");
        detailItem16.setValueText(houseDetailInfo.bedOneSofa + "");
        HouseDetailItem detailItem17 = new HouseDetailItem(this);
        detailItem17.setTitleText("双人沙发床");
        detailItem17.setValueText(houseDetailInfo.bedTwoSofa + "");
        HouseDetailItem detailItem18 = new HouseDetailItem(this);
        detailItem18.setTitleText("儿童床");
        detailItem18.setValueText(houseDetailInfo.bedChilden + "");
        HouseDetailItem detailItem19 = new HouseDetailItem(this);
        detailItem19.setTitleText("婴儿床");
        detailItem19.setValueText(houseDetailInfo.bedBaby + "");
        HouseDetailItem detailItem20 = new HouseDetailItem(this);
        detailItem20.setTitleText("榻榻米");
        detailItem20.setValueText(houseDetailInfo.tatami + "");
        HouseDetailItem detailItem21 = new HouseDetailItem(this);
        detailItem21.setTitleText("圆床");
        detailItem21.setValueText(houseDetailInfo.bedRound + "");
        HouseDetailItem detailItem22 = new HouseDetailItem(this);
        detailItem22.setTitleText("气垫床");
        detailItem22.setValueText(houseDetailInfo.bedAir + "");
        HouseDetailItem detailItem23 = new HouseDetailItem(this);
        detailItem23.setTitleText("炕床");
        detailItem23.setValueText(houseDetailInfo.bedKang + "");
        HouseDetailItem detailItem24 = new HouseDetailItem(this);
        detailItem24.setTitleText("能否做饭");
        detailItem24.setValueText(houseDetailInfo.cook.equals("") ? "否" : "是");
        HouseDetailItem detailItem25 = new HouseDetailItem(this);
        detailItem25.setTitleText("做饭价格");
        detailItem25.setValueText(houseDetailInfo.cookPrice + "");
        HouseDetailItem detailItem27 = new HouseDetailItem(this);
        detailItem27.setTitleText("调料");
        detailItem27.setValueText(houseDetailInfo.dressing + "");
        HouseDetailItem detailItem28 = new HouseDetailItem(this);
        detailItem28.setTitleText("地理位置\n地标建筑");
        detailItem28.setValueText(houseDetailInfo.landMark + "");
        HouseDetailItem detailItem29 = new HouseDetailItem(this);
        detailItem29.setTitleText("交通状况");
        detailItem29.setValueText(houseDetailInfo.traffic + "");
        HouseDetailItem detailItem30 = new HouseDetailItem(this);
        detailItem30.setTitleText("周边生活\n设施");
        detailItem30.setValueText(houseDetailInfo.periphery + "");
        HouseDetailItem detailItem31 = new HouseDetailItem(this);
        detailItem31.setTitleText("清洁费");
        detailItem31.setValueText(houseDetailInfo.cleaning + "");
        HouseDetailItem detailItem32 = new HouseDetailItem(this);
        detailItem32.setTitleText("加床");
        detailItem32.setValueText(houseDetailInfo.addBed + "");
        HouseDetailItem detailItem33 = new HouseDetailItem(this);
        detailItem33.setTitleText("外宾接待");
        detailItem33.setValueText(houseDetailInfo.foreigner == 1 ? "是" : "否");
        HouseDetailItem detailItem34 = new HouseDetailItem(this);
        detailItem34.setTitleText("被单更换");
        detailItem34.setValueText(houseDetailInfo.sheetReplace == 0 ? "否" : "是");
        HouseDetailItem detailItem35 = new HouseDetailItem(this);
        detailItem35.setTitleText("发票");
        detailItem35.setValueText(houseDetailInfo.invoice == 1 ? "是" : "否");
        HouseDetailItem detailItem36 = new HouseDetailItem(this);
        detailItem36.setTitleText("最少入住\n天数");
        detailItem36.setValueText(houseDetailInfo.leastDays + "");
        HouseDetailItem detailItem37 = new HouseDetailItem(this);
        detailItem37.setTitleText("接待时间");
        detailItem37.setValueText(houseDetailInfo.receiveTime1 + "-" + houseDetailInfo.receive_time2);
        HouseDetailItem detailItem38 = new HouseDetailItem(this);
        detailItem38.setTitleText("入住时间");
        detailItem38.setValueText(houseDetailInfo.times1);
        HouseDetailItem detailItem39 = new HouseDetailItem(this);
        detailItem39.setTitleText("退房时间");
        detailItem39.setValueText(houseDetailInfo.times2);

        itemsMoreContener.addView(detailItem7);
        itemsMoreContener.addView(detailItem8);
        itemsMoreContener.addView(detailItem9);
        itemsMoreContener.addView(detailItem10);

        // A bed row is added only when the listing has at least one bed of that kind; a count of 0
        // or below hides it.
        if (houseDetailInfo.bedDouble > 0) {
            itemsMoreContener.addView(detailItem11);
        }
        if (houseDetailInfo.bedDouble1 > 0) {
            itemsMoreContener.addView(detailItem12);
        }
        if (houseDetailInfo.bedDouble2 > 0) {
            itemsMoreContener.addView(detailItem13);
        }
        if (houseDetailInfo.bedSingle > 0) {
            itemsMoreContener.addView(detailItem14);
        }
        if (houseDetailInfo.bedDeck > 0) {
            itemsMoreContener.addView(detailItem15);
        }
        if (houseDetailInfo.bedOneSofa > 0) {
            itemsMoreContener.addView(detailItem16);
        }
        if (houseDetailInfo.bedTwoSofa > 0) {
            itemsMoreContener.addView(detailItem17);
        }
        if (houseDetailInfo.bedChilden > 0) {
            itemsMoreContener.addView(detailItem18);
        }
        if (houseDetailInfo.bedBaby > 0) {
            itemsMoreContener.addView(detailItem19);
        }
        if (houseDetailInfo.tatami > 0) {
            itemsMoreContener.addView(detailItem20);
        }
        if (houseDetailInfo.bedRound > 0) {
            itemsMoreContener.addView(detailItem21);
        }
        if (houseDetailInfo.bedAir > 0) {
            itemsMoreContener.addView(detailItem22);
        }
        if (houseDetailInfo.bedKang > 0) {
            itemsMoreContener.addView(detailItem23);
        }
        // The "can cook" row is always shown, but the price and seasoning rows appear only when
        // cook is non-empty, the same test that makes the row read "是".
        itemsMoreContener.addView(detailItem24);
        if (!houseDetailInfo.cook.equals("")) {
            itemsMoreContener.addView(detailItem25);
            itemsMoreContener.addView(detailItem27);
        }
        itemsMoreContener.addView(detailItem28);
        itemsMoreContener.addView(detailItem29);
        itemsMoreContener.addView(detailItem30);
        itemsMoreContener.addView(detailItem31);
        itemsMoreContener.addView(detailItem32);
        itemsMoreContener.addView(detailItem33);
        itemsMoreContener.addView(detailItem34);
        itemsMoreContener.addView(detailItem35);
        itemsMoreContener.addView(detailItem36);
        itemsMoreContener.addView(detailItem37);
        itemsMoreContener.addView(detailItem38);
        itemsMoreContener.addView(detailItem39);
        // Starts collapsed; this matches the "展开查看更多>>" label set when onMyClick collapses the
        // section.
        itemsMoreContener.setVisibility(View.GONE);
    }

    /**
     * Shows only the newest comment from the detail, with the landlord's reply when one exists.
     * When there is no comment, the comment block and the "all comments" link are both hidden.
     */
    private void displayComment() {
        // With no comment at all, both the comment item and the "all comments" link are hidden.
        if (houseDetailInfo.newComment == null) {
            comentItemLl.setVisibility(View.GONE);
            allCommentTv.setVisibility(View.GONE);
        } else {
            //是否有房东回复。
            if (houseDetailInfo.newComment.replyTime == null || "".equals(houseDetailInfo.newComment.replyTime) || "0".equals(houseDetailInfo.newComment.replyTime)) {

            } else {
                // The reply block uses the landlord's avatar from the house detail, not from the
                // comment.
                replyLl.setVisibility(View.VISIBLE);
                if (houseDetailInfo.fdHeadPic != null && !"".equals(houseDetailInfo.fdHeadPic)) {
                    String url = Config.baseUrl + houseDetailInfo.fdHeadPic;
                    replyAvatarAiv.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
                }

                // replyTime is passed to YearMonthDay as a string, while createTime below is a
                // number in seconds.
                YearMonthDay yearMonthDay = new YearMonthDay(houseDetailInfo.newComment.replyTime);
                replyDateTv.setText(yearMonthDay.toFormatStr());
                replyContentTv.setText(houseDetailInfo.newComment.reply);
            }

            if (houseDetailInfo.newComment.headPic != null && !"".equals(houseDetailInfo.newComment.headPic)) {
                String url = Config.baseUrl + houseDetailInfo.newComment.headPic;
                commentAvatarAiv.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
            }

            commentNameTv.setText(houseDetailInfo.newComment.userName);
            // createTime is in seconds; multiplying by 1000L converts it to milliseconds and does
            // the math in long, so it cannot overflow int.
            YearMonthDay yearMonthDay = new YearMonthDay(houseDetailInfo.newComment.createTime * 1000L);
            commentDateTv.setText(yearMonthDay.toFormatStr());
            commentStars.setRating(houseDetailInfo.newComment.goodHouse);
            commentContentTv.setText(houseDetailInfo.newComment.comment);

            if (houseDetailInfo.newComment.commentPic != null && houseDetailInfo.newComment.commentPic.size() > 0) {
                addCommentPics(houseDetailInfo.newComment.commentPic);
            }
        }
    }

    /**
     * Lays comment photos out in rows of four inside commentPicsLl. Each photo opens the full list
     * in ImageBrowserActivity at its own position.
     */
    private void addCommentPics(final List<String> commentPics) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int dividerW = BaseActivity.dipToPx(this, 12);
        // Four photos and five 12 dp gaps across the screen, with a height of three quarters of
        // the width. On a 1080 px screen at density 3, the gap is 36 px, so each photo is (1080 -
        // 180) / 4 = 225 px wide and 168 px high.
        int imgW = (width - dividerW * 5) / 4;
        int imgH = (int) (imgW * 0.75);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgW, imgH);

        commentPicsLl.removeAllViews();

        int count = commentPics.size();
        LinearLayout itemLl = null;

        AsyncImageView asyncImageView;
        int i = 0;
        for (int size = commentPics.size(); i < size; i++) {
            // A new row starts at every index divisible by 4, so photos 0 to 3 share a row, photos
            // 4 to 7 the next, and so on.
            if (i == 0 || i % 4 == 0) {
                itemLl = new LinearLayout(this);
                itemLl.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(-2, -2);
                itemLayoutParams.setMargins(0, 0, 0, dividerW);
                itemLl.setLayoutParams(itemLayoutParams);
            }

            asyncImageView = new AsyncImageView(this);
            // Each photo gets its own params copied from the shared size, so the margin set below
            // applies only to that photo.
            LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height);
            // Every photo but the first in a row gets a left gap, which keeps the row's outer
            // edges flush.
            if (i % 4 != 0) {
                picParams.setMargins(dividerW, 0, 0, 0);
            }

            asyncImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_comment_default_pic));
            asyncImageView.setImageLoadFailedDrawable(getResources().getDrawable(R.drawable.ic_comment_default_pic));
            asyncImageView.setImageLoadingDrawable(getResources().getDrawable(R.drawable.ic_comment_default_pic));

            String url = Config.baseUrl + commentPics.get(i);
            asyncImageView.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
            // The index is copied to a final local so the click listener opens the browser at this
            // photo.
            final int position = i;
            asyncImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> urls = new ArrayList<String>();
                    for (String str : commentPics) {
                        urls.add(Config.baseUrl + str);
                    }
                    ImageBrowserActivity.startActivity(HouseDetailActivity.this, urls, position);
                }
            });
            itemLl.addView(asyncImageView, picParams);

            if (i % 4 == 0 || i == count) {
                commentPicsLl.addView(itemLl);
            }
        }
    }

    /**
     * Draws the facility grid from facilityChargeInfos as rows of four square cells; when the grid
     * is collapsed, it shows at most twelve cells, that is, three rows.
     */
    private void displayConfigItem() {
        if (facilityChargeInfos.size() == 0) {
            moreConfigTv.setVisibility(View.GONE);
            configTitle.setVisibility(View.GONE);
            configList.setVisibility(View.GONE);
            return;
        }

        // With twelve or fewer entries everything already fits, so the expand text is hidden.
        if (facilityChargeInfos.size() <= 12) {
            moreConfigTv.setVisibility(View.GONE);
        }

        // When collapsed, only the first twelve entries are taken, via subList.
        List<FacilityChargeInfo> showItems = new ArrayList<>();
        if (isFacilityChargesOpen) {
            showItems = facilityChargeInfos;
        } else {
            if (facilityChargeInfos.size() > 12) {
                showItems = facilityChargeInfos.subList(0, 12);
            } else {
                showItems = facilityChargeInfos;
            }
        }

        // Copying matters: subList is a view of facilityChargeInfos, and the open case uses the
        // list itself, so without the copy the blank padding cells would be added to the shared
        // list and show up after every redraw.
        showItems = new ArrayList<>(showItems);
        // Pad with empty cells so the last row is full
        if (showItems.size() % 4 != 0) {
            for (int i = 0; i < (showItems.size() % 4); i++) {
                FacilityChargeInfo info = new FacilityChargeInfo();
                info.setTitle("");
                info.setIndex(-1);
                showItems.add(info);
            }
        }

        configList.removeAllViews();

        LinearLayout itemLl = null;

        ImageView iconIv;
        TextView nameTv;
        FacilityChargeInfo info;
        for (int i = 0; i < showItems.size(); i++) {
            info = showItems.get(i);

            // A row is created at each multiple of 4 and added to configList right away, so the
            // cells of that row are attached to the row afterwards.
            if (i == 0 || i % 4 == 0) {
                itemLl = new LinearLayout(this);
                itemLl.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(-2, -2);
                itemLayoutParams.setMargins(0, 0, 0, dividerWidth);
                itemLl.setLayoutParams(itemLayoutParams);
            }

            View itemView = getLayoutInflater().inflate(R.layout.item_house_config, null);
            iconIv = (ImageView) itemView.findViewById(R.id.item_house_config_icon);
            nameTv = (TextView) itemView.findViewById(R.id.item_house_config_text);

            // Index -1 marks a padding cell, which is drawn with no icon and no text to hold the
            // grid shape.
            if (info.getIndex() == -1) {
                iconIv.setImageDrawable(null);
                nameTv.setText("");
            } else {
                if (info.getIcon() != 0) {
                    iconIv.setImageDrawable(getResources().getDrawable(info.getIcon()));
                }
                nameTv.setText(info.getTitle());
            }


            if (i != 0) {
                layoutParams.leftMargin = dividerWidth;
            }
            itemLl.addView(itemView, layoutParams);

            if (i % 4 == 0 || i == showItems.size()) {
                configList.addView(itemLl);
            }
        }

    }

    /**
     * Builds facilityChargeInfos from two comma-separated id lists in the detail, free items first
     * and then charged ones. Clearing the list first makes a reload start fresh.
     */
    private void initFacilityCharges() {
        facilityChargeInfos.clear();
        // A list that is exactly "" is skipped; any other string is split on commas.
        if (!"".equals(houseDetailInfo.facilityFree)) {
            String frees[] = houseDetailInfo.facilityFree.split(",");
            int index;
            FacilityChargeInfo info;
            for (String str : frees) {
                // Empty and non-numeric parts are skipped, so "3,,x" gives only item 3.
                if (str.equals("") || !StringUtils.isNumeric(str)) {
                    continue;
                }

                index = Integer.valueOf(str);

                // Free ids run from 1 to 18, matching the freeFacilityCharges labels and the cases
                // in getFreeIcon; other ids are dropped to keep the index below in range.
                if (index < 1 || index > 18) {
                    continue;
                }

                info = new FacilityChargeInfo();
                info.setIndex(index);
                // Ids start at 1 and the array at 0, so id 3 takes label index 2.
                info.setTitle(freeFacilityCharges[index - 1]);
                info.setIcon(getFreeIcon(index));
                facilityChargeInfos.add(info);
            }
        }

        // Charged ids are parsed the same way, but the accepted range is 1 to 9, matching
        // chargeFacilityCharges and getChargeIcon.
        if (!"".equals(houseDetailInfo.facilityCharge)) {
            int index;
            FacilityChargeInfo info;
            String charges[] = houseDetailInfo.facilityCharge.split(",");
            for (String str : charges) {
                if (str.equals("") || !StringUtils.isNumeric(str)) {
                    continue;
                }

                index = Integer.valueOf(str);
                if (index < 1 || index > 9) {
                    continue;
                }

                info = new FacilityChargeInfo();
                info.setIndex(index);
                info.setTitle(chargeFacilityCharges[index - 1]);
                info.setIcon(getChargeIcon(index));
                facilityChargeInfos.add(info);
            }
        }
    }

    /**
     * Maps a free facility id from 1 to 18 to its icon; any other id keeps the id 1 icon.
     */
    private int getFreeIcon(int index) {
        int icon = R.drawable.ic_bingxiang;
        switch (index) {
            case 1:
                icon = R.drawable.ic_bingxiang;
                break;
            case 2:
                icon = R.drawable.ic_xiyiji;
                break;
            case 3:
                icon = R.drawable.ic_yinshuiji;
                break;
            case 4:
                icon = R.drawable.ic_duijiang;
                break;
            case 5:
                icon = R.drawable.ic_computer;
                break;
            case 6:
                icon = R.drawable.ic_nozzle;
                break;
            case 7:
                icon = R.drawable.ic_yugang;
                break;
            case 8:
                icon = R.drawable.ic_heater;
                break;
            case 9:
                icon = R.drawable.ic_xishu;
                break;
            case 10:
                icon = R.drawable.ic_yagao;
                break;
            case 11:
                icon = R.drawable.ic_maojing;
                break;
            case 12:
                icon = R.drawable.ic_slipper;
                break;
            case 13:
                icon = R.drawable.ic_xiyan;
                break;
            case 14:
                icon = R.drawable.ic_dianti;
                break;
            case 15:
                icon = R.drawable.ic_baoan;
                break;
            case 16:
                icon = R.drawable.ic_xiaohai;
                break;
            case 17:
                icon = R.drawable.ic_laoren;
                break;
            case 18:
                icon = R.drawable.ic_wuzhangai;
                break;
        }

        return icon;
    }

    /**
     * Maps a charged facility id from 1 to 9 to its icon; any other id keeps the id 1 icon.
     */
    private int getChargeIcon(int index) {
        int icon = R.drawable.ic_tv;
        switch (index) {
            case 1:
                icon = R.drawable.ic_tv;
                break;
            case 2:
                icon = R.drawable.ic_air_conditioner;
                break;
            case 3:
                icon = R.drawable.ic_wifi;
                break;
            case 4:
                icon = R.drawable.ic_network;
                break;
            case 5:
                icon = R.drawable.ic_heating;
                break;
            case 6:
                icon = R.drawable.ic_chongwu;
                break;
            case 7:
                icon = R.drawable.ic_park;
                break;
            case 8:
                icon = R.drawable.ic_juhui;
                break;
            case 9:
                icon = R.drawable.ic_food;
                break;
        }

        return icon;
    }

    /**
     * Toggles the favorite state of the shown house. It does nothing before the detail has loaded,
     * and a logged-out user goes to the login page instead. The choice between adding and removing
     * follows the local favorites flag, which changes only when the server call succeeds.
     */
    public void addOrRemoveCollection() {
        if (houseDetailInfo != null) {
            if (!userManager.isLogged()) {
                startActivity(LoginActivity.class);
            } else {
                favoritesManager.addOnFavoritesChangeListener(this);
                // Any value other than UNCOLLECT is treated as "already saved", so this click
                // removes the favorite.
                if (houseDetailInfo.favorites == UNCOLLECT) {
                    final ProgressDialog dialog = createProgressDialog("正在添加收藏...");
                    favoritesManager.addFavorites("" + houseDetailInfo.id, new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            dialog.dismiss();
                            showToast(msg);
                            // The server's message is shown either way, but the flag and the icon
                            // change only when result is 1, so a failed call leaves the old state.
                            if (result == 1) {
                                houseDetailInfo.favorites = COLLECTED;
                                displayCollection();
                            }
                        }
                    });
                } else {
                    final ProgressDialog dialog = createProgressDialog("正在取消收藏...");
                    favoritesManager.removeFavorites("" + houseDetailInfo.id, new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            dialog.dismiss();
                            showToast(msg);
                            if (result == 1) {
                                houseDetailInfo.favorites = UNCOLLECT;
                                displayCollection();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets the favorite icon from houseDetailInfo.favorites: the filled icon only for COLLECTED,
     * the empty one for any other value. It does nothing before the detail has loaded.
     */
    private void displayCollection() {
        if (houseDetailInfo != null) {
            if (houseDetailInfo.favorites == COLLECTED) {
                collectIv.setImageResource(R.drawable.ic_collection);
            } else {
                collectIv.setImageResource(R.drawable.ic_uncollect);
            }
        }
    }

    /**
     * Ordering needs a login; the house id is passed to CommitOrderActivity under the "fid" key.
     */
    public void onCommitOrderClick(View view) {
        if (!userManager.isLogged()) {
            startActivity(LoginActivity.class);
        } else {
            Intent intent = new Intent(this, CommitOrderActivity.class);
            intent.putExtra("fid", houseId);
            startActivity(intent);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The banner position starts at 0, so the label shows position + 1 out of the photo count, the
     * same count displayBaseInfo used for "1/total".
     */
    @Override
    public void onPageSelected(int position) {
        bannerIndex.setText((position + 1) + "/" + houseDetailInfo.coverId.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAddFavorites() {

    }

    @Override
    public void onRemoveFavorites(String favId) {

    }
}
