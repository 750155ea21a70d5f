/*
 * Launches the system content picker for images with multiple selection allowed, turns the
 * returned uris into file paths through SystemImageChooserActivity.getRealPathFromURI, and
 * finishes with them. The picker is started only on a fresh create, so a recreated activity waits
 * for the pending result instead of opening a second picker. Paths are capped at the caller's
 * max_count. A cancel, an empty pick or only unreadable uris all end as RESULT_CANCELED.
 */
package com.talmetro.jujiayou.ui.image;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talmetro.jujiayou.core.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images with the system picker and returns their file paths, at most the "max_count"
 * extra (default 1), as the string list extra "data" (RESULT_OK), or RESULT_CANCELED. It shows no
 * screen of its own.
 */
public class SystemMultiImageChooserActivity extends BaseActivity {
    private static final int REQUEST_CODE_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_CODE_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<Uri> uris = new ArrayList<>();
        // A multi-pick reply carries its uris in ClipData, while a single pick may carry only
        // getData, so both are read with ClipData first.
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        int maxCount = getIntent().getIntExtra("max_count", 1);
        // The toast only warns, and the surplus is dropped below. For example, with max_count 3
        // and 5 picked, the toast shows and the first 3 readable paths are kept.
        if (uris.size() > maxCount) {
            showToast("最多只能选择" + maxCount + "张图片");
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = uri == null ? null : SystemImageChooserActivity.getRealPathFromURI(this, uri);
            // An unreadable uri is skipped without using a slot, so a later readable one can still
            // fill it.
            if (path != null && paths.size() < maxCount) {
                paths.add(path);
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        }
        finish();
    }
}
