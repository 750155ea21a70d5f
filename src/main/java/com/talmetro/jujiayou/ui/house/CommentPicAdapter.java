/*
 * Shows a list of image file paths as thumbnails. Tapping one opens the image browser over every
 * path, starting at that image. The delete button removes the file from storage and its entry from
 * the adapter. Each holder keeps the path and position from its last bind so the clicks act on the
 * row currently shown.
 */
package com.talmetro.jujiayou.ui.house;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ui.image.ImageBrowserActivity;
import com.talmetro.jujiayou.ui.image.ImageBrowserInfo;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.OnClick;

import java.io.File;

/**
 * 这是评价图片的适配器
 */

public class CommentPicAdapter extends SimpleBaseAdapter<String, CommentPicAdapter.ViewHolder> {
    public CommentPicAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_comment_pic;
    }

    @Override
    protected void bindView(ViewHolder viewHolder, final String path, final int index) {

        // Saved on the holder because the click handlers get only the view, not the row data.
        viewHolder.filePath = path;
        viewHolder.index = index;
        viewHolder.asyncImageView.loadImage(path, "");
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }


    class ViewHolder {

        String filePath;

        int index;

        @FindViewById(R.id.comment_commit_asyncImageView)
        AsyncImageView asyncImageView;


        @OnClick(R.id.comment_commit_asyncImageView)
        void onImageClick(View view) {

            // Passes the whole data list so the browser can page through all images, opening at
            // this row's index.
            ImageBrowserActivity.startActivity(context, ImageBrowserInfo.createFromPathList(getData()), index);
        }

        @OnClick(R.id.comment_commit_deleteLayout)
        void onDeleteClick(View view) {
            File file = new File(filePath);
            // The file is deleted before the entry is removed; the return value of delete is not
            // checked, so the row goes even if the file stays.
            file.delete();
            remove(index);
        }

    }

}
