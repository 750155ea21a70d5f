/*
 * Shows the signed-in user's profile header (masked name, avatar, background image and points) or
 * a login button when signed out, and routes taps on the menu entries to other screens.
 * initUserState redraws the header after the view is created and whenever the user manager reports
 * a login, logout or profile change, through listeners held from onCreate to onDestroy. Changing
 * the background runs as a chain of activity results: pick an image, crop it into a temp file,
 * then upload that file behind a progress dialog. The crop output URI is kept in saved state, so
 * the chain survives the fragment being recreated while another activity is in front.
 */
package com.talmetro.jujiayou.ui.main.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseFragment;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.manager.user.OnUserInfoChangeListener;
import com.talmetro.jujiayou.core.manager.user.OnUserStateChangeListener;
import com.talmetro.jujiayou.core.manager.user.User;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.LoginActivity;
import com.talmetro.jujiayou.ui.image.SystemImageChooserActivity;
import com.talmetro.jujiayou.ui.me.CommentManagerActivity;
import com.talmetro.jujiayou.ui.me.CommonQuestionActivity;
import com.talmetro.jujiayou.ui.me.ModifyUserInfoActivity;
import com.talmetro.jujiayou.ui.me.MyBrowsedActivity;
import com.talmetro.jujiayou.ui.me.MyCollectionActivity;
import com.talmetro.jujiayou.ui.me.ShareActivity;
import com.talmetro.jujiayou.ui.me.SystemNoticeActivity;
import com.talmetro.jujiayou.ui.me.coupon.CouponActivity;
import com.talmetro.jujiayou.ui.me.invoice.SelectInvoiceActivity;
import com.talmetro.jujiayou.ui.me.tenant.TenantListActivity;
import com.talmetro.jujiayou.ui.setting.SettingActivity;
import com.talmetro.jujiayou.view.MeItem;
import com.talmetro.jujiayou.view.MyActionBar;
import com.soundcloud.android.crop.Crop;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.util.CheckIdCardUtils;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

public class MeFragment extends BaseFragment {

    /**
     * These views are filled by ViewInjecter.inject in onCreateView and are null before that,
     * which is why initUserState checks userContainer first.
     */
    @FindViewById(R.id.actionBar)
    private MyActionBar actionBar;

    @FindViewById(R.id.main_bg_view)
    private AsyncImageView bgView;

    @FindViewById(R.id.user_info_container)
    private ViewGroup userContainer;

    @FindViewById(R.id.user_info_avatar)
    private AsyncImageView avatarView;

    @FindViewById(R.id.user_info_name)
    private TextView nameView;

    @FindViewById(R.id.mine_coupon)
    private MeItem couponItem;

    @FindViewById(R.id.mine_loginBtn)
    private View loginBtn;

    /**
     * The source of login state and user data, and the target of the background upload.
     */
    @MyApplication.Manager
    UserManager userManager;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Restores the crop output URI, so a crop result that arrives after recreation can still
        // be uploaded.
        if (savedInstanceState != null) {
            newFileUri = savedInstanceState.getParcelable("newFileUri");
        }
        // These listeners live from onCreate to onDestroy, longer than the view, so they can fire
        // when no view exists; initUserState copes with that.
        userManager.addOnUserStateChangeListener(onUserStateChangeListener);
        userManager.addOnUserInfoChangeListener(onUserInfoChangeListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putParcelable("newFileUri", newFileUri);
    }

    @Override
    public void onDestroy(){
        userManager.removeOnUserStateChangeListener(onUserStateChangeListener);
        userManager.removeOnUserInfoChangeListener(onUserInfoChangeListener);
        super.onDestroy();
    }


    private OnUserStateChangeListener onUserStateChangeListener = new OnUserStateChangeListener() {
        @Override
        public void onUserLogin() {
            initUserState();
        }

        @Override
        public void onUserLogout() {
            initUserState();
        }
    };

    private OnUserInfoChangeListener onUserInfoChangeListener = new OnUserInfoChangeListener() {
        @Override
        public void onUserInfoChange(User user) {
            initUserState();
        }
    };

    /**
     * The request code used when launching the image chooser.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 12;
    /**
     * Results with this code are handled as the crop step's result. The crop is launched through
     * Crop.start rather than with this constant, so the value must match the code that library
     * uses.
     */
    public static final int REQUEST_CODE_IMAGE_CUT = 6709;

