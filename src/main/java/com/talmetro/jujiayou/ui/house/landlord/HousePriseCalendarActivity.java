/*
 * Shows a house's day prices over eleven month views and lets the chosen days be given a new price
 * or have their rent state changed. View 1 follows showDate, which the arrows move. Its adapter
 * collects each visited month's data through checkCalendarData. Views 2 to 11 hold the ten months
 * after the starting month, each fetched once from initDataView. Chosen days go into yearMonthDays
 * and into one list per view, and the bottom bar shows its action buttons while any list has a
 * day. The price dialog and the rent button send one request per chosen day and count the replies
 * in ops against the total before closing the progress dialog.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.HouseDateInfo;
import com.talmetro.jujiayou.core.http.requester.GetHouseDateInfoRequester;
import com.talmetro.jujiayou.core.http.requester.house.EditHousingPriceRequester;
import com.talmetro.jujiayou.core.http.requester.house.SetHousingRentRequester;
import com.talmetro.jujiayou.ui.house.HouseDetailDateAdapter;
import com.talmetro.jujiayou.view.date.DateMonthView;
import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 价格日历
 */
public class HousePriseCalendarActivity extends BaseActivity {

    /**
     * View 1 is the only month view whose month changes after start: initCalendarLayout sets it to
     * showDate each time an arrow is tapped. Its adapter is created once in onCreate and keeps the
     * data of every month fetched for it.
     */
    @FindViewById(R.id.activity_house_prise_calendar_date_view_1)
    private DateMonthView dateMonthView_1;

    /**
     * Views 2 to 11 get their months once, in initDataView, one to ten months after the starting
     * showDate. They keep those months: the arrows never touch them.
     */
    @FindViewById(R.id.activity_house_prise_calendar_date_view_2)
    private DateMonthView dateMonthView_2;

    @FindViewById(R.id.activity_house_prise_calendar_date_view_3)
    private DateMonthView dateMonthView_3;

    @FindViewById(R.id.activity_house_prise_calendar_date_view_4)
    private DateMonthView dateMonthView_4;

    @FindViewById(R.id.activity_house_prise_calendar_date_view_5)
    private DateMonthView dateMonthView_5;

    @FindViewById(R.id.activity_house_prise_calendar_date_view_6)
    private DateMonthView dateMonthView_6;

    @FindViewById(R.id.activity_house_prise_calendar_date_view_7)
    private DateMonthView dateMonthView_7;

    @FindViewById(R.id.activity_house_prise_calendar_date_view_8)
    private DateMonthView dateMonthView_8;

    @FindViewById(R.id.activity_house_prise_calendar_date_view_9)
    private DateMonthView dateMonthView_9;

    @FindViewById(R.id.activity_house_prise_calendar_date_view_10)
    private DateMonthView dateMonthView_10;

    @FindViewById(R.id.activity_house_prise_calendar_date_view_11)
    private DateMonthView dateMonthView_11;

    /**
     * Both arrows get their image and their enabled state together in initCalendarLayout, so an
     * arrow drawn as disabled is also disabled and takes no taps.
     */
    @FindViewById(R.id.activity_house_prise_calendar_left)
    private ImageView dateLeftArrowView;

    @FindViewById(R.id.activity_house_prise_calendar_right)
    private ImageView dateRightArrowView;

    /**
     * Both buttons are routed to onBottomClick: updatePrice opens the price dialog and setRent
     * sends the rent batch. The choose listeners rewrite setRent's label.
     */
    @FindViewById(R.id.activity_house_detail_calendar_update_price)
    private TextView updatePrice;

    @FindViewById(R.id.activity_house_detail_calendar_set_rent)
    private TextView setRent;

    /**
     * The code shows these two one at a time: statusLl while no day is chosen, and opLl, with the
     * two action buttons, while one or more days are chosen in any view.
     */
    @FindViewById(R.id.activity_house_detail_calendar_status_ll)
    private LinearLayout statusLl;

    @FindViewById(R.id.activity_house_detail_calendar_op_ll)
    private LinearLayout opLl;

    /**
     * Adapter 1 is built and wired in onCreate. Adapters 2 to 11 are built in initDataView and
     * wired by the three-argument checkCalendarData. Each field must be assigned before that call,
     * because the choose listener finds a view's list by comparing its adapter with these fields.
     */
    private HouseDetailDateAdapter houseDetailDateAdapter_1;
    private HouseDetailDateAdapter houseDetailDateAdapter_2;
    private HouseDetailDateAdapter houseDetailDateAdapter_3;
    private HouseDetailDateAdapter houseDetailDateAdapter_4;
    private HouseDetailDateAdapter houseDetailDateAdapter_5;
    private HouseDetailDateAdapter houseDetailDateAdapter_6;
    private HouseDetailDateAdapter houseDetailDateAdapter_7;
    private HouseDetailDateAdapter houseDetailDateAdapter_8;
    private HouseDetailDateAdapter houseDetailDateAdapter_9;
    private HouseDetailDateAdapter houseDetailDateAdapter_10;
    private HouseDetailDateAdapter houseDetailDateAdapter_11;

    /**
     * Keys of months with a fetch in flight. A key is the year followed by the month with no
     * padding, so year Y and month 3 give Y then "3". Views 2 to 11 add "#", which keeps their
     * keys from ever matching view 1's.
     */
    private List<String> requestMonth = new ArrayList<>();
    /**
     * Keys of months whose fetch succeeded; a key here stops any further fetch for that month in
     * the same key group.
     */
    private List<String> dataMonth = new ArrayList<>();

    int length = 0;
    int lengthY = 0;
    float firstX = 0.0F;
    float firstY = 0.0F;

    /**
     * 日期
     */
    private YearMonthDay showDate;

    private List<HouseDateInfo> list;

    /**
     * Read from the "id" extra in onCreate, with 0 when the extra is missing, and set on every
     * date, price and rent request.
     */
    private int houseId;

    /**
     * Starts this screen for one house; the id goes under the "id" extra, which onCreate reads
     * back.
     */
    public static void startActivity(Context context, int houseId) {
        Intent intent = new Intent(context, HousePriseCalendarActivity.class);
        intent.putExtra("id", houseId);
        context.startActivity(intent);
    }

