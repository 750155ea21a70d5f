/*
 * Changes the signed-in user's password after SMS verification. onCreate shows the stored phone
 * number with its middle digits masked and ties the send button text to the VerifyCodeTimer from
 * userManager. onSendSmsClick asks for a code to be sent to the stored number, and onCommitClick
 * posts the code and new password through SetPwdRequester. After a successful change the user is
 * logged out and sent back to MainActivity with a login action.
 */
package com.talmetro.jujiayou.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.NormalRequester;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.me.SetPwdRequester;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.core.manager.user.VerifyCodeTimer;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.talmetro.jujiayou.view.MeEditItem;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.Map;

import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity
{
    @FindViewById(R.id.activity_modify_pwd_phonenum)
    private TextView oldPhoneNumView;
    @FindViewById(R.id.activity_modify_pwd_new_1)
    private MeEditItem pwd1View;
    @FindViewById(R.id.activity_modify_pwd_new_2)
    private MeEditItem pwd2View;
    @FindViewById(R.id.activity_modify_pwd_code)
    private MeEditItem authCodeView;
    @FindViewById(R.id.activity_modify_phonenum_getcode)
    private TextView sendSmsBtn;

    @MyApplication.Manager
    private UserManager userManager;
    private VerifyCodeTimer.OnVerifyCodeTimeChangeListener listener = new VerifyCodeTimer.OnVerifyCodeTimeChangeListener()
    {
        @Override
        public void onVerifyCodeTimeChange(int currentCount, int maxCount)
        {
            initSendBtnStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        ViewInjecter.inject(this);
        String phoneNum = userManager.getUser().getPhoneNum();
        // An empty number shows a toast and returns early. That skips setting the label, the
        // initial button text and the listener registration.
        if (phoneNum.isEmpty())
        {
            showToast("获取手机号码失败，请重新启动！");
            return;
        }
        else if (phoneNum.length() >= 11)
        {
            // 隐藏号码中间四位
            phoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, 11);
        }
        oldPhoneNumView.setText(phoneNum);
        initSendBtnStatus();
        userManager.getVerifyCodeTimer().addOnVerifyCodeTimeChangeListener(listener);
    }

    /**
     * Remaining seconds are max minus current, so a max of 60 and a current count of 30 gives
     * 重发验证码(30). A stopped timer or zero seconds remaining shows the plain label.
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
        // The checks stop at the first failure: code present, new password present, both entries
        // equal. Unlike the forgotten-password flow, the code is not compared locally.
        if (authCode.isEmpty())
        {
            showToast("请输入验证码");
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
        SetPwdRequester setPwdRequester = new SetPwdRequester(new OnResultListener<Void>()
        {
            @Override
            public void onResult(int result, String msg, Void data)
            {
                dialog.dismiss();
                // On success the session is logged out first. The navigation below runs only when
                // logout also reports 1; otherwise the logout message is toasted.
                if (result == 1)
                {
                    // 成功处理
                    userManager.logout(new OnResultListener<Void>()
                    {
                        @Override
                        public void onResult(int result, String msg, Void data)
                        {
                            if (result == 1)
                            {
                                // MainActivity receives key_action set to action_start_login.
                                // CLEAR_TOP closes any activities above an existing MainActivity
                                // in the task, including this one.
                                Intent intent = new Intent(ModifyPwdActivity.this, MainActivity.class);
                                intent.putExtra("key_action", "action_start_login");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                            else
                            {
                                showToast(msg);
                            }
                        }
                    });
                }
                // Runs for every result, so a success toast appears alongside any later logout
                // message.
                showToast(msg);
            }
        });
        setPwdRequester.authCode = authCode;
        setPwdRequester.pwd = pwd1;
        setPwdRequester.doPostDelay();
    }

    public void onSendSmsClick(View v)
    {
        // A click while the countdown runs is ignored, which blocks repeated code requests.
        if (!userManager.getVerifyCodeTimer().isRunning())
        {
            final Dialog dialog = createProgressDialog("正在发送验证码，请稍候...");
            NormalRequester normalRequester = new NormalRequester()
            {
                @Override
                protected void onPutParams(Map<String, Object> params)
                {
                    // Sends the full number from the user record, not the masked label text, and
                    // reads it when the parameters are built.
                    params.put("phone", userManager.getUser().getPhoneNum());
                }

                @Override
                public void onResult(int result, String msg, JSONObject obj)
                {
                    dialog.dismiss();
                    showToast(msg);
                    if (1 == result)
                    {
                        // The timer starts only on a reply of 1, so a failed send leaves the
                        // button usable.
                        userManager.getVerifyCodeTimer().start(60);
                    }
                }

                @NonNull
                @Override
                protected String onGetFunction()
                {
                    return "phone";
                }
            };
            normalRequester.doPostDelay();
        }
    }
}
