/*
 * Binds message rows, each with an avatar, the text with emoji, a name, a relative time and an
 * unread badge, to the item_message_list layout through SimpleBaseAdapter. The base class asks for
 * the layout id and a new ViewHolder, and then calls bindView for each row. bindView hides an
 * 11-digit numeric name except for its first three and last four digits. It also turns the message
 * time into a short label through the static formatDate, which shares three static date formats.
 */
package com.talmetro.jujiayou.ui.main.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.view.UserAvatarView;
import com.normetec.library.util.CheckIdCardUtils;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageListAdapter extends SimpleBaseAdapter<MessageInfo, MessageListAdapter.ViewHolder> {
    /**
     * All three formats are static and use the device's default locale, so every adapter instance
     * and every caller of formatDate uses the same formatter objects.
     */
    private static SimpleDateFormat simpleDateFormatYear = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MM-dd", Locale.getDefault());
    /**
     * Milliseconds in 24 hours, used as the cut between a clock time and a month-day date, and
     * multiplied by 365 for the cut to a full date.
     */
    private static final long DAY = 86400000L;

    public MessageListAdapter(Context context) {
        super(context);
    }

    /**
     * Takes epoch milliseconds and picks the label band by how far back the time is. Under 60 s
     * gives the fixed "just now" text. Under an hour gives whole minutes ago, for example 150000
     * ms becomes 2. Under a day gives HH:mm, under 365 days gives MM-dd, and anything older gives
     * yyyy-MM-dd.
     */
    public static String formatDate(long createDate) {
        long currentTime = System.currentTimeMillis();
        long distance = currentTime - createDate;
        String result;
        // A time later than now would give a negative distance and fall into the "just now" band,
        // so it is sent to the full date first.
        if (createDate > currentTime) {
            result = simpleDateFormatYear.format(new Date(createDate));
        } else if (distance < 60 * 1000) {
            result = "刚刚";
        } else if (distance < 60 * 60 * 1000) {
            result = String.format(Locale.getDefault(), "%d分钟前", distance / (60 * 1000));
        } else if (distance < DAY) {
            result = simpleDateFormatDay.format(new Date(createDate));
        } else if (distance < DAY * 365) {
            result = simpleDateFormatMonth.format(new Date(createDate));
        } else {
            result = simpleDateFormatYear.format(new Date(createDate));
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_message_list;
    }

    @Override
    protected void bindView(ViewHolder viewHolder, MessageInfo messageInfo, int position) {
        // Holds the base URL joined with the head picture path, which only feeds this local
        // variable.
        String headPicUrl = Config.baseUrl + messageInfo.getHeadPic();
        // The avatar view gets only the recipient uid.
        viewHolder.avatarAiv.setUid(messageInfo.getToUid());
        viewHolder.contentTv.setText(EmojiHandler.getEmotionContent(context, viewHolder.contentTv, messageInfo.getMsgInfo()));
        String userName = messageInfo.getUserName();
        // Takes an 11-character name that passes isNum, for example 13812345678, and shows it as
        // 138****5678. The first three and last four characters stay visible.
        if (CheckIdCardUtils.isNum(userName) && userName.length() == 11) {
            userName = userName.substring(0, 3) + "****" + userName.substring(7);
        }
        viewHolder.nameTv.setText(userName);
        // The stored message date is in seconds, so it is multiplied by 1000L, a long, to give the
        // milliseconds that formatDate expects.
        viewHolder.dateTv.setText(formatDate(messageInfo.getMsgDate() * 1000L));
        // Both branches set visibility, so a bound row never keeps the badge state of an item
        // bound to it earlier. A zero or negative count hides the badge.
        if (messageInfo.getUnread() > 0) {
            viewHolder.unreadView.setVisibility(View.VISIBLE);
            viewHolder.unreadView.setText(messageInfo.getUnread() + "");
        } else {
            viewHolder.unreadView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        // Returns an empty holder. Its fields start as null and are meant to be filled through the
        // FindViewById annotations below.
        return new ViewHolder();
    }

    class ViewHolder {
        @FindViewById(R.id.item_message_list_date_tv)
        TextView dateTv;
        @FindViewById(R.id.item_message_list_name_tv)
        TextView nameTv;
        @FindViewById(R.id.item_message_list_aiv)
        UserAvatarView avatarAiv;
        @FindViewById(R.id.item_message_list_content_tv)
        TextView contentTv;
        @FindViewById(R.id.item_message_list_unread)
        TextView unreadView;
    }
}