    /**
     * Sets up view 1 and its adapter, starts the first fetch for view 1's month with a progress
     * dialog, then lets initDataView build views 2 to 11. houseId is read before getHouseTimeInfo
     * because that request is built with it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_prise_calendar);
        // The annotated view fields are used straight after this call, so it has to run after
        // setContentView and before any of them is touched.
        ViewInjecter.inject(this);

        // Only the year and month of this starting value are used. Later arrow taps replace it
        // with day 1 of the new month.
        showDate = new YearMonthDay();
        int year = showDate.year;
        int month = showDate.month;
        // View 1 takes showDate's month now; initCalendarLayout sets it again each time showDate
        // moves.
        dateMonthView_1.setYearAndMonth(year, month);

        // Every adapter gets setEditEnable(true), but only adapter 1 gets its listeners here.
        // Adapters 2 to 11 get theirs in the three-argument checkCalendarData.
        houseDetailDateAdapter_1 = new HouseDetailDateAdapter(this);
        houseDetailDateAdapter_1.setEditEnable(true);
        // A plain tap on view 1 does nothing here. A long press opens the price dialog, which
        // prices every chosen day in all eleven views, not only the pressed one.
        houseDetailDateAdapter_1.setOnDateClickListener(new HouseDetailDateAdapter.OnDateClickListener() {
            @Override
            public void onDateClick(YearMonthDay yearMonthDay) {

            }

            @Override
            public void onDateLongClick(YearMonthDay yearMonthDay) {
                showEditPriceDialog();
            }
        });

        // isAdd true asks the adapter to change the day's chosen mark. false re-sets the same
        // adapter on view 1, which is how this class makes a view redraw.
        houseDetailDateAdapter_1.setOnDateTouchListener(new HouseDetailDateAdapter.OnDateTouchListener() {
            @Override
            public void onDateTouch(YearMonthDay yearMonthDay, boolean isAdd) {
                if (isAdd) {
                    houseDetailDateAdapter_1.changeChooseState(yearMonthDay);
                } else {
                    dateMonthView_1.setAdapter(houseDetailDateAdapter_1);
                }
            }
        });

        // chooseDateOP records the change in yearMonthDays and yearMonthDays_1 first, so the
        // bottom bar below is worked out from up-to-date list sizes.
        houseDetailDateAdapter_1.setOnDateChooseListener(new HouseDetailDateAdapter.OnDateChooseListener() {
            @Override
            public void onDateChoose(YearMonthDay yearMonthDay, boolean isRented, boolean isAdd) {
                chooseDateOP(yearMonthDays_1, isAdd, yearMonthDay);

                if (isAdd) {
                    if (!yearMonthDays_1.contains(yearMonthDay)) {
                        yearMonthDays_1.add(yearMonthDay);
                    }
                } else {
                    if (yearMonthDays_1.contains(yearMonthDay)) {
                        yearMonthDays_1.remove(yearMonthDay);
                    }
                }

                // In this listener, as in the one for views 2–11, the bottom bar depends on the chosen
                // days across all eleven months: the action buttons show while there is one or more.
                if (yearMonthDays_1.size() + yearMonthDays_2.size() + yearMonthDays_3.size() + yearMonthDays_4.size() + yearMonthDays_5.size() + yearMonthDays_6.size() + yearMonthDays_7.size() + yearMonthDays_8.size() + yearMonthDays_9.size() + yearMonthDays_10.size() + yearMonthDays_11.size() > 0) {
                    statusLl.setVisibility(View.GONE);
                    opLl.setVisibility(View.VISIBLE);
                    // chooseDateOP has just added or removed the day, so yearMonthDays holds it
                    // only when isAdd is true. The label therefore follows the last day added, and
                    // a deselect leaves it as it was.
                    if (yearMonthDays.contains(yearMonthDay)) {
                        if (isRented) {
                            setRent.setText("设为未租");
                        } else {
                            setRent.setText("设为已租");
                        }
                    }
                } else {
                    statusLl.setVisibility(View.VISIBLE);
                    opLl.setVisibility(View.GONE);
                }
            }
        });

        // Attached with all three listeners set, so view 1 takes touches before its data arrives;
        // getHouseTimeInfo later fills the adapter through setData.
        dateMonthView_1.setAdapter(houseDetailDateAdapter_1);

        houseId = getIntent().getIntExtra("id", 0);
        // The dialog is handed to getHouseTimeInfo, whose reply dismisses it on success and on
        // failure alike.
        Dialog dialog = createProgressDialog("正在获取房屋价格，请稍候...");
        // The key goes into requestMonth before the fetch starts. getHouseTimeInfo moves it to
        // dataMonth on success, after which checkCalendarData never fetches this month for view 1
        // again.
        requestMonth.add("" + showDate.year + showDate.month);
        getHouseTimeInfo(dialog);

        // Runs right after the request is sent, without waiting for the reply; views 2 to 11 start
        // their own fetches from here.
        initDataView();
    }

    /**
     * Adds the day to view 1's selection when it lies in view 1's month and is not already there.
     */
    private void setHouseRent(YearMonthDay yearMonthDay) {
        // Only view 1's list is touched here: the shared yearMonthDays list and the bottom bar
        // stay as they are. Views 2 to 11 call this from onDateClick, so a tap there adds the day
        // only while view 1 shows that same month.
        if (yearMonthDay.year == showDate.year && yearMonthDay.month == showDate.month && !yearMonthDays_1.contains(yearMonthDay)) {
            yearMonthDays_1.add(yearMonthDay);
        }
    }

