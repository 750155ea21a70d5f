/*
 * Gets a position once per request without starting live updates: the newest last-known fix across
 * enabled providers is looked up on a background thread, reverse-geocoded to a city name, and then
 * handed to the listener through getHandler(). The system lookup and the geocoder both run on the
 * single worker thread, so requests are served one at a time in call order. onManagerCreate must
 * have run before requestLocation.
 */
package com.talmetro.jujiayou.core.manager.map;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;

import com.baidu.location.Address;
import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 定位管理器：在后台线程中取设备最近一次的位置（所有已启用的定位源中最新的一个），
 * 再用 Geocoder 查出所在城市，结果回到主线程
 */
public class LocationManager extends BaseManager {
    /**
     * One thread only: a second request waits until the first has finished.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private android.location.LocationManager systemLocationManager;

    @Override
    public void onManagerCreate(MyApplication application) {
        systemLocationManager = (android.location.LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocation(final LocationListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Location location = getLastLocation();
                // The address is built only when a fix exists; its city may be "" when geocoding
                // gives nothing.
                final Address address = location == null ? null : new Address(getCity(location));
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (location == null) {
                            logger.w("定位失败：没有可用的位置");
                            listener.onReceiveLocation(false, 0, 0, null);
                        } else {
                            listener.onReceiveLocation(true, location.getLatitude(), location.getLongitude(), address);
                        }
                    }
                });
            }
        });
    }

    private Location getLastLocation() {
        Location best = null;
        try {
            // Only enabled providers are asked; the fix with the largest getTime wins, e.g. a
            // network fix 10 s old beats a GPS fix 5 min old.
            for (String provider : systemLocationManager.getProviders(true)) {
                Location location = systemLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the loop stops and null is returned, so the listener
            // gets a failure.
            logger.w("没有定位权限：%s", e.getMessage());
        }
        return best;
    }

    private String getCity(Location location) {
        // Without a geocoder backend the city is "" but the fix still counts as a success.
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            // Asks for at most one result, with Chinese locale, on the worker thread since the
            // lookup may block.
            List<android.location.Address> addresses = new Geocoder(getApplication(), Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                android.location.Address address = addresses.get(0);
                // Falls back to the admin area when the locality is missing, and to "" when both
                // are.
                String city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                return city == null ? "" : city;
            }
        } catch (Exception e) {
            // Any geocoder failure, including I/O errors, leaves the city "".
            logger.w("城市查询失败：%s", e.getMessage());
        }
        return "";
    }
}
