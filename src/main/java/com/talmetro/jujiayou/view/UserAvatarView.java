/*
 * Displays one user's avatar. setUid shows a default image at once, then asks the user manager's
 * AvatarGetter for the avatar path, and the callback loads that path, prefixed with
 * Config.baseUrl, into the image view. currentUid ties each answer to the latest request.
 */
package com.talmetro.jujiayou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.Config;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.manager.user.AvatarGetter;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.normetec.library.imageloader.view.AsyncImageView;

/**
 * 获取用户头像
 */
public class UserAvatarView extends FrameLayout {
    private UserManager userManager;
    private AsyncImageView asyncImageView;
    private int currentUid;

    public UserAvatarView(Context context) {
        this(context, null);
    }

    public UserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In a layout editor preview the manager is not fetched, so userManager stays null there.
        if (!isInEditMode()) {
            userManager = MyApplication.getInstance().getManager(UserManager.class);
        }

        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_user_avatar, this, true);
        asyncImageView = (AsyncImageView) v.findViewById(R.id.avatar_view);
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setUid(int uid) {
        this.currentUid = uid;
        asyncImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_avatar_131));
        userManager.getAvatarGetter().getAvatarPath(uid, avatarGetterListener);
    }


    /**
     * Initialised as an instance field before the constructor body runs, so it already exists when
     * setUid passes it on.
     */
    private AvatarGetter.AvatarGetterListener avatarGetterListener = new AvatarGetter.AvatarGetterListener() {
        @Override
        public void onAvatarGetFinish(int uid, boolean success, String avatarPath) {
            // Answers for a uid replaced by a later setUid call are ignored. So are failures and
            // empty paths, which keep the default avatar.
            if (uid == currentUid && success && avatarPath.length() > 0) {
                String imagePath = Config.baseUrl + avatarPath;
                asyncImageView.loadImage(PathConfig.createImageCachePath(imagePath), imagePath);
            }
        }
    };
}
