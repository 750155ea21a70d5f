/*
 * Settings screen whose items open the security, notification, feedback and about screens, clear
 * cached files, or log the user out. Cache clearing runs in three stages. A worker thread waits
 * and then deletes the image-cache and temp directories. A runnable posted to
 * MyApplication.HANDLER then asks the ImageLoader to clear its cache. The loader's finish callback
 * clears cacheManager, dismisses the progress dialog and shows a toast. Logging out goes through a
 * confirmation dialog and then userManager.logout, whose callback closes the screen.
 */
package com.talmetro.jujiayou.ui.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.MyApplication;
import com.talmetro.jujiayou.core.PathConfig;
import com.talmetro.jujiayou.core.http.OnResultListener;
import com.talmetro.jujiayou.core.manager.cache.CacheManager;
import com.talmetro.jujiayou.core.manager.user.UserManager;
import com.talmetro.jujiayou.view.MeItem;
import com.normetec.library.imageloader.DiskCacheImageLoader;
import com.normetec.library.imageloader.ImageLoader;
import com.normetec.library.viewinject.OnClick;
import com.normetec.library.viewinject.ViewInjecter;

import java.io.File;

public class SettingActivity extends BaseActivity {
    /**
     * Neither manager is assigned in this class, and both are read only inside callbacks that run
     * after the activity has been created.
     */
    @MyApplication.Manager
    CacheManager cacheManager;
    @MyApplication.Manager
    UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // inject is called after setContentView, so the layout's views already exist when it runs.
        ViewInjecter.inject(this);
    }

    /**
     * Each id listed here has its own case in the switch below.
     */
    @OnClick({R.id.setting_security, R.id.setting_notification, R.id.setting_clean_cache, R.id.setting_feedback, R.id.setting_about, R.id.setting_exit})
    public void onClick(MeItem view) {
        switch (view.getId()) {
            case R.id.setting_security:
                startActivity(SecuritySetActivity.class);
                break;
            case R.id.setting_notification:
                startActivity(PromptSetActivity.class);
                break;
            case R.id.setting_clean_cache:
                clearCache();
                break;
            case R.id.setting_feedback:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.setting_about:
                startActivity(AboutActivity.class);
                break;
            case R.id.setting_exit:
                onExitClick();
                break;
        }
    }

    private void clearCache() {
        // The dialog is created before the thread starts and is dismissed only from the image
        // loader's finish callback, so it stays up through all three stages.
        final ProgressDialog progressDialog = createProgressDialog("正在清除缓存,请稍候...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                //故意延时
                try {
                    // An interrupt only cuts the one-second pause short: the stack trace is
                    // printed and deletion still goes ahead.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                //删除缓存
                deleteFile(PathConfig.getImageCacheHomeFile());
                // The temp file is deleted on the worker thread, right after the image-cache home
                // and before anything is posted.
                deleteFile(PathConfig.getTempFile());
                // 清除自己的缓存
                MyApplication.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        //清除图片缓存
                        ImageLoader.getInstance().clear(new DiskCacheImageLoader.OnClearCacheListener() {
                            @Override
                            public void onClearCacheFinish() {
                                // cacheManager is cleared only after the directories and the
                                // loader's cache are gone, and the toast reports success without
                                // checking any result.
                                cacheManager.clear();
                                progressDialog.dismiss();
                                showToast("清除成功");
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Recursive delete. A plain file is removed directly; anything else has its children removed
     * depth-first before itself, because a directory must be empty to delete. listFiles returns
     * null for a missing path or an I/O error, and the null check turns that into a bare delete
     * attempt. This overload takes a File, unlike Context.deleteFile(String).
     */
    public void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
        } else {
            File files[] = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
            file.delete();
        }
    }


    /**
     * 退出
     */
    public void onExitClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.exit_title);
        builder.setMessage(R.string.exit_msg);
        builder.setPositiveButton(R.string.exit_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                userManager.logout(new OnResultListener<Void>() {
                    @Override
                    public void onResult(int code, String error, Void result) {
                        showToast(R.string.exit_successful);
                        finish();
                    }
                });
            }
        });
        // A null listener means the cancel button only dismisses the dialog.
        builder.setNegativeButton(R.string.exit_cancel, null);
        builder.show();
    }
}
