/*
 * Lets the user complete or edit their profile: nickname, avatar, gender, ID card and occupation,
 * plus a landlord section for users whose type is not 1. initUserInfo fills the form from
 * UserManager, and it runs again whenever the manager reports a user change; that listener is
 * added in onCreate and removed in onDestroy. Choosing an avatar goes from the image chooser to a
 * square crop, and the cropped file's path is stored in selectAvatarPath. On commit the form is
 * validated, any new avatar is uploaded first, and then the profile is sent. On success the
 * activity finishes with result code 17.
 */
package com.talmetro.jujiayou.ui.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.FileUploader;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.manager.user.OnUserInfoChangeListener;
import com.talmetro.jujiayou.core.manager.user.User;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.ui.image.SystemImageChooserActivity;
import com.talmetro.jujiayou.view.MeEditItem;
import com.talmetro.jujiayou.view.MeItem;
import com.talmetro.jujiayou.view.MyActionBar;
import com.soundcloud.android.crop.Crop;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.util.CheckIdCardUtils;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

// 完善信息页面
public class ModifyUserInfoActivity extends BaseActivity
{
    /**
     * Passed to startActivityForResult when opening SystemImageChooserActivity and matched in
     * onActivityResult to start the crop.
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 12;
    /**
     * onActivityResult treats this code as the result of the crop started with
     * Crop.of(...).start(this).
     */
    public static final int REQUEST_CODE_IMAGE_CUT = 6709;


    @FindViewById(R.id.user_avatar_imageView)
    private AsyncImageView asyncImageView;
    @FindViewById(R.id.user_nameView)
    private MeEditItem nameItem;
    @FindViewById(R.id.user_true_gender)
    private MeItem genderItem;
    @FindViewById(R.id.user_age)
    private MeItem ageItem;
    @FindViewById(R.id.user_cardView)
    private MeEditItem cardItem;
    @FindViewById(R.id.user_occupationView)
    private MeEditItem occupationItem;
    @FindViewById(R.id.activity_modify_user_info_actionbar)
    private MyActionBar actionBar;
    @FindViewById(R.id.activity_modify_user_info_tips_txt)
    private TextView tips;

    @FindViewById(R.id.user_landlord_info_container)
    private View landlordContainer;
    @FindViewById(R.id.user_true_nameView)
    private MeEditItem trueNameItem;
    @FindViewById(R.id.user_invite_code)
    private MeEditItem inviteItem;

    @MyApplication.Manager
    private UserManager userManager;

    /**
     * Set to 1 or 2 by the gender dialog; initUserInfo copies the user's stored sex, which can
     * also be 0 and is then shown as unknown.
     */
    @User.SexMode
    private int currentGender;

    /**
     * Null until a crop succeeds; commitUserInfo uses a non-null value to decide whether to upload
     * a new avatar before saving the profile.
     */
    private String selectAvatarPath;

    /**
     * Target file of the running crop. It is set before the crop starts and read when its result
     * returns, and is kept in the saved state.
     */
    private Uri newFileUri;

    /**
     * Rebuilds the whole form from the current user, so unsaved edits in the fields are
     * overwritten whenever the user data changes.
     */
    private OnUserInfoChangeListener onUserInfoChangeListener = new OnUserInfoChangeListener()
    {
        @Override
        public void onUserInfoChange(User user)
        {
            initUserInfo();
        }
    };

    @Override
    public void onBackClick(View view)
    {
        // Back uses the same result code 17 as a successful commit.
        setResult(17);
        // 关闭界面
        finish();
    }

    public void onCommitClick(View view)
    {
        commitUserInfo();
    }


    private void commitUserInfo()
    {
        // The ID card is optional and is validated only when something has been entered.
        String card = cardItem.getText();
        if (!card.isEmpty())
        {
            if (!CheckIdCardUtils.validateCard(card))
            {
                showToast("请输入正确的身份证信息");
                return;
            }
        }

        // Nickname rules run in order: it must be non-empty, must contain no digit, and may have
        // at most 8 characters. For example, "abc123" fails the digit check and a 9-character name
        // fails the length check.
        if (TextUtils.isEmpty(nameItem.getText().toString()))
        {
            showToast("请输入昵称");
            return;
        }

        if (UserManager.hasDigit(nameItem.getText().toString()))
        {
            showToast("昵称中不能包含数字");
            return;
        }

        if (nameItem.getText().toString().length() > 8)
        {
            showToast("昵称长度不能大于8位数");
            return;
        }

        // Every result callback below dismisses this dialog, on both the upload-failure path and
        // both outcomes of uploadUserInfo.
        final Dialog dialog = createProgressDialog("正在提交，请稍候...");

        if (selectAvatarPath != null)
        {
            // The avatar is uploaded first, and the server path it returns becomes the head image
            // sent with the profile; without a new avatar, the user's existing head URL is sent
            // unchanged.
            FileUploader fileUploader = new FileUploader(selectAvatarPath, new OnResultListener<FileUploader.FileUploadResult>()
            {
                @Override
                public void onResult(int result, String msg, FileUploader.FileUploadResult fileUploadResult)
                {
                    if (1 == result)
                    {
                        uploadUserInfo(dialog, fileUploadResult.path);
                    }
                    else
                    {
                        dialog.dismiss();
                        showToast(msg);
                    }
                }
            });
            fileUploader.setMethod("upHeader");
            fileUploader.start();
        }
        else
        {
            uploadUserInfo(dialog, userManager.getUser().getHeadUrl());
        }
    }

