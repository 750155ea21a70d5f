/*
 * Binds chat messages into rows that each hold a left and a right bubble, of which only one is
 * shown. Messages whose sender uid equals the user captured at construction go on the right, and
 * all others on the left. Each row also decides whether to show a date header by comparing its
 * timestamp with the previous item's, and only the last row shows the footer. Times are in seconds
 * and are multiplied by 1000 before formatting.
 */
package com.talmetro.jujiayou.ui.main.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.modol.MessageDetailInfo;
import com.talmetro.jujiayou.core.manager.user.User;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.view.UserAvatarView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MessageDetailAdapter extends SimpleBaseAdapter<MessageDetailInfo, MessageDetailAdapter.ViewHolder>
{

    private User master;

    public MessageDetailAdapter(Context context)
    {
        super(context);
        // Captured once, so the side assignment uses this user's uid for the adapter's whole
        // lifetime.
        master = MyApplication.getInstance().getManager(UserManager.class).getUser();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.adapter_message_detail;
    }

    /**
     * Fields are filled by annotation injection; instances come from onNewViewHolder.
     */
    class ViewHolder
    {
        @FindViewById(R.id.message_leftContainer)
        View leftContainer;
        @FindViewById(R.id.message_left_avatar)
        UserAvatarView leftHeader;
        @FindViewById(R.id.message_left_textView)
        TextView leftTextView;

        @FindViewById(R.id.message_rightContainer)
        View rightContainer;
        @FindViewById(R.id.message_right_avatar)
        UserAvatarView rightHeader;
        @FindViewById(R.id.message_right_textView)
        TextView rightTextView;

        @FindViewById(R.id.message_footer)
        View footerView;

        @FindViewById(R.id.message_date)
        TextView dateView;
    }

    private static final long DAY = 24 * 60 * 60 * 1000;
    /**
     * Static, so every adapter instance shares this single formatter.
     */
    private static SimpleDateFormat simpleDateFormatMonth = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());


    @Override
    protected void bindView(ViewHolder viewHolder, MessageDetailInfo messageDetailInfo, int postion)
    {
        // Every visibility here is set in both directions because rows are reused; the footer
        // appears only at the last position.
        viewHolder.footerView.setVisibility(postion == getCount() - 1 ? View.VISIBLE : View.GONE);

        if (postion == 0)
        {
            viewHolder.dateView.setVisibility(View.VISIBLE);
            viewHolder.dateView.setText(simpleDateFormatMonth.format(messageDetailInfo.getTime() * 1000));
        }
        else
        {
            long lastTime = getItem(postion - 1).getTime();
            // A header shows if this message is more than 300 seconds after the previous one: a
            // previous time of 1000 and a current time of 1301 give 301, so it is shown, while
            // 1300 gives 300 and it is hidden.
            if ((messageDetailInfo.getTime() - lastTime) > (5 * 60))
            {
                viewHolder.dateView.setVisibility(View.VISIBLE);
                viewHolder.dateView.setText(simpleDateFormatMonth.format(messageDetailInfo.getTime() * 1000));

            }
            else
            {
                viewHolder.dateView.setVisibility(View.GONE);
            }
        }

        if (messageDetailInfo.getFromUid() == master.getUid())
        {
            viewHolder.leftContainer.setVisibility(View.GONE);
            viewHolder.rightContainer.setVisibility(View.VISIBLE);

            // Content is passed through EmojiHandler with its target TextView before display.
            viewHolder.rightTextView.setText(EmojiHandler.getEmotionContent(context, viewHolder.rightTextView, messageDetailInfo.getContent()));
            viewHolder.rightHeader.setUid(messageDetailInfo.getFromUid());
        }
        else
        {
            viewHolder.rightContainer.setVisibility(View.GONE);
            viewHolder.leftContainer.setVisibility(View.VISIBLE);
            viewHolder.leftTextView.setText(EmojiHandler.getEmotionContent(context, viewHolder.leftTextView, messageDetailInfo.getContent()));
            viewHolder.leftHeader.setUid(messageDetailInfo.getFromUid());
        }
    }

    @Override
    @NonNull
    protected ViewHolder onNewViewHolder()
    {
        return new ViewHolder();
    }
}
