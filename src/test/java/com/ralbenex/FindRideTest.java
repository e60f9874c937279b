/*
 * Drives the passenger's search-and-book flow through real activities under Robolectric, against
 * the stub server that the App helpers call. Each test starts from a rider who published a single
 * ride an hour ahead and a freshly signed-in passenger placed at Koramangala. From there it walks
 * home, find form, results and ride detail through chained helpers, each of which waits for
 * asynchronous loads before handing the next screen on. Server data outlives a test, so checks
 * look for this test's ride id instead of assuming an empty list. The default time zone is saved
 * and restored because one test changes it for the whole JVM.
 */
package com.ralbenex;

import static com.ralbenex.App.click;
import static com.ralbenex.App.text;
import static com.ralbenex.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.ralbenex.activity.FindRideResultsActivity;
import com.ralbenex.activity.HomeActivity;
import com.ralbenex.activity.PassengerRideDetailActivity;
import com.ralbenex.activity.RideDetailMapActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.utils.TimeUtils;
import com.ralbenex.view.SpaceshipSwitchView;
import com.spacehip.types.Ride;

import org.codehaus.jackson.JsonNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class FindRideTest {

    /**
     * Destination for searches that should match the published ride; through the test geocoder it
     * shows as Whitefield, Bengaluru.
     */
    private static final LatLng WHITEFIELD = new LatLng(12.97, 77.75);

    private String riderToken;
    private long rideId;
    private String passengerToken;
    /**
     * Captured when the instance is built, before any test body runs, so the after-method can undo
     * a test's TimeZone.setDefault even when that test fails.
     */
    private final TimeZone machineZone = TimeZone.getDefault();

    @Before
    public void riderPublishedARideForTheComingHour() {
        riderToken = App.register(UUID.randomUUID() + "@mail.example").get("sessionToken").asText();
        // Departure one hour ahead (3600 × 1000 ms) keeps the ride in the future for the
        // single-ride searches made during the test.
        rideId = App.publishRide(riderToken, "single", System.currentTimeMillis() + 3600 * 1000, 1);
        // The passenger is signed in last, so the app acts as the passenger; the rider only needs
        // a session token for server calls.
        passengerToken = App.signedIn(UUID.randomUUID() + "@mail.example");
        App.atKoramangala();
    }

    @After
    public void backToTheMachinesZone() {
        TimeZone.setDefault(machineZone);
    }

    private Activity openFindForm() {
        Activity home = App.next(App.launch());
        click(home, R.id.home_find_rides);
        Activity find = App.next(home);
        // The pickup field fills in asynchronously from the device location, so waiting for the
        // geocoded name means the form is ready before a destination is picked.
        waitFor(() -> text(find, R.id.from_location).equals("Koramangala, Bengaluru"));
        return find;
    }

    private Activity search(LatLng to) {
        Activity find = openFindForm();
        App.pickTo(find, to);
        click(find, R.id.find_ride_button);
        return App.next(find);
    }

    private Activity openFirstResult() {
        Activity results = search(WHITEFIELD);
        waitFor(() -> ((ListView) results.findViewById(R.id.find_rides_list)).getAdapter() != null);
        // Clicks the row that holds this test's ride rather than row 0, since rides from earlier
        // tests may sort ahead of it; if it is missing, indexOf gives -1.
        App.clickRow(results, R.id.find_rides_list, rideIds(results).indexOf(rideId));
        Activity detail = App.next(results);
        // The rider name is set only after the ride details load, so a non-empty name marks the
        // detail screen as ready.
        waitFor(() -> text(detail, R.id.rider_name).length() > 0);
        return detail;
    }

    /** The ids of the rides listed, in their order; the server keeps the rides of earlier tests too. */
    private static List<Long> rideIds(Activity results) {
        ListView list = (ListView) results.findViewById(R.id.find_rides_list);
        List<Long> ids = new ArrayList<Long>();
        // Reads rides from the adapter rather than from child views, so rows that are off screen
        // are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Ride) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void findFormListsTheRidesThatMatch() {
        Activity find = openFindForm();
        // Without a destination the search must not leave the form, so no activity is started.
        click(find, R.id.find_ride_button);
        assertNull(shadowOf(find).getNextStartedActivity());

        App.pickTo(find, WHITEFIELD);
        click(find, R.id.find_ride_button);
        Activity results = App.next(find);
        assertEquals(FindRideResultsActivity.class, results.getClass());
        assertEquals("Koramangala, Bengaluru", text(results, R.id.find_pickup));
        assertEquals("Whitefield, Bengaluru", text(results, R.id.find_destination));

        waitFor(() -> ((ListView) results.findViewById(R.id.find_rides_list)).getAdapter() != null);
        assertTrue(rideIds(results).contains(rideId));
        assertEquals(View.GONE, results.findViewById(R.id.no_results_msg).getVisibility());

        // Back from the find form explicitly starts HomeActivity rather than only finishing.
        find.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noRideGoesElsewhere() {
        // Coordinates that no published ride matches, so the empty message replaces the list.
        Activity results = search(new LatLng(12.9784, 77.6408));

        waitFor(() -> results.findViewById(R.id.no_results_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.findViewById(R.id.find_rides_list).getVisibility());
    }

    @Test
    public void requestingASeatBooksItForTheRider() {
        Activity detail = openFirstResult();
        assertEquals(PassengerRideDetailActivity.class, detail.getClass());
        assertEquals("REQUEST SEAT", text(detail, R.id.ride_action_button));

        click(detail, R.id.ride_action_button);

        waitFor(() -> detail.findViewById(R.id.standby_seat_msg).getVisibility() == View.VISIBLE);
        // The success dialog must be acknowledged before the action button is checked; after OK
        // the passenger cannot request the seat again.
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        success.findViewById(R.id.ok_seat).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.ride_action_button).getVisibility());
        // The rider's first notification is the seat request; its data field is a JSON string
        // whose bookingId must equal the id of the first seat booking in the ride embedded in the
        // alert.
        JsonNode alert = App.json(StubServer.call("GET", "/v1/alerts", riderToken, null)).get("notifications").get(0);
        assertEquals("SEAT_REQUEST", alert.get("alertType").asText());
        assertEquals(alert.get("ride").get("seatBookings").get(0).get("id").asLong(),
                App.json(alert.get("data").asText()).get("bookingId").asLong());
    }

    @Test
    public void fullRideSaysSoAndCloses() {
        Activity detail = openFirstResult();
        // A second user books through the server after the detail screen has loaded, so the screen
        // still offers the request while the server has no seat left for it.
        String other = App.register(UUID.randomUUID() + "@mail.example").get("sessionToken").asText();
        StubServer.call("PUT", "/v1/seat/save", other, "{\"rideId\":" + rideId + "}");

        click(detail, R.id.ride_action_button);

        // Waits for the dialog that carries the search-more button specifically, since another
        // dialog may be the latest one before it appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.search_more_rides) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.search_more_rides).performClick();
        // Search more closes the detail screen and leaves no standby message behind.
        assertTrue(detail.isFinishing());
        assertEquals(View.GONE, detail.findViewById(R.id.standby_seat_msg).getVisibility());
    }

    @Test
    public void bookedRidesListTheUsersBookings() {
        Activity home = App.next(App.launch());
        click(home, R.id.home_booked_rides);
        Activity none = App.next(home);
        // The passenger account is new, so the first visit lists nothing.
        waitFor(() -> none.findViewById(R.id.no_results_msg).getVisibility() == View.VISIBLE);
        assertEquals("You haven't booked seats on any ride", text(none, R.id.no_results_msg));

        // The booking is made on the server; the same home screen is clicked again to open a fresh
        // list that loads it.
        StubServer.call("PUT", "/v1/seat/save", passengerToken, "{\"rideId\":" + rideId + "}");
        click(home, R.id.home_booked_rides);
        Activity booked = App.next(home);
        waitFor(() -> ((ListView) booked.findViewById(R.id.booked_rides_list)).getAdapter() != null);
        // Row 0 is this booking, because the new passenger has no other.
        App.clickRow(booked, R.id.booked_rides_list, 0);

        Activity detail = App.next(booked);
        assertEquals(PassengerRideDetailActivity.class, detail.getClass());
        // A booked but unconfirmed seat shows the standby message and hides the action button.
        waitFor(() -> detail.findViewById(R.id.standby_seat_msg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.ride_action_button).getVisibility());
    }

    @Test
    public void smallMapOpensTheRoute() {
        Activity detail = openFirstResult();

        // The small map is opened through its transparent cover image; the full map shows the
        // route length once the route has loaded.
        click(detail, R.id.transparent_image);
        SpaceshipActivity map = (SpaceshipActivity) App.next(detail);

        assertEquals(RideDetailMapActivity.class, map.getClass());
        waitFor(() -> text(map, R.id.route_meta_text).equals("14.1 km"));
    }

    @Test
    public void dailySearchFindsDailyRidesByTheirTimeOfDayInTheDevicesZone() {
        // Daily times are read in the device zone, so the zone is pinned here; the after-method
        // resets it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // First departure 24 hours ago plus 30 minutes, so its time of day falls 30 minutes from
        // now: if it is 10:00 now, the daily ride runs at 10:30.
        long daily = App.publishRide(riderToken, "daily", System.currentTimeMillis() - 24 * 3600 * 1000 + 30 * 60 * 1000, 2);
        Activity find = openFindForm();
        ((SpaceshipSwitchView) find.findViewById(R.id.ride_type_switch)).getChildAt(1).performClick();
        App.pickTo(find, WHITEFIELD);

        click(find, R.id.find_ride_button);
        Activity results = App.next(find);

        waitFor(() -> ((ListView) results.findViewById(R.id.find_rides_list)).getAdapter() != null);
        assertTrue(rideIds(results).contains(daily));
        // The single ride from setup must not appear in a daily search, even though it departs
        // within the hour.
        assertFalse(rideIds(results).contains(rideId));
        // The results header shows the search time, formatted from the current moment with the
        // app's own time format.
        assertEquals(TimeUtils.timeFormat.format(new Date()), text(results, R.id.find_results_time));
    }
}
