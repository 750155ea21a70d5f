/*
 * Base screen that injects @MyApplication.Manager fields as soon as it is created, and bundles
 * small Context helpers so subclasses need not repeat them. initSystemBar relies on the layout
 * already holding the status bar spacer, and falls back to the shared dipToPx conversion for its
 * height.
 */
package com.talmetro.jujiayou.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ui.WebActivity;

/**
 * Activity 基类，与 BaseFragment 提供同一套辅助方法；onCreate 中注入 @MyApplication.Manager 字段
 */
public abstract class BaseActivity extends Activity {
    /**
     * The tag comes from the runtime subclass, so each screen logs under its own name.
     */
    protected Logger logger = new Logger(this);

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 25 dp at
        // density 1.5 is 37.5, which becomes 38.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass can use its manager fields right after its own
        // call to super.onCreate; the application instance is set in Application.onCreate, which
        // runs before any activity.
        MyApplication.getInstance().injectManager(this);
    }

    public Activity getActivity() {
        return this;
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        // Null or empty messages show nothing.
        if (msg != null && msg.length() != 0) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public ProgressDialog createProgressDialog(String msg) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(msg);
        // The dialog is already showing and the user cannot cancel it, so the caller has to
        // dismiss it.
        progressDialog.show();
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public int getResColor(int resId) {
        return getResources().getColor(resId);
    }

    public Drawable getResDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public int dipToPx(float dip) {
        return dipToPx(this, dip);
    }

    public void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startWebViewActivity(String url, String title) {
        Intent intent = new Intent(this, WebActivity.class);
        // Extras go under fully qualified string keys, which the web screen must read with the
        // same strings.
        intent.putExtra("com.talmetro.jujiayou.ui.WebActivity.extra_data_url", url);
        intent.putExtra("com.talmetro.jujiayou.ui.WebActivity.extra_data_title", title);
        startActivity(intent);
    }

    /**
     * 沉浸式状态栏（API 19+）：状态栏透明，由 MyActionBar 顶部的状态栏占位撑开同样的高度
     */
    public void initSystemBar() {
        // Before KitKat nothing changes. Call this after setContentView, since the spacer is
        // looked up in the current layout and is left alone when absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBar = findViewById(R.id.action_bar_status_bar);
            if (statusBar != null) {
                int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
                // getIdentifier returns 0 when the system dimen does not exist, and 25 dp is used
                // in that case.
                statusBar.getLayoutParams().height = id > 0 ? getResources().getDimensionPixelSize(id) : dipToPx(25);
                statusBar.requestLayout();
            }
        }
    }

    public void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 应用内广播（接收方用 Context.registerReceiver 注册），只发给本应用
     */
    public void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        // Limiting the intent to this package keeps receivers in other apps from getting it.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * MyActionBar 的客服按钮：打开拨号界面并填入客服电话
     */
    public void smsService(View view) {
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Config.servicePhoneNum)));
    }
}