    @OnClick(R.id.main_btn_edit)
    public void onEditBgClick(View view){
        // Changing the background needs a login, so guests are sent to the login screen instead.
        if (!userManager.isLogged()) {
            startActivity(LoginActivity.class);
            return;
        }

        Intent intent = new Intent(getActivity(), SystemImageChooserActivity.class);
        intent.putExtra("title", "更换背景");
        startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_IMAGE) {
            if (resultCode == Activity.RESULT_OK) { // 获得图片
                // The chooser returns a file path in its file extra, which is turned into a file
                // URI for the crop source.
                String path = data.getStringExtra("file");
                Uri source = Uri.parse("file://" + path);

                int w = getResources().getDisplayMetrics().widthPixels;
                // The crop aspect is the screen width to 0.444 of it. For example, a 1080 px wide
                // screen gives 1080 by 479 (479.52 truncated).
                int h = (int) (w*0.444);

                // The output URI is kept in a field because the crop result comes back in a later
                // callback, and onSaveInstanceState persists it.
                newFileUri = Uri.fromFile(SystemImageChooserActivity.createTempFile());
                Crop.of(source, newFileUri).withAspect(w, h).start(getActivity(), this);
            }
        } else if (requestCode == REQUEST_CODE_IMAGE_CUT) { // 图片裁剪结果

            if (resultCode == Activity.RESULT_OK) {
                // Without a remembered output URI there is no file to upload, so the result is
                // ignored.
                if(newFileUri!=null){
                    logger.d("图片路径:%s",newFileUri);

                    // The URI is converted back to a file path, which is what the upload takes.
                    String path = SystemImageChooserActivity.getRealPathFromURI(getActivity(),newFileUri);
                    uploadBg(path);
                }
            }
        } else {
            // Other request codes go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Uri newFileUri;


    protected void uploadBg(String imagePath) {
        // The progress dialog is closed on any result, success or failure, and the returned
        // message is shown either way.
        final Dialog dialog = getBaseActivity().createProgressDialog("正在上传背景，请稍候...");

        userManager.uploadUserBg(imagePath,new OnResultListener<String>() {
            @Override
            public void onResult(int code, String msg, String data) {
                dialog.dismiss();
                showToast(msg);
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        ViewInjecter.inject(this, view);
        // The left action bar button opens settings for a logged-in user and the login screen
        // otherwise; the right button opens system notices without a login check.
        actionBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userManager.isLogged()) {
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(SettingActivity.class);
                }
            }
        });
        actionBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SystemNoticeActivity.class);
            }
        });

        // The views are injected by now, so this first call fills the header for the current login
        // state.
        initUserState();

        return view;
    }



    private void initUserState() {

        // Null until onCreateView has injected the views, so listener calls that arrive earlier do
        // nothing.
        if (userContainer != null) {
            if (userManager.isLogged()) {
                // 已经登陆
                userContainer.setVisibility(View.VISIBLE);
                loginBtn.setVisibility(View.GONE);

                User user = userManager.getUser();

                String name = user.getName();

                // 11 位纯数字的用户名按手机号打码显示
                if(CheckIdCardUtils.isNum(name)){
                    // The first three and last four digits are kept. For example, 12345678901
                    // becomes 123****8901, while names of any other length or with non-digits show
                    // unchanged.
                    if(name.length()==11){
                        name = name.substring(0,3)+"****"+name.substring(7);
                    }
                }

                nameView.setText(name);

                // The avatar and background URLs are the server base URL plus the user's relative
                // paths, each cached under a path derived from the full URL.
                String url = Config.baseUrl + user.getHeadUrl();

                avatarView.loadImage(PathConfig.createImageCachePath(url), url);

                // The coupon entry's content text shows the user's point value.
                couponItem.setContentText(user.getPoint());

                String bgUrl = Config.baseUrl +user.getBgUrl();

                bgView.loadImage(PathConfig.createImageCachePath(bgUrl),bgUrl);
            } else {
                // 未登录
                userContainer.setVisibility(View.GONE);
                loginBtn.setVisibility(View.VISIBLE);
                // When signed out, the background falls back to the bundled default drawable
                // instead of a downloaded image.
                bgView.setImageDrawable(getResources().getDrawable(R.drawable.mine_default_bg));
            }

        }
    }

    @OnClick(R.id.mine_loginBtn)
    public void onLoginBtnClick(View view) {

        startActivity(LoginActivity.class);
    }

    @OnClick(R.id.user_info_name_edit)
    public void onEditNameClick(View view) {
        // 编辑昵称

    }

    /**
     * The entries for personal data (profile, collection, history, comments, coupons, invoices,
     * co-tenants) send guests to the login screen first. The dial, share and questions entries
     * open for anyone.
     */
    @OnClick({R.id.user_info_container, R.id.mine_collection, R.id.mine_history, R.id.mine_common_manager, R.id.mine_coupon, R.id.mine_invoice, R.id.mine_add_tenant, R.id.mine_about_jjy, R.id.mine_share, R.id.mine_feedback})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_info_container:
                // 进入编辑界面
                if (!userManager.isLogged()) {
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(ModifyUserInfoActivity.class);
                }
                break;
            case R.id.mine_collection:
                // 我的收藏
                if (!userManager.isLogged()) {
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(MyCollectionActivity.class);
                }
                break;
            case R.id.mine_history:
                // 浏览历史
                if (!userManager.isLogged()) {
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(MyBrowsedActivity.class);
                }
                break;
            case R.id.mine_common_manager:
                // 评论管理
                if (!userManager.isLogged()) {
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(CommentManagerActivity.class);
                }
                break;
            case R.id.mine_coupon:
                // 优惠券
                if (!userManager.isLogged()) {
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(CouponActivity.class);
                }
                break;
            case R.id.mine_invoice:
                // 发票
                if (!userManager.isLogged()) {
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(SelectInvoiceActivity.class);
                }
                break;
            case R.id.mine_add_tenant:
                // 共住人
                if (!userManager.isLogged()) {
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(TenantListActivity.class);
                }
                break;
            case R.id.mine_about_jjy:
                // 拨打客服电话
                Uri uri = Uri.parse("tel:400-555-0100");
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case R.id.mine_share:
                // 分享
                startActivity(ShareActivity.class);
                break;
            case R.id.mine_feedback:
                // 常见问题
                startActivity(CommonQuestionActivity.class);
                break;
        }
    }
}
