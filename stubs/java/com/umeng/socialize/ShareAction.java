// Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves: only the members the app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Arrays;

/** Collects what to share; share() and open() log it (tag "UMShare") and send nothing. */
public class ShareAction {
    private static final String TAG = "UMShare";
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public void share() {
        Log.i(TAG, "share to " + platform + ": " + describe());
    }

    public void open() {
        Log.i(TAG, "open share board " + Arrays.toString(displayList) + ": " + describe());
    }

    private String describe() {
        return "title=" + title + " text=" + text + " url=" + targetUrl + " media=" + media;
    }
}
