// Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves: only the members the app calls.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return bitmap == null ? "UMImage(none)" : "UMImage(" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
    }
}
