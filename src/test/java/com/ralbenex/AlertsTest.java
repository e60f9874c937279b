/*
 * Runs the app's alerts screen and push handling under Robolectric against StubServer. Before each
 * test a fresh rider publishes a ride starting an hour ahead and a fresh passenger requests a seat
 * on it, so the rider holds one seat-request alert. The helpers open the alerts list through the
 * home screen, tap a row and report which activity that tap started, while push feeds a GCM
 * message through GcmIntentService and returns the notification it posted. App.store sets which
 * user the app acts as, and each test calls it before opening any screen.
 */
package com.ralbenex;

import static com.ralbenex.App.click;
import static com.ralbenex.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbenex.activity.AlertsActivity;
import com.ralbenex.adapters.AlertArrayAdapter;
import com.ralbenex.activity.MyRideDetailActivity;
import com.ralbenex.activity.MyRideFinishedActivity;
import com.ralbenex.activity.PassengerRideDetailActivity;
import com.ralbenex.activity.PassengerRideProgressActivity;
import com.ralbenex.activity.SeatAcceptRejectActivity;
import com.ralbenex.notification.GcmIntentService;
import com.spacehip.types.Alert;
import com.spacehip.types.SeatBooking;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class AlertsTest {

    private JsonNode riderLogin;
    private JsonNode passengerLogin;
    private long rideId;
    private long bookingId;

    @Before
    public void passengerRequestedASeat() {
        // Random addresses keep every test's users new on the server.
        riderLogin = App.register(UUID.randomUUID() + "@mail.example");
        passengerLogin = App.register(UUID.randomUUID() + "@mail.example");
        // A single ride one hour (3,600,000 ms) from now, with two seats.
        rideId = App.publishRide(token(riderLogin), "single", System.currentTimeMillis() + 3600 * 1000, 2);
        bookingId = requestSeat(passengerLogin);
    }

    /**
     * Asks for a seat between the same two points that publishRide gives as the route, and returns
     * the new booking's id from the server's answer.
     */
    private long requestSeat(JsonNode passenger) {
        return App.json(StubServer.call("PUT", "/v1/seat/save", token(passenger), "{\"rideId\":" + rideId
                + ",\"startLat\":12.9352,\"startLng\":77.6245,\"endLat\":12.9698,\"endLng\":77.75}")).get("booking").get("id").asLong();
    }

    private static String token(JsonNode login) {
        return login.get("sessionToken").asText();
    }

    /**
     * The launcher activity starts the home screen, whose alerts button starts the list. The list
     * has no adapter until the alerts are loaded, so the helper waits for one.
     */
    private Activity openAlerts() {
        Activity home = App.next(App.launch());
        click(home, R.id.home_alerts);
        Activity alerts = App.next(home);
        waitFor(() -> ((ListView) alerts.findViewById(R.id.alerts_list)).getAdapter() != null);
        return alerts;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reports only the tap made
     * just before it.
     */
    private String openedByRow(Activity alerts, int row) {
        App.clickRow(alerts, R.id.alerts_list, row);
        return shadowOf(alerts).getNextStartedActivity().getComponent().getClassName();
    }

    private void rideStatus(String status) {
        StubServer.call("POST", "/v1/ride/status", token(riderLogin), "{\"rideId\":" + rideId + ",\"rideStatus\":\"" + status + "\"}");
    }

    @Test
    public void riderAlertsListAndOpenTheSeatRequest() {
        App.store(riderLogin);
        Activity alerts = openAlerts();
        ListView list = (ListView) alerts.findViewById(R.id.alerts_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("SEAT_REQUEST", ((TextView) row.findViewById(R.id.alert_type)).getText().toString());
        assertEquals("Koramangala", ((TextView) row.findViewById(R.id.from_place)).getText().toString());
        assertEquals("Whitefield", ((TextView) row.findViewById(R.id.to_place)).getText().toString());

        assertEquals(SeatAcceptRejectActivity.class.getName(), openedByRow(alerts, 0));

        StubServer.call("POST", "/v1/booking/confirm/" + bookingId, token(riderLogin), "{}");
        // A new list is opened so that it loads the alerts again after the confirmation.
        Activity again = openAlerts();
        assertEquals(MyRideDetailActivity.class.getName(), openedByRow(again, 0));
        assertEquals("Seat Already Confirmed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlertWithNoRideTakesAnEmptyRow() {
        // A CHAT alert set up with nothing but its type, with no ride or places.
        Alert chat = new Alert();
        chat.setAlertType(Alert.AlertType.CHAT);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new AlertArrayAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(chat)));

        // Measuring and laying out the list makes it ask the adapter for its row; one child means
        // the row was built.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(1, list.getChildCount());
    }

    @Test
    public void passengerAlertsOpenTheScreensTheirTypesName() {
        // Confirming the seat and moving the ride through IN_PROGRESS and COMPLETE gives the
        // passenger the three alerts that rows 0 to 2 show.
        StubServer.call("POST", "/v1/booking/confirm/" + bookingId, token(riderLogin), "{}");
        rideStatus("IN_PROGRESS");
        rideStatus("COMPLETE");
        App.store(passengerLogin);

        Activity alerts = openAlerts();

        assertEquals(PassengerRideDetailActivity.class.getName(), openedByRow(alerts, 0));
        assertEquals(PassengerRideProgressActivity.class.getName(), openedByRow(alerts, 1));
        assertEquals(MyRideFinishedActivity.class.getName(), openedByRow(alerts, 2));
    }

    private Notification push(long alertId) {
        // The message extra is the JSON the service reads: the alert id, the notification title
        // and its text.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("message", "{\"id\":" + alertId + ",\"subject\":\"Seat request\",\"alert\":\"Asha wants a seat\"}");
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(message);
        // Idling the main looper delivers the broadcast, whose receiver then starts the service
        // asserted below.
        shadowOf(context.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // The service is run synchronously here, and the notification is then looked up under the
        // alert id cast to int.
        Robolectric.buildIntentService(GcmIntentService.class, service).handleIntent();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification((int) alertId);
    }

    private Intent openedByTap(Notification notification) {
        // Starts the activity that the notification's PendingIntent holds, waits until it starts
        // another, and returns that intent.
        Activity tapped = App.start(shadowOf(notification.contentIntent).getSavedIntent());
        waitFor(() -> shadowOf(tapped).peekNextStartedActivity() != null);
        return shadowOf(tapped).getNextStartedActivity();
    }

    @Test
    public void eachPushMessageNotifiesAndItsTapOpensItsAlertOrTheAlertsList() {
        // A second passenger's request gives the rider a second alert, which is read back with the
        // first from the server's alerts list.
        long secondBookingId = requestSeat(App.register(UUID.randomUUID() + "@mail.example"));
        App.store(riderLogin);
        StubServer.url();
        JsonNode alerts = App.json(StubServer.call("GET", "/v1/alerts", token(riderLogin), null)).get("notifications");

        Notification notification = push(alerts.get(0).get("id").asLong());
        Notification second = push(alerts.get(1).get("id").asLong());
        // An id that matches no alert, so its tap must fall back to the alerts list.
        Notification gone = push(987654);

        assertNotNull(notification);
        assertEquals("Seat request", shadowOf(notification).getContentTitle().toString());
        assertEquals("Asha wants a seat", shadowOf(notification).getContentText().toString());
        assertEquals(AlertsActivity.class.getName(), openedByTap(gone).getComponent().getClassName());
        Intent secondRequest = openedByTap(second);
        assertEquals(SeatAcceptRejectActivity.class.getName(), secondRequest.getComponent().getClassName());
        // The tap on the second alert carries the second booking in the BOOKING extra.
        assertEquals(secondBookingId, (long) ((SeatBooking) secondRequest.getSerializableExtra("BOOKING")).getId());
        assertEquals(SeatAcceptRejectActivity.class.getName(), openedByTap(notification).getComponent().getClassName());
    }
}
