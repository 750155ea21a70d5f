/*
 * Lets a tenant book a house: on creation it runs a chain of server calls (book to get an order
 * id, then the order's customer details, then house details, then the house's per-day prices) that
 * share one progress dialog, and any failure dismisses it, shows the message and closes the
 * screen. The user then picks dates, tenants and a number of sets through child activities whose
 * results come back in onActivityResult. Each change re-runs checkPrise, which prices the stay
 * from dateInfoList. onCommitClick validates and submits, then opens the result screen. Refund
 * rules load in parallel and only fill text views.
 */
package com.talmetro.jujiayou.ui.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.HouseDateInfo;
import com.talmetro.jujiayou.core.http.modol.RefundRulesInfo;
import com.talmetro.jujiayou.core.http.modol.TenantInfo;
import com.talmetro.jujiayou.core.http.requester.GetHouseDateInfoRequester;
import com.talmetro.jujiayou.core.http.requester.GetHouseInfoRequester;
import com.talmetro.jujiayou.core.http.requester.house.GetRefundRulesRequester;
import com.talmetro.jujiayou.core.http.requester.order.BookRequester;
import com.talmetro.jujiayou.core.http.requester.order.GetOrderRequester;
import com.talmetro.jujiayou.core.http.requester.order.OrderRequester;
import com.talmetro.jujiayou.core.manager.order.TenantOrderManager;
import com.talmetro.jujiayou.ui.image.ImageBrowserActivity;
import com.talmetro.jujiayou.ui.me.tenant.EditTenantActivity;
import com.talmetro.jujiayou.ui.me.tenant.SelectTenantActivity;
import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单界面
 */
