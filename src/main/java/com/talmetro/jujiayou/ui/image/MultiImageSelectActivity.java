/*
 * Shows every image on the device in a grid, lets the user tick up to a maximum and returns the
 * chosen file paths. The limit comes from the max_count extra, and ImageChooserAdapter enforces
 * it. Tapping a thumbnail previews that one file in ImageBrowserActivity, and the confirm button
 * sends the adapter's selection back.
 */
package com.talmetro.jujiayou.ui.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.BaseActivity;
import com.normetec.library.util.ImageFile;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.ArrayList;

public class MultiImageSelectActivity extends BaseActivity {

    @FindViewById(R.id.image_chooser_gridView)
    private GridView gridView;
    private ImageChooserAdapter imageChooserAdapter;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_select);
        ViewInjecter.inject(this);
        // Defaults to 100 when the caller gives no limit.
        maxCount = getIntent().getIntExtra("max_count", 100);
        imageChooserAdapter = new ImageChooserAdapter(this, maxCount);
        gridView.setAdapter(imageChooserAdapter);
        imageChooserAdapter.setOnItemClickListener(new ImageChooserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ImageFile imageChooserFile) {
                ArrayList<ImageBrowserInfo> dataList = new ArrayList<ImageBrowserInfo>();
                // Only the file path is set, so the preview is built from the local file alone.
                ImageBrowserInfo info = new ImageBrowserInfo();
                info.filePath = imageChooserFile.getFilePath();
                dataList.add(info);
                ImageBrowserActivity.startActivity(getActivity(), dataList, 0);
            }
        });
        initData();
    }

    private void initData() {
        // Every device image is listed here in onCreate, before the screen is first shown.
        ArrayList<ImageFile> files = ImageFile.getAllImage(this);
        imageChooserAdapter.setData(files);
    }

    public void onSureClick(View v) {
        // The list may be empty; the result is RESULT_OK either way, with the paths in the order
        // they were ticked.
        ArrayList<String> resultData = imageChooserAdapter.getSelectedImageList();
        Intent data = new Intent();
        data.putStringArrayListExtra("data", resultData);
        setResult(RESULT_OK, data);
        finish();
    }
}