    /**
     * 显示修改价格Dialog
     */
    public void showEditPriceDialog() {
        // Builds a new dialog on each call. The confirm button sends one EditHousingPriceRequester
        // for each chosen day in all eleven lists. All these requests share one progress dialog
        // and the ops counter.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入房屋价格（元/晚）");

        FrameLayout frameLayout = new FrameLayout(this);
        final EditText editText = new EditText(this);
        editText.setHint("请输入价格");
        int padding = dipToPx(12);
        editText.setPadding(padding, padding, padding, padding);
        // The number input class limits entry to digits, so the text read on confirm is either
        // empty or a run of digits for Float.parseFloat.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        frameLayout.setPadding(2 * padding, 2 * padding, padding, padding);
        frameLayout.addView(editText);
        builder.setView(frameLayout);

        // Counted when the dialog opens, not on confirm. This total is the number of replies the
        // callbacks wait for. Example: 2 days in view 1 and 3 in view 4 give 5, so the fifth
        // reply, from whichever request ends last, closes the progress dialog.
        final int allChooseCount = yearMonthDays_1.size() + yearMonthDays_2.size() + yearMonthDays_3.size() + yearMonthDays_4.size() + yearMonthDays_5.size() + yearMonthDays_6.size() + yearMonthDays_7.size() + yearMonthDays_8.size() + yearMonthDays_9.size() + yearMonthDays_10.size() + yearMonthDays_11.size();

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface alertDialog, int which) {
                // Read once on confirm. The same string is set on every requester and parsed again
                // for each day's local update.
                final String price = editText.getText().toString();
                // An empty entry, or no chosen day, closes the dialog without sending anything.
                if (price.length() == 0 || allChooseCount == 0) {
                    return;
                }

                // One progress dialog for the whole batch; only the callback that brings ops up to
                // allChooseCount dismisses it.
                final Dialog dialog = createProgressDialog("正在修改价格，请稍候...");

                // One request per chosen day, list by list from view 1 to view 11. Each callback
                // captures its own final yearMonthDay together with a fixed adapter and view, so
                // it updates the right month whatever order the replies come in.
                for (final YearMonthDay yearMonthDay : yearMonthDays_1) {
                    EditHousingPriceRequester requester = new EditHousingPriceRequester(new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            // ops is a field shared by every callback of this batch and of the
                            // rent batch. It goes back to 0 when it reaches the total, so the next
                            // batch starts counting from zero.
                            ops++;
                            // Every month's list was already cleared when the batch was sent.
                            // The clear below finds this list empty.
                            if (ops == allChooseCount) {
                                dialog.dismiss();
                                ops = 0;
                                yearMonthDays_1.clear();
                            }

                            // Only result 1 counts as success. Any other value just shows msg, and
                            // the day keeps its chosen mark on the adapter.
                            if (1 == result) {
                                // The record is looked up before the chosen mark is cleared. An
                                // existing record is changed in place, and a day with no record
                                // gets a new one through addData.
                                HouseDateInfo dateInfo = houseDetailDateAdapter_1.getHouseDateInfo(yearMonthDay);
                                clearAndchooseState(yearMonthDay, houseDetailDateAdapter_1);
                                if (dateInfo != null) {
                                    dateInfo.setPrice(Float.parseFloat(price));
                                    // Re-setting the adapter is how the changed price gets drawn;
                                    // the addData branch below does not re-set it.
                                    dateMonthView_1.setAdapter(houseDetailDateAdapter_1);
                                } else {
                                    // The new record has the new price, count 1 and the date in
                                    // the form toFormatStr gives.
                                    HouseDateInfo newData = new HouseDateInfo();
                                    newData.setPrice(Float.parseFloat(price));
                                    newData.setCount(1);
                                    newData.setDate(yearMonthDay.toFormatStr());
                                    houseDetailDateAdapter_1.addData(newData);
                                }

                            } else {
                                showToast(msg);
                            }
                        }
                    });
                    // Each requester gets the house, its single day and the price string before it
                    // is posted.
                    requester.houseId = houseId;
                    requester.yearMonthDay = yearMonthDay;
                    requester.price = price;
                    requester.doPostDelay();
                }
                for (final YearMonthDay yearMonthDay : yearMonthDays_2) {
                    EditHousingPriceRequester requester = new EditHousingPriceRequester(new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            ops++;
                            if (ops == allChooseCount) {
                                dialog.dismiss();
                                ops = 0;
                                yearMonthDays_2.clear();
                            }
                            if (1 == result) {
                                HouseDateInfo dateInfo = houseDetailDateAdapter_2.getHouseDateInfo(yearMonthDay);
                                clearAndchooseState(yearMonthDay, houseDetailDateAdapter_2);
                                if (dateInfo != null) {
                                    dateInfo.setPrice(Float.parseFloat(price));
                                    dateMonthView_2.setAdapter(houseDetailDateAdapter_2);
                                } else {
                                    HouseDateInfo newData = new HouseDateInfo();
                                    newData.setPrice(Float.parseFloat(price));
                                    newData.setCount(1);
                                    newData.setDate(yearMonthDay.toFormatStr());
                                    houseDetailDateAdapter_2.addData(newData);
                                }
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                    requester.houseId = houseId;
                    requester.yearMonthDay = yearMonthDay;
                    requester.price = price;
                    requester.doPostDelay();
                }
                for (final YearMonthDay yearMonthDay : yearMonthDays_3) {
                    EditHousingPriceRequester requester = new EditHousingPriceRequester(new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            ops++;
                            if (ops == allChooseCount) {
                                dialog.dismiss();
                                ops = 0;
                                yearMonthDays_3.clear();
                            }
                            if (1 == result) {
                                HouseDateInfo dateInfo = houseDetailDateAdapter_3.getHouseDateInfo(yearMonthDay);
                                clearAndchooseState(yearMonthDay, houseDetailDateAdapter_3);
                                if (dateInfo != null) {
                                    dateInfo.setPrice(Float.parseFloat(price));
                                    dateMonthView_3.setAdapter(houseDetailDateAdapter_3);
                                } else {
                                    HouseDateInfo newData = new HouseDateInfo();
                                    newData.setPrice(Float.parseFloat(price));
                                    newData.setCount(1);
                                    newData.setDate(yearMonthDay.toFormatStr());
                                    houseDetailDateAdapter_3.addData(newData);
                                }
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                    requester.houseId = houseId;
                    requester.yearMonthDay = yearMonthDay;
                    requester.price = price;
                    requester.doPostDelay();
                }
                for (final YearMonthDay yearMonthDay : yearMonthDays_4) {
                    EditHousingPriceRequester requester = new EditHousingPriceRequester(new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            ops++;
                            if (ops == allChooseCount) {
                                dialog.dismiss();
                                ops = 0;
                                yearMonthDays_4.clear();
                            }
                            if (1 == result) {
                                HouseDateInfo dateInfo = houseDetailDateAdapter_4.getHouseDateInfo(yearMonthDay);
                                clearAndchooseState(yearMonthDay, houseDetailDateAdapter_4);
                                if (dateInfo != null) {
                                    dateInfo.setPrice(Float.parseFloat(price));
                                    dateMonthView_4.setAdapter(houseDetailDateAdapter_4);
                                } else {
                                    HouseDateInfo newData = new HouseDateInfo();
                                    newData.setPrice(Float.parseFloat(price));
                                    newData.setCount(1);
                                    newData.setDate(yearMonthDay.toFormatStr());
                                    houseDetailDateAdapter_4.addData(newData);
                                }
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                    requester.houseId = houseId;
                    requester.yearMonthDay = yearMonthDay;
                    requester.price = price;
                    requester.doPostDelay();
                }
                for (final YearMonthDay yearMonthDay : yearMonthDays_5) {
                    EditHousingPriceRequester requester = new EditHousingPriceRequester(new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            ops++;
                            if (ops == allChooseCount) {
                                dialog.dismiss();
                                ops = 0;
                                yearMonthDays_5.clear();
                            }
                            if (1 == result) {
                                HouseDateInfo dateInfo = houseDetailDateAdapter_5.getHouseDateInfo(yearMonthDay);
                                clearAndchooseState(yearMonthDay, houseDetailDateAdapter_5);
                                if (dateInfo != null) {
                                    dateInfo.setPrice(Float.parseFloat(price));
                                    dateMonthView_5.setAdapter(houseDetailDateAdapter_5);
                                } else {
                                    HouseDateInfo newData = new HouseDateInfo();
                                    newData.setPrice(Float.parseFloat(price));
                                    newData.setCount(1);
                                    newData.setDate(yearMonthDay.toFormatStr());
                                    houseDetailDateAdapter_5.addData(newData);
                                }
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                    requester.houseId = houseId;
                    requester.yearMonthDay = yearMonthDay;
                    requester.price = price;
                    requester.doPostDelay();
                }
                for (final YearMonthDay yearMonthDay : yearMonthDays_6) {
                    EditHousingPriceRequester requester = new EditHousingPriceRequester(new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            ops++;
                            if (ops == allChooseCount) {
                                dialog.dismiss();
                                ops = 0;
                                yearMonthDays_6.clear();
                            }
                            if (1 == result) {
                                HouseDateInfo dateInfo = houseDetailDateAdapter_6.getHouseDateInfo(yearMonthDay);
                                clearAndchooseState(yearMonthDay, houseDetailDateAdapter_6);
                                if (dateInfo != null) {
                                    dateInfo.setPrice(Float.parseFloat(price));
                                    dateMonthView_6.setAdapter(houseDetailDateAdapter_6);
                                } else {
                                    HouseDateInfo newData = new HouseDateInfo();
                                    newData.setPrice(Float.parseFloat(price));
                                    newData.setCount(1);
                                    newData.setDate(yearMonthDay.toFormatStr());
                                    houseDetailDateAdapter_6.addData(newData);
                                }
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                    requester.houseId = houseId;
                    requester.yearMonthDay = yearMonthDay;
                    requester.price = price;
                    requester.doPostDelay();
                }
                for (final YearMonthDay yearMonthDay : yearMonthDays_7) {
                    EditHousingPriceRequester requester = new EditHousingPriceRequester(new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            ops++;
                            if (ops == allChooseCount) {
                                dialog.dismiss();
                                ops = 0;
                                yearMonthDays_7.clear();
                                // Of the eleven completion branches in this dialog, only this one
                                // also re-sets all eleven adapters. It runs when the last counted
                                // reply comes from list 7.
                                setAndNotifyData();
                            }
                            if (1 == result) {
                                HouseDateInfo dateInfo = houseDetailDateAdapter_7.getHouseDateInfo(yearMonthDay);
                                clearAndchooseState(yearMonthDay, houseDetailDateAdapter_7);
                                if (dateInfo != null) {
                                    dateInfo.setPrice(Float.parseFloat(price));
                                    dateMonthView_7.setAdapter(houseDetailDateAdapter_7);
                                } else {
                                    HouseDateInfo newData = new HouseDateInfo();
                                    newData.setPrice(Float.parseFloat(price));
                                    newData.setCount(1);
                                    newData.setDate(yearMonthDay.toFormatStr());
                                    houseDetailDateAdapter_7.addData(newData);
                                }
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                    requester.houseId = houseId;
                    requester.yearMonthDay = yearMonthDay;
                    requester.price = price;
                    requester.doPostDelay();
                }
                for (final YearMonthDay yearMonthDay : yearMonthDays_8) {
                    EditHousingPriceRequester requester = new EditHousingPriceRequester(new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            ops++;
                            if (ops == allChooseCount) {
                                dialog.dismiss();
                                ops = 0;
                                yearMonthDays_8.clear();
                            }
                            if (1 == result) {
                                HouseDateInfo dateInfo = houseDetailDateAdapter_8.getHouseDateInfo(yearMonthDay);
                                clearAndchooseState(yearMonthDay, houseDetailDateAdapter_8);
                                if (dateInfo != null) {
                                    dateInfo.setPrice(Float.parseFloat(price));
                                    dateMonthView_8.setAdapter(houseDetailDateAdapter_8);
                                } else {
                                    HouseDateInfo newData = new HouseDateInfo();
                                    newData.setPrice(Float.parseFloat(price));
                                    newData.setCount(1);
                                    newData.setDate(yearMonthDay.toFormatStr());
                                    houseDetailDateAdapter_8.addData(newData);
                                }
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                    requester.houseId = houseId;
                    requester.yearMonthDay = yearMonthDay;
                    requester.price = price;
                    requester.doPostDelay();
                }
                for (final YearMonthDay yearMonthDay : yearMonthDays_9) {
                    EditHousingPriceRequester requester = new EditHousingPriceRequester(new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            ops++;
                            if (ops == allChooseCount) {
                                dialog.dismiss();
                                ops = 0;
                                yearMonthDays_9.clear();
                            }
                            if (1 == result) {
                                HouseDateInfo dateInfo = houseDetailDateAdapter_9.getHouseDateInfo(yearMonthDay);
                                clearAndchooseState(yearMonthDay, houseDetailDateAdapter_9);
                                if (dateInfo != null) {
                                    dateInfo.setPrice(Float.parseFloat(price));
                                    dateMonthView_9.setAdapter(houseDetailDateAdapter_9);
                                } else {
                                    HouseDateInfo newData = new HouseDateInfo();
                                    newData.setPrice(Float.parseFloat(price));
                                    newData.setCount(1);
                                    newData.setDate(yearMonthDay.toFormatStr());
                                    houseDetailDateAdapter_9.addData(newData);
                                }
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                    requester.houseId = houseId;
                    requester.yearMonthDay = yearMonthDay;
                    requester.price = price;
                    requester.doPostDelay();
                }
                for (final YearMonthDay yearMonthDay : yearMonthDays_10) {
                    EditHousingPriceRequester requester = new EditHousingPriceRequester(new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            ops++;
                            if (ops == allChooseCount) {
                                dialog.dismiss();
                                ops = 0;
                                yearMonthDays_10.clear();
                            }
                            if (1 == result) {
                                HouseDateInfo dateInfo = houseDetailDateAdapter_10.getHouseDateInfo(yearMonthDay);
                                clearAndchooseState(yearMonthDay, houseDetailDateAdapter_10);
                                if (dateInfo != null) {
                                    dateInfo.setPrice(Float.parseFloat(price));
                                    dateMonthView_10.setAdapter(houseDetailDateAdapter_10);
                                } else {
                                    HouseDateInfo newData = new HouseDateInfo();
                                    newData.setPrice(Float.parseFloat(price));
                                    newData.setCount(1);
                                    newData.setDate(yearMonthDay.toFormatStr());
                                    houseDetailDateAdapter_10.addData(newData);
                                }
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                    requester.houseId = houseId;
                    requester.yearMonthDay = yearMonthDay;
                    requester.price = price;
                    requester.doPostDelay();
                }
                for (final YearMonthDay yearMonthDay : yearMonthDays_11) {
                    EditHousingPriceRequester requester = new EditHousingPriceRequester(new OnResultListener<Void>() {
                        @Override
                        public void onResult(int result, String msg, Void aVoid) {
                            ops++;
                            if (ops == allChooseCount) {
                                dialog.dismiss();
                                ops = 0;
                                yearMonthDays_11.clear();
                            }
                            if (1 == result) {
                                HouseDateInfo dateInfo = houseDetailDateAdapter_11.getHouseDateInfo(yearMonthDay);
                                clearAndchooseState(yearMonthDay, houseDetailDateAdapter_11);
                                if (dateInfo != null) {
                                    dateInfo.setPrice(Float.parseFloat(price));
                                    dateMonthView_11.setAdapter(houseDetailDateAdapter_11);
                                } else {
                                    HouseDateInfo newData = new HouseDateInfo();
                                    newData.setPrice(Float.parseFloat(price));
                                    newData.setCount(1);
                                    newData.setDate(yearMonthDay.toFormatStr());
                                    houseDetailDateAdapter_11.addData(newData);
                                }
                            } else {
                                showToast(msg);
                            }
                        }
                    });
                    requester.houseId = houseId;
                    requester.yearMonthDay = yearMonthDay;
                    requester.price = price;
                    requester.doPostDelay();
                }
                // Runs as soon as every request has been posted. The lists can be emptied here
                // because each callback holds its own day. This also puts the status bar back.
                clearAllChosen();
            }
        });

        // With a null listener the cancel button only closes the dialog: nothing is sent and the
        // chosen days stay chosen.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Re-sets each view's own adapter, which is how this class redraws after adapter data changed.
     * Called when a rent batch finishes, and from list 7's completion branch of a price batch.
     */
    private void setAndNotifyData() {
        dateMonthView_1.setAdapter(houseDetailDateAdapter_1);
        dateMonthView_2.setAdapter(houseDetailDateAdapter_2);
        dateMonthView_3.setAdapter(houseDetailDateAdapter_3);
        dateMonthView_4.setAdapter(houseDetailDateAdapter_4);
        dateMonthView_5.setAdapter(houseDetailDateAdapter_5);
        dateMonthView_6.setAdapter(houseDetailDateAdapter_6);
        dateMonthView_7.setAdapter(houseDetailDateAdapter_7);
        dateMonthView_8.setAdapter(houseDetailDateAdapter_8);
        dateMonthView_9.setAdapter(houseDetailDateAdapter_9);
        dateMonthView_10.setAdapter(houseDetailDateAdapter_10);
        dateMonthView_11.setAdapter(houseDetailDateAdapter_11);
    }

    /**
     * Moves view 1 back one month, wrapping month 1 of year Y to month 12 of year Y-1; showDate
     * becomes day 1 of that month. canGoLeft disables this arrow at the month a fresh YearMonthDay
     * holds.
     */
    @OnClick(R.id.activity_house_prise_calendar_left)
    public void onDateLeftClick(View view) {
        int year = showDate.year;
        int month = showDate.month - 1;

        if (month < 1) {
            year -= 1;
            month = 12;
        }

        showDate = new YearMonthDay(year, month, 1);
        initCalendarLayout();

    }

    /**
     * Moves view 1 forward one month, wrapping month 12 of year Y to month 1 of year Y+1.
     * initCalendarLayout then updates both arrows and fetches the new month if it has not been
     * requested yet.
     */
    @OnClick(R.id.activity_house_prise_calendar_right)
    public void onDateRightClick(View view) {
        int year = showDate.year;
        int month = showDate.month + 1;

        if (month > 12) {
            month = 1;
            year += 1;
        }

        showDate = new YearMonthDay(year, month, 1);
        initCalendarLayout();

    }

    /**
     * Gives views 2 to 11 the ten months after showDate, builds their adapters and starts one
     * fetch for each, then refreshes view 1 and its arrows.
     */
    private void initDataView() {

        int year = showDate.year;
        int month = showDate.month;

        // i runs from 1 to 11, and each case from 2 on steps the month by one before using it.
        // Example: starting at month 11 of year Y, view 2 gets month 12, view 3 month 1 of Y+1,
        // and view 11 month 9 of Y+1.
        for (int i = 1; i < 12; i++) {
            switch (i) {
                // View 1 was set up in onCreate, so the month is not stepped for it.
                case 1:
                    break;
                case 2:
                    if (++month > 12) {
                        month = 1;
                        year = year + 1;
                    }
                    // Day 1 is enough here, since only the year and month are read from it.
                    YearMonthDay showDate_2 = new YearMonthDay(year, month, 1);
                    dateMonthView_2.setYearAndMonth(showDate_2.year, showDate_2.month);

                    houseDetailDateAdapter_2 = new HouseDetailDateAdapter(this);
                    // The adapter field was assigned on the line above, as the identity check in
                    // the choose listener needs.
                    checkCalendarData(showDate_2, houseDetailDateAdapter_2, dateMonthView_2);
                    break;

                case 3:
                    if (++month > 12) {
                        month = 1;
                        year = year + 1;
                    }
                    YearMonthDay showDate_3 = new YearMonthDay(year, month, 1);
                    dateMonthView_3.setYearAndMonth(showDate_3.year, showDate_3.month);

                    houseDetailDateAdapter_3 = new HouseDetailDateAdapter(this);
                    checkCalendarData(showDate_3, houseDetailDateAdapter_3, dateMonthView_3);
                    break;

                case 4:
                    if (++month > 12) {
                        month = 1;
                        year = year + 1;
                    }
                    YearMonthDay showDate_4 = new YearMonthDay(year, month, 1);
                    dateMonthView_4.setYearAndMonth(showDate_4.year, showDate_4.month);

                    houseDetailDateAdapter_4 = new HouseDetailDateAdapter(this);
                    checkCalendarData(showDate_4, houseDetailDateAdapter_4, dateMonthView_4);
                    break;

                case 5:
                    if (++month > 12) {
                        month = 1;
                        year = year + 1;
                    }

                    YearMonthDay showDate_5 = new YearMonthDay(year, month, 1);
                    dateMonthView_5.setYearAndMonth(showDate_5.year, showDate_5.month);

                    houseDetailDateAdapter_5 = new HouseDetailDateAdapter(this);
                    checkCalendarData(showDate_5, houseDetailDateAdapter_5, dateMonthView_5);

                    break;

                case 6:
                    if (++month > 12) {
                        month = 1;
                        year = year + 1;
                    }

                    YearMonthDay showDate_6 = new YearMonthDay(year, month, 1);
                    dateMonthView_6.setYearAndMonth(showDate_6.year, showDate_6.month);

                    houseDetailDateAdapter_6 = new HouseDetailDateAdapter(this);
                    checkCalendarData(showDate_6, houseDetailDateAdapter_6, dateMonthView_6);
                    break;

                case 7:
                    if (++month > 12) {
                        month = 1;
                        year = year + 1;
                    }

                    YearMonthDay showDate_7 = new YearMonthDay(year, month, 1);
                    dateMonthView_7.setYearAndMonth(showDate_7.year, showDate_7.month);

                    houseDetailDateAdapter_7 = new HouseDetailDateAdapter(this);
                    checkCalendarData(showDate_7, houseDetailDateAdapter_7, dateMonthView_7);
                    break;

                case 8:
                    if (++month > 12) {
                        month = 1;
                        year = year + 1;
                    }

                    YearMonthDay showDate_8 = new YearMonthDay(year, month, 1);
                    dateMonthView_8.setYearAndMonth(showDate_8.year, showDate_8.month);

                    houseDetailDateAdapter_8 = new HouseDetailDateAdapter(this);
                    checkCalendarData(showDate_8, houseDetailDateAdapter_8, dateMonthView_8);
                    break;

                case 9:
                    if (++month > 12) {
                        month = 1;
                        year = year + 1;
                    }

                    YearMonthDay showDate_9 = new YearMonthDay(year, month, 1);
                    dateMonthView_9.setYearAndMonth(showDate_9.year, showDate_9.month);

                    houseDetailDateAdapter_9 = new HouseDetailDateAdapter(this);
                    checkCalendarData(showDate_9, houseDetailDateAdapter_9, dateMonthView_9);
                    break;

                case 10:
                    if (++month > 12) {
                        month = 1;
                        year = year + 1;
                    }

                    YearMonthDay showDate_10 = new YearMonthDay(year, month, 1);
                    dateMonthView_10.setYearAndMonth(showDate_10.year, showDate_10.month);

                    houseDetailDateAdapter_10 = new HouseDetailDateAdapter(this);
                    checkCalendarData(showDate_10, houseDetailDateAdapter_10, dateMonthView_10);
                    break;

                case 11:
                    if (++month > 12) {
                        month = 1;
                        year = year + 1;
                    }

                    YearMonthDay showDate_11 = new YearMonthDay(year, month, 1);
                    dateMonthView_11.setYearAndMonth(showDate_11.year, showDate_11.month);

                    houseDetailDateAdapter_11 = new HouseDetailDateAdapter(this);
                    checkCalendarData(showDate_11, houseDetailDateAdapter_11, dateMonthView_11);
                    break;
                default:
                    break;
            }
        }
        // The current month is already in requestMonth or dataMonth through the first load, so this
        // call does not request it for adapter 1 again.
        initCalendarLayout();

    }

    /**
     * Both bottom buttons land here. set_rent sends one SetHousingRentRequester for each chosen
     * day across all eleven lists. update_price opens the same dialog a long press does.
     */
    @OnClick({R.id.activity_house_detail_calendar_update_price, R.id.activity_house_detail_calendar_set_rent})
    public void onBottomClick(View v) {
        if (v.getId() == R.id.activity_house_detail_calendar_set_rent) {
            // Taken at the click. It is the reply count at which the progress dialog closes and
            // every view is redrawn.
            final int allChooseCount = yearMonthDays_1.size() + yearMonthDays_2.size() + yearMonthDays_3.size() + yearMonthDays_4.size() + yearMonthDays_5.size() + yearMonthDays_6.size() + yearMonthDays_7.size() + yearMonthDays_8.size() + yearMonthDays_9.size() + yearMonthDays_10.size() + yearMonthDays_11.size();

            final Dialog dialog = createProgressDialog("正在设置，请稍候...");

            for (final YearMonthDay yearMonthDay : yearMonthDays_1) {
                SetHousingRentRequester requester = new SetHousingRentRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        // The count rises on success and on failure alike, so a failed day still
                        // lets the batch reach its total.
                        ops++;
                        if (1 == result) {
                            // changeState is applied to the day and its chosen mark is cleared.
                            // Neither redraws; drawing waits for setAndNotifyData when the last
                            // reply is counted.
                            houseDetailDateAdapter_1.changeState(yearMonthDay);
                            houseDetailDateAdapter_1.clearChooseState(yearMonthDay);
                        } else {
                            showToast(msg);
                        }
                        // Every month's list was already cleared when the batch was sent.
                        // setAndNotifyData() then redraws all eleven views.
                        if (ops == allChooseCount) {
                            dialog.dismiss();
                            yearMonthDays_1.clear();
                            ops = 0;
                            // setAndNotifyData runs once, after the last reply, so all eleven
                            // views redraw together.
                            setAndNotifyData();
                        }
                    }
                });
                requester.houseId = houseId;
                requester.yearMonthDay = yearMonthDay;
                requester.doPostDelay();
            }
            for (final YearMonthDay yearMonthDay : yearMonthDays_2) {
                SetHousingRentRequester requester = new SetHousingRentRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        ops++;
                        if (1 == result) {
                            houseDetailDateAdapter_2.changeState(yearMonthDay);
                            houseDetailDateAdapter_2.clearChooseState(yearMonthDay);
                        } else {
                            showToast(msg);
                        }
                        if (ops == allChooseCount) {
                            dialog.dismiss();
                            yearMonthDays_2.clear();
                            ops = 0;
                            setAndNotifyData();
                        }
                    }
                });
                requester.houseId = houseId;
                requester.yearMonthDay = yearMonthDay;
                requester.doPostDelay();
            }
            for (final YearMonthDay yearMonthDay : yearMonthDays_3) {
                SetHousingRentRequester requester = new SetHousingRentRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        ops++;
                        if (1 == result) {
                            houseDetailDateAdapter_3.changeState(yearMonthDay);
                            houseDetailDateAdapter_3.clearChooseState(yearMonthDay);
                        } else {
                            showToast(msg);
                        }
                        if (ops == allChooseCount) {
                            dialog.dismiss();
                            yearMonthDays_3.clear();
                            ops = 0;
                            setAndNotifyData();
                        }
                    }
                });
                requester.houseId = houseId;
                requester.yearMonthDay = yearMonthDay;
                requester.doPostDelay();
            }
            for (final YearMonthDay yearMonthDay : yearMonthDays_4) {
                SetHousingRentRequester requester = new SetHousingRentRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        ops++;
                        if (1 == result) {
                            houseDetailDateAdapter_4.changeState(yearMonthDay);
                            houseDetailDateAdapter_4.clearChooseState(yearMonthDay);
                        } else {
                            showToast(msg);
                        }
                        if (ops == allChooseCount) {
                            dialog.dismiss();
                            yearMonthDays_4.clear();
                            ops = 0;
                            setAndNotifyData();
                        }
                    }
                });
                requester.houseId = houseId;
                requester.yearMonthDay = yearMonthDay;
                requester.doPostDelay();
            }
            for (final YearMonthDay yearMonthDay : yearMonthDays_5) {
                SetHousingRentRequester requester = new SetHousingRentRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        ops++;
                        if (1 == result) {
                            houseDetailDateAdapter_5.changeState(yearMonthDay);
                            houseDetailDateAdapter_5.clearChooseState(yearMonthDay);
                        } else {
                            showToast(msg);
                        }
                        if (ops == allChooseCount) {
                            dialog.dismiss();
                            yearMonthDays_5.clear();
                            ops = 0;
                            setAndNotifyData();
                        }
                    }
                });
                requester.houseId = houseId;
                requester.yearMonthDay = yearMonthDay;
                requester.doPostDelay();
            }
            for (final YearMonthDay yearMonthDay : yearMonthDays_6) {
                SetHousingRentRequester requester = new SetHousingRentRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        ops++;
                        if (1 == result) {
                            houseDetailDateAdapter_6.changeState(yearMonthDay);
                            houseDetailDateAdapter_6.clearChooseState(yearMonthDay);
                        } else {
                            showToast(msg);
                        }
                        if (ops == allChooseCount) {
                            dialog.dismiss();
                            yearMonthDays_6.clear();
                            ops = 0;
                            setAndNotifyData();
                        }
                    }
                });
                requester.houseId = houseId;
                requester.yearMonthDay = yearMonthDay;
                requester.doPostDelay();
            }
            for (final YearMonthDay yearMonthDay : yearMonthDays_7) {
                SetHousingRentRequester requester = new SetHousingRentRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        ops++;
                        if (1 == result) {
                            houseDetailDateAdapter_7.changeState(yearMonthDay);
                            houseDetailDateAdapter_7.clearChooseState(yearMonthDay);
                        } else {
                            showToast(msg);
                        }
                        if (ops == allChooseCount) {
                            dialog.dismiss();
                            yearMonthDays_7.clear();
                            ops = 0;
                            setAndNotifyData();
                        }
                    }
                });
                requester.houseId = houseId;
                requester.yearMonthDay = yearMonthDay;
                requester.doPostDelay();
            }
            for (final YearMonthDay yearMonthDay : yearMonthDays_8) {
                SetHousingRentRequester requester = new SetHousingRentRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        ops++;
                        if (1 == result) {
                            houseDetailDateAdapter_8.changeState(yearMonthDay);
                            houseDetailDateAdapter_8.clearChooseState(yearMonthDay);
                        } else {
                            showToast(msg);
                        }
                        if (ops == allChooseCount) {
                            dialog.dismiss();
                            yearMonthDays_8.clear();
                            ops = 0;
                            setAndNotifyData();
                        }
                    }
                });
                requester.houseId = houseId;
                requester.yearMonthDay = yearMonthDay;
                requester.doPostDelay();
            }
            for (final YearMonthDay yearMonthDay : yearMonthDays_9) {
                SetHousingRentRequester requester = new SetHousingRentRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        ops++;
                        if (1 == result) {
                            houseDetailDateAdapter_9.changeState(yearMonthDay);
                            houseDetailDateAdapter_9.clearChooseState(yearMonthDay);
                        } else {
                            showToast(msg);
                        }
                        if (ops == allChooseCount) {
                            dialog.dismiss();
                            yearMonthDays_9.clear();
                            ops = 0;
                            setAndNotifyData();
                        }
                    }
                });
                requester.houseId = houseId;
                requester.yearMonthDay = yearMonthDay;
                requester.doPostDelay();
            }
            for (final YearMonthDay yearMonthDay : yearMonthDays_10) {
                SetHousingRentRequester requester = new SetHousingRentRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        ops++;
                        if (1 == result) {
                            houseDetailDateAdapter_10.changeState(yearMonthDay);
                            houseDetailDateAdapter_10.clearChooseState(yearMonthDay);
                        } else {
                            showToast(msg);
                        }
                        if (ops == allChooseCount) {
                            dialog.dismiss();
                            yearMonthDays_10.clear();
                            ops = 0;
                            setAndNotifyData();
                        }
                    }
                });
                requester.houseId = houseId;
                requester.yearMonthDay = yearMonthDay;
                requester.doPostDelay();
            }
            for (final YearMonthDay yearMonthDay : yearMonthDays_11) {
                SetHousingRentRequester requester = new SetHousingRentRequester(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int result, String msg, Void aVoid) {
                        ops++;
                        if (1 == result) {
                            houseDetailDateAdapter_11.changeState(yearMonthDay);
                            houseDetailDateAdapter_11.clearChooseState(yearMonthDay);
                        } else {
                            showToast(msg);
                        }
                        if (ops == allChooseCount) {
                            dialog.dismiss();
                            yearMonthDays_11.clear();
                            ops = 0;
                            setAndNotifyData();
                        }
                    }
                });
                requester.houseId = houseId;
                requester.yearMonthDay = yearMonthDay;
                requester.doPostDelay();
            }
            // As in the price dialog, this runs right after posting. Each callback keeps its own
            // day, so the lists can be emptied and the status bar shown again at once.
            clearAllChosen();
        } else {
            // Only the two ids in @OnClick reach this method, so this branch is the update_price
            // button.
            showEditPriceDialog();
        }
    }

    /**
     * Only clears the chosen mark. A successful price reply calls it before updating or adding the
     * day's record.
     */
    private void clearAndchooseState(YearMonthDay yearMonthDay, HouseDetailDateAdapter houseDetailDateAdapter) {
        houseDetailDateAdapter.clearChooseState(yearMonthDay);
    }

    /**
     * Empties every chosen-day list and shows the status bar again.
     */
    private void clearAllChosen() {
        // yearMonthDays is emptied as well, so the setRent label check starts from nothing. The
        // adapters' chosen marks are not touched here; successful replies clear them day by day.
        yearMonthDays.clear();
        yearMonthDays_1.clear();
        yearMonthDays_2.clear();
        yearMonthDays_3.clear();
        yearMonthDays_4.clear();
        yearMonthDays_5.clear();
        yearMonthDays_6.clear();
        yearMonthDays_7.clear();
        yearMonthDays_8.clear();
        yearMonthDays_9.clear();
        yearMonthDays_10.clear();
        yearMonthDays_11.clear();
        statusLl.setVisibility(View.VISIBLE);
        opLl.setVisibility(View.GONE);
    }

    /**
     * First fetch for view 1, started by onCreate with its progress dialog. The range starts at a
     * fresh YearMonthDay rather than day 1 and ends on the last day of showDate's month.
     */
    private void getHouseTimeInfo(final Dialog dialog) {
        YearMonthDay startData = new YearMonthDay();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startData.getTimeInMillis());
        // getActualMaximum gives the length of the month startData falls in. At onCreate that is
        // showDate's month, e.g. 30 for a 30-day month or 29 for month 2 of a leap year.
        YearMonthDay endDate = new YearMonthDay(showDate.year, showDate.month, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        GetHouseDateInfoRequester getHouseDateInfoRequester = new GetHouseDateInfoRequester(houseId, startData, endDate, new OnResultListener<List<HouseDateInfo>>() {
            @Override
            public void onResult(int result, String msg, List<HouseDateInfo> houseDateInfos) {
                if (result == 1) {
                    // The key is built from showDate when the reply arrives. setData replaces
                    // adapter 1's data rather than adding to it. If showDate has not moved, the
                    // initCalendarLayout call then finds the key in dataMonth and fetches nothing.
                    String dateStr = "" + showDate.year + showDate.month;
                    dataMonth.add(dateStr);
                    requestMonth.remove(dateStr);
                    houseDetailDateAdapter_1.setData(houseDateInfos);
                    initCalendarLayout();
                } else {
                    showToast(msg);
                    // A failed first load shows msg and closes the screen.
                    finish();
                }
                // Dismissed on both paths, after finish() on failure.
                dialog.dismiss();
            }
        });
        getHouseDateInfoRequester.doPost();
    }

    /**
     * Shows showDate on view 1, sets each arrow from its bound, then fetches the month unless a
     * request for it is pending or done. Runs after each arrow tap, at the end of initDataView,
     * and after a fetch for the shown month succeeds.
     */
    private void initCalendarLayout() {
        dateMonthView_1.setYearAndMonth(showDate.year, showDate.month);

        dateLeftArrowView.setImageResource(canGoLeft() ? R.drawable.house_detail_date_left_enable : R.drawable.house_detail_date_left_disable);

        dateRightArrowView.setImageResource(canGoRight() ? R.drawable.house_detail_date_right_enable : R.drawable.house_detail_date_right_disable);

        dateLeftArrowView.setEnabled(canGoLeft());
        dateRightArrowView.setEnabled(canGoRight());

        checkCalendarData();
    }

    /**
     * Left is blocked only when view 1 shows the month of a fresh YearMonthDay. Right taps are the
     * only other way to move, so view 1 does not go before that month.
     */
    private boolean canGoLeft() {

        YearMonthDay yearMonthDay = new YearMonthDay();
        return !(showDate.year == yearMonthDay.year && showDate.month == yearMonthDay.month);

    }

    /**
     * The bound is the same month one year on, and the arrow stays enabled while showDate is
     * before it. Example: from month 5 of year Y, month 4 of Y+1 still passes (4 < 5). One more
     * tap reaches month 5 of Y+1, and there the check fails.
     */
    private boolean canGoRight() {

        YearMonthDay yearMonthDay = new YearMonthDay();
        yearMonthDay.year += 1;
        return showDate.year < yearMonthDay.year || (showDate.year == yearMonthDay.year && showDate.month < yearMonthDay.month);
    }

    /**
     * Fetches view 1's current month into adapter 1, at most once per success. The range is day 1
     * to the month's last day. Success adds to the data already held, so adapter 1 ends up with
     * every month loaded for view 1.
     */
    private void checkCalendarData() {
        final String dateStr = "" + showDate.year + showDate.month;
        // requestMonth holds months with a request in flight and dataMonth holds months already
        // loaded; either one stops a new request. A failed reply takes its key out of requestMonth,
        // so the month is requested again when it is shown next.
        if (requestMonth.contains(dateStr) || dataMonth.contains(dateStr)) {
            return;
        }

        // Marked before the request goes out, so a second call for the same month, e.g. after
        // tapping away and back quickly, returns early.
        requestMonth.add(dateStr);

        // Unlike the first fetch, this range starts on day 1 of the month.
        YearMonthDay startData = new YearMonthDay(showDate.year, showDate.month, 1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startData.getTimeInMillis() + 100);
        // getActualMaximum on a calendar set inside that month gives its last day, e.g. 28 for
        // month 2 of a non-leap year.
        YearMonthDay endDate = new YearMonthDay(showDate.year, showDate.month, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        GetHouseDateInfoRequester getHouseDateInfoRequester = new GetHouseDateInfoRequester(houseId, startData, endDate, new OnResultListener<List<HouseDateInfo>>() {
            @Override
            public void onResult(int result, String msg, List<HouseDateInfo> houseDateInfos) {
                if (result == 1) {
                    requestMonth.remove(dateStr);
                    dataMonth.add(dateStr);
                    houseDetailDateAdapter_1.addData(houseDateInfos);
                    // dateStr is fixed when the request is built, so view 1 is redrawn only if it
                    // still shows the fetched month. The checkCalendarData call inside
                    // initCalendarLayout then returns at once, because the key is now in
                    // dataMonth.
                    if (dateStr.equals("" + showDate.year + showDate.month)) {
                        initCalendarLayout();
                    }
                } else {
                    requestMonth.remove(dateStr);
                    showToast(msg);
                }
            }
        });
        getHouseDateInfoRequester.doPost();
    }

    /**
     * Wires and fetches one of views 2 to 11. It sets the adapter's listeners, attaches the
     * adapter to dv, then asks for that month's data from day 1 to its last day. The early return
     * also skips the wiring, so this relies on being called once per view, as initDataView does.
     */
    private void checkCalendarData(YearMonthDay startDate_1, final HouseDetailDateAdapter houseDetailDateAdapter, final DateMonthView dv) {
        final String dateStr = "" + startDate_1.year + startDate_1.month + "#";
        // requestMonth and dataMonth are shared with view 1, but keys here carry a "#" suffix. A month
        // fetched for one of views 2–11 is therefore still fetched into adapter 1 when the arrows reach it.
        if (requestMonth.contains(dateStr) || dataMonth.contains(dateStr)) {
            return;
        }

        requestMonth.add(dateStr);

        houseDetailDateAdapter.setEditEnable(true);
        // Unlike view 1, a tap here goes to setHouseRent. A long press opens the price dialog for
        // all chosen days.
        houseDetailDateAdapter.setOnDateClickListener(new HouseDetailDateAdapter.OnDateClickListener() {
            @Override
            public void onDateClick(YearMonthDay yearMonthDay) {
                setHouseRent(yearMonthDay);
            }

            @Override
            public void onDateLongClick(YearMonthDay yearMonthDay) {
                showEditPriceDialog();
            }
        });

        // Works like view 1's touch handling, but on dv and the adapter passed in, so each view
        // redraws only itself.
        houseDetailDateAdapter.setOnDateTouchListener(new HouseDetailDateAdapter.OnDateTouchListener() {
            @Override
            public void onDateTouch(YearMonthDay yearMonthDay, boolean isAdd) {
                if (isAdd) {
                    houseDetailDateAdapter.changeChooseState(yearMonthDay);
                } else {
                    dv.setAdapter(houseDetailDateAdapter);
                }
            }
        });

        houseDetailDateAdapter.setOnDateChooseListener(new HouseDetailDateAdapter.OnDateChooseListener() {
            @Override
            public void onDateChoose(YearMonthDay yearMonthDay, boolean isRented, boolean isAdd) {
                // The captured adapter is matched by reference against the eleven fields to find
                // which list records the change.
                if (houseDetailDateAdapter == (houseDetailDateAdapter_1)) {
                    chooseDateOP(yearMonthDays_1, isAdd, yearMonthDay);
                } else if (houseDetailDateAdapter == (houseDetailDateAdapter_2)) {
                    chooseDateOP(yearMonthDays_2, isAdd, yearMonthDay);
                } else if (houseDetailDateAdapter == (houseDetailDateAdapter_3)) {
                    chooseDateOP(yearMonthDays_3, isAdd, yearMonthDay);
                } else if (houseDetailDateAdapter == (houseDetailDateAdapter_4)) {
                    chooseDateOP(yearMonthDays_4, isAdd, yearMonthDay);
                } else if (houseDetailDateAdapter == (houseDetailDateAdapter_5)) {
                    chooseDateOP(yearMonthDays_5, isAdd, yearMonthDay);
                } else if (houseDetailDateAdapter == (houseDetailDateAdapter_6)) {
                    chooseDateOP(yearMonthDays_6, isAdd, yearMonthDay);
                } else if (houseDetailDateAdapter == (houseDetailDateAdapter_7)) {
                    chooseDateOP(yearMonthDays_7, isAdd, yearMonthDay);
                } else if (houseDetailDateAdapter == (houseDetailDateAdapter_8)) {
                    chooseDateOP(yearMonthDays_8, isAdd, yearMonthDay);
                } else if (houseDetailDateAdapter == (houseDetailDateAdapter_9)) {
                    chooseDateOP(yearMonthDays_9, isAdd, yearMonthDay);
                } else if (houseDetailDateAdapter == (houseDetailDateAdapter_10)) {
                    chooseDateOP(yearMonthDays_10, isAdd, yearMonthDay);
                } else if (houseDetailDateAdapter == (houseDetailDateAdapter_11)) {
                    chooseDateOP(yearMonthDays_11, isAdd, yearMonthDay);
                }

                // As in the view 1 listener, the bottom bar here depends on the chosen days
                // across all eleven months.
                int allChooseCount = yearMonthDays_1.size() + yearMonthDays_2.size() + yearMonthDays_3.size() + yearMonthDays_4.size() + yearMonthDays_5.size() + yearMonthDays_6.size() + yearMonthDays_7.size() + yearMonthDays_8.size() + yearMonthDays_9.size() + yearMonthDays_10.size() + yearMonthDays_11.size();

                if (allChooseCount > 0) {
                    statusLl.setVisibility(View.GONE);
                    opLl.setVisibility(View.VISIBLE);
                    // As in view 1's listener, the label changes only when the day was just added.
                    if (yearMonthDays.contains(yearMonthDay)) {
                        if (isRented) {
                            setRent.setText("设为未租");
                        } else {
                            setRent.setText("设为已租");
                        }
                    }
                } else {
                    statusLl.setVisibility(View.VISIBLE);
                    opLl.setVisibility(View.GONE);
                }

            }
        });

        // Attached before the fetch so the view takes touches at once; the reply re-sets it after
        // addData to redraw.
        dv.setAdapter(houseDetailDateAdapter);

        YearMonthDay startDate = new YearMonthDay(startDate_1.year, startDate_1.month, 1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startDate.getTimeInMillis() + 100);
        YearMonthDay endDate = new YearMonthDay(startDate_1.year, startDate_1.month, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        GetHouseDateInfoRequester getHouseDateInfoRequester = new GetHouseDateInfoRequester(houseId, startDate, endDate, new OnResultListener<List<HouseDateInfo>>() {
            @Override
            public void onResult(int result, String msg, List<HouseDateInfo> houseDateInfos) {
                // Unlike view 1's fetch, a failure here only shows msg and leaves the key in
                // requestMonth, so this view's month is not fetched again while the screen is
                // open.
                if (result == 1) {
                    requestMonth.remove(dateStr);
                    dataMonth.add(dateStr);
                    houseDetailDateAdapter.addData(houseDateInfos);
                    dv.setAdapter(houseDetailDateAdapter);
                } else {
                    showToast(msg);
                }
            }
        });
        getHouseDateInfoRequester.doPost();
    }

    /**
     * Applies one choose or unchoose to both the shared yearMonthDays and the list passed in. It
     * checks contains first, so neither list holds a day twice and removing an absent day does
     * nothing. The parameter named yearMonthDays_1 is whichever view's list the caller passes.
     */
    private void chooseDateOP(ArrayList<YearMonthDay> yearMonthDays_1, boolean isAdd, YearMonthDay yearMonthDay) {

        if (isAdd) {
            if (!yearMonthDays.contains(yearMonthDay)) {
                yearMonthDays.add(yearMonthDay);

            }
            if (!yearMonthDays_1.contains(yearMonthDay)) {
                yearMonthDays_1.add(yearMonthDay);
            }
        } else {
            if (yearMonthDays.contains(yearMonthDay)) {
                yearMonthDays.remove(yearMonthDay);

            }
            if (yearMonthDays_1.contains(yearMonthDay)) {
                yearMonthDays_1.remove(yearMonthDay);
            }
        }
    }

    /**
     * Chosen days from every view together. Only chooseDateOP adds to it, and outside that method
     * only the setRent label check reads it.
     */
    private ArrayList<YearMonthDay> yearMonthDays = new ArrayList<>();
    /**
     * One list per month view, in view order. The price and rent batches walk them from 1 to 11,
     * and their summed sizes decide the bottom bar. List 1 also takes taps from views 2 to 11
     * through setHouseRent.
     */
    private ArrayList<YearMonthDay> yearMonthDays_1 = new ArrayList<>();
    private ArrayList<YearMonthDay> yearMonthDays_2 = new ArrayList<>();
    private ArrayList<YearMonthDay> yearMonthDays_3 = new ArrayList<>();
    private ArrayList<YearMonthDay> yearMonthDays_4 = new ArrayList<>();
    private ArrayList<YearMonthDay> yearMonthDays_5 = new ArrayList<>();
    private ArrayList<YearMonthDay> yearMonthDays_6 = new ArrayList<>();
    private ArrayList<YearMonthDay> yearMonthDays_7 = new ArrayList<>();
    private ArrayList<YearMonthDay> yearMonthDays_8 = new ArrayList<>();
    private ArrayList<YearMonthDay> yearMonthDays_9 = new ArrayList<>();
    private ArrayList<YearMonthDay> yearMonthDays_10 = new ArrayList<>();
    private ArrayList<YearMonthDay> yearMonthDays_11 = new ArrayList<>();
    /**
     * Replies counted so far in the current batch. Each callback compares it with the total taken
     * when its batch began, and sets it back to 0 when the two are equal.
     */
    int ops = 0;
}
