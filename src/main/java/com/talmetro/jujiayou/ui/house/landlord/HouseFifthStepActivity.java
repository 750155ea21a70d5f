/*
 * Loads a house's price and stay rules from the server, shows them in an editable form, and posts
 * the edited values back. The house id from the intent picks the mode: 0 runs the new-listing
 * wizard, which goes on to step six after saving, and any other id edits an existing house and
 * closes after saving. The form and the shared FifthStepInfo object are kept in step: the load
 * fills the form from the object, the time pickers write to both, and save copies the remaining
 * inputs into the object before sending it.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.FifthStepInfo;
import com.talmetro.jujiayou.core.http.requester.house.GetFifthStepRequester;
import com.talmetro.jujiayou.core.http.requester.house.SendFifthStepRequester;
import com.talmetro.jujiayou.view.MeItem;
import com.talmetro.jujiayou.view.MyActionBar;
import com.talmetro.jujiayou.view.RuleItem;
import com.talmetro.jujiayou.view.picker.HouseTypePicker;
import com.talmetro.jujiayou.view.picker.OnHouseTypeSureListener;
import com.talmetro.jujiayou.view.picker.OnTwoWheelSureListener;
import com.talmetro.jujiayou.view.picker.TwoWheelPicker;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 描述：第5步，价格跟规则 (卖方)
 */
public class HouseFifthStepActivity extends BaseActivity {
    /**
     * Intent key for the house id; if the extra is absent, initData reads 0, which selects wizard
     * mode.
     */
    public static final String EXTRA_DATA_HOUSE_ID = "com.talmetro.jujiayou.ui.house.landlord.HouseFifthStepActivity.house_id";


    @FindViewById(R.id.fifth_step_actionbar)
    private MyActionBar actionBar;
    @FindViewById(R.id.price_rule_day)
    private RuleItem dayPricItem;//日租价
    @FindViewById(R.id.price_rule_week)
    private RuleItem weekPriceItem;//七天租价
    @FindViewById(R.id.price_rule_week_discount)
    private RuleItem weekDiscountItem;//入住满7天折扣
    @FindViewById(R.id.price_rule_month_discount)
    private RuleItem monthDiscountItem;//入住满30天折扣
    @FindViewById(R.id.price_rule_dicount_yes)
    private RadioButton discountYesRb;//按天优惠
    @FindViewById(R.id.price_rule_dicount_no)
    private RadioButton dicountNoRb;//按整租优惠
    @FindViewById(R.id.price_rule_deposit)
    private RuleItem depositItem;//押金
    @FindViewById(R.id.price_rule_clear)
    private RuleItem clearItem;//清洁费
    @FindViewById(R.id.price_rule_add_bed_yes)
    private RadioButton addBedYesRb;//加床是
    @FindViewById(R.id.price_rule_add_bed_no)
    private RadioButton addBedNoRb;//加床否
    @FindViewById(R.id.price_rule_checkin_time)
    private MeItem checkInTimeItem;//入住时间
    @FindViewById(R.id.price_rule_checkout_time)
    private MeItem checkOutTimeItem;//退房时间
    @FindViewById(R.id.price_rule_reception_time)
    private MeItem receptionItem;//前台接待时间
    @FindViewById(R.id.price_rule_mine_days)
    private RuleItem mineDaysItem;//最少入住天数
    @FindViewById(R.id.price_rule_foreigner_yes)
    private RadioButton foreignerYesRb;//接受外籍是
    @FindViewById(R.id.price_rule_foreigner_no)
    private RadioButton foreignerNoRb;//接受外籍否
    @FindViewById(R.id.price_rule_invoice_yes)
    private RadioButton invoiceYesRb;//提供发票是
    @FindViewById(R.id.price_rule_invoice_no)
    private RadioButton invoiceNoRb;//提供发票否

    @FindViewById(R.id.price_rule_refund)
    private MeItem refundItem;//退款规则

