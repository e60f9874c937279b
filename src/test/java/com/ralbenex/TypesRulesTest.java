/*
 * Plain JUnit tests, with no Robolectric, of rules kept in model and request classes. They cover
 * when a RideLocation is valid, how RideTime turns its fields into epoch millis, how Ride sorts
 * seat bookings by status, and how CreateRideRequest maps ride-type labels to the values it sends.
 */
package com.ralbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralbenex.network.request.CreateRideRequest;
import com.spacehip.types.Ride;
import com.spacehip.types.RideLocation;
import com.spacehip.types.RideTime;
import com.spacehip.types.SeatBooking;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

public class TypesRulesTest {

    @Test
    public void locationIsValidOnlyWithCoordinatesAndAName() {
        assertTrue(new RideLocation(12.9, 77.6, "Koramangala", false).isValid());
        // A name alone, such as "FROM" with null coordinates, is not valid, and neither are zero
        // coordinates with an empty name.
        assertFalse(new RideLocation(null, null, "FROM", null).isValid());
        assertFalse(new RideLocation(0D, 0D, "", false).isValid());
    }

    @Test
    public void rideTimeIsThatMinuteInTheDevicesZone() {
        Calendar expected = Calendar.getInstance();
        expected.clear();
        // clear() drops the seconds and milliseconds, so only the minute counts. Month 0 is
        // January, as in the RideTime arguments below (5, 0, 2027, 9, 30).
        expected.set(2027, Calendar.JANUARY, 5, 9, 30);

        // Both sides use the default time zone, so the test holds in any zone.
        assertEquals(Long.valueOf(expected.getTimeInMillis()), new RideTime(5, 0, 2027, 9, 30).getEpochRideTime());
    }

    @Test
    public void bookingsAreConfirmedOnceTheRiderAcceptsThem() {
        SeatBooking requested = booking(1L, SeatBooking.REQUESTED);
        SeatBooking confirmed = booking(2L, "CONFIRMED");
        SeatBooking boarded = booking(3L, "BOARDED");
        Ride ride = new Ride();
        ride.setSeatBookings(Arrays.asList(requested, confirmed, boarded));

        // Both CONFIRMED and BOARDED count as confirmed, kept in list order; only REQUESTED is
        // unconfirmed.
        assertEquals(Arrays.asList(confirmed, boarded), ride.getConfirmedBookings());
        assertEquals(Arrays.asList(requested), ride.getUnconfirmedBookings());
        assertEquals(2, ride.getConfirmedRideCount());
        assertSame(confirmed, ride.getBookingWithId(2L));
        // An id that no booking has gives null.
        assertNull(ride.getBookingWithId(9L));
    }

    @Test
    public void rideTypeLabelsBecomeTheSentValues() {
        CreateRideRequest request = new CreateRideRequest();
        request.setRideType("DAILY RIDE");
        assertEquals("daily", request.getRideType());
        // A label that is not recognised falls back to "daily".
        request.setRideType("anything else");
        assertEquals("daily", request.getRideType());
        request.setRideType("SINGLE RIDE");
        assertEquals("single", request.getRideType());
    }

    private static SeatBooking booking(Long id, String status) {
        SeatBooking booking = new SeatBooking();
        booking.setId(id);
        booking.setBookingStatus(status);
        return booking;
    }
}
