/*
 * Lets the user write a reply to a comment whose id arrives in the "id" extra. onSureClick trims
 * the text, rejects it if empty, and posts it with ReplyCommentRequester behind a progress dialog.
 * On success it returns the text and the comment id to the caller through setResult and closes. On
 * failure it stays open and shows the server message.
 */
package com.talmetro.jujiayou.ui.house.landlord;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.http.requester.ReplyCommentRequester;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * 提交评论页面
 */
public class CommitCommentActivity extends BaseActivity {
    @FindViewById(R.id.comment_content)
    private EditText editText;
    /**
     * Id of the comment being replied to, read from the "id" extra; it is 0 when the extra is
     * absent.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_comment);
        initSystemBar();
        ViewInjecter.inject(this);

        id = getIntent().getIntExtra("id",0);
    }

    public void onSureClick(View v) {
        final String comment = editText.getText().toString().trim();
        // Because of the trim, input made only of whitespace also counts as empty and is never
        // sent.
        if (comment.isEmpty()) {
            showToast("请输入回复内容");
        } else {
            final Dialog dialog = createProgressDialog("正在提交，请稍候...");
            ReplyCommentRequester requester = new ReplyCommentRequester(new OnResultListener<Void>() {
                @Override
                public void onResult(int resultCode, String msg, Void aVoid) {
                    // The dialog is dismissed before the result is checked, so it closes on both
                    // success and failure.
                    dialog.dismiss();
                    // A result code of 1 means success. The "comment" and "comment_id" extras let
                    // the caller tell which comment received this reply and what it says.
                    if (1 == resultCode) {
                        Intent data = new Intent();
                        data.putExtra("comment", comment);
                        data.putExtra("comment_id", id);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        showToast(msg);
                    }
                }
            });
            // The request fields are filled after construction and must be set before doPostDelay
            // sends the request.
            requester.id = id;
            requester.comment = comment;
            requester.doPostDelay();
        }
    }
}
