// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: only the members the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

/**
 * A plain View standing in for the map: no tiles, a grid on a light ground, the markers drawn at their
 * positions (Web Mercator at the map's zoom, centre in the middle). A tap reports the point under the
 * finger to the map-click listener; a drag moves the centre and reports the status change.
 */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (SDKInitializer.getContext() == null) {
            SDKInitializer.initialize(context);
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These three lifecycle calls do nothing here, while in the Baidu SDK the activity must pass
     * its onResume, onPause and onDestroy on so that the map's rendering is resumed, paused and
     * released.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    private double worldSize() {
        return 256 * Math.pow(2, map.getMapStatus().zoom);
    }

    private double worldX(double lng) {
        return (lng + 180) / 360 * worldSize();
    }

    private double worldY(double lat) {
        double r = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * worldSize();
    }

    /** The point shown at view pixel (x, y). */
    public LatLng fromScreen(float x, float y) {
        LatLng c = map.getMapStatus().target;
        double wx = worldX(c.longitude) + x - getWidth() / 2f;
        double wy = worldY(c.latitude) + y - getHeight() / 2f;
        double lng = wx / worldSize() * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / worldSize()))));
        return new LatLng(lat, lng);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
        paint.setColor(Color.rgb(0xD6, 0xD2, 0xC8));
        for (int i = 0; i < getWidth(); i += 64) {
            canvas.drawLine(i, 0, i, getHeight(), paint);
        }
        for (int i = 0; i < getHeight(); i += 64) {
            canvas.drawLine(0, i, getWidth(), i, paint);
        }
        LatLng c = map.getMapStatus().target;
        for (MarkerOptions m : map.getMarkers()) {
            float x = (float) (worldX(m.position.longitude) - worldX(c.longitude)) + getWidth() / 2f;
            float y = (float) (worldY(m.position.latitude) - worldY(c.latitude)) + getHeight() / 2f;
            if (m.icon != null && m.icon.bitmap != null) {
                canvas.drawBitmap(m.icon.bitmap, x - m.icon.bitmap.getWidth() / 2f, y - m.icon.bitmap.getHeight(), null);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(x, y, 12, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only a one-finger drag and a tap are handled, unlike the Baidu map, which also zooms by
        // pinch and double tap, so touch never changes the zoom here.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) > touchSlop) {
                    dragging = true;
                    if (map.statusListener != null) map.statusListener.onMapStatusChangeStart(map.getMapStatus());
                }
                if (dragging) {
                    map.moveTo(fromScreen(getWidth() / 2f - (e.getX() - lastX), getHeight() / 2f - (e.getY() - lastY)));
                    lastX = e.getX();
                    lastY = e.getY();
                    if (map.statusListener != null) map.statusListener.onMapStatusChange(map.getMapStatus());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (map.statusListener != null) map.statusListener.onMapStatusChangeFinish(map.getMapStatus());
                } else if (map.clickListener != null) {
                    map.clickListener.onMapClick(fromScreen(e.getX(), e.getY()));
                }
                return true;
            default:
                return true;
        }
    }
}
