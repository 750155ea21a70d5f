/*
 * Shows the landlord's profile page: the user's name, avatar and banner image, plus entries that
 * open settings, notices, money, comments, bank cards, house publishing, help, a share panel and
 * the phone dialer. User data comes from UserManager, and a change listener re-runs initUserState
 * so the header follows every user update between onCreate and onDestroy. Changing the banner is a
 * chain of activity results. The image chooser returns a file path, the fragment starts a crop
 * into a new temp file whose Uri is kept in newFileUri across recreation, and the crop result
 * uploads that file through uploadBg.
 */
package com.talmetro.jujiayou.ui.main.melandlord;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.talmetro.jujiayou.core.manager.user.User;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.LoginActivity;
import com.talmetro.jujiayou.ui.house.landlord.HouseFirstStepActivity;
import com.talmetro.jujiayou.ui.image.SystemImageChooserActivity;
import com.talmetro.jujiayou.ui.me.CommonQuestionActivity;
import com.talmetro.jujiayou.ui.me.LandlordCommentManagerActivity;
import com.talmetro.jujiayou.ui.me.ModifyUserInfoActivity;
import com.talmetro.jujiayou.ui.me.SystemNoticeActivity;
import com.talmetro.jujiayou.ui.me.money.MyMoneyActivity;
import com.talmetro.jujiayou.ui.me.money.card.CardListActivity;
import com.talmetro.jujiayou.ui.setting.SettingActivity;
import com.talmetro.jujiayou.view.MyActionBar;
import com.soundcloud.android.crop.Crop;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.util.CheckIdCardUtils;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

public class LandlordMineFragment extends BaseFragment
{

    /**
     * Request code for the image chooser started by onEditBgClick; onActivityResult uses it to
     * tell the chooser's result apart from the crop's.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 12;
    public static final int REQUEST_CODE_IMAGE_CUT = 6709;

    @FindViewById(R.id.actionBar)
    private MyActionBar actionBar;

    /**
     * Injected through the application's Manager annotation; every user read, login check,
     * listener registration and background upload in this fragment goes through it.
     */
    @MyApplication.Manager
    UserManager userManager;

    @FindViewById(R.id.user_info_avatar)
    private AsyncImageView avatarView;

    @FindViewById(R.id.main_bg_view)
    private AsyncImageView bgView;

    @FindViewById(R.id.user_info_name)
    private TextView nameView;

    /**
     * Redraws the header whenever UserManager reports new user info; it is registered in onCreate
     * and removed in onDestroy, so the manager stops calling this fragment once it is destroyed.
     */
    private OnUserInfoChangeListener onUserInfoChangeListener = new OnUserInfoChangeListener() {
        @Override
        public void onUserInfoChange(User newUser) {
            initUserState();
        }
    };

    /**
     * Fills the name, avatar and banner from the current user. Each image address is
     * Config.baseUrl followed by the user's relative path, and that same full URL is passed to
     * PathConfig.createImageCachePath to get its cache location.
     */
    private void initUserState()
    {
        User user = userManager.getUser();

        String userName = user.getName();
        // A name that isNum accepts and that is exactly 11 characters long is shown masked: the
        // first three and last four characters stay and the middle four become ****, so
        // 13812345678 displays as 138****5678.
        if (CheckIdCardUtils.isNum(userName) && userName.length() == 11)
        {
            userName = userName.substring(0,3) +  "****" + userName.substring(7);
        }

        nameView.setText(userName);

        String url = Config.baseUrl + user.getHeadUrl();

        avatarView.loadImage(PathConfig.createImageCachePath(url), url);

        String bgUrl = Config.baseUrl + user.getBgUrl();
        bgView.loadImage(PathConfig.createImageCachePath(bgUrl), bgUrl);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restores the crop target saved by onSaveInstanceState, so a crop result that arrives
        // after the fragment was recreated still finds its file.
        if (savedInstanceState != null)
        {
            newFileUri = savedInstanceState.getParcelable("newFileUri");
        }

        userManager.addOnUserInfoChangeListener(onUserInfoChangeListener);
    }

    @OnClick(R.id.main_bg_view)
    public void onEditBgClick(View view)
    {
        // Logged-out users are sent to the login screen instead of the image chooser.
        if (!userManager.isLogged())
        {
            startActivity(LoginActivity.class);
        }
        else
        {
            Intent intent = new Intent(getActivity(),SystemImageChooserActivity.class);
            intent.putExtra("title","更换背景");

            startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
        }
    }

