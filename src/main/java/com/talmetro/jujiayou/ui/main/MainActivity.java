/*
 * Runs the main screen, where four tab items switch fragments inside one container. The fragment
 * set and icons depend on the user's type: type 1 gets the tenant set and any other value gets the
 * landlord set. onCreate injects views, records the type, builds the tabs through checkType and
 * registers the user and unread-count listeners, which onDestroy removes. Fragments are tagged
 * with their tab's view id as a string, so checkType, selectTabItem and createFragment all find
 * and reuse them by that tag. Intents received at creation or on reuse can switch tab or open
 * login, and back returns to the first tab before a double-press exit.
 */
package com.talmetro.jujiayou.ui.main;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.FrameLayout;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.BaseFragment;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.message.MessageManager;
import com.talmetro.jujiayou.core.manager.message.OnUnreadCountChangeListener;
import com.talmetro.jujiayou.core.manager.user.OnUserStateChangeListener;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.LoginActivity;
import com.talmetro.jujiayou.ui.main.home.HomePageFragment;
import com.talmetro.jujiayou.ui.main.houseres.HouseResFragment;
import com.talmetro.jujiayou.ui.main.landlordorder.LandlordOrderFragment;
import com.talmetro.jujiayou.ui.main.me.MeFragment;
import com.talmetro.jujiayou.ui.main.melandlord.LandlordMineFragment;
import com.talmetro.jujiayou.ui.main.message.MessageFragment;
import com.talmetro.jujiayou.ui.main.order.OrderFragment;
import com.talmetro.jujiayou.view.MainTabItem;
import com.qihoo.updatesdk.lib.UpdataHelper;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * Description : 主界面
 */
public class MainActivity extends BaseActivity {

    /**
     * Value of the KEY_ACTION extra that asks for a tab switch; the target tab's view id goes in
     * KEY_ACTION_CHANGE_TAB_ID.
     */
    public static final String ACTION_CHANGE_TAB = "action_change_tab";
    public static final String KEY_ACTION = "key_action";
    public static final String KEY_ACTION_CHANGE_TAB_ID = "key_action_change_tab_id";
    /**
     * Value of the KEY_ACTION extra that opens LoginActivity on top of this screen.
     */
    public static final String ACTION_START_LOGIN = "action_start_login";

