/*
 * Runs a one-to-one chat screen with the user whose id arrives in the intent. On create it loads
 * the conversation history and adds it to the front of the list adapter. That callback starts a
 * polling loop: a handler message triggers a fetch of newer messages, and each fetch schedules the
 * next one about ten seconds after it began, until the activity is destroyed. Sending posts the
 * text to the server and appends a local copy to the list at once, without waiting for the reply.
 * The emoji panel and the soft keyboard share the bottom area, and the code keeps them from
 * showing together. While the screen is open, message notifications are switched off through a
 * shared flag, which finish turns back on.
 */
package com.talmetro.jujiayou.ui.main.message;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.modol.MessageDetailInfo;
import com.talmetro.jujiayou.core.http.requester.messge.GetCatListRequester;
import com.talmetro.jujiayou.core.http.requester.messge.GetWaitCatListRequester;
import com.talmetro.jujiayou.core.http.requester.messge.SendMessageRequester;
import com.talmetro.jujiayou.core.manager.NetworkManager;
import com.talmetro.jujiayou.core.manager.message.MessageNotificationManager;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.view.LinearLayoutHeightChange;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.util.CheckIdCardUtils;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.List;

public class MessageDetailActivity extends BaseActivity implements OnEmojiItemClickListener
{
    @FindViewById(R.id.actionBar)
    private MyActionBar actionBar;
    @FindViewById(R.id.message_rootView)
    private LinearLayoutHeightChange rootView;
    @FindViewById(R.id.message_listView)
    private ListView listView;
    @FindViewById(R.id.message_edit_view)
    private EditText editText;
    @FindViewById(R.id.message_emojy_btn)
    private ImageView emojyBtn;
    @FindViewById(R.id.emoji_container)
    private FrameLayout emojiFl;

    private MessageDetailAdapter adapter;
    /**
     * Uid of the other party; -1 is the missing-extra value that onCreate rejects.
     */
    private int targetId;
    /**
     * Name from the intent, used for the title and as the recipient name on locally added sent
     * messages.
     */
    private String userName;

    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    private NetworkManager networkManager;

    @MyApplication.Manager
    MessageNotificationManager messageNotificationManager;

    /**
     * Sets the two extras that onCreate reads; targetUid must not be -1, since onCreate throws on
     * that value.
     */
    public static void startActivity(Context context, int targetUid, String userName)
    {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("target_id", targetUid);
        intent.putExtra("name", userName);
        context.startActivity(intent);
    }

    @OnClick({R.id.message_emojy_btn})
    public void onEmojyBtnClick(View view)
    {
        // Toggles the panel based on its current visibility; the change itself is applied later by
        // setEmojyViewVisibility.
        if (emojiFl.getVisibility() == View.VISIBLE)
        {
            setEmojyViewVisibility(false);
        }
        else
        {
            setEmojyViewVisibility(true);
        }
    }