    /**
     * Set when the crop starts and read when its result returns. It is kept in the saved state.
     */
    private Uri newFileUri;//裁剪后的图片

    /**
     * Handles both steps of the banner chain; any other request code goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CODE_SELECT_IMAGE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The chooser returns a plain path in the "file" extra, which is turned into a
                // file: Uri for the crop library.
                String filePath = data.getStringExtra("file");

                Uri uri = Uri.parse("file://" + filePath);

                int screenWidth = getResources().getDisplayMetrics().widthPixels;

                // The crop box is the screen width by 0.444 of it, cast down to int; a
                // 1080-pixel-wide screen gives a 1080 by 479 aspect.
                int screenHeight = (int)(screenWidth * 0.444);

                // The output file is created before the crop starts and its Uri is kept in the
                // field, because the crop result is read from here rather than from the returned
                // Intent.
                newFileUri = Uri.fromFile(SystemImageChooserActivity.createTempFile());

                // Passing this fragment makes the crop result come back to this onActivityResult.
                Crop.of(uri, newFileUri).withAspect(screenWidth, screenHeight).start(getActivity(),this);
            }
        }
        else if (requestCode == Crop.REQUEST_CROP)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // If the saved Uri was lost, the cropped image is not uploaded and nothing is
                // shown.
                if (newFileUri != null)
                {
                    Uri uri = newFileUri;

                    logger.d("图片路径:%s", uri);

                    // Converts the cropped file's Uri back to the path string that uploadBg
                    // expects.
                    String filePath = SystemImageChooserActivity.getRealPathFromURI(getActivity(),uri);
                    uploadBg(filePath);
                }
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void uploadBg(String filePath)
    {
        // The progress dialog stays up until the upload callback fires. It is dismissed on every
        // outcome, and the returned msg is toasted whatever the result code.
        final Dialog dialog = getBaseActivity().createProgressDialog("正在上传背景，请稍候...");

        userManager.uploadUserBg(filePath, new OnResultListener<String>() {
            @Override
            public void onResult(int result, String msg, String s) {

                dialog.dismiss();

                showToast(msg);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putParcelable("newFileUri", newFileUri);
    }

    @Override
    public void onDestroy()
    {
        userManager.removeOnUserInfoChangeListener(onUserInfoChangeListener);

        super.onDestroy();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me_landlord, container, false);

        // Views must be injected before the action bar listeners and initUserState touch them.
        ViewInjecter.inject(this,rootView);

        actionBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(SettingActivity.class);
            }
        });

        actionBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(SystemNoticeActivity.class);
            }
        });

        // Fills the header once for the current user; later changes arrive through
        // onUserInfoChangeListener.
        initUserState();

        return rootView;
    }

    @OnClick({R.id.user_info_container, R.id.mine_about_jjy,
            R.id.mine_feedback, R.id.mine_publish_house, R.id.main_gold_manager
            ,R.id.main_share_landlord,R.id.main_comment_manager_landlord
            ,R.id.main_bind_bank})
    public void onClick(View v) {
        // Each id listed in the OnClick annotation maps to one destination, and the default branch
        // ignores any other id.
        switch (v.getId()) {
            case R.id.main_gold_manager:
                startActivity(MyMoneyActivity.class);
                break;
            case R.id.main_comment_manager_landlord:
                startActivity(LandlordCommentManagerActivity.class);
                break;
            case R.id.main_bind_bank:

                startActivity(CardListActivity.class);
                break;
            case R.id.main_share_landlord:

                //分享
                SHARE_MEDIA[] displayList = {
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE
                };

                // Opens the share panel with five targets, a fixed title, text and target URL, and
                // the bundled share image, which is decoded from resources on every tap.
                new ShareAction(getActivity()).setDisplayList(displayList)
                        .withText("呵呵")
                        .withTitle("乐途")
                        .withTargetUrl("http://www.sharepage.example")
                        .withMedia(new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(),R.drawable.ic_share_image)))
                        .open();

                break;
            case R.id.user_info_container:
                startActivity(ModifyUserInfoActivity.class);
                break;
            case R.id.mine_feedback:
                startActivity(CommonQuestionActivity.class);
                break;
            case R.id.mine_publish_house:
                HouseFirstStepActivity.startActivity(getActivity(), 0);
                break;
            case R.id.mine_about_jjy:
                // Opens the dialer with a fixed service number filled in; ACTION_DIAL lets the
                // user place the call rather than calling directly.
                Uri data = Uri.parse("tel:400-000-0000");
                Intent intent = new Intent(Intent.ACTION_DIAL, data);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
