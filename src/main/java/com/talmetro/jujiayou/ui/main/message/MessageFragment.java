/*
 * Shows the conversation list for the logged-in user, seeded from a cache key on creation. It
 * refreshes from the server on resume, on pull-down, when the unread count changes and on login or
 * logout. Each successful refresh sorts newest first, replaces the adapter data, writes the list
 * back to the cache and updates the empty-state image. A single isRefreshing flag allows only one
 * request at a time. While displayed, the fragment cancels and suppresses message notifications,
 * re-enabling them on pause, and tapping a row opens the chat with that conversation's other user.
 */
package com.talmetro.jujiayou.ui.main.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseFragment;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.messge.MessageListRequester;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.core.manager.message.MessageManager;
import com.talmetro.jujiayou.core.manager.message.MessageNotificationManager;
import com.talmetro.jujiayou.core.manager.message.OnUnreadCountChangeListener;
import com.talmetro.jujiayou.core.manager.user.OnUserStateChangeListener;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.normetec.library.view.listview.OnPullRefreshListener;
import com.normetec.library.view.listview.PullRefreshView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageFragment extends BaseFragment
{
    @FindViewById(R.id.fragment_message_lv)
    private PullRefreshView messageLv;
    @FindViewById(R.id.empty_view)
    private ImageView emptyIv;

    private MessageListAdapter adapter;

    @MyApplication.Manager
    private MessageManager messageManager;
    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    CacheManager cacheManager;
    @MyApplication.Manager
    MessageNotificationManager messageNotificationManager;

    /**
     * isRefreshing blocks overlapping requests and lets onCreateView show the indicator for one
     * already running; isDisplay decides whether failures show a toast.
     */
    private boolean isRefreshing = false;
    private boolean isDisplay = false;

    private void initEmptyView() {
        // emptyIv is null until onCreateView injects views, so refresh results that arrive earlier
        // skip this.
        if (emptyIv != null) {
            emptyIv.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private OnUnreadCountChangeListener onUnreadCountChangeListener = new OnUnreadCountChangeListener()
    {
        @Override
        public void onUnreadCountChange()
        {
            refreshMessageList();
        }
    };

    private OnUserStateChangeListener onUserStateChangeListener = new OnUserStateChangeListener()
    {
        @Override
        public void onUserLogin()
        {
            // Both login and logout reload the cached list; after logout the refresh that follows
            // does nothing, since it requires a logged-in user.
            adapter.setData(cacheManager.getList("key_message_list", MessageInfo.class));
            refreshMessageList();
        }

        @Override
        public void onUserLogout()
        {
            adapter.setData(cacheManager.getList("key_message_list", MessageInfo.class));
            refreshMessageList();
        }
    };

    private void refreshMessageList()
    {
        refreshMessageList(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        doResume();
    }

    public void doResume()
    {
        // Marks the fragment shown, refreshes the list and unread count, and cancels and
        // suppresses message notifications; doPause undoes the display flag and the suppression.
        logger.w("MessageFragment, doResume");
        isDisplay = true;
        refreshMessageList(false);
        messageManager.refreshUnreadCount();
        messageNotificationManager.cancelMessageNotification();
        messageNotificationManager.showMessageNotificationEnable = false;
    }

    public void doPause()
    {
        logger.w("MessageFragment, doPause");
        isDisplay = false;
        messageNotificationManager.showMessageNotificationEnable = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        doPause();
    }

    private void refreshMessageList(boolean needDelay)
    {
        // Does nothing if no user is logged in or a request is already out.
        if (userManager.isLogged() && !isRefreshing)
        {
            isRefreshing = true;
            MessageListRequester messageInfoRequester = new MessageListRequester(new OnResultListener<List<MessageInfo>>()
            {
                @Override
                public void onResult(int result, String msg, List<MessageInfo> messageInfos)
                {
                    isRefreshing = false;
                    if (result == 1)
                    {
                        Collections.sort(messageInfos, new Comparator<MessageInfo>()
                        {
                            @Override
                            public int compare(MessageInfo lhs, MessageInfo rhs)
                            {
                                // Sorts descending by msgDate: lhs 200 and rhs 100 give -100, so
                                // the newer item comes first.
                                return (int) -(lhs.getMsgDate() - rhs.getMsgDate());
                            }
                        });
                        adapter.setData(messageInfos);
                        // Written under the same key that onCreate and the login listener read.
                        cacheManager.putList("key_message_list", messageInfos);
                        initEmptyView();
                    }
                    else if (isDisplay)
                    {
                        showToast(msg);
                    }
                    // The refresh indicator stops on every response; messageLv is null if the view
                    // was never created.
                    if (messageLv != null)
                    {
                        messageLv.stopPullRefresh();
                    }
                }
            });
            // needDelay selects doPostDelay, which pull-down uses, over doPost.
            if (needDelay)
            {
                messageInfoRequester.doPostDelay();
            }
            else
            {
                messageInfoRequester.doPost();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adapter = new MessageListAdapter(getActivity());
        adapter.setData(cacheManager.getList("key_message_list", MessageInfo.class));
        // Listeners are added here and removed in onDestroy, so they follow the fragment's
        // lifetime rather than its view's.
        messageManager.addOnUnreadCountChangeListener(onUnreadCountChangeListener);
        userManager.addOnUserStateChangeListener(onUserStateChangeListener);
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<MessageInfo>()
        {
            @Override
            public void onAdapterItemClick(int position, MessageInfo object)
            {
                // The conversation's toUid and name become the chat screen's target id and title.
                MessageDetailActivity.startActivity(getActivity(), object.getToUid(), object.getUserName());
            }
        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        messageManager.removeOnUnreadCountChangeListener(onUnreadCountChangeListener);
        userManager.removeOnUserStateChangeListener(onUserStateChangeListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ViewInjecter.inject(this, view);

        messageLv.setAdapter(adapter);
        messageLv.setOnPullRefreshListener(new OnPullRefreshListener()
        {
            @Override
            public void onPullDownRefresh(PullRefreshView pullRefreshView)
            {
                refreshMessageList(true);
                // With no user logged in, the refresh call above did nothing and no callback will
                // stop the indicator, so it is stopped here.
                if (!userManager.isLogged())
                {
                    pullRefreshView.stopPullRefresh();
                }
            }
        });

        // A request started before the view existed still shows the spinner.
        if (isRefreshing)
        {
            messageLv.startPullRefresh(0);
        }
        initEmptyView();
        return view;
    }
}
