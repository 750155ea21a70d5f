package com.talmetro.jujiayou.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talmetro.jujiayou.core.BaseActivity;
import com.talmetro.jujiayou.core.PathConfig;
import com.normetec.library.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks one image with the system picker and returns its file path in the "file" extra
 * (RESULT_OK), or RESULT_CANCELED. An optional "title" extra titles the picker. It shows no screen
 * of its own.
 */
public class SystemImageChooserActivity extends BaseActivity {
    private static final int REQUEST_CODE_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            String title = getIntent().getStringExtra("title");
            startActivityForResult(title == null ? intent : Intent.createChooser(intent, title), REQUEST_CODE_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = getRealPathFromURI(this, data.getData());
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("file", path));
        }
        finish();
    }

    /**
     * A new, not yet existing .jpg file in the app's temp folder (made if missing).
     */
    public static File createTempFile() {
        File dir = PathConfig.getTempFile();
        dir.mkdirs();
        return new File(dir, "img_" + System.nanoTime() + ".jpg");
    }

    /**
     * The file path behind a file:// or content:// uri. A content image with no readable file
     * behind it is copied into a temp file first. Returns null if it cannot be read.
     */
    public static String getRealPathFromURI(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).canRead()) {
                        return path;
                    }
                }
            } catch (RuntimeException e) {
                // no DATA column: fall through to the copy
            } finally {
                cursor.close();
            }
        }
        File file = createTempFile();
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                IOUtils.close(in);
                IOUtils.close(out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