    /**
     * These view fields stay null until ViewInjecter.inject runs in onCreate.
     */
    @FindViewById(R.id.main_content_container)
    FrameLayout container;
    @FindViewById(R.id.main_tab_item_1)
    MainTabItem tabItem1;
    @FindViewById(R.id.main_tab_item_2)
    MainTabItem tabItem2;
    @FindViewById(R.id.main_tab_item_3)
    MainTabItem tabItem3;
    @FindViewById(R.id.main_tab_item_4)
    MainTabItem tabItem4;
    @MyApplication.Manager
    private UserManager userManager;
    @MyApplication.Manager
    private MessageManager messageManager;
    /**
     * The same four tabs in on-screen order, so loops can treat them alike; tabItem1 is the
     * default tab.
     */
    private MainTabItem[] tabItems;
    /**
     * User type that the tabs were last built for; login compares against it so checkType only
     * rebuilds when the role really changes.
     */
    private int currentUserType;
    OnUserStateChangeListener onUserStateChangeListener = new OnUserStateChangeListener() {
        @Override
        public void onUserLogin() {
            // 判断类型:切换类型
            int type = userManager.getUser().getType();
            // For example, a type 1 user logging in while type 1 tabs are shown keeps the existing
            // fragments, while any other type rebuilds every tab.
            if (currentUserType != type) {
                currentUserType = type;
                checkType();
            }
            initSmsReadPoint();
        }

        @Override
        public void onUserLogout() {
            // 租客退出处理：若当前在订单或消息页，回到首页
            if (currentUserType == 1) {
                // Only tabs 2 and 3 require login in selectTabItem, so only those are left; the
                // break stops after the single selected tab.
                for (MainTabItem tabItem : tabItems) {
                    if (tabItem.isTabSelected()) {
                        if (tabItem.getId() == R.id.main_tab_item_2 || tabItem.getId() == R.id.main_tab_item_3) {
                            selectTabItem(R.id.main_tab_item_1);
                            break;
                        }
                    }
                }
            } else {
                // 房东退出处理:切换到租客
                currentUserType = 1;
                checkType();
            }
            // The unread dot is refreshed after both branches, since the unread count may differ
            // once the user changes.
            initSmsReadPoint();
        }
    };
    private OnUnreadCountChangeListener onUnreadCountChangeListener = new OnUnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange() {
            initSmsReadPoint();
        }
    };
    /**
     * 最后按下back键的时间，为了连按两次退出提高准确性而引入的
     */
    private long lastPressedBackTime = System.currentTimeMillis() - 20000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null keeps the superclass from restoring saved fragments; checkType then builds
        // the tab fragments from scratch.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        // 标识当前Activity的状态是在存活状态中, 这个值将在finish中置为false
        MyApplication.getInstance().isMainOn = true;
        // This must come before the tabItems array is built, because the tab fields are null until
        // injection.
        ViewInjecter.inject(this);

        currentUserType = userManager.getUser().getType();

        tabItems = new MainTabItem[4];
        tabItems[0] = tabItem1;
        tabItems[1] = tabItem2;
        tabItems[2] = tabItem3;
        tabItems[3] = tabItem4;

        // checkType posts the default selection of tab 1, and getIntentData below posts later on
        // the same handler, so a tab requested by the intent overrides the default.
        checkType();
        initSmsReadPoint();
        messageManager.refreshUnreadCount(); // 刷新短信未读数
        userManager.addOnUserStateChangeListener(onUserStateChangeListener);
        messageManager.addOnUnreadCountChangeListener(onUnreadCountChangeListener);
        getIntentData(getIntent());
        UpdataHelper.getInstance().autoUpdate(getPackageName());
    }

    @Override
    public void finish() {
        super.finish();
        // 主界面退出时，重置存活标识
        MyApplication.getInstance().isMainOn = false;
    }

    /**
     * The dot appears only on the third tab and is shown only when the count is above zero.
     */
    private void initSmsReadPoint() {
        if (messageManager.getCurrentUnreadCount() > 0) {
            tabItem3.setIsShowReadPoint(true);
        } else {
            tabItem3.setIsShowReadPoint(false);
        }
    }

    /**
     * 处理Activity复用时传递过来的数据
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        getIntentData(intent);
    }

    /**
     * Posting defers handling until after any selection already queued by checkType, so the
     * intent's tab change is applied last.
     */
    private void getIntentData(final Intent intent) {
        // 延迟到主线程消息队列中执行
        MyApplication.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                handlerIntentData(intent);
            }
        });
    }

    private void handlerIntentData(Intent intent) {
        String action = intent.getStringExtra(KEY_ACTION);
        if (action != null) {
            if (action.equals(ACTION_CHANGE_TAB)) {
                // A missing id falls back to the first tab. Tabs 2 and 3 still open login instead
                // when nobody is logged in.
                int tabId = intent.getIntExtra(KEY_ACTION_CHANGE_TAB_ID, R.id.main_tab_item_1);
                selectTabItem(tabId);
            } else if (action.equals(ACTION_START_LOGIN)) {
                startActivity(LoginActivity.class);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        userManager.removeOnUserStateChangeListener(onUserStateChangeListener);
        messageManager.removeOnUnreadCountChangeListener(onUnreadCountChangeListener);
        // The avatar cache is cleared as the main screen is destroyed, after both listeners have
        // been unregistered.
        userManager.getAvatarGetter().clearCache();
    }

    /**
     * 通过检查用户类型，刷新该界面上的组件显示
     */
    private void checkType() {
        // 清除旧Fragment
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Tags are the string form of each tab's view id, matching what selectTabItem uses when it
        // adds fragments.
        Fragment fragment = getFragmentManager().findFragmentByTag("" + tabItem1.getId());
        if (fragment != null) {
            transaction.remove(fragment);
        }
        fragment = getFragmentManager().findFragmentByTag("" + tabItem2.getId());
        if (fragment != null) {
            transaction.remove(fragment);
        }
        fragment = getFragmentManager().findFragmentByTag("" + tabItem3.getId());
        if (fragment != null) {
            transaction.remove(fragment);
        }
        fragment = getFragmentManager().findFragmentByTag("" + tabItem4.getId());
        if (fragment != null) {
            transaction.remove(fragment);
        }
        // commitAllowingStateLoss lets this run even after the activity's state has been saved,
        // such as from a login callback while stopped, without throwing IllegalStateException.
        transaction.commitAllowingStateLoss();

        // Clearing every selection keeps the posted selectTabItem call from skipping tab 1 as
        // already selected, so tab 1 gets a fresh fragment for the new role.
        for (MainTabItem tabItem : tabItems) {
            if (tabItem.isTabSelected()) {
                tabItem.setIsSelected(false);
            }
        }
        // 首次初始化和角色改变时选择第一个Item
        MyApplication.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                selectTabItem(R.id.main_tab_item_1);
            }
        });
        // 根据类型设置不同tabItem
        if (userManager.getUser().getType() == 1) {
            // 租客Item
            tabItem1.setNormalDrawable(getResDrawable(R.drawable.ic_home_page_normal));
            tabItem1.setSelectedDrawable(getResDrawable(R.drawable.ic_home_page_pressed));
            // Only tab 1's label changes with the role; the other tabs keep their existing text.
            tabItem1.setText("首页");
            tabItem2.setNormalDrawable(getResDrawable(R.drawable.ic_order_normal));
            tabItem2.setSelectedDrawable(getResDrawable(R.drawable.ic_order_pressed));
            tabItem3.setNormalDrawable(getResDrawable(R.drawable.ic_message_normal));
            tabItem3.setSelectedDrawable(getResDrawable(R.drawable.ic_message_pressed));
            tabItem4.setNormalDrawable(getResDrawable(R.drawable.ic_me_normal));
            tabItem4.setSelectedDrawable(getResDrawable(R.drawable.ic_me_pressed));
        } else {
            // 房东Item
            tabItem1.setNormalDrawable(getResDrawable(R.drawable.ic_home_page_landlord_normal));
            tabItem1.setSelectedDrawable(getResDrawable(R.drawable.ic_home_page_landlord_pressed));
            tabItem1.setText("房源");
            tabItem2.setNormalDrawable(getResDrawable(R.drawable.ic_order_landlord_normal));
            tabItem2.setSelectedDrawable(getResDrawable(R.drawable.ic_order_landlord_pressed));
            tabItem3.setNormalDrawable(getResDrawable(R.drawable.ic_message_landlord_normal));
            tabItem3.setSelectedDrawable(getResDrawable(R.drawable.ic_message_landlord_pressed));
            tabItem4.setNormalDrawable(getResDrawable(R.drawable.ic_me_landlord_normal));
            tabItem4.setSelectedDrawable(getResDrawable(R.drawable.ic_me_landlord_pressed));
        }
    }

    @OnClick({R.id.main_tab_item_1, R.id.main_tab_item_2, R.id.main_tab_item_3, R.id.main_tab_item_4})
    public void onTabClick(View view) {
        selectTabItem(view.getId());
    }

    public void selectTabItem(@IdRes int tabId) {
        // Tabs 2 and 3 need a logged-in user; otherwise LoginActivity opens and the current
        // selection is left unchanged.
        if ((tabId == tabItem2.getId() || tabId == tabItem3.getId()) && !userManager.isLogged()) {
            startActivity(LoginActivity.class);
        } else {
            // A single transaction both shows or adds the target fragment and hides the previously
            // selected one.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            for (MainTabItem tabItem : tabItems) {
                if (tabItem.getId() == tabId) {
                    // Tapping the tab that is already selected does nothing.
                    if (tabItem.isTabSelected()) {
                        continue;
                    }

                    tabItem.setIsSelected(true);
                    BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(tabId + "");
                    // Fragments are created lazily on first selection and then kept, hidden or
                    // shown, until checkType removes them on a role change.
                    if (fragment == null) {
                        fragment = createFragment(tabId);
                        transaction.add(R.id.main_content_container, fragment, "" + tabId);
                    } else {
                        transaction.show(fragment);
                        // Hiding and showing do not pause or resume a fragment, so MessageFragment
                        // is told directly through doResume and doPause.
                        if (fragment instanceof MessageFragment) {
                            MessageFragment messageFragment = (MessageFragment) fragment;
                            messageFragment.doResume();
                        }
                    }
                } else {
                    if (tabItem.isTabSelected()) {
                        tabItem.setIsSelected(false);
                        BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(tabItem
                                .getId() + "");
                        if (fragment != null) {
                            transaction.hide(fragment);
                            if (fragment instanceof MessageFragment) {
                                MessageFragment messageFragment = (MessageFragment) fragment;
                                messageFragment.doPause();
                            }
                        }
                    }
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    private BaseFragment createFragment(int tab) {
        BaseFragment fragment;
        // The type 1 check chooses between the tenant and landlord fragment for each tab.
        boolean isTenant = userManager.getUser().getType() == 1;
        switch (tab) {
            case R.id.main_tab_item_1:
                if (isTenant) {
                    fragment = new HomePageFragment();
                } else {
                    fragment = new HouseResFragment();
                }
                break;
            case R.id.main_tab_item_2:
                if (isTenant) {
                    fragment = new OrderFragment();
                } else {
                    fragment = new LandlordOrderFragment();
                }
                break;
            // Both roles use the same message fragment.
            case R.id.main_tab_item_3:
                fragment = new MessageFragment();
                break;
            case R.id.main_tab_item_4:
                if (isTenant) {
                    fragment = new MeFragment();
                } else {
                    fragment = new LandlordMineFragment();
                }
                break;
            default:
                // Reached only for ids other than the four tab ids.
                throw new RuntimeException("不支持的tab类型，请检查参数");
        }

        return fragment;
    }

    @Override
    public void onBackPressed() {
        // On any other tab, back first returns to tab 1 instead of leaving the screen.
        if (!tabItem1.isTabSelected()) {
            selectTabItem(R.id.main_tab_item_1);
        } else {
            // Presses at t and t+1500 ms exit; presses at t and t+2500 ms show the toast again.
            // The timestamp is updated on every press on tab 1.
            if (System.currentTimeMillis() - lastPressedBackTime < 2000) {
                super.onBackPressed();
            } else {
                showToast("再按一次退出程序");
            }
            lastPressedBackTime = System.currentTimeMillis();
        }
    }
}
