/*
 * Collects feedback text and a contact entry, then posts both through FeedbackRequester. A
 * progress dialog stays up while the request runs and is dismissed in the result callback. The
 * callback closes the screen only when the server reports result 1.
 */
package com.talmetro.jujiayou.ui.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.me.FeedbackRequester;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

public class FeedbackActivity extends BaseActivity
{
    @FindViewById(R.id.activity_feedback_content)
    private EditText contentEt;
    @FindViewById(R.id.activity_feedback_contact)
    private EditText contactEt;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ViewInjecter.inject(this);
        initSystemBar();
    }

    /**
     * Only the content is required; an empty contact is sent as an empty string.
     */
    public void onCommitClick(View v)
    {
        String content = contentEt.getText().toString();
        if (content.isEmpty())
        {
            showToast("请输入反馈内容！");
            return;
        }
        String contact = contactEt.getText().toString();
        // The callback captures the dialog so it is dismissed whatever the result.
        final Dialog dialog = createProgressDialog("正在提交，请稍候...");
        FeedbackRequester requester = new FeedbackRequester(new OnResultListener<Void>()
        {
            @Override
            public void onResult(int result, String msg, Void data)
            {
                dialog.dismiss();
                if (result == 1)
                {
                    finish();
                }
                // The server message is toasted on both success and failure; on success this runs
                // after finish.
                showToast(msg);
            }
        });
        requester.content = content;
        requester.contact = contact;
        requester.doPostDelay();
    }
}
