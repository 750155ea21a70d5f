/*
 * Shows a static map image centred on a cached LatLng and sized to this view. showLocation stores
 * the point and tries to load it. onLayout tries again, so a point given before the view has a
 * size loads once layout provides one. checkLocation builds the image request from the view size
 * and zoom, then hands it to AsyncImageView with a cache file derived from the URL.
 */
package com.talmetro.jujiayou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.core.PathConfig;
import com.normetec.library.imageloader.view.AsyncImageView;
import com.normetec.library.viewinject.FindViewById;
import com.normetec.library.viewinject.ViewInjecter;

import java.util.Locale;

/**
 * 通过静态地图接口来获取百度静态地图
 */
public class StaticMapView extends FrameLayout {

    @FindViewById(R.id.mapView)
    private AsyncImageView asyncImageView;
    private LatLng latLng;// 缓存 经纬度
    private int zoom = 15;// 地图缩放级别

    public StaticMapView(Context context) {
        this(context, null);
    }

    public StaticMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.view_static_map, this, true);
        ViewInjecter.inject(this, v);
    }

    /**
     * Takes effect only on the next showLocation or layout pass; it does not reload the map by
     * itself.
     */
    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void showLocation(LatLng latLng) {
        this.latLng = latLng;
        checkLocation();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, so each pass rebuilds and re-requests the image.
        checkLocation();
    }

    private void checkLocation() {
        if (getWidth() <= 0 || getHeight() <= 0) {// 布局未显示
            return;
        }

        if (latLng == null) {
            return;
        }

        int imageWidth = getWidth();
        int imageHeight = getHeight();

        float magnification = 1f;// 放大倍数 默认是1
        // Wide views scale by width and others by height, dividing by 1024 with a floor of 1. A
        // 2048 × 1024 view gets magnification 2 and requests 1024 × 512; a 720 × 400 view stays at
        // 1 and requests its own size.
        if (magnification < (float) imageWidth / imageHeight) {
            magnification = imageWidth / 1024f;
        } else {
            magnification = imageHeight / 1024f;
        }

        if (magnification < 1) {
            magnification = 1;
        }

        int width = (int) (imageWidth / magnification);
        int height = (int) (imageHeight / magnification);

        // 加载静态地图   map.baidu.com
        String url = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&mcode=666666&center=%f,%f&width=%d&height=%d&zoom=%d";
        // Locale.US keeps the decimal point as '.' whatever the device locale. The centre is
        // written longitude first, then latitude.
        url = String.format(Locale.US, url, latLng.longitude, latLng.latitude, width, height, zoom);
        asyncImageView.loadImage(PathConfig.createImageCacheFile(url).getAbsolutePath(), url);
    }
}
