/*
 * Exercises the rider's side: managing a published ride, accepting seats, flying it with simulated
 * GPS fixes and reading the summary, plus how the progress and finished screens treat the ride
 * they are handed. Setup registers a passenger with a profile name, signs the app in as the rider,
 * publishes a ride an hour ahead and has the passenger request a seat through the stub server,
 * keeping the booking id. Most tests then change the ride's state directly on the server and
 * either open screens through openProfile and openMyRideDetail or start an activity with a Ride in
 * the RIDE extra. Results are checked on screen and by reading alerts and ride data back from the
 * server.
 */
package com.ralbenex;

import static com.ralbenex.App.click;
import static com.ralbenex.App.text;
import static com.ralbenex.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.ralbenex.activity.EditProfileActivity;
import com.ralbenex.activity.HomeActivity;
import com.ralbenex.activity.MyRideDetailActivity;
import com.ralbenex.activity.MyRideFinishedActivity;
import com.ralbenex.activity.MyRidesActivity;
import com.ralbenex.activity.PassengerRideProgressActivity;
import com.ralbenex.activity.RiderRideProgressActivity;
import com.ralbenex.activity.SeatAcceptRejectActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.fragments.CompanionsPickerFragment;
import com.ralbenex.json.JsonUtil;
import com.spacehip.types.Ride;
import com.spacehip.types.SeatBooking;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class FlyRideTest {

    /**
     * Set when the instance is built so the profile screen's email can be compared against it.
     */
    private String riderEmail = UUID.randomUUID() + "@mail.example";
    private String riderToken;
    private JsonNode passengerLogin;
    private String passengerToken;
    private long rideId;
    private long bookingId;

    @Before
    public void passengerRequestedASeatOnTheRidersRide() {
        passengerLogin = App.register(UUID.randomUUID() + "@mail.example");
        passengerToken = passengerLogin.get("sessionToken").asText();
        // Gives the passenger the name that the seat screen shows in capitals and that the pay
        // prompt quotes.
        StubServer.call("PUT", "/v1/user/profile", passengerToken, "{\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"gender\":\"FEMALE\"}");
        // The rider is signed in after the passenger registers, so the app runs as the rider while
        // the passenger acts only through server calls.
        riderToken = App.signedIn(riderEmail);
        rideId = App.publishRide(riderToken, "single", System.currentTimeMillis() + 3600 * 1000, 2);
        bookingId = requestSeat(passengerToken);
        App.atKoramangala();
    }

    private long requestSeat(String token) {
        // The pickup and drop coordinates sent here are what the seat screen later names as
        // Koramangala and Whitefield; the booking id is read from the booking object in the
        // response.
        return App.json(StubServer.call("PUT", "/v1/seat/save", token, "{\"rideId\":" + rideId
                + ",\"startLat\":12.9352,\"startLng\":77.6245,\"endLat\":12.9698,\"endLng\":77.75}")).get("booking").get("id").asLong();
    }

    private Activity openProfile() {
        Activity home = App.next(App.launch());
        click(home, R.id.home_me);
        return App.next(home);
    }

    private Activity openMyRideDetail() {
        Activity profile = openProfile();
        click(profile, R.id.my_rides);
        Activity myRides = App.next(profile);
        waitFor(() -> ((ListView) myRides.findViewById(R.id.my_rides_list)).getAdapter() != null);
        // Row 0 is the setup ride, as each rider account is new.
        App.clickRow(myRides, R.id.my_rides_list, 0);
        Activity detail = App.next(myRides);
        // The rider name is set once the detail has loaded, which marks the screen as ready.
        waitFor(() -> text(detail, R.id.rider_name).length() > 0);
        return detail;
    }

    private void confirmSeat() {
        // Confirms the booking as the rider directly on the server, bypassing the accept screen.
        StubServer.call("POST", "/v1/booking/confirm/" + bookingId, riderToken, "{}");
    }

    private static Location at(double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        // Stamps the fix with the current elapsed realtime as well as wall time, so it reads as
        // fresh to code that compares either clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void profileShowsTheUserAndOpensItsScreens() {
        Activity profile = openProfile();

        assertEquals(riderEmail, text(profile, R.id.profile_email));
        click(profile, R.id.edit_profile);
        // Each click is checked by the activity it asks to start, without opening that activity.
        assertEquals(EditProfileActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        click(profile, R.id.my_rides);
        assertEquals(MyRidesActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myRidesListsThePublishedRidesOrSaysThereAreNone() {
        Activity detail = openMyRideDetail();
        assertEquals(MyRideDetailActivity.class, detail.getClass());

        // Switches the app to a new account that has published nothing, so the next My Rides visit
        // lists none.
        App.signedIn(UUID.randomUUID() + "@mail.example");
        Activity profile = openProfile();
        click(profile, R.id.my_rides);
        Activity none = App.next(profile);
        waitFor(() -> none.findViewById(R.id.no_results_msg).getVisibility() == View.VISIBLE);
        assertEquals("No rides created by you", text(none, R.id.no_results_msg));
    }

    @Test
    public void riderAcceptsOrRejectsARequestedSeat() {
        Activity detail = openMyRideDetail();
        assertEquals("START FLYING", text(detail, R.id.ride_action_button));
        LinearLayout unconfirmed = (LinearLayout) detail.findViewById(R.id.unconfirmed_companions_layout);
        // One child per requested seat that is not yet confirmed.
        assertEquals(1, unconfirmed.getChildCount());

        unconfirmed.getChildAt(0).performClick();
        Activity seat = App.next(detail);
        assertEquals(SeatAcceptRejectActivity.class, seat.getClass());
        assertEquals("ASHA", text(seat, R.id.first_name));
        assertEquals("RAO", text(seat, R.id.last_name));
        assertEquals("Koramangala, Bengaluru", text(seat, R.id.passenger_pickup));
        assertEquals("Whitefield, Bengaluru", text(seat, R.id.passenger_drop));
        assertEquals(View.VISIBLE, seat.findViewById(R.id.no_companions_rider).getVisibility());

        // Rejecting closes the screen at once with a toast, whereas accepting waits for the server
        // before finishing.
        click(seat, R.id.reject_seat);
        assertTrue(seat.isFinishing());
        assertEquals("Seat not confirmed", ShadowToast.getTextOfLatestToast());

        // The row is still there after a reject, so the same request can be opened again.
        unconfirmed.getChildAt(0).performClick();
        Activity again = App.next(detail);
        click(again, R.id.accept_seat);
        waitFor(again::isFinishing);
        assertEquals("Seat Confirmation Successful", ShadowToast.getTextOfLatestToast());
        // After accepting, the rider is sent back to a new MyRideDetailActivity.
        assertEquals(MyRideDetailActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The passenger's first notification is the confirmation.
        JsonNode alert = App.json(StubServer.call("GET", "/v1/alerts", passengerToken, null)).get("notifications").get(0);
        assertEquals("SEAT_CONFIRMATION", alert.get("alertType").asText());
    }

    @Test
    public void riderFliesTheRideAndIsPaid() {
        confirmSeat();
        Activity detail = openMyRideDetail();
        // confirmSeat ran first, so no request is left unconfirmed.
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.unconfirmed_companions_layout)).getChildCount());
        click(detail, R.id.ride_action_button);
        // Starting the ride calls the server first; the progress screen is started only
        // afterwards.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // RIDE_START is expected as the second notification, after the one left by confirming the
        // seat.
        assertEquals("RIDE_START", App.json(StubServer.call("GET", "/v1/alerts", passengerToken, null))
                .get("notifications").get(1).get("alertType").asText());

        SpaceshipActivity progress = (SpaceshipActivity) App.next(detail);
        assertEquals(RiderRideProgressActivity.class, progress.getClass());
        LocationManager manager = (LocationManager) progress.getSystemService(Context.LOCATION_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(manager).simulateLocation(at(12.9352, 77.6245, now));
        // Idling runs the location callbacks posted to the main looper before the screen is read.
        shadowOf(progress.getMainLooper()).idle();

        click(progress, R.id.companions_button);
        // Row 0 is the only confirmed companion; selecting them offers PICK, and pressing it hides
        // the picker.
        App.clickRow(progress, R.id.companions_picker_list, 0);
        assertEquals("PICK", text(progress, R.id.pick_drop_button));
        click(progress, R.id.pick_drop_button);
        assertEquals(View.GONE, progress.findViewById(R.id.fragment_companions_picker).getVisibility());

        // Moves the looper clock 60 seconds forward to match the next fix, which is stamped 60000
        // ms later.
        shadowOf(progress.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The second fix is 0.018 degrees of latitude north of the first, about 0.018 × 111.2 ≈
        // 2.0 km, which shows as 2 km.
        shadowOf(manager).simulateLocation(at(12.9532, 77.6245, now + 60000));
        shadowOf(progress.getMainLooper()).idle();
        assertEquals("2", text(progress, R.id.distance));
        assertEquals("km", text(progress, R.id.units));
        GoogleMap map = ((MapFragment) progress.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // The rider's marker follows the latest fix.
        assertEquals(12.9532, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        // Tapping the distance switches the display from kilometres to credits.
        click(progress, R.id.distance);
        assertEquals("Cr.", text(progress, R.id.units));
        assertEquals("7", text(progress, R.id.distance));
        // The rider's position reaches the server asynchronously, so the passenger's view of the
        // ride location is polled until it matches the second fix.
        waitFor(() -> App.json(StubServer.call("GET", "/v1/ride/" + rideId + "/loc", passengerToken, null))
                .get("riderLat").asDouble() == 12.9532);

        click(progress, R.id.companions_button);
        // Selecting the same companion again now offers DROP, as they have boarded.
        App.clickRow(progress, R.id.companions_picker_list, 0);
        assertEquals("DROP", text(progress, R.id.pick_drop_button));
        click(progress, R.id.pick_drop_button);
        assertEquals(View.VISIBLE, progress.findViewById(R.id.fragment_pay_money).getVisibility());
        // Dropping a passenger asks how they pay, naming them in quotes.
        assertEquals("\"Asha Rao\" will pay by?", text(progress, R.id.pay_by_text));
        click(progress, R.id.pay_cash);

        click(progress, R.id.finish_ride_button);
        // Finishing calls the server before the summary screen is started.
        waitFor(() -> shadowOf(progress).peekNextStartedActivity() != null);
        Activity finished = App.next(progress);
        assertEquals(MyRideFinishedActivity.class, finished.getClass());
        // The summary loads asynchronously; one carried companion counts as one friend, and the
        // credits match the 7 shown during the flight.
        waitFor(() -> text(finished, R.id.friends_made).equals("1"));
        assertEquals("7", text(finished, R.id.credits_earned));

        click(finished, R.id.share_button);
        Intent share = shadowOf(finished).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text uses the pickup and drop names without the city.
        assertEquals("I was on a ride from Koramangala to Whitefield", share.getStringExtra(Intent.EXTRA_TEXT));
        click(finished, R.id.done_button);
        assertEquals(HomeActivity.class.getName(), shadowOf(finished).getNextStartedActivity().getComponent().getClassName());
    }

    private Ride ride() throws Exception {
        // The server returns the ride as a JSON string inside the ride field, so it is parsed
        // twice: once as the envelope, then into a Ride.
        return JsonUtil.toObject(App.json(StubServer.call("GET", "/v1/ride/" + rideId, riderToken, null)).get("ride").asText(), Ride.class);
    }

    private static int pickImage(ListView list, int row) {
        // Reads which drawable resource a companion row's pick/drop image was created from,
        // through the Robolectric drawable shadow.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.companion_pick_drop_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void companionsPickerActsOnTheBookingsOfTheRideItIsGiven() throws Exception {
        confirmSeat();
        // Snapshot taken after the first booking is confirmed but before the second request, so it
        // holds one booking while the ride handed to the activity holds two.
        Ride oneBooking = ride();
        requestSeat(App.register(UUID.randomUUID() + "@mail.example").get("sessionToken").asText());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RiderRideProgressActivity.class);
        intent.putExtra("RIDE", ride());
        Activity progress = App.start(intent);
        CompanionsPickerFragment picker = (CompanionsPickerFragment) progress.getFragmentManager().findFragmentById(R.id.fragment_companions_picker);

        click(progress, R.id.companions_button);
        ListView list = (ListView) progress.findViewById(R.id.companions_picker_list);
        // Idling lets the list lay out its rows before getChildAt is used for the clicks.
        shadowOf(progress.getMainLooper()).idle();
        // Clicks go through performItemClick with the row view, its position and an id equal to
        // that position.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(progress.getMainLooper()).idle();
        assertEquals(R.drawable.pick, pickImage(list, 0));
        assertEquals(R.drawable.picked, pickImage(list, 1));

        // Replacing the ride after the rows were shown checks that the pick button acts on the
        // ride set last: the status change lands in oneBooking's own booking list.
        picker.setRide(oneBooking);
        click(progress, R.id.pick_drop_button);
        assertEquals("BOARDED", oneBooking.getSeatBookings().get(0).getBookingStatus());
        Ride noBookings = new Ride();
        noBookings.setSeatBookings(new ArrayList<SeatBooking>());
        // With an empty booking list the pick button must still be pressable without throwing;
        // nothing is asserted after it.
        picker.setRide(noBookings);
        click(progress, R.id.pick_drop_button);
    }

    @Test
    public void finishedSummaryShowsTheRideAsTheServerHasItNow() throws Exception {
        confirmSeat();
        // Taken while the ride is still unstarted, so it holds none of the progress sent
        // afterwards.
        Ride before = ride();
        StubServer.call("POST", "/v1/ride/status", riderToken, "{\"rideId\":" + rideId + ",\"rideStatus\":\"IN_PROGRESS\"}");
        StubServer.call("POST", "/v1/ride/locationUpdate", riderToken,
                "{\"lat\":12.95,\"lng\":77.63,\"passengerLocations\":[{\"id\":" + bookingId + ",\"distance\":4000}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRideFinishedActivity.class);
        intent.putExtra("RIDE", before);

        Activity finished = App.start(intent);

        // Fourteen credits can only come from the server's updated ride, so reaching it shows the
        // screen reloads instead of using the Ride in the intent.
        waitFor(() -> text(finished, R.id.credits_earned).equals("14"));
    }

    @Test
    public void retryAfterAFailedReloadReloadsTheRideAndStartsNoFlight() throws Exception {
        Ride notYetPublished = new Ride();
        // An id that no ride has yet, so the first load fails with No such ride.
        notYetPublished.setId(rideId + 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRideDetailActivity.class);
        intent.putExtra("RIDE", notYetPublished);
        Activity detail = App.start(intent);
        waitFor(() -> text(detail, R.id.error_second_line).equals("No such ride"));
        // This publish is expected to get id rideId + 1 from the stub server, turning the failed
        // id into a real ride.
        App.publishRide(riderToken, "single", System.currentTimeMillis() + 3600 * 1000, 2);

        // Retry reloads the ride; the unstarted ride's START FLYING action appears once it
        // arrives.
        click(detail, R.id.tryagain_button);

        waitFor(() -> text(detail, R.id.ride_action_button).equals("START FLYING"));
        CountDownLatch requestsDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so when this runnable counts down,
        // every request queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(requestsDone::countDown);
        assertTrue(requestsDone.await(10, TimeUnit.SECONDS));
        // The ride's status is still unset on the server, so the retry started no flight.
        assertTrue(App.json(App.json(StubServer.call("GET", "/v1/ride/" + (rideId + 1), riderToken, null)).get("ride").asText())
                .get("rideStatus").isNull());
    }

    @Test
    public void actionButtonFollowsTheRideStatus() {
        // The status is set on the server before the screen opens, so the detail screen reads it
        // on load.
        StubServer.call("POST", "/v1/ride/status", riderToken, "{\"rideId\":" + rideId + ",\"rideStatus\":\"IN_PROGRESS\"}");
        Activity detail = openMyRideDetail();
        assertEquals("VIEW PROGRESS", text(detail, R.id.ride_action_button));
        click(detail, R.id.ride_action_button);
        // VIEW PROGRESS opens the progress screen directly.
        assertEquals(RiderRideProgressActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // A fresh launch and reload pick up the completed status.
        StubServer.call("POST", "/v1/ride/status", riderToken, "{\"rideId\":" + rideId + ",\"rideStatus\":\"COMPLETE\"}");
        Activity done = openMyRideDetail();
        assertEquals("SHARE RIDE", text(done, R.id.ride_action_button));
    }

    @Test
    public void passengerSeesTheRiderAndTheirOwnDistance() throws Exception {
        confirmSeat();
        StubServer.call("POST", "/v1/ride/status", riderToken, "{\"rideId\":" + rideId + ",\"rideStatus\":\"IN_PROGRESS\"}");
        StubServer.call("POST", "/v1/ride/locationUpdate", riderToken,
                "{\"lat\":12.95,\"lng\":77.63,\"passengerLocations\":[{\"id\":" + bookingId + ",\"distance\":2500}]}");
        // Stores the passenger's login so the app runs as the passenger from here on.
        App.store(passengerLogin);
        // The ride is fetched with the passenger's token, the view that the progress screen is
        // given.
        String rideJson = App.json(StubServer.call("GET", "/v1/ride/" + rideId, passengerToken, null)).get("ride").asText();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassengerRideProgressActivity.class);
        intent.putExtra("RIDE", JsonUtil.toObject(rideJson, Ride.class));

        SpaceshipActivity progress = (SpaceshipActivity) App.start(intent);

        // The reported distance of 2500 shows as 2.5 on the passenger's screen.
        waitFor(() -> text(progress, R.id.distance).equals("2.5"));
        // The rider's marker sits at the latitude from the location update.
        assertEquals(12.95, progress.getMap().getMarkers().get(0).getPosition().latitude, 1e-9);
    }
}
