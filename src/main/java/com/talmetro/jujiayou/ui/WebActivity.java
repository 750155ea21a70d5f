/*
 * Opens a single URL in a WebView with JavaScript on, keeps navigation in the app and shows load
 * progress. Callers go through startWebViewActivity, which packs the URL and title into the intent
 * that onCreate reads back.
 */
package com.talmetro.jujiayou.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.view.MyActionBar;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

/**
 * Shows one web page: the URL and the bar title come in the two extras below. Links open inside the
 * page, and the bar under the title shows the loading progress.
 */
public class WebActivity extends BaseActivity {
    public static final String EXTRA_DATA_URL = "com.talmetro.jujiayou.ui.WebActivity.extra_data_url";
    public static final String EXTRA_DATA_TITLE = "com.talmetro.jujiayou.ui.WebActivity.extra_data_title";

    @FindViewById(R.id.activity_web_actionbar)
    private MyActionBar actionBar;
    @FindViewById(R.id.activity_web_webview)
    private WebView webView;
    @FindViewById(R.id.activity_web_progressbar)
    private ProgressBar progressBar;

    public static void startWebViewActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_DATA_URL, url);
        intent.putExtra(EXTRA_DATA_TITLE, title);
        // Starting an activity from a non-Activity context such as the Application needs
        // FLAG_ACTIVITY_NEW_TASK, or the start fails.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Injection must follow setContentView, since the annotated fields are looked up in the
        // inflated layout; before it they are null.
        ViewInjecter.inject(this);

        // A missing title extra gives null.
        actionBar.setTitle(getIntent().getStringExtra(EXTRA_DATA_TITLE));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading in the same view and returning true keeps links from being handed to an
                // external browser.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again when a new page starts
                // loading.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // If the extra is missing the URL is null.
        String url = getIntent().getStringExtra(EXTRA_DATA_URL);
        logger.d("open %s", url);
        webView.loadUrl(url);
    }
}
