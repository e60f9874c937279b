/*
 * Drives the create-ride flow under Robolectric: the form with its ride-type, date and time
 * controls, the map picker for places, the route preview and publish, the published summary and
 * the GPS-off prompt. Each test starts signed in as a new user with GPS on at Koramangala, so the
 * form's from field fills with that address, and openCreateForm waits for it. Picker results are
 * passed back by hand: openPicker leaves the picker's intent queued, and returnPick takes it and
 * delivers the picker's result to the form.
 */
package com.ralbenex;

import static com.ralbenex.App.click;
import static com.ralbenex.App.text;
import static com.ralbenex.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.ralbenex.activity.CreateRideActivity;
import com.ralbenex.activity.CreateShowRouteActivity;
import com.ralbenex.activity.HomeActivity;
import com.ralbenex.activity.MapActivity;
import com.ralbenex.activity.RidePublishedSuccessfulActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.utils.SharedPrefsUtil;
import com.ralbenex.view.SpaceshipSwitchView;
import com.spacehip.types.CreateRideForm;
import com.spacehip.types.RideLocation;
import com.spacehip.types.RideTime;
import com.spacehip.types.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestGeocoder.class)
public class CreateRideTest {

    /**
     * The address the form shows for the device location that App.atKoramangala sets.
     */
    private static final String KORAMANGALA = "Koramangala, Bengaluru";

    @Before
    public void signedInAtKoramangala() {
        App.signedIn(UUID.randomUUID() + "@mail.example");
        App.atKoramangala();
    }

    private Activity openCreateForm() {
        Activity home = App.next(App.launch());
        click(home, R.id.home_create_ride);
        Activity create = App.next(home);
        // The from field is filled after the form starts, so the test waits for the address before
        // acting.
        waitFor(() -> text(create, R.id.from_location).equals(KORAMANGALA));
        return create;
    }

    /** Taps a field of the form and answers the location picker as the user does in it. */
    private Activity openPicker(Activity form, int field) {
        click(form, field);
        // peek leaves the for-result intent queued so that returnPick can take it later.
        return App.start(shadowOf(form).peekNextStartedActivityForResult().intent);
    }