public class CommitOrderActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell apart the date picker, the tenant picker
     * and the tenant editor results.
     */
    public static final int REQUEST_CODE_CHOICE_DATE = 12;
    public static final int REQUEST_CODE_CHOICE_TENANT = 13;
    public static final int REQUEST_CODE_EDIT_TENANT = 15;

    /**
     * House id from the launching intent; 0 means it was not passed, and onCreate then finishes at
     * once.
     */
    private int fid;
    /**
     * Discount mode from the house details; the value 2 makes checkPrise leave special-date prices
     * undiscounted for stays of 7 or more nights.
     */
    private int daysDiscount;
    /**
     * Long-stay rates as percentages: checkPrise multiplies by day7Prise / 100 for 7–29 nights and
     * by day30Prise / 100 for 30 or more.
     */
    private float day7Prise;
    private float day30Prise;

    @FindViewById(R.id.commit_commit_container)
    private View container;

    @FindViewById(R.id.order_commit_title)
    private TextView titleView;
    @FindViewById(R.id.order_commit_house_size)
    private TextView houseSizeView;
    @FindViewById(R.id.order_commit_deposit)
    private TextView depositView;
    @FindViewById(R.id.order_date_from)
    private TextView dateFromView;
    @FindViewById(R.id.order_date_to)
    private TextView dateToView;
    @FindViewById(R.id.order_date_count_container)
    private View dateCountContainer;
    @FindViewById(R.id.order_date_count)
    private TextView dateCountView;
    @FindViewById(R.id.order_night_count)
    private TextView nightCountView;
    @FindViewById(R.id.order_commit_name)
    private TextView nameView;
    @FindViewById(R.id.order_commit_phoneNum)
    private TextView phoneView;

    @FindViewById(R.id.order_tenant_container)
    private LinearLayout tenantInfoContainer;
    /**
     * Selected tenants; replaced as a whole by the picker result, edited in place by the editor
     * result, and turned into comma-joined ids on commit.
     */
    private ArrayList<TenantInfo> tenantInfos = new ArrayList<>();

    @FindViewById(R.id.order_select_people_count)
    private TextView selectPeopleCount;
    //选择入住的房间数
    @FindViewById(R.id.order_select_house_count)
    private TextView selectHouseCount;
    private int houseCount = 1;
    //入住的人数
    private int peopleCount = 1;
    /**
     * Tenant limit from the house's "peaples" field, passed to the tenant picker and shown as the
     * people-count hint.
     */
    private int maxPeopleCount = 1;
    //押金
    private int deposit = 500;

    @FindViewById(R.id.order_prise)
    private TextView priseView;

    /**
     * Order id returned by BookRequester; the order details request and the final commit both
     * depend on it, so it must be set before either runs.
     */
    private String orderId;
    @FindViewById(R.id.order_imageView)
    private AsyncImageView orderImageView;


    /**
     * Stay bounds chosen in OrderDateChoiceActivity; both are null until the first selection, and
     * the code treats fromDate being null as no dates chosen.
     */
    private YearMonthDay fromDate;
    private YearMonthDay toDate;

    /**
     * Per-day prices for yesterday through 60 days ahead, filled by getHouseTimeInfo and passed to
     * the date picker and the price sums.
     */
    private ArrayList<HouseDateInfo> dateInfoList = new ArrayList<>();
    /**
     * Full cover image URLs for the image browser; showHouseInfo appends to it and never clears
     * it.
     */
    private ArrayList<String> urls = new ArrayList<>();

    /**
     * Injected manager told about each new order after a successful commit.
     */
    @MyApplication.Manager
    private TenantOrderManager tenantOrderManager;
    /**
     * Refund-rule text views, filled only when getRefundRules succeeds; otherwise they keep their
     * layout text.
     */
    @FindViewById(R.id.activity_refund_rules_second_title)
    TextView secondTitleTxt;
    @FindViewById(R.id.activity_refund_rules_first_title)
    TextView firstTitleTxt;
    @FindViewById(R.id.refund_rules_second_content)
    TextView secondContentTxt;
    @FindViewById(R.id.refund_rules_third_title)
    TextView thirdTitleTxt;
    @FindViewById(R.id.refund_rules_third_content)
    TextView thirdContentTxt;

    /**
     * Opens the image browser at the first cover, and only once at least one cover URL has been
     * loaded.
     */
    public void onShowLargeImageClick(View view) {
        if (urls.size() > 0) {
            ImageBrowserActivity.startActivity(this, urls, 0);
        }
    }

    /**
     * Reads prices, discount mode, covers, room layout, capacity and deposit from the house JSON;
     * a missing numeric or array field throws JSONException, which the caller turns into a toast
     * and closing the screen.
     */
    public void showHouseInfo(JSONObject json) throws JSONException {
        this.day7Prise = (float) json.getDouble("day7_price");
        this.day30Prise = (float) json.getDouble("day30_price");
        this.daysDiscount = json.getInt("days_discount");
        titleView.setText(json.optString("title"));
        JSONArray coverArray = json.getJSONArray("cover_id");
        for (int i = 0; i < coverArray.length(); i++) {
            // Each cover id is relative, so Config.baseUrl is prefixed to make a loadable URL.
            String url = Config.baseUrl + coverArray.getString(i);
            urls.add(url);
        }
        if (coverArray.length() > 0) {
            String urlStr = coverArray.getString(0);
            String url = Config.baseUrl + urlStr;
            // Only the first cover is shown inline, loaded into a cache file whose path is derived
            // from its URL.
            orderImageView.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
        }
        this.maxPeopleCount = json.getInt("peaples");
        String houseSize = String.format("%d房%d厅 | 可住%d人", json.getInt("room"), json.getInt("hall"), maxPeopleCount);
        houseSizeView.setText(houseSize);
        selectPeopleCount.setHint(String.format("可住%d人", maxPeopleCount));
        this.deposit = json.getInt("deposit");
        depositView.setText(String.format("温馨提示: 您还需要线下支付给房东押金￥%d。", deposit));

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Switches the date labels between grey placeholders (no dates) and the formatted dates plus
     * night counts, then reprices. Assumes toDate is set whenever fromDate is.
     */
    private void showSelectDate() {
        if (fromDate == null) {
            dateFromView.setTextColor(getResColor(R.color.color_999999));
            dateFromView.setText("请选择入住时间");
            dateToView.setTextColor(getResColor(R.color.color_999999));
            dateToView.setText("请选择离开时间");
            dateCountContainer.setVisibility(View.INVISIBLE);
        } else {
            dateFromView.setTextColor(getResColor(R.color.status_bar_background));
            dateFromView.setText(fromDate.toFormatStr());
            dateToView.setTextColor(getResColor(R.color.status_bar_background));
            dateToView.setText(toDate.toFormatStr());
            dateCountContainer.setVisibility(View.VISIBLE);
            int day = getNightCount();
            dateCountView.setText("" + day);
            //添加日期之后的入住天数信息显示
            nightCountView.setText("" + day);
        }
        // Runs in both branches so the price label falls back to "￥ 0" when the dates are cleared.
        checkPrise();
    }

    /**
     * Returns whole nights between the dates; the extra 1000 ms keeps a span up to one second
     * short of whole days from losing a night. Example: 3 days minus 500 ms is 259,199,500 ms,
     * plus 1000 gives 259,200,500, divided by 86,400,000 gives 3.
     */
    public int getNightCount() {
        if (fromDate == null) return 0;
        return (int) ((toDate.getTimeInMillis() - fromDate.getTimeInMillis() + 1000) / (24 * 3600 * 1000));
    }

    /**
     * Sends the current selection and the limit so the picker can pre-check tenants and cap the
     * count; the answer returns under REQUEST_CODE_CHOICE_TENANT.
     */
    public void onAddTenantClick(View view) {
        Intent intent = new Intent(this, SelectTenantActivity.class);
        intent.putExtra("select_list", tenantInfos);
        intent.putExtra("max_count", maxPeopleCount);
        startActivityForResult(intent, REQUEST_CODE_CHOICE_TENANT);
    }

    //方法是初始化租客列表的信息的。
    public void initTenantInfo() {
        //清空所有的租客信息
        tenantInfoContainer.removeAllViews();
        // Rebuilds one row per tenant; each row's listeners capture their own tenantInfo and view,
        // so deleting a row removes exactly that entry from both the list and the container.
        for (final TenantInfo tenantInfo : tenantInfos) {
            final View view = LayoutInflater.from(this).inflate(R.layout.item_tenant_info, tenantInfoContainer, false);
            //解除租客的信息View
            view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tenantInfos.remove(tenantInfo);
                    tenantInfoContainer.removeView(view);
                    //更新租客人数的显示
                    selectPeopleCount.setText(String.format("%d", tenantInfos.size()));
                }
            });
            TextView nameView = (TextView) view.findViewById(R.id.name);
            nameView.setText(tenantInfo.getUserName());

            TextView identityView = (TextView) view.findViewById(R.id.identity);
            identityView.setText(tenantInfo.getIdentity());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row edits that tenant; the edited copy comes back under
                    // REQUEST_CODE_EDIT_TENANT and is matched by id.
                    Intent intent = new Intent(getActivity(), EditTenantActivity.class);
                    intent.putExtra("tenantInfo", tenantInfo);
                    startActivityForResult(intent, REQUEST_CODE_EDIT_TENANT);
                }
            });

            tenantInfoContainer.addView(view);
        }
        // Shows the count after rebuilding, so it also reflects a replaced or emptied list.
        selectPeopleCount.setText(String.format("%d", tenantInfos.size()));
        checkPrise();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_order);
        // Injection must run before any annotated view field is touched below.
        ViewInjecter.inject(this);
        // The form stays hidden until getHouseTimeInfo succeeds, so the user never sees a
        // half-filled screen.
        container.setVisibility(View.INVISIBLE);
        fid = getIntent().getIntExtra("fid", 0);
        if (fid == 0) {
            showToast("请传入房源ID");
            finish();
        } else {
            // With no dates yet, this sets the placeholders and the zero price before the server
            // data arrives.
            showSelectDate();
            Dialog dialog = createProgressDialog("正在获取房源信息，请稍候...");
            // Starts the chain book, order details, house details, per-day prices; the dialog is
            // passed along and dismissed only at the last step or on the first failure.
            getOrderInfo(dialog);
            getRefundRules();
        }
    }

    private void getRefundRules() {
        // Independent of the booking chain: a failed or empty result is ignored, and on success
        // the refund and breach day counts are written into the formatted texts with a "天" suffix.
        GetRefundRulesRequester getRefundRulesRequester = new GetRefundRulesRequester(new OnResultListener<RefundRulesInfo>() {

            @Override
            public void onResult(int resultCode, String message, RefundRulesInfo thirdStepInfo) {
                if (resultCode != 1 || thirdStepInfo == null) {
                    return;
                }
                secondTitleTxt.setText(String.format(getString(R.string.refund_rules_second_title_format), thirdStepInfo.getData().getRefund_rules() + "天"));
                firstTitleTxt.setText(String.format(getString(R.string.refund_rules_first_title_format), thirdStepInfo.getData().getRefund_rules() + "天"));
                secondContentTxt.setText(String.format(getString(R.string.refund_rules_second_content_format), thirdStepInfo.getData().getBreak_contract() + "天"));
                thirdContentTxt.setText(String.format(getString(R.string.refund_rules_third_content_format), thirdStepInfo.getData().getBreak_contract() + "天"));

            }
        });
        getRefundRulesRequester.houseId = fid + "";
        // Unlike the other requests it is posted with 500 as an argument.
        getRefundRulesRequester.doPost(500);
    }

    private void getOrderInfo(final Dialog dialog) {
        // A result code of 1 stores the new order id and continues with getUserInfo; anything else
        // ends the screen with the server message.
        BookRequester bookRequester = new BookRequester(new OnResultListener<String>() {
            @Override
            public void onResult(int resultCode, String message, final String orderId) {
                if (resultCode == 1) {
                    CommitOrderActivity.this.orderId = orderId;
                    getUserInfo(dialog);
                } else {
                    dialog.dismiss();
                    showToast(message);
                    finish();
                }
            }
        });
        bookRequester.houseId = fid + "";
        bookRequester.doPost();

    }

    //订单提交界面获取用户信息的方法
    public void getUserInfo(final Dialog dialog) {
        // Takes the customer's true name and mobile from the order for display, then continues to
        // the house details; a missing "customer" object is treated as a parse failure that closes
        // the screen.
        GetOrderRequester requester = new GetOrderRequester(orderId, new OnResultListener<JSONObject>() {
            @Override
            public void onResult(int resultCode, String message, final JSONObject jsonObject) {
                if (resultCode == 1) {
                    //获取订单的详细信息
                    try {
                        JSONObject customer = jsonObject.getJSONObject("customer");
                        nameView.setText(String.format("姓名  %s", customer.optString("true_name")));
                        phoneView.setText(String.format("联系电话  %s", customer.optString("mobile")));
                        getHouseDateInfo(dialog);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        showToast("json解析出错\n" + e.getMessage());
                        finish();
                    }
                } else {
                    dialog.dismiss();
                    showToast(message);
                    finish();
                }
            }
        });
        requester.doPost();
    }

    //订单提交界面获取房源信息的方法
    public void getHouseDateInfo(final Dialog dialog) {
        // On success fills the house section via showHouseInfo, then loads the per-day prices;
        // JSON or server errors close the screen.
        GetHouseInfoRequester requester = new GetHouseInfoRequester(fid, new OnResultListener<JSONObject>() {
            @Override
            public void onResult(int resultCode, String message, JSONObject jsonObject) {
                if (resultCode == 1) {
                    try {
                        //获取房源的详细信息的显示
                        showHouseInfo(jsonObject);
                        getHouseTimeInfo(dialog);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        showToast("JSON 解析错误！\n" + e.getMessage());
                        finish();
                    }
                } else {
                    dialog.dismiss();
                    showToast(message);
                    finish();
                }
            }
        });
        requester.doPost();
    }

    private void getHouseTimeInfo(final Dialog dialog) {
        // The price lookup covers yesterday through 60 days from now, so dates the picker allows
        // outside that range would have no price entries and add nothing.
        long dayTime = 24 * 3600 * 1000L;
        //查询从昨天起到60天后的日期范围
        YearMonthDay from = new YearMonthDay(System.currentTimeMillis() - dayTime);
        YearMonthDay to = new YearMonthDay(System.currentTimeMillis() + 60L * dayTime);
        // 获取房源的使用时间
        GetHouseDateInfoRequester requester = new GetHouseDateInfoRequester(fid, from, to, new OnResultListener<List<HouseDateInfo>>() {
            @Override
            public void onResult(int resultCode, String message, List<HouseDateInfo> dataList) {
                // Dismissed before checking the result because this is the last step of the
                // loading chain either way.
                dialog.dismiss();
                if (resultCode == 1) {
                    container.setVisibility(View.VISIBLE);
                    dateInfoList.clear();
                    dateInfoList.addAll(dataList);
                    // Reprices immediately in case dates were already chosen while the prices were
                    // loading.
                    checkPrise();
                } else {
                    showToast(message);
                    finish();
                }
            }

        });
        requester.doPost();
    }


    /**
     * Checks dates before tenants, so with neither set only the date message appears.
     */
    public void onCommitClick(View view) {
        if (fromDate == null) {
            showToast("请选择入住离开时间");
        } else if (tenantInfos.size() == 0) {
            showToast("请完善入住人信息");
        } else {

            final Dialog dialog = createProgressDialog("正在提交订单，请稍候...");
            OrderRequester requester = new OrderRequester(new OnResultListener<JSONObject>() {
                @Override
                public void onResult(int resultCode, String message, JSONObject jsonObject) {
                    // On success, JSON problems in the reply only show a toast and keep the screen
                    // open, although the order was already accepted and the manager notified.
                    dialog.dismiss();
                    if (resultCode == 1) {
                        tenantOrderManager.notifyOnNewOrder(orderId);
                        try {
                            OrderCommitResultActivity.OrderCommitResultInfo commitResultInfo = new OrderCommitResultActivity.OrderCommitResultInfo();
                            commitResultInfo.orderId = orderId;
                            commitResultInfo.orderNum = jsonObject.getString("order_no");
                            JSONObject landlord = jsonObject.getJSONObject("landlord");
                            commitResultInfo.headUrl = Config.baseUrl + landlord.getString("head_pic");
                            commitResultInfo.name = landlord.getString("name");
                            commitResultInfo.address = jsonObject.getString("address");
                            commitResultInfo.peoples = tenantInfos.size();
                            commitResultInfo.startDate = fromDate;
                            commitResultInfo.endDate = toDate;
                            commitResultInfo.nights = getNightCount();
                            // Fixed value sent to the result screen, not taken from the reply.
                            commitResultInfo.avgTime = 5;
                            OrderCommitResultActivity.startActivity(getActivity(), commitResultInfo);
                            finish();
                        } catch (JSONException e) {
                            showToast("提交成功，服务器返回json错误,解析失败\n" + e.getMessage());
                        }

                    } else {
                        showToast(message);
                    }
                }
            });
            requester.orderId = orderId;
            // Both count and rooms carry the selected number of sets.
            requester.count = getHouseCount();
            requester.rooms = getHouseCount();
            requester.peoples = tenantInfos.size();
            // Joins tenant ids with commas and no trailing comma; for ids 3, 7 and 9 the string is
            // "3,7,9".
            String checkIdsStr = "";
            for (int i = 0; i < tenantInfos.size(); i++) {
                TenantInfo tenantInfo = tenantInfos.get(i);
                checkIdsStr += tenantInfo.getId();
                if (i != tenantInfos.size() - 1) {
                    checkIdsStr += ",";
                }
            }
            requester.checkIn = checkIdsStr;
            requester.startDate = fromDate.toFormatStr();
            requester.endDate = toDate.toFormatStr();
            requester.doPostDelay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_EDIT_TENANT) {
            if (resultCode == RESULT_OK) {
                // Copies identity, name and card type into the list entry whose id matches,
                // keeping the entry's place and other fields; with no match nothing changes, but
                // the list is still redrawn.
                TenantInfo tenantInfo = (TenantInfo) data.getSerializableExtra("tenantInfo");
                for (TenantInfo info : this.tenantInfos) {
                    if (info.getId().equals(tenantInfo.getId())) {
                        info.setIdentity(tenantInfo.getIdentity());
                        info.setUserName(tenantInfo.getUserName());
                        info.setCardType(tenantInfo.getCardType());
                        break;
                    }
                }
                initTenantInfo();
            }
        } else if (requestCode == REQUEST_CODE_CHOICE_DATE) {
            if (resultCode == RESULT_OK) {
                // Both dates are replaced together and the labels and price recomputed.
                fromDate = (YearMonthDay) data.getSerializableExtra("from");
                toDate = (YearMonthDay) data.getSerializableExtra("to");
                showSelectDate();
            }
        } else if (requestCode == REQUEST_CODE_CHOICE_TENANT) {
            if (resultCode == RESULT_OK) {
                // The picker's list replaces the old one as a whole, so tenants it drops are
                // removed here too.
                tenantInfos = (ArrayList<TenantInfo>) data.getSerializableExtra("select_list");
                initTenantInfo();
                logger.d("选择的联系人：" + tenantInfos);
            }
        } else {
            // Other request codes are passed to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Sends the current dates (null before the first choice) and the per-day prices so the picker
     * can show availability.
     */
    public void onDateChoiceClick(View view) {
        Intent intent = new Intent(this, OrderDateChoiceActivity.class);
        intent.putExtra("from", fromDate);
        intent.putExtra("to", toDate);
        intent.putExtra("house_info", dateInfoList);
        startActivityForResult(intent, REQUEST_CODE_CHOICE_DATE);
    }

    public void onSelectHouseCountClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择预定套数");
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // List positions 0–5 become counts 1–6 in the label, which getHouseCount later
                // parses back, so the label is the only store of this choice.
                selectHouseCount.setText("" + (which + 1));
                checkPrise();
            }
        };
        builder.setItems(new String[]{"1 套", "2 套", "3 套", "4 套", "5 套", "6 套"}, onClickListener);
        builder.show();


    }

    /**
     * Relies on the label always holding a plain integer; Integer.parseInt throws on anything
     * else, and checkPrise calls this on every reprice, including the first one in onCreate.
     */
    private int getHouseCount() {
        int houseCount = Integer.parseInt(selectHouseCount.getText().toString());
        return houseCount;
    }

    /**
     * Sums every day price whose day makes fromDate.isPass false and toDate.isPass true, normal
     * and special alike, logging the inputs; returns 0 when no nights are chosen.
     */
    private float getAllDayPrise() {
        float prise = 0;
        int nightCount = getNightCount();
        if (nightCount > 0) {
            logger.d("所有的价格信息：%s", dateInfoList);
            logger.d("fromDate：%s", fromDate);
            logger.d("toDate：%s", toDate);
            for (HouseDateInfo info : dateInfoList) {
                YearMonthDay infoDay = info.getYearMonthDayDate();

                if (!fromDate.isPass(infoDay) && toDate.isPass(infoDay)) {
                    prise += info.getPrice();
                }
            }
        }
        return prise;
    }

    //方法为获取普通房源的总价格
    private float getAllNormalPrise() {
        float prise = 0;
        int nightCount = getNightCount();
        if (nightCount > 0) {
            for (HouseDateInfo info : dateInfoList) {
                YearMonthDay infoDay = info.getYearMonthDayDate();
                if (!fromDate.isPass(infoDay) && toDate.isPass(infoDay)) {
                    if (info.special == 0)
                        prise += info.getPrice();
                }
            }
        }
        return prise;
    }

    //方法为获取特殊房源的总价格
    private float getAllSpecialPrise() {
        float prise = 0;
        int nightCount = getNightCount();
        if (nightCount > 0) {
            //处理其中的专属时间价格
            for (HouseDateInfo info : dateInfoList) {
                YearMonthDay infoDay = info.getYearMonthDayDate();
                if (!fromDate.isPass(infoDay) && toDate.isPass(infoDay)) {
                    if (info.special == 1)
                        prise += info.getPrice();
                }
            }
        }
        return prise;
    }

    /**
     * Prices the stay from normal and special sums, then multiplies by the number of sets.
     * Example: normal 1000, special 200, 8 nights, day7Prise 90, 2 sets: with daysDiscount 2 it is
     * (1000 × 0.9 + 200) × 2 = 2200; otherwise (900 + 180) × 2 = 2160.
     */
    private void checkPrise() {
        int houseCount = getHouseCount();
        int nightCount = getNightCount();
        if (nightCount > 0) {
            float prise = 0;
            // The 30-night tier is checked first, so a 30-night stay uses day30Prise and never
            // day7Prise.
            if (nightCount >= 30) {
                if (daysDiscount == 2) {
                    prise = getAllNormalPrise() * (day30Prise / 100) + getAllSpecialPrise();
                } else
                    prise = getAllNormalPrise() * (day30Prise / 100) + getAllSpecialPrise() * (day30Prise / 100);
            } else if (nightCount >= 7) {
                if (daysDiscount == 2) {
                    prise = getAllNormalPrise() * (day7Prise / 100) + getAllSpecialPrise();
                } else
                    prise = getAllNormalPrise() * (day7Prise / 100) + getAllSpecialPrise() * (day7Prise / 100);
            } else {
                // Under 7 nights no rate applies and both sums are charged in full.
                prise = getAllNormalPrise() + getAllSpecialPrise();
            }
            prise = prise * houseCount;
            priseView.setText(String.format("￥ %.2f", prise));
        } else {
            // No dates, or a zero-night span, shows a zero price without reading dateInfoList.
            priseView.setText("￥ 0");
        }
    }
}
