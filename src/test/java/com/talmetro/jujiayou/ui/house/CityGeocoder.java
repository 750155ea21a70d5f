package com.talmetro.jujiayou.ui.house;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's place for the location jobs: Robolectric's own Geocoder shadow answers per instance,
 * and the app makes a new Geocoder for each query, so this shadow answers every instance with
 * {@link #city}.
 */
@Implements(Geocoder.class)
public class CityGeocoder {
    public static String city;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> list = new ArrayList<>();
        if (city != null) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(city);
            list.add(address);
        }
        return list;
    }

    /** Puts the device at (lat, lon) in the given city (its GPS fix is the last known location). */
    public static void placeDevice(double lat, double lon, String cityName) {
        city = cityName;
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }
}
