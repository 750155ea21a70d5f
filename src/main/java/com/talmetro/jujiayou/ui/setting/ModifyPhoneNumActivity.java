/*
 * Changes the account's phone number. onSendSmsClick asks the server to send a code to the typed
 * number, and onSureClick posts that number with the entered code through SetPhoneRequester. The
 * send button text follows the VerifyCodeTimer held by userManager through a listener that
 * onCreate adds and onDestroy removes. A running timer blocks new sends.
 */
package com.talmetro.jujiayou.ui.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.http.NormalRequester;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.me.SetPhoneRequester;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.core.manager.user.VerifyCodeTimer;
import com.talmetro.jujiayou.view.MeEditItem;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.Map;

import org.json.JSONObject;

public class ModifyPhoneNumActivity extends BaseActivity
{
    @FindViewById(R.id.activity_modify_phonenum_phoneinput)
    private EditText phoneNumView;
    @FindViewById(R.id.activity_modify_phonenum_code)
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
        setContentView(R.layout.activity_modify_phonenum);
        ViewInjecter.inject(this);
        initSendBtnStatus();
        userManager.getVerifyCodeTimer().addOnVerifyCodeTimeChangeListener(listener);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removing the listener stops the timer from calling initSendBtnStatus on this destroyed
        // activity's views.
        userManager.getVerifyCodeTimer().removeOnVerifyCodeTimeChangeListener(listener);
    }

    /**
     * With a max of 60 and a current count of 8 the text becomes 重发验证码(52). %02d pads single
     * digits, so 5 seconds remaining shows as 05. Otherwise the plain get-code label is shown.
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

    public void onSendSmsClick(View v)
    {
        if (!userManager.getVerifyCodeTimer().isRunning())
        {
            // Declared final so the anonymous requester can read it when it builds its parameters.
            final String phoneNum = phoneNumView.getText().toString();
            if (phoneNum.isEmpty())
            {
                showToast("请输入手机号");
                return;
            }
            final Dialog dialog = createProgressDialog("正在发送验证码，请稍候...");
            // The anonymous requester supplies each part of the request by override: onPutParams
            // adds the phone entry, onGetFunction returns phone as the function name, and onResult
            // handles the JSON reply.
            NormalRequester normalRequester = new NormalRequester()
            {
                @Override
                protected void onPutParams(Map<String, Object> params)
                {
                    params.put("phone", phoneNum);
                }

                @Override
                public void onResult(int result, String msg, JSONObject obj)
                {
                    dialog.dismiss();
                    showToast(msg);
                    if (1 == result)
                    {
                        // The countdown starts only after the server accepts the request, so a
                        // failed send leaves the button free for another try.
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

    /**
     * Only checks that both fields are filled. The code is not compared locally here; it is sent
     * together with the number in SetPhoneRequester.
     */
    public void onSureClick(View v)
    {
        String phoneNum = phoneNumView.getText().toString();

        final String authCode = authCodeView.getText();
        if (phoneNum.isEmpty())
        {
            showToast("请输入手机号");
            return;
        }
        else if (authCode.isEmpty())
        {
            showToast("请输入验证码");
            return;
        }
        final Dialog dialog = createProgressDialog("正在提交，请稍候...");
        SetPhoneRequester requester = new SetPhoneRequester(new OnResultListener<Void>()
        {
            @Override
            public void onResult(int result, String msg, Void data)
            {
                dialog.dismiss();
                if (result == 1)
                {
                    finish();
                }
                // The server message is toasted for every result; on success this runs after
                // finish.
                showToast(msg);
            }
        });
        requester.phone = phoneNum;
        requester.authCode = authCode;
        requester.doPostDelay();
    }
}
