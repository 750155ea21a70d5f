/*
 * Fills an inflated order-detail layout from one OrderInfo: order number and time, cover image,
 * stay dates with a night count, room and guest counts, and the landlord's name, phone and
 * address. The constructor inflates the child views, injects them and reads one XML flag for the
 * landlord block. showOrderInfo binds the text and installs click listeners that open messaging,
 * the dialer or the map screen through the passed Activity. The order is also kept in a field for
 * the detail button, so showOrderInfo must run before that button is tapped.
 */
package com.talmetro.jujiayou.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.modol.OrderInfo;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.house.HouseDetailActivity;
import com.talmetro.jujiayou.ui.house.HouseLocationMapActivity;
import com.talmetro.jujiayou.ui.main.message.MessageDetailActivity;
import com.talmetro.jujiayou.view.date.YearMonthDay;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.util.CheckIdCardUtils;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

public class OrderInfoView extends FrameLayout {
    @FindViewById(R.id.order_imageView)
    public AsyncImageView imageView;

    /************************* 订单信息 ****************************/
    @FindViewById(R.id.order_create_date)
    public TextView createDateView;
    @FindViewById(R.id.order_state_icon)
    public ImageView stateIconView;
    @FindViewById(R.id.order_state)
    public TextView stateView;
    @FindViewById(R.id.order_hint)
    public TextView stateHintView;
    @FindViewById(R.id.order_title)
    public TextView orderTitleView;
    @FindViewById(R.id.order_date)
    public TextView orderDateView;
    @FindViewById(R.id.order_count)
    public TextView orderCountView;


    /************************* 房东信息  ****************************/
    @FindViewById(R.id.order_landlord_container)
    private View landlordInfoContainer;
    /**
     * Distinct from landlordInfoContainer: that outer block is toggled by
     * showLandlordContainerEnable, while this inner one is only ever made visible, in
     * showOrderInfo.
     */
    @FindViewById(R.id.order_landlordContainer)
    public View landlordContainer;
    @FindViewById(R.id.order_landlordNameView)
    public TextView landlordNameView;
    @FindViewById(R.id.order_smsBtn)
    public TextView smsBtn;// 短信

    @FindViewById(R.id.order_tel_Container)
    public View telContainer;
    @FindViewById(R.id.order_telView)
    public TextView telView;
    @FindViewById(R.id.order_telBtn)
    public TextView telCallBtn;

    @FindViewById(R.id.order_addressContainer)
    public View addressContainer;
    @FindViewById(R.id.order_addressView)
    public TextView addressView;

    @FindViewById(R.id.order_num)
    public TextView orderNumView;

    /**
     * Set by showOrderInfo and read by onGoDetailClick; it stays null until the first
     * showOrderInfo call.
     */
    private OrderInfo mOrderInfo;// 缓存

    private UserManager userManager = MyApplication.getInstance().getManager(UserManager.class);


    public OrderInfoView(Context context) {
        this(context, null);
    }

