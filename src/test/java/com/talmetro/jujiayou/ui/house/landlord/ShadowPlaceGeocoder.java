package com.talmetro.jujiayou.ui.house.landlord;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder for the tests that pick a house's place: every Geocoder answers each
 * query, by name or by position, with the one place a test set (none when it set nothing).
 */
@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {
    static Address place;

    /** Sets the place all geocoders answer with. */
    static void answer(String addressLine, String city, double lat, double lon) {
        place = new Address(Locale.CHINA);
        place.setAddressLine(0, addressLine);
        place.setLocality(city);
        place.setLatitude(lat);
        place.setLongitude(lon);
    }

    private static List<Address> places() {
        List<Address> list = new ArrayList<>();
        if (place != null) {
            list.add(place);
        }
        return list;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
        return places();
    }

    @Implementation
    protected void getFromLocation(double lat, double lon, int max, Geocoder.GeocodeListener listener) {
        listener.onGeocode(places());
    }

    @Implementation
    protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
        listener.onGeocode(places());
    }
}
