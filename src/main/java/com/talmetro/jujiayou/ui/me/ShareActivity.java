/*
 * Shows the user's invite code and two coupon values with those parts colored red, and shares an
 * invite link to one of five platforms through UMeng's ShareAction. onCreate reads the three
 * values from the current user, formats R.string.mine_invite and applies the color spans. The
 * click handler maps each platform row to a SHARE_MEDIA value, and shareAction builds the message
 * from the stored invite code.
 */
package com.talmetro.jujiayou.ui.me;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

public class ShareActivity extends BaseActivity {
    @MyApplication.Manager
    UserManager userManager;

    /**
     * These defaults are replaced in onCreate with the current user's values before anything reads
     * them.
     */
    private String inviteCode = "";
    private String inviteCoupon = "200";
    private String inviteCouponed = "200";

    @FindViewById(R.id.qq)
    LinearLayout qq;
    @FindViewById(R.id.qzone)
    LinearLayout qzone;
    @FindViewById(R.id.wx)
    LinearLayout wx;
    @FindViewById(R.id.pyq)
    LinearLayout pyq;
    @FindViewById(R.id.weibo)
    LinearLayout weibo;


    @FindViewById(R.id.share_tips_code)
    TextView tipsCodeTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_share);
        ViewInjecter.inject(this);

        inviteCode = userManager.getUser().getRc();
        inviteCoupon = userManager.getUser().getCOUPON_REC_STATE_VALUE();
        inviteCouponed = userManager.getUser().getCOUPON_REC_STATE_VALUE_OTHER();

        // The placeholders are filled in order: invite code, then inviteCoupon, then
        // inviteCouponed.
        SpannableString ss = new SpannableString(String.format(getString(R.string.mine_invite), inviteCode, inviteCoupon, inviteCouponed));
        // The code span starts at a fixed offset of 5, so a 6-character code colors characters 5
        // through 10 (end index 11, exclusive).
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), 5, inviteCode.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This span and the next are measured back from the end of the formatted string, by fixed
        // counts plus the lengths of the inserted values. Any change to the resource text after
        // the placeholders therefore moves which characters turn red.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), ss.length() - (inviteCouponed.length() + 23 + inviteCoupon.length()), ss.length() - (inviteCouponed.length() + 23), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.red)), ss.length() - (inviteCouponed.length() + 7), ss.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsCodeTxt.setText(ss);
        // LinkMovementMethod makes any clickable spans in this text respond to taps.
        tipsCodeTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @OnClick({R.id.qq, R.id.qzone, R.id.wx, R.id.pyq, R.id.weibo})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.qq:
                shareAction(SHARE_MEDIA.QQ);
                break;
            case R.id.qzone:
                shareAction(SHARE_MEDIA.QZONE);
                break;
            case R.id.wx:
                shareAction(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.pyq:
                shareAction(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.weibo:
                shareAction(SHARE_MEDIA.SINA);
                break;

        }
    }


    /**
     * WEIXIN_CIRCLE uses the full invite sentence as its title, while the other platforms get a
     * fixed app title. All of them share the same text, a target URL carrying invitationCode, and
     * the bundled image.
     */
    private void shareAction(SHARE_MEDIA type) {
        if (type.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            new ShareAction(getActivity()).setPlatform(type)
                    .withText("我为你准备了200元出行住宿基金，注册成功即可获得（邀请码" + inviteCode + "）")
                    .withTitle("我为你准备了200元出行住宿基金，注册成功即可获得（邀请码" + inviteCode + "）")
                    .withTargetUrl(Config.baseUrl + "/Home/Index/index.html?invitationCode=" + inviteCode)
                    .withMedia(new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_image)))
                    .share();

        } else {
            new ShareAction(getActivity()).setPlatform(type)
                    .withText("我为你准备了200元出行住宿基金，注册成功即可获得（邀请码" + inviteCode + "）").withTitle("居家游")
                    .withTargetUrl(Config.baseUrl + "/Home/Index/index.html?invitationCode=" + inviteCode)
                    .withMedia(new UMImage(getActivity(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_share_image)))
                    .share();
        }

    }




}
