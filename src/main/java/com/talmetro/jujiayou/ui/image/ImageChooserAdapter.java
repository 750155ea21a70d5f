/*
 * Grid adapter for picking device images; it keeps the chosen file paths in selection order, with
 * at most maxCount entries. Each row's checkbox adds or removes its path through setIsSelected,
 * which refreshes the whole list. Tapping the image itself goes to the click listener instead.
 */
package com.talmetro.jujiayou.ui.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.talmetro.jujiayou.R;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.util.ImageFile;
import com.normetec.library.view.listview.SimpleBaseAdapter;
import com.normetec.library.viewinject.FindViewById;

import java.util.ArrayList;
import java.util.List;

public class ImageChooserAdapter extends SimpleBaseAdapter<ImageFile, ImageChooserAdapter.ViewHolder> {

    interface OnItemClickListener {
        void onItemClick(int position, ImageFile imageChooserFile);
    }

    private OnItemClickListener onItemClickListener;
    /**
     * Holds file paths rather than ImageFile objects; getSelectedImageList hands out this same
     * list, not a copy.
     */
    private ArrayList<String> selectedImageList = new ArrayList<>();
    private int maxCount;

    public ImageChooserAdapter(Context context, int maxCount) {
        super(context);
        this.maxCount = maxCount;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setIsSelected(String path, boolean isSelected) {
        if (isSelected) {
            // Guards against duplicates, so selecting a path that is already chosen changes
            // nothing except the refresh.
            if (!isSelected(path)) {
                selectedImageList.add(path);
            }
        } else {
            selectedImageList.remove(path);
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(String path) {
        return selectedImageList.contains(path);
    }

    public ArrayList<String> getSelectedImageList() {
        return selectedImageList;
    }

    /**
     * Replaces the contents with data in its given order; the duplicate check and the maxCount cap
     * are not applied here.
     */
    public void resetSelectedList(List<String> data) {
        selectedImageList.clear();
        selectedImageList.addAll(data);
    }

    @NonNull
    @Override
    public ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    @Override
    public void bindView(final ViewHolder viewHolder, final ImageFile imageChooserFile, final int position) {
        viewHolder.imageView.loadImage(imageChooserFile.getFilePath(), "");
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, imageChooserFile);
                }
            }
        });
        // Rows are recycled, so the previous listener is removed before setChecked; otherwise
        // restoring the state would fire it for the wrong file.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(isSelected(imageChooserFile.getFilePath()));
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String filePath = imageChooserFile.getFilePath();
                if (isChecked) {
                    // With maxCount 9 and 9 already chosen, checking a tenth box shows the limit
                    // toast and unchecks it again.
                    if (selectedImageList.size() < maxCount) {
                        setIsSelected(filePath, true);
                    } else {
                        Toast.makeText(context, String.format("最多可添加%d张照片", maxCount), Toast.LENGTH_SHORT).show();
                        // The listener is detached while unchecking, so the revert does not call
                        // setIsSelected(false) and refresh again. Inside this method, this refers
                        // to the anonymous listener itself.
                        viewHolder.checkBox.setOnCheckedChangeListener(null);
                        viewHolder.checkBox.setChecked(false);
                        viewHolder.checkBox.setOnCheckedChangeListener(this);
                    }
                } else {
                    setIsSelected(filePath, false);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_image_chooser;
    }

    class ViewHolder {

        @FindViewById(R.id.image_chooser_imageView)
        AsyncImageView imageView;
        @FindViewById(R.id.image_chooser_checkBox)
        CheckBox checkBox;
    }
}
