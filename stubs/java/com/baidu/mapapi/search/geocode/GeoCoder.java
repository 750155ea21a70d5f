// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: only the members the app calls.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Geocoding handed on to Android's {@link Geocoder}: each query runs on a background thread and its answer
 * comes back to the listener on the main thread (no answer: RESULT_NOT_FOUND; a failure: NETWORK_ERROR).
 * A reverse result keeps the point asked for, the first address line (or its parts) and the locality as city.
 */
public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * This always answers true, while the Baidu method's boolean tells whether the request could
     * be sent.
     */
    public boolean geocode(GeoCodeOption option) {
        String city = option.city == null ? "" : option.city;
        String address = option.address == null ? "" : option.address;
        // Android's Geocoder takes a single query string, whereas the Baidu service takes the city
        // as its own field. So the city is put in front of the address unless the address already
        // begins with it: city 北京 with address 海淀区 becomes 北京海淀区, while 北京市海淀区 is left as it is.
        lookUp(address.startsWith(city) ? address : city + address, null);
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        lookUp(null, option.location);
        return true;
    }

    /**
     * Only the listener is dropped. A lookup already running still finishes, but its result is
     * discarded by the null check when it is posted.
     */
    public void destroy() {
        listener = null;
    }

    private void lookUp(final String name, final LatLng at) {
        final Context context = SDKInitializer.getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(context, Locale.CHINA);
                if (Build.VERSION.SDK_INT >= 33) {
                    Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener() {
                        @Override
                        public void onGeocode(List<Address> addresses) {
                            deliver(name, at, addresses);
                        }

                        @Override
                        public void onError(String message) {
                            deliver(name, at, null);
                        }
                    };
                    if (name != null) {
                        geocoder.getFromLocationName(name, 1, answer);
                    } else {
                        geocoder.getFromLocation(at.latitude, at.longitude, 1, answer);
                    }
                } else {
                    List<Address> addresses = null;
                    try {
                        addresses = name != null ? geocoder.getFromLocationName(name, 1)
                                : geocoder.getFromLocation(at.latitude, at.longitude, 1);
                    } catch (IOException | RuntimeException e) {
                        // reported as NETWORK_ERROR
                    }
                    deliver(name, at, addresses);
                }
            }
        }).start();
    }

    private void deliver(String name, LatLng at, List<Address> addresses) {
        SearchResult.ERRORNO error = addresses == null ? SearchResult.ERRORNO.NETWORK_ERROR
                : addresses.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
        final Address a = error == SearchResult.ERRORNO.NO_ERROR ? addresses.get(0) : null;
        final GeoCodeResult geo = name != null ? new GeoCodeResult() : null;
        final ReverseGeoCodeResult reverse = name == null ? new ReverseGeoCodeResult() : null;
        if (geo != null) {
            geo.error = error;
            if (a != null && a.hasLatitude() && a.hasLongitude()) {
                geo.location = new LatLng(a.getLatitude(), a.getLongitude());
            } else {
                geo.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            }
        } else {
            reverse.error = error;
            reverse.location = at;
            if (a != null) {
                reverse.address = addressText(a);
                reverse.detail.city = a.getLocality();
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (geo != null) {
                    listener.onGetGeoCodeResult(geo);
                } else {
                    listener.onGetReverseGeoCodeResult(reverse);
                }
            }
        });
    }

    private static String addressText(Address a) {
        if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
            return a.getAddressLine(0);
        }
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                a.getThoroughfare(), a.getFeatureName()}) {
            if (part != null && sb.indexOf(part) < 0) sb.append(part);
        }
        return sb.toString();
    }
}