    private void uploadUserInfo(final Dialog dialog, String imagePath)
    {
        String realName = trueNameItem.getText();
        String nickName = nameItem.getText();
        int sex = currentGender;
        String card = cardItem.getText();
        String occupation = occupationItem.getText();
        String code = inviteItem.getText();

        // Age is derived from the ID card; with no card it stays 0, which initUserInfo shows as
        // "-".
        int age = 0;
        if (card.length() > 0)
        {
            age = CheckIdCardUtils.getAgeByIdCard(card);
        }
        userManager.upLoadUserInfo(realName, imagePath, nickName, sex, card, age, occupation, code, new OnResultListener<Void>()
        {
            @Override
            public void onResult(int result, String msg, Void oData)
            {
                dialog.dismiss();
                if (1 == result)
                {
                    // Same result code as onBackClick, set just before closing the page.
                    setResult(17);
                    finish();
                }
                else
                {
                    showToast(msg);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The crop target has to outlive a recreation of the activity while the crop screen is
        // open; otherwise the crop result could not be located on return.
        outState.putParcelable("newFileUri", newFileUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        ViewInjecter.inject(this);

        if (savedInstanceState != null)
        {
            // Restored before anything else reads it, so a crop result returning after recreation
            // still finds its file.
            newFileUri = savedInstanceState.getParcelable("newFileUri");
        }

        initSystemBar();

        // Registered before the first initUserInfo call, so later user changes refresh the form;
        // onDestroy removes it.
        userManager.addOnUserInfoChangeListener(onUserInfoChangeListener);
        initUserInfo();
    }

    public void onSelectGenderClick(View view)
    {
        String[] sex = {"男", "女"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("请选择性别");

        builder.setItems(sex, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The first item (male) maps to 1 and the second (female) to 2, matching the
                // values initUserInfo reads back.
                if (which == 0)
                {
                    currentGender = 1;
                    genderItem.setContentText("男");
                }
                else
                {
                    currentGender = 2;
                    genderItem.setContentText("女");
                }
            }
        });
        builder.show();
    }

    @OnClick(R.id.user_avatar_imageView)
    public void onSelectAvatarClick(View view)
    {
        startActivityForResult(new Intent(ModifyUserInfoActivity.this, SystemImageChooserActivity.class), REQUEST_CODE_SELECT_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CODE_SELECT_IMAGE)
        {
            if (resultCode == RESULT_OK)
            {
                String path = data.getStringExtra("file");

                Uri source = Uri.parse("file://" + path);
                // Each selection crops into a new temp file, and its Uri is kept so the crop
                // result branch can locate it.
                newFileUri = Uri.fromFile(SystemImageChooserActivity.createTempFile());

                // An aspect of 300 by 300 makes the crop square.
                Crop.of(source, newFileUri).withAspect(300, 300).start(this);
            }
        }
        else if (requestCode == REQUEST_CODE_IMAGE_CUT)
        {
            // When there is no recorded crop target, the result is ignored and the previous avatar
            // stays.
            if (resultCode == RESULT_OK && newFileUri != null)
            {
                selectAvatarPath = SystemImageChooserActivity.getRealPathFromURI(getActivity(), newFileUri);
                // The cropped file is shown from its local path with an empty URL.
                asyncImageView.loadImage(selectAvatarPath, "");
            }
        }
        else
        {
            // Request codes other than the two above go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initUserInfo()
    {
        // A stored name that is empty or contains a digit counts as not set, matching the commit
        // rule that forbids digits. Such users get the "complete profile" title and the tips.
        // Type-1 users in that state also see the invite-code field.
        if (!TextUtils.isEmpty(userManager.getUser().getName()) && !UserManager.hasDigit(userManager.getUser().getName()))
        {
            actionBar.setTitle("修改资料");
            tips.setVisibility(View.GONE);
            inviteItem.setVisibility(View.GONE);
        }
        else
        {
            actionBar.setTitle("完善资料");
            tips.setVisibility(View.VISIBLE);
            if (userManager.getUser().getType() == 1)
            {
                inviteItem.setVisibility(View.VISIBLE);
            }
        }

        User user = userManager.getUser();

        // A digit-containing name is cleared from the field so the user must enter one that passes
        // validation.
        if (!TextUtils.isEmpty(user.getName()) && !UserManager.hasDigit(user.getName()))
        {
            nameItem.setText(user.getName());
        }
        else
        {
            nameItem.setText("");
        }
        // The head image URL is the stored relative path prefixed with Config.baseUrl, and its
        // local cache path is derived from it.
        String url = Config.baseUrl + user.getHeadUrl();
        String path = PathConfig.createImageCachePath(url);
        asyncImageView.loadImage(path, url);

        trueNameItem.setText(user.getTrueName());
        currentGender = user.getSex();

        // Sex 1 shows male, 0 shows unknown, and any other value shows female.
        if (user.getSex() == 1)
        {
            genderItem.setContentText("男");
        }
        else if (user.getSex() == 0)
        {
            genderItem.setContentText("未知");
        }
        else
        {
            genderItem.setContentText("女");
        }

        cardItem.setText(user.getCard());
        occupationItem.setText(user.getOccupation());

        // Ages of 0 or less show "-" instead of a number.
        if (user.getAge() > 0)
        {
            ageItem.setContentText("" + user.getAge());
        }
        else
        {
            ageItem.setContentText("-");
        }

        // Type-1 users do not see the landlord section; all other types do.
        if (user.getType() == 1)
        {
            landlordContainer.setVisibility(View.GONE);
        }
        else
        {
            landlordContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removing the listener stops user-info changes from reaching this destroyed activity's
        // views.
        userManager.removeOnUserInfoChangeListener(onUserInfoChangeListener);
    }
}