    public void setEmojyViewVisibility(final boolean isVisibility)
    {
        // The change is posted to the application's shared handler rather than applied now; each
        // branch rechecks the current visibility so repeated calls make no redundant view or icon
        // updates.
        MyApplication.HANDLER.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (isVisibility)
                {
                    if (emojiFl.getVisibility() != View.VISIBLE)
                    {
                        emojiFl.setVisibility(View.VISIBLE);
                        emojyBtn.setImageDrawable(getResDrawable(R.drawable.message_emojy_selected));
                        // Opening the panel hides the keyboard so the two don't overlap.
                        hideSoftInput(editText);
                    }
                }
                else
                {
                    if (emojiFl.getVisibility() != View.GONE)
                    {
                        emojiFl.setVisibility(View.GONE);
                        emojyBtn.setImageDrawable(getResDrawable(R.drawable.message_emojy_normal));
                    }
                }
            }
        });
    }


    private int screenHeight = 0;
    private int keyHeight = 0;

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void finish()
    {
        // Re-enables notifications on leaving, pairing with the false set in onCreate.
        messageNotificationManager.showMessageNotificationEnable = true;
        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The polling handler reads this flag, so a message already queued after destruction runs
        // no poll and schedules no further one, which ends the loop.
        isDestroyed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_detail);
        initSystemBar();
        // Injection must follow setContentView so the annotated fields resolve against the
        // inflated layout; they are null until this runs.
        ViewInjecter.inject(this);

        isDestroyed = false;

        // Suppresses message notifications while this chat is open.
        messageNotificationManager.showMessageNotificationEnable = false;

        targetId = getIntent().getIntExtra("target_id", -1);
        userName = getIntent().getStringExtra("name");

        // -1 is the default passed to getIntExtra above, so a missing target id fails fast here.
        if (targetId == -1)
        {
            throw new RuntimeException("请传入接收者ID");
        }

        if (userName != null) {
            String newUserName = userName;
            // An 11-digit all-numeric name is masked in the title: 12345678901 becomes
            // 123****8901, keeping the first three and last four digits.
            if (CheckIdCardUtils.isNum(newUserName) && newUserName.length() == 11) {
                newUserName = newUserName.substring(0, 3) + "****" + newUserName.substring(7);
            }
            actionBar.setTitle(newUserName);
        }

        initListView();

        // Must come after initListView, because its callback uses the adapter and list.
        loadHistoryData();

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        EmojiFragment emojiFragment = new EmojiFragment();
        emojiFragment.setOnEmojiItemClickListener(MessageDetailActivity.this);
        fragmentTransaction.add(R.id.emoji_container, emojiFragment, "");
        // commitAllowingStateLoss lets the commit proceed even if the activity state was already
        // saved, at the cost of the transaction not being kept across a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Fetches the conversation with targetId and, on success, puts the items before any already
     * present and jumps to the end. Whatever the result, it then sends handler message 0, so
     * polling starts only after this first request answers.
     */
    private void loadHistoryData()
    {
        GetCatListRequester getCatListRequester = new GetCatListRequester(new OnResultListener<List<MessageDetailInfo>>()
        {
            @Override
            public void onResult(int result, String msg, List<MessageDetailInfo> messageDetailInfos)
            {
                if (result == 1)
                {
                    adapter.addToFirst(messageDetailInfos);
                    listView.setSelection(adapter.getCount());
                }
                handler.sendEmptyMessage(0);
            }
        });
        getCatListRequester.uid = targetId;
        getCatListRequester.doPost();
    }


    private void initListView()
    {
        adapter = new MessageDetailAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Once scrolling stops, normal transcript mode returns, so new rows scroll the
                // list only when its last row is already visible.
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                }
                else
                {
                    // Any scroll or drag hides both the keyboard and the emoji panel.
                    hideSoftInput(editText);
                    if (emojiFl.getVisibility() == View.VISIBLE)
                    {
                        setEmojyViewVisibility(false);
                    }
                    // If the last row is visible while the user scrolls, ALWAYS_SCROLL makes data
                    // changes pull the list to the new bottom; otherwise the user's position is
                    // kept.
                    if (adapter.getCount() - 1 == listView.getLastVisiblePosition())
                    {
                        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }
                    else
                    {
                        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (firstVisibleItem == 0)
                {
                    loadMore();
                }
            }
        });
        rootView.setOnHeightChangeListener(new LinearLayoutHeightChange.OnHeightChangeListener()
        {
            @Override
            public void onHeightChange(int newHeight, int oldHeight)
            {
                logger.d("onHeightChange, newHeight = %d, oldHeight = %d", newHeight, oldHeight);
                // A shrinking root, as when the soft keyboard opens, closes the emoji panel;
                // growth is ignored.
                if (newHeight < oldHeight)
                {
                    setEmojyViewVisibility(false);
                }
            }
        });
    }

    private boolean isLoadMore = false;

    private void loadMore()
    {
        if (!isLoadMore)
        {
            isLoadMore = true;
        }
    }

    private boolean isRefreshNewMessage = false;

    /**
     * Only message 0 is handled; it runs one poll unless the activity is destroyed, and the poll's
     * callback sends the next message.
     */
    private Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            boolean result = false;
            if (msg.what == 0)
            {
                if (!isDestroyed)
                {
                    refreshNewMessage();
                }
                result = true;
            }
            return result;
        }
    });

    /**
     * Target spacing, in milliseconds, between the starts of consecutive polls.
     */
    public static final int MESSAGE_REFRESH_DELAY = 10 * 1000;//十秒

    private boolean isDestroyed = false;

    public void refreshNewMessage()
    {
        // Keeps at most one poll in flight; calls made while one is pending are dropped, and the
        // callback clears the flag before scheduling the next poll.
        if (!isRefreshNewMessage)
        {
            isRefreshNewMessage = true;
            final long startTime = System.currentTimeMillis();
            GetWaitCatListRequester getWaitCatListRequester = new GetWaitCatListRequester(new OnResultListener<List<MessageDetailInfo>>()
            {
                @Override
                public void onResult(int result, String msg, List<MessageDetailInfo> messageDetailInfos)
                {
                    isRefreshNewMessage = false;
                    if (result == 1)
                    {
                        adapter.addToLast(messageDetailInfos);
                        // Jumps to the bottom only when something new arrived, so an empty poll
                        // leaves the scroll position alone.
                        if (messageDetailInfos != null && !messageDetailInfos.isEmpty())
                        {
                            listView.setSelection(adapter.getCount());
                        }
                    }
                    // The next poll is timed from when this one started: a request that took 3000
                    // ms waits 7000 ms more, and one that took 12000 ms fires at once. Polling
                    // continues even after a failed result.
                    long delay = Math.abs((System.currentTimeMillis() - startTime));
                    if (delay > MESSAGE_REFRESH_DELAY)
                    {
                        handler.sendEmptyMessage(0);
                    }
                    else
                    {
                        handler.sendEmptyMessageDelayed(0, MESSAGE_REFRESH_DELAY - delay);
                    }
                }
            });
            getWaitCatListRequester.targetUid = targetId;
            getWaitCatListRequester.doPost();
        }
    }

    public void onSendClick(View view)
    {
        String msg = editText.getText().toString();
        // Rejects empty text, then a network type of -1; otherwise posts to the server and appends
        // a local copy without waiting.
        if (msg.isEmpty())
        {
            showToast("请输入聊天内容！");
        }
        else
        {
            if (networkManager.getNetWorkType() == -1)//表示没有网络
            {
                showToast("网络不给力！");
            }
            else
            {
                SendMessageRequester requester;
                requester = new SendMessageRequester(new OnResultListener<Void>()
                {
                    @Override
                    public void onResult(int result, String msg, Void aVoid)
                    {
                        // The reply only matters for a non-1 result, whose server message is shown
                        // as a toast.
                        if (1 != result)
                        {
                            showToast(msg);
                        }
                    }
                });
                requester.targetUid = targetId;
                requester.msg = msg;
                requester.doPost();

                MessageDetailInfo messageDetailInfo = new MessageDetailInfo();
                messageDetailInfo.setContent(msg);
                // Stored in seconds, matching the server times that the adapter multiplies by 1000
                // and compares in 300-second gaps.
                messageDetailInfo.setTime(System.currentTimeMillis() / 1000);
                messageDetailInfo.setFromName(userManager.getUserWithoutClone().getName());
                // Setting the sender to the current user's uid places this row on the right side
                // in the adapter.
                messageDetailInfo.setFromUid(userManager.getUid());
                messageDetailInfo.setToName(userName);
                messageDetailInfo.setToUid(targetId);

                adapter.addToLast(messageDetailInfo);
                listView.setSelection(adapter.getCount());
                editText.setText("");
            }
        }
    }

    @Override
    public void onEmojiItemClicked(Emoji emoji)
    {
        // Appends the emoji's alias at the end of the text regardless of the cursor, then moves
        // the cursor to the end.
        editText.setText(editText.getText().toString() + emoji.getAlias());
        editText.setSelection(editText.getText().toString().length());
    }
}