    public OrderInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the layout directly, and ViewInjecter then resolves
        // the annotated fields from that tree.
        View v = LayoutInflater.from(context).inflate(R.layout.view_order_info, this);
        ViewInjecter.inject(this, v);
        // Index 0 of the OrderInfoView styleable is read as a boolean that defaults to true, so
        // the landlord block shows unless the layout turns it off.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OrderInfoView);
        showLandlordContainerEnable(typedArray.getBoolean(0, true));
        typedArray.recycle();
    }

    public void showLandlordContainerEnable(boolean enable) {
        landlordInfoContainer.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * The parameter shadows the field. The listeners below capture the parameter and the activity,
     * so each one works with the order passed in this call even if a later call replaces the
     * field.
     */
    public void showOrderInfo(final Activity activity, final OrderInfo mOrderInfo) {
        this.mOrderInfo = mOrderInfo;
        orderNumView.setText(String.format("订单号：%s", mOrderInfo.getOrderNo()));
        // The order time is scaled by 1000, from seconds to milliseconds, but the start and end
        // times below are passed to YearMonthDay unchanged.
        createDateView.setText(String.format("下单时间：%s", new YearMonthDay(mOrderInfo.getOrderTime() * 1000L).toFormatStr()));

        final OrderInfo.OrderHouseInfo orderHouseInfo = mOrderInfo.getOrderHouseInfo();

        String imagePath = Config.baseUrl + orderHouseInfo.getCoverId();
        imageView.loadImage(PathConfig.createImageCachePath(imagePath), imagePath);
        orderTitleView.setText(orderHouseInfo.getTitle());

        /************************* 入住信息  ****************************/
        YearMonthDay startYearMonthDay = new YearMonthDay(mOrderInfo.getStartTime());
        YearMonthDay endYearMonthDay = new YearMonthDay(mOrderInfo.getEndTime());
        // Nights are whole days, rounded down after adding one second, so a span one second short
        // of a day boundary still counts fully. For example, 172,799,000 ms plus 1,000 ms is
        // exactly two days, giving 2.
        int count = (int) ((endYearMonthDay.getTimeInMillis() - startYearMonthDay.getTimeInMillis() + 1000L) / (24 * 3600 * 1000L));
        String date = activity.getString(R.string.order_date_format, startYearMonthDay.toFormatStr(), endYearMonthDay.toFormatStr(), count);

        orderDateView.setText(date);
        orderCountView.setText(String.format("共%d套/%d人入住", mOrderInfo.getRooms(), mOrderInfo.getPeaples()));

        /************************* 房东信息  ****************************/
        landlordContainer.setVisibility(VISIBLE);

        String landlordName = orderHouseInfo.getFdName();
        // An all-numeric 11-character name is masked like a phone number, keeping the first three
        // and last four digits: 12345678901 becomes 123****8901. Other names are shown unchanged.
        if (CheckIdCardUtils.isNum(landlordName) && landlordName.length() == 11) {
            landlordName = landlordName.substring(0, 3) + "****" + landlordName.substring(7);
        }

        landlordNameView.setText(String.format("房东: %s", landlordName));
        smsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message screen gets the unmasked landlord name. getFdId must hold a decimal
                // integer, or Integer.parseInt throws when the button is tapped.
                MessageDetailActivity.startActivity(activity, Integer.parseInt(mOrderInfo.getFdId()), orderHouseInfo.getFdName());
            }
        });

        telView.setText(String.format("房东电话: %s", orderHouseInfo.getFdPhone()));
        telCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderInfo.OrderHouseInfo orderHouseInfo = mOrderInfo.getOrderHouseInfo();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent dailIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderHouseInfo.getFdPhone()));
                activity.startActivity(dailIntent);
            }
        });

        /************************* 显示地址  ****************************/
        addressContainer.setVisibility(VISIBLE);
        addressView.setText(String.format("详细地址: %s", orderHouseInfo.getAddress()));
        addressContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HouseLocationMapActivity.class);
                OrderInfo.OrderHouseInfo orderHouseInfo = mOrderInfo.getOrderHouseInfo();
                intent.putExtra("lat", orderHouseInfo.getLat());
                intent.putExtra("lng", orderHouseInfo.getLng());
                intent.putExtra("location", orderHouseInfo.getAddress());
                activity.startActivity(intent);
                // The map screen is already started at this point. The toast only warns that a
                // zero latitude or longitude will centre the map on that zero point; it does not
                // stop the navigation.
                if (orderHouseInfo.getLat() == 0 || orderHouseInfo.getLng() == 0) {
                    Toast.makeText(getContext(), "经纬度都是0，地图马上定位到经纬度都是0的地方啦！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @OnClick(R.id.order_goDetailBtn)
    private void onGoDetailClick(View v) {

        // 只有用户类型为1时才进入详情页
        if (userManager.getUserWithoutClone().getType() == 1) {
            HouseDetailActivity.startActivity(getContext(), Integer.parseInt(mOrderInfo.getHouseId()));
        }
    }
}