    private void returnPick(Activity form, Activity picker) {
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // Must follow openPicker for the same picker; it delivers whatever the picker set, a
        // cancel included.
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void createFormStartsFromHereAndKeepsItsRules() {
        Activity create = openCreateForm();
        assertEquals(CreateRideActivity.class, create.getClass());

        click(create, R.id.create_show_route);
        // With no destination yet, asking for the route starts nothing.
        assertNull(shadowOf(create).getNextStartedActivity());
        click(create, R.id.my_location_to);
        waitFor(() -> text(create, R.id.to_location).equals(KORAMANGALA));

        SpaceshipSwitchView rideType = (SpaceshipSwitchView) create.findViewById(R.id.ride_type_switch);
        // Child 1 of the switch hides the date, as for a daily ride, and child 0 brings it back.
        rideType.getChildAt(1).performClick();
        assertEquals(View.GONE, create.findViewById(R.id.create_ship_date).getVisibility());
        rideType.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, create.findViewById(R.id.create_ship_date).getVisibility());

        click(create, R.id.create_ship_date);
        // Idling lets the picker dialog's fragment be added, so the tag lookup finds it.
        shadowOf(create.getMainLooper()).idle();
        ((DatePickerDialog.OnDateSetListener) create.getFragmentManager().findFragmentByTag("datePicker")).onDateSet(null, 2027, 0, 5);
        assertEquals("Tuesday, January 5, 2027", text(create, R.id.create_ship_date));
        click(create, R.id.create_ship_time);
        shadowOf(create.getMainLooper()).idle();
        ((TimePickerDialog.OnTimeSetListener) create.getFragmentManager().findFragmentByTag("timePicker")).onTimeSet(null, 15, 5);
        assertEquals("3:05 PM", text(create, R.id.create_ship_time));

        // Visible here because the stored user is not marked MALE; compare
        // womenOnlyIsHiddenForMen.
        assertEquals(View.VISIBLE, create.findViewById(R.id.women_layout).getVisibility());
        assertEquals(4, ((Spinner) create.findViewById(R.id.seat_available)).getCount());
        click(create, R.id.create_show_route);
        // With both places set, the same button now starts the route preview.
        assertEquals(CreateShowRouteActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void womenOnlyIsHiddenForMen() {
        User user = SharedPrefsUtil.getUser(RuntimeEnvironment.getApplication());
        user.setGender("MALE");
        // The gender must be stored before the form opens for it to count.
        SharedPrefsUtil.putUser(RuntimeEnvironment.getApplication(), user);

        Activity create = openCreateForm();

        assertEquals(View.GONE, create.findViewById(R.id.women_layout).getVisibility());
    }

    @Test
    public void locationPickerSuggestsPinsAndHandsBackAPlace() {
        Activity create = openCreateForm();
        MapActivity picker = (MapActivity) openPicker(create, R.id.to_location);
        GoogleMap map = picker.getMap();
        AutoCompleteTextView to = (AutoCompleteTextView) picker.findViewById(R.id.to_location);
        // When the picker is opened for the to field, it hides its from row.
        assertEquals(View.GONE, picker.findViewById(R.id.from_layout).getVisibility());

        to.setText("indira");
        // TestGeocoder gives a single match for indira.
        waitFor(() -> to.getAdapter().getCount() == 1);
        assertEquals(TestGeocoder.INDIRANAGAR, to.getAdapter().getItem(0));
        // onItemClick needs a parent view, so a ListView over the same adapter is built to pass as
        // the drop-down.
        ListView dropDown = new ListView(picker);
        dropDown.setAdapter(to.getAdapter());
        picker.onItemClick(dropDown, to.getAdapter().getView(0, null, dropDown), 0, 0);
        assertEquals(TestGeocoder.INDIRANAGAR, to.getText().toString());
        // Choosing the suggestion moves the first marker to its latitude, 12.9784.
        assertEquals(12.9784, map.getMarkers().get(0).getPosition().latitude, 1e-6);

        map.getOnMapLongClickListener().onMapLongClick(new LatLng(12.97, 77.75));
        // The marker is checked to within 0.005 degrees of the pressed latitude, and the field
        // then shows the looked-up address.
        waitFor(() -> Math.abs(map.getMarkers().get(0).getPosition().latitude - 12.97) < 0.005);
        assertEquals("Whitefield, Bengaluru", to.getText().toString());

        click(picker, R.id.clear_to);
        assertEquals("", to.getText().toString());
        click(picker, R.id.my_location_maps);
        // My location fills the field again with the device's address.
        waitFor(() -> to.getText().toString().equals(KORAMANGALA));

        map.getOnMapLongClickListener().onMapLongClick(new LatLng(12.97, 77.75));
        // A resume before confirming must not undo the pick: the form still gets Whitefield below,
        // not the device address set just before.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(picker);
        click(picker, R.id.confirm_location);
        assertTrue(picker.isFinishing());
        returnPick(create, picker);
        assertEquals("Whitefield, Bengaluru", text(create, R.id.to_location));
        // The from field keeps the address it started with.
        assertEquals(KORAMANGALA, text(create, R.id.from_location));

        Activity cancelled = openPicker(create, R.id.to_location);
        // Back cancels the picker, and the form keeps its earlier to place.
        cancelled.onBackPressed();
        returnPick(create, cancelled);
        assertEquals("Whitefield, Bengaluru", text(create, R.id.to_location));
    }

    @Test
    public void routeIsPreviewedThenPublished() {
        // A filled form handed in through the CREATE_RIDE_FORM extra must set every control.
        CreateRideForm form = new CreateRideForm();
        form.setShipName("Falcon");
        form.setShipNumber("KA-01");
        form.setFromLocation(new RideLocation(12.9352, 77.6245, KORAMANGALA, false));
        form.setToLocation(new RideLocation(12.9698, 77.75, "Whitefield, Bengaluru", false));
        form.setRideType("DAILY RIDE");
        // Day 5, month 0, 2027 at 9:30; because this is a DAILY RIDE, only the time, 9:30 AM, is
        // shown.
        form.setRideTimeStruct(new RideTime(5, 0, 2027, 9, 30));
        form.setWomenOnly(true);
        form.setSeatsAvailable("3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateRideActivity.class);
        intent.putExtra("CREATE_RIDE_FORM", form);
        StubServer.url();
        Activity create = App.start(intent);
        assertEquals("Falcon", text(create, R.id.create_ship_name));
        assertEquals(View.GONE, create.findViewById(R.id.create_ship_date).getVisibility());
        assertEquals("9:30 AM", text(create, R.id.create_ship_time));
        assertEquals("WOMEN", ((SpaceshipSwitchView) create.findViewById(R.id.women_switch)).getSelectedText());
        assertEquals("3", ((Spinner) create.findViewById(R.id.seat_available)).getSelectedItem());

        click(create, R.id.create_show_route);
        SpaceshipActivity route = (SpaceshipActivity) App.next(create);
        // The route loads after the preview opens; two markers mark its ends and one polyline
        // draws it.
        waitFor(() -> route.getMap().getMarkers().size() == 2);
        assertEquals(1, route.getMap().getPolylines().size());
        assertEquals("14.1 km", text(route, R.id.route_meta_text));

        click(route, R.id.publish_route);
        // The publish answer comes later, so the test waits for the next screen to start.
        waitFor(() -> shadowOf(route).peekNextStartedActivity() != null);
        Activity published = App.next(route);
        assertEquals(RidePublishedSuccessfulActivity.class, published.getClass());
        assertEquals(KORAMANGALA, text(published, R.id.publish_pickup));
        assertEquals("Whitefield, Bengaluru", text(published, R.id.publish_destination));
        // A daily ride shows its time and Daily, with no date.
        assertEquals("9:30 AM,  Daily", text(published, R.id.publish_time));

        // Done and Back both lead to the home screen.
        click(published, R.id.done_public);
        assertEquals(HomeActivity.class.getName(), shadowOf(published).getNextStartedActivity().getComponent().getClassName());
        published.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(published).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void singleRidePublishedShowsItsDate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RidePublishedSuccessfulActivity.class);
        // The epoch is built in the device's time zone from 9:30 on 5 January 2027, so the screen
        // reads that wall-clock time back.
        long rideTime = new RideTime(5, 0, 2027, 9, 30).getEpochRideTime();
        intent.putExtra("PUBLISHED_RIDE", "{\"fromLocation\":\"A\",\"toLocation\":\"B\",\"rideTime\":" + rideTime
                + ",\"rideType\":\"single\"}");

        Activity published = App.start(intent);

        // A single ride shows the full date, then @ and the time.
        assertEquals("Tuesday, January 5, 2027 @ 9:30 AM", text(published, R.id.publish_time));
    }

    @Test
    public void gpsOffIsPointedOutOnceAndKeepsMyLocationEmpty() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off before the form opens, so opening it shows the GPS is off dialog,
        // which is dismissed here with its negative button.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity create = openCreateForm();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("GPS is off", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        click(create, R.id.my_location_to);
        shadowOf(create.getMainLooper()).idle();
        // With no fix, the to field stays at TO and the dialog comes back; its positive button
        // opens the location settings.
        assertEquals("TO", text(create, R.id.to_location));
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(create.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(create).getNextStartedActivity().getAction());

        ShadowAlertDialog.reset();
        // After the dialogs are reset, resuming the form shows no new one.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(create);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
