/*
 * Logs a user in by one of two modes: phone number with an SMS code (`loginType` 1), or account
 * with password (`loginType` 2). It also sends a user type chosen on a radio group. A successful
 * login is followed by a user-info fetch. If the stored name is empty or contains a digit,
 * `ModifyUserInfoActivity` is opened with request 17, and `onActivityResult` checks the name again
 * and logs out if it is still unusable. The send-code button label follows the `VerifyCodeTimer`
 * held by `userManager`. Its listener is added in `onCreate` and removed in `onDestroy`, so a
 * countdown already running keeps showing when the screen reopens.
 */
package com.talmetro.jujiayou.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.manager.user.User;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.core.manager.user.VerifyCodeTimer;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.ui.me.ModifyUserInfoActivity;
import com.talmetro.jujiayou.ui.setting.ForgetPwdActivity;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

public class LoginActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @FindViewById(R.id.activity_login_phonenum_input_et)
    private EditText phoneNumEt;

    @FindViewById(R.id.activity_login_vrify_code_input_et)
    private EditText verifyCodeEt;

    @FindViewById(R.id.activity_login_type_rg)
    private RadioGroup userTypeRg;

    @FindViewById(R.id.activity_login_input_title_tv)
    private TextView loginTypeView;

    @FindViewById(R.id.activity_login_phonenum_icon_iv)
    private ImageView loginTypeIcon;

    @FindViewById(R.id.activity_login_get_verify_code_btn)
    private Button sendSmsBtn;

    @FindViewById(R.id.activity_login_forget_pwd_btn)
    private Button forgetPwdBtn;

    /**
     * 1 when the left radio button is checked, 2 for any other. It is passed to login, SMS sending
     * and forgot-password.
     */
    private int userType = 1;

    /**
     * Set only by `changeState`. It picks both the request mode and the wording of the empty-field
     * prompts.
     */
    private int loginType = 1;

    @MyApplication.Manager
    UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewInjecter.inject(this);
        setListener();

        // Starts in phone/code mode. This runs before `setSendSmsBtnState`, which overwrites the
        // label that `changeState` sets if a countdown is running.
        changeState(0);
        userManager.getVerifyCodeTimer().addOnVerifyCodeTimeChangeListener(onVerifyCodeTimeChangeListener);
        setSendSmsBtnState();
    }

    private void setListener() {
        userTypeRg.setOnCheckedChangeListener(this);
    }

    private VerifyCodeTimer.OnVerifyCodeTimeChangeListener onVerifyCodeTimeChangeListener = new VerifyCodeTimer.OnVerifyCodeTimeChangeListener() {

        @Override
        public void onVerifyCodeTimeChange(int currentCount, int maxCount) {
            setSendSmsBtnState();
        }
    };

    private void setSendSmsBtnState() {
        VerifyCodeTimer verifyCodeTimer = userManager.getVerifyCodeTimer();
        String value = null;
        // The label shows the remaining count, `max - current`, padded to two digits. For example,
        // max 60 and current 55 give 05. Once nothing remains, or the timer is stopped, the
        // default label comes back.
        if (verifyCodeTimer.isRunning() && (verifyCodeTimer.getMaxCount() - verifyCodeTimer.getCurrentCount()) > 0) {
            value = String.format("重发(%02d)", verifyCodeTimer.getMaxCount() - verifyCodeTimer.getCurrentCount());
        } else {
            value = "获取验证码";
        }
        sendSmsBtn.setText(value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops the timer from updating this activity's button after it is
        // destroyed.
        userManager.getVerifyCodeTimer().removeOnVerifyCodeTimeChangeListener(onVerifyCodeTimeChangeListener);
    }

    public void onLoginClick(View view) {
        final String userName = phoneNumEt.getText().toString().trim();
        // This second field holds either the SMS code or the password, depending on `loginType`.
        final String pwd = verifyCodeEt.getText().toString().trim();

        if (userName.isEmpty()) {
             if (this.loginType == 2) {
                showToast("请输入账号");
            } else {
                 showToast("请输入手机号");
             }
        } else if (pwd.isEmpty()) {
            if (this.loginType == 2) {
                showToast("请输入密码");
            } else {
                showToast("请输入验证码");
            }
        } else {
            // The dialog is dismissed in the callback whatever the result is.
            final ProgressDialog progressDialog = createProgressDialog("正在登录，请稍候...");
            userManager.login(userType, loginType, userName, pwd, new OnResultListener<User>() {
                @Override
                public void onResult(int stateCode, String statusMsg, User user) {
                    progressDialog.dismiss();
                    // A state code of 1 means success. Any other code shows the returned message.
                    if (stateCode == 1) {
                        // User info is fetched after login so that `getUser().getName()` is
                        // current. If this fetch fails, the screen stays open and no message is
                        // shown.
                        userManager.getUserInfo(new OnResultListener<Void>() {
                            @Override
                            public void onResult(int stateCode, String statusMsg, Void aVoid) {
                                if (stateCode == 1) {
                                    // A missing name or one containing digits must be completed first
                                    if (TextUtils.isEmpty(userManager.getUser().getName()) || UserManager.hasDigit(userManager.getUser().getName())) {
                                        Intent intent = new Intent();
                                        intent.setClass(LoginActivity.this, ModifyUserInfoActivity.class);
                                        startActivityForResult(intent, 17);
                                    } else {
                                        finish();
                                        // Type-2 users also get MainActivity relaunched with
                                        // `CLEAR_TOP`, which brings an existing instance to the
                                        // front and removes the activities above it.
                                        if (userType == 2) {
                                            Intent intent = new Intent(getActivity(), MainActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        showToast(statusMsg);
                    }
                }
            });
        }
    }


    @OnClick(R.id.activity_login_type_change_btn)
    public void onChangeTypeClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item index 0 is phone login and 1 is account login. `which` goes straight to
        // `changeState`.
        String[] items = new String[]{getString(R.string.phonenum_login), getString(R.string.jjynum_login)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeState(which);
            }
        });
        builder.show();
    }

    /**
     * 0 selects phone/code mode; any other value selects account/password mode.
     */
    private void changeState(int which) {
        if (which == 0) {
            loginType = 1;
            loginTypeView.setText(R.string.phonenum_login);
            loginTypeIcon.setImageResource(R.drawable.ic_phone);
            sendSmsBtn.setText(R.string.get_verify_code);
            verifyCodeEt.setHint(R.string.input_verify_code);
            verifyCodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            phoneNumEt.setHint("请输入您的手机号");
            phoneNumEt.setInputType(InputType.TYPE_CLASS_PHONE);
            forgetPwdBtn.setVisibility(View.GONE);
            sendSmsBtn.setVisibility(View.VISIBLE);
        } else {
            loginType = 2;
            loginTypeView.setText(R.string.jjynum_login);
            loginTypeIcon.setImageResource(R.drawable.ic_user);
            verifyCodeEt.setHint(R.string.input_pwd);
            // Combining the password variation with the text class masks the input.
            verifyCodeEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            phoneNumEt.setHint("请输入您的账号");
            phoneNumEt.setInputType(InputType.TYPE_CLASS_TEXT);
            forgetPwdBtn.setVisibility(View.VISIBLE);
            // Account mode has no SMS step, so the send button is hidden and forgot-password is
            // shown instead.
            sendSmsBtn.setVisibility(View.GONE);
        }
    }

    public void onSendSmsClick(View view) {
        sendSmsOp();
    }

    public void onForgetPwdClick(View view) {
        forgetPwdOp();
    }

    private void forgetPwdOp() {
        // The user type is passed as a string extra.
        startActivity(new Intent(this, ForgetPwdActivity.class).putExtra("user_type", userType + ""));
    }

    private void sendSmsOp() {
        VerifyCodeTimer verifyCodeTimer = userManager.getVerifyCodeTimer();
        // Taps during a running countdown are ignored, so no code can be requested again before it
        // ends.
        if (!verifyCodeTimer.isRunning()) {
            String phoneNum = phoneNumEt.getText().toString().trim();
            if (phoneNum.isEmpty()) {
                showToast("请输入手机号");
            } else {
                final ProgressDialog progressDialog = createProgressDialog("正在发送验证码");
                userManager.sendSms(userType, phoneNum, new OnResultListener<String>() {
                    @Override
                    public void onResult(int stateCode, String statusMsg, String code) {
                        progressDialog.dismiss();
                        // Code -550 is handled the same as success: it also starts the 60-count
                        // timer and shows the server message.
                        if (stateCode == 1 || stateCode == -550) {
                            // Starting the shared timer drives the label countdown through the
                            // listener registered in `onCreate`.
                            userManager.getVerifyCodeTimer().start(60);
                            showToast(statusMsg);
                        } else if (stateCode == -2) {
                            showToast("系统错误，请重新发送！");
                        } else {
                            showToast(statusMsg);
                        }

                        logger.d("验证码发送结果:%d", stateCode);
                    }
                });
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.activity_login_type_left_rb) {
            userType = 1;
        } else {
            userType = 2;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 17 matches the request made after login. The result code is not consulted; the stored
        // name is checked again instead.
        if (requestCode == 17) {
            if (TextUtils.isEmpty(userManager.getUser().getName()) || UserManager.hasDigit(userManager.getUser().getName())) {
                // If the name is still empty or contains a digit, the user is logged out and stays
                // on this screen.
                userManager.logout(null);
            } else {
                finish();
                if (userType == 2) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
        // `super` is called for every request code, including 17.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
