/*
 * Resets a forgotten password in two steps. onSendSmsClick requests a code for the typed phone
 * number and user type. onCommitClick checks the entered code against the one the server returned,
 * then posts the new password. The countdown in the VerifyCodeTimer from userManager drives the
 * send button text through a listener that onCreate registers and onDestroy removes. After a
 * successful reset the user is logged out, and the screen closes once logout succeeds.
 */
package com.talmetro.jujiayou.ui.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.CodeForgetPwdRequest;
import com.talmetro.jujiayou.core.http.requester.ForgetModifyPwdRequest;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.core.manager.user.VerifyCodeTimer;
import com.talmetro.jujiayou.view.MeEditItem;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class ForgetPwdActivity extends BaseActivity
{
    @FindViewById(R.id.activity_forget_pwd_phonenum)
    private EditText oldPhoneNumView;
    @FindViewById(R.id.activity_forget_pwd_new_1)
    private MeEditItem pwd1View;
    @FindViewById(R.id.activity_forget_pwd_new_2)
    private MeEditItem pwd2View;
    @FindViewById(R.id.activity_forget_pwd_code)
    private MeEditItem authCodeView;
    @FindViewById(R.id.activity_forget_pwd_phonenum_getcode)
    private TextView sendSmsBtn;

    @MyApplication.Manager
    private UserManager userManager;
    /**
     * Holds the code returned in the send-code response. It stays null until a send succeeds, so
     * any commit before that fails the equality check and shows the wrong-code toast.
     */
    private String code;
    private VerifyCodeTimer.OnVerifyCodeTimeChangeListener listener = new VerifyCodeTimer.OnVerifyCodeTimeChangeListener()
    {
        @Override
        public void onVerifyCodeTimeChange(int currentCount, int maxCount)
        {
            initSendBtnStatus();
        }
    };
    /**
     * Replaced in onCreate with the value from the launching intent, which must carry an extras
     * bundle containing user_type.
     */
    private String user_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ViewInjecter.inject(this);
        // The text is set before the listener is added, so a countdown that is already running
        // shows its remaining seconds at once.
        initSendBtnStatus();
        userManager.getVerifyCodeTimer().addOnVerifyCodeTimeChangeListener(listener);
        user_type = getIntent().getExtras().getString("user_type");
    }

    /**
     * Remaining seconds are max minus current. With a max of 60 and a current count of 15 the
     * button reads 重发验证码(45). Once the difference reaches 0 or the timer stops, it falls back to
     * the plain label.
     */
    public void initSendBtnStatus()
    {
        VerifyCodeTimer verifyCodeTimer = userManager.getVerifyCodeTimer();
        String text;
        if (verifyCodeTimer.isRunning() && verifyCodeTimer.getMaxCount() - verifyCodeTimer.getCurrentCount() > 0)
        {
            text = String.format("重发验证码(%02d)", verifyCodeTimer.getMaxCount() - verifyCodeTimer.getCurrentCount());
        }
        else
        {
            text = "获取动态验证码";
        }
        sendSmsBtn.setText(text);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        userManager.getVerifyCodeTimer().removeOnVerifyCodeTimeChangeListener(listener);
    }

    public void onCommitClick(View v)
    {
        String authCode = authCodeView.getText();
        String pwd1 = pwd1View.getText();
        String pwd2 = pwd2View.getText();
        // The checks run in order and stop at the first failure: code present, code matches the
        // stored one, new password present, both entries equal.
        if (authCode.isEmpty())
        {
            showToast("请输入验证码");
            return;
        }
        else if (!authCode.equals(code))
        {
            showToast("验证码错误");
            return;
        }
        else if (pwd1.isEmpty())
        {
            showToast("请输入新密码");
            return;
        }
        else if (!pwd1.equals(pwd2))
        {
            showToast("两次输入密码不一致");
            return;
        }
        final Dialog dialog = createProgressDialog("正在提交，请稍候...");
        ForgetModifyPwdRequest setPwdRequester = new ForgetModifyPwdRequest(new OnResultListener()
        {
            @Override
            public void onResult(int result, String msg, Object data)
            {
                dialog.dismiss();
                if (result == 1)
                {
                    // Logout runs only after a successful reset. The screen closes only if logout
                    // also reports 1; otherwise the logout message is toasted.
                    userManager.logout(new OnResultListener<Void>()
                    {
                        @Override
                        public void onResult(int result, String msg, Void data)
                        {
                            if (result == 1)
                            {
                                finish();
                            }
                            else
                            {
                                showToast(msg);
                            }
                        }
                    });
                }
                // Runs for every result, so on success this toast appears alongside any later
                // logout message.
                showToast(msg);
            }
        }, oldPhoneNumView.getText().toString(), user_type, pwd1);
        setPwdRequester.doPostDelay();
    }

    public void onSendSmsClick(View v)
    {
        if (TextUtils.isEmpty(oldPhoneNumView.getText().toString()))
        {
            showToast(getString(R.string.input_your_phonenum));
        }
        else if (!userManager.getVerifyCodeTimer().isRunning())
        {
            final Dialog dialog = createProgressDialog("正在发送验证码，请稍候...");
            CodeForgetPwdRequest codeRequest = new CodeForgetPwdRequest(new OnResultListener()
            {
                @Override
                public void onResult(int result, String msg, Object data)
                {
                    dialog.dismiss();
                    ForgetPwdActivity.this.showToast(msg);
                    if (1 == result)
                    {
                        code = data.toString();
                        // Starting the timer with 60 blocks further sends until it stops, and its
                        // ticks reach the listener that relabels the button.
                        userManager.getVerifyCodeTimer().start(60);
                    }
                }
            }, oldPhoneNumView.getText().toString(), user_type);
            codeRequest.doPost();
        }
    }
}