    /**
     * Stays null until the load succeeds; the time pickers and onSaveClicked return early while it
     * is null.
     */
    private FifthStepInfo fifthStepInfo;
    private int houseId;
    /**
     * Hour labels shown by every time picker; stored times are mapped back to wheel positions with
     * indexOf, so they must match these entries exactly.
     */
    private ArrayList<String> hours;
    /**
     * Set from the loaded record's own id rather than houseId, and it stays 0 if the load fails;
     * it is the id handed to the refund rules screen.
     */
    private int refundHouseid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_rule);
        initSystemBar();
        // Injection must run before initView, which calls actionBar and would otherwise hit a null
        // field.
        ViewInjecter.inject(this);
        initData();
        initView();
        // Started last, so the form already exists when the result arrives and displayPriceRule
        // can fill it.
        getPriceRule();
    }

    private void initData() {
        this.houseId = getIntent().getIntExtra(EXTRA_DATA_HOUSE_ID, 0);
        String[] hourArr = getResources().getStringArray(R.array.hour);
        hours = new ArrayList<>(Arrays.asList(hourArr));
    }

    private void initView() {
        // Wizard mode shows a step title and a "next" button, while edit mode shows a plain title
        // and a "save" button.
        if (houseId == 0) {
            actionBar.setTitle("STEP5:价格规则");
            actionBar.setRightText("下一步");
        } else {
            actionBar.setTitle("价格规则");
            actionBar.setRightText("保存");
        }
    }

    private void getPriceRule() {
        final Dialog dialog = createProgressDialog("加载中,请稍候...");
        GetFifthStepRequester requester = new GetFifthStepRequester(new OnResultListener<FifthStepInfo>() {
            @Override
            public void onResult(int result, String msg, FifthStepInfo data) {
                // The dialog is dismissed before the result is checked, so it closes on failure as
                // well as on success.
                dialog.dismiss();
                // A result of 1 means success; any other result only shows the server message and
                // leaves fifthStepInfo null, which disables the pickers and save.
                if (result == 1) {
                    fifthStepInfo = data;
                    refundHouseid=data.getId();
                    displayPriceRule();
                } else {
                    showToast(msg);
                }
            }
        });
        requester.houseId = houseId;
        requester.doPost(500);
    }


    /**
     * 显示价格规则
     */
    private void displayPriceRule() {
        if (fifthStepInfo != null) {
            dayPricItem.setContentText(fifthStepInfo.getPrice());
            // Puts the cursor at the end of the price text so typing appends to it.
            dayPricItem.getEditText().setSelection(fifthStepInfo.getPrice().length());
            weekPriceItem.setContentText(fifthStepInfo.getWeekPrice());
            // The server stores the 7-day discount as ten times the displayed value. For example,
            // "85" is shown as 8.5, and an empty value or "100" (no discount, as saved for 0) is
            // shown as 0. Formatting to one decimal and then dropping ".0" turns 8.0 into "8".
            float weekDiscount = fifthStepInfo.getDay7Price().isEmpty() ? 0 : Float.parseFloat(fifthStepInfo.getDay7Price()) / 10f % 10f;
            weekDiscountItem.setContentText(String.format("%.1f", weekDiscount).replace(".0", ""));
            // This uses the same ten-times scale as the 7-day discount: "90" is shown as 9, and
            // empty or "100" is shown as 0.
            float monthDiscount = fifthStepInfo.getDay30Price().isEmpty() ? 0 : Float.parseFloat(fifthStepInfo.getDay30Price()) / 10f % 10f;
            monthDiscountItem.setContentText(String.format("%.1f", monthDiscount).replace(".0", ""));
            // Each yes/no pair is set to opposite values, so exactly one button of the pair ends
            // up checked.
            discountYesRb.setChecked(fifthStepInfo.isDaysDiscount());
            dicountNoRb.setChecked(!fifthStepInfo.isDaysDiscount());
            depositItem.setContentText(fifthStepInfo.getDeposit());
            // An empty cleaning fee is shown as "0" instead of a blank field.
            String clear = "0";
            if (!"".equals(fifthStepInfo.getCleaning())) {
                clear = fifthStepInfo.getCleaning();
            }
            clearItem.setContentText(clear);
            addBedYesRb.setChecked(fifthStepInfo.isAddBed());
            addBedNoRb.setChecked(!fifthStepInfo.isAddBed());
            checkInTimeItem.setContentText(fifthStepInfo.getTimes1());
            checkOutTimeItem.setContentText(fifthStepInfo.getTimes2());
            // Reception hours are shown as a single "start-end" string built from the two stored
            // times.
            receptionItem.setContentText(fifthStepInfo.getReceiveTime1() + "-" + fifthStepInfo.getReceiveTime2());
            mineDaysItem.setContentText(fifthStepInfo.getLeastDays());
            foreignerYesRb.setChecked(fifthStepInfo.isForeigner());
            foreignerNoRb.setChecked(!fifthStepInfo.isForeigner());
            invoiceYesRb.setChecked(fifthStepInfo.isInvoice());
            invoiceNoRb.setChecked(!fifthStepInfo.isInvoice());
        }
    }


    /**
     * 点击入住/退房/接待时间或退款规则
     */
    @OnClick({R.id.price_rule_checkin_time, R.id.price_rule_checkout_time, R.id.price_rule_reception_time, R.id.price_rule_refund})
    public void onClick(View view) {
        // The pickers need fifthStepInfo from a successful load, as does onSaveClicked.
        if (fifthStepInfo == null && view.getId() != R.id.price_rule_refund) {
            return;
        }
        switch (view.getId()) {
            case R.id.price_rule_checkin_time:
                HouseTypePicker picker = new HouseTypePicker(this);
                // indexOf returns -1 when the stored time is empty or not in the list; the picker
                // then opens at the middle entry, for example index 12 for a 24-entry list.
                int index = hours.indexOf(fifthStepInfo.getTimes1());
                if (index == -1) {
                    index = hours.size() / 2;
                }
                picker.setPicker(hours, index, new OnHouseTypeSureListener() {
                    @Override
                    public void onHouseTypeSure(int index) {
                        checkInTimeItem.setContentText(hours.get(index));
                        // onSaveClicked never reads the time fields back from the views, so these
                        // setters are the only way a picked time reaches the request.
                        fifthStepInfo.setTimes1(hours.get(index));
                    }
                });
                picker.show();
                break;
            case R.id.price_rule_checkout_time:
                HouseTypePicker checkoutPicker = new HouseTypePicker(this);
                int checkoutIndex = hours.indexOf(fifthStepInfo.getTimes2());
                if (checkoutIndex == -1) {
                    checkoutIndex = hours.size() / 2;
                }
                checkoutPicker.setPicker(hours, checkoutIndex, new OnHouseTypeSureListener() {
                    @Override
                    public void onHouseTypeSure(int index) {
                        checkOutTimeItem.setContentText(hours.get(index));
                        fifthStepInfo.setTimes2(hours.get(index));
                    }
                });
                checkoutPicker.show();
                break;
            case R.id.price_rule_reception_time:
                TwoWheelPicker twoWheelPicker = new TwoWheelPicker(this);
                // Each wheel falls back to the middle entry on its own, and no check makes the end
                // time come after the start time.
                int default1 = hours.indexOf(fifthStepInfo.getReceiveTime1());
                if (default1 == -1) {
                    default1 = hours.size() / 2;
                }
                int default2 = hours.indexOf(fifthStepInfo.getReceiveTime2());
                if (default2 == -1) {
                    default2 = hours.size() / 2;
                }

                twoWheelPicker.setPicker(default1, default2, hours, hours, new OnTwoWheelSureListener() {
                    @Override
                    public void onTwoWheelSure(int one, int two) {
                        fifthStepInfo.setReceiveTime1(hours.get(one));
                        fifthStepInfo.setReceiveTime2(hours.get(two));
                        receptionItem.setContentText(hours.get(one) + "-" + hours.get(two));
                    }
                });
                twoWheelPicker.show();
                break;

            // The refund screen can open even when the load failed; in that case it receives
            // refundHouseid 0.
            case R.id.price_rule_refund:
                Intent intent = new Intent();
                logger.e("房源id：%s",houseId);
                intent.putExtra(EXTRA_DATA_HOUSE_ID,refundHouseid);
                intent.setClass(this, RefundRulesActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Empty input returns -1 so the range checks below reject it, while non-numeric text makes
     * parseFloat throw NumberFormatException.
     */
    private float getFloat(String s) {
        return s.isEmpty() ? -1f : Float.parseFloat(s);
    }



    /**
     * Copies the form into fifthStepInfo, checks the discounts and minimum stay, then posts the
     * whole object.
     */
    public void onSaveClicked(View view) {
        if (fifthStepInfo == null) {
            return;
        }
        // Values are written into fifthStepInfo before validation, so a rejected save still leaves
        // the earlier fields updated in the object.
        fifthStepInfo.setPrice(dayPricItem.getInputText());
        fifthStepInfo.setWeekPrice(weekPriceItem.getInputText());
        float weekDis = getFloat(weekDiscountItem.getInputText());
        // Accepted discounts lie in the range 0 to just under 10, for example 8.5; 10 or more,
        // negative numbers and empty input show an error and stop the save.
        if (weekDis >= 10 || weekDis < 0) {
            showToast("请输入正确的入住满7天折扣, 范围:0~9.9");
            return;
        }
        // A 0 discount means no discount and is stored as 10, so it is sent as "100" (10 × 10 =
        // 100.0, and removing ".0" leaves "100"), which the display side turns back into 0.
        if (weekDis == 0) {
            weekDis = 10;
        }
        // The value is scaled by ten to the server's format: 8.5 becomes 85.0, and removing ".0"
        // leaves "85".
        fifthStepInfo.setDay7Price(String.format("%.1f", weekDis * 10).replace(".0", ""));

        float monthDis = getFloat(monthDiscountItem.getInputText());
        if (monthDis >= 10 || monthDis < 0) {
            showToast("请输入正确的入住满30天折扣, 范围:0~9.9");
            return;
        }
        if (monthDis == 0) {
            monthDis = 10;
        }
        fifthStepInfo.setDay30Price(String.format("%.1f", monthDis * 10).replace(".0", ""));
        // The yes/no choices are sent as 1 for yes and 2 for no, and the same encoding is used for
        // add-bed, foreigner and invoice.
        fifthStepInfo.setDaysDiscount(discountYesRb.isChecked() ? 1 : 2);
        fifthStepInfo.setDeposit(depositItem.getInputText());
        fifthStepInfo.setCleaning(clearItem.getInputText());
        // The pay value is always sent as "100"; no form field sets it.
        fifthStepInfo.setPay("100");
        fifthStepInfo.setAddBed(addBedYesRb.isChecked() ? 1 : 2);
        String mineDays = mineDaysItem.getInputText();
        // The minimum stay must not be empty or exactly "0"; either case stops the save with a
        // prompt.
        if (mineDays.isEmpty() || mineDays.equals("0")) {
            showToast("请输入最少入住天数");
            return;
        }
        fifthStepInfo.setLeastDays(mineDays);
        fifthStepInfo.setForeigner(foreignerYesRb.isChecked() ? 1 : 2);
        fifthStepInfo.setInvoice(invoiceYesRb.isChecked() ? 1 : 2);
        final ProgressDialog dialog = createProgressDialog("正在提交，请稍候...");
        SendFifthStepRequester requester = new SendFifthStepRequester(new OnResultListener<Void>() {
            @Override
            public void onResult(int result, String msg, Void data) {
                dialog.dismiss();
                if (result == 1) {
                    // In wizard mode a successful save opens step six, and in edit mode it closes
                    // this screen.
                    if (houseId == 0) {
                        startActivity(HouseSixStepActivity.class);
                    } else {
                        finish();
                    }
                    // The house-list refresh broadcast is sent after every successful save, in
                    // both modes.
                    sendBroadcast("action.home.landlord.refresh_house_list");
                }
                // The server message is shown as a toast on success and on failure alike.
                showToast(msg);
            }
        });
        // The request carries the same object that the form and pickers have been changing.
        requester.fifthStepInfo = fifthStepInfo;
        requester.doPost(500);
    }
}
