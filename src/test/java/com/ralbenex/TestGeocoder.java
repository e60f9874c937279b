/*
 * A Robolectric shadow of Geocoder backed by a fixed table of three places. Name lookups must
 * match a whole place name, ignoring case. Reverse lookups give the nearest table entry however
 * far away it is. location() builds a fix at a named place for tests to hand to the app.
 */
package com.ralbenex;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the device's geocoding service: a few Bengaluru places, found by name or as the
 * nearest place to a point.
 */
@Implements(Geocoder.class)
public class TestGeocoder {

    public static final String KORAMANGALA = "Koramangala, Bengaluru, Karnataka, India";
    public static final String INDIRANAGAR = "Indiranagar, Bengaluru, Karnataka, India";
    public static final String WHITEFIELD = "Whitefield, Bengaluru, Karnataka, India";

    /**
     * Each row holds the name, latitude and longitude, read back by position with casts.
     */
    private static final Object[][] PLACES = {
            {KORAMANGALA, 12.9352, 77.6245},
            {INDIRANAGAR, 12.9784, 77.6408},
            {WHITEFIELD, 12.9698, 77.7500},
    };

    /**
     * Only names in PLACES work here: any other name makes find return null, and getLatitude then
     * throws a NullPointerException.
     */
    public static Location location(String place) {
        Address address = find(place);
        Location location = new Location("gps");
        location.setLatitude(address.getLatitude());
        location.setLongitude(address.getLongitude());
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * maxResults is ignored and the list always holds exactly one address. Because the comparison
     * is strict, a tie keeps the earlier row.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        Address nearest = null;
        float[] best = {Float.MAX_VALUE};
        for (Object[] place : PLACES) {
            float[] distance = new float[1];
            Location.distanceBetween(latitude, longitude, (Double) place[1], (Double) place[2], distance);
            if (distance[0] < best[0]) {
                best[0] = distance[0];
                nearest = address(place);
            }
        }
        found.add(nearest);
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        Address address = find(locationName);
        if (address != null) {
            found.add(address);
        }
        return found;
    }

    private static Address find(String name) {
        for (Object[] place : PLACES) {
            if (((String) place[0]).equalsIgnoreCase(name)) {
                return address(place);
            }
        }
        return null;
    }

    private static Address address(Object[] place) {
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, "1 Main Road");
        // The second line is the name up to its first comma: KORAMANGALA gives "Koramangala".
        address.setAddressLine(1, ((String) place[0]).split(",")[0]);
        address.setLocality("Bengaluru");
        address.setLatitude((Double) place[1]);
        address.setLongitude((Double) place[2]);
        return address;
    }
}
