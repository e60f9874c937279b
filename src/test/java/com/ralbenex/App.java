/*
 * Test helpers that stand in for the user and for Android. They launch activities with Robolectric
 * and follow each intent a screen starts, sign users up and in on StubServer, put a session on the
 * device, publish rides, place the device and drive views. A session must be stored with store or
 * signedIn before launch for the app to start as that user. Every checked exception is rethrown
 * unchecked, so tests need no throws clauses.
 */
package com.ralbenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.ralbenex.activity.MapActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.utils.SharedPrefsUtil;
import com.spacehip.types.User;

import org.codehaus.jackson.JsonNode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the system's part for the tests: starts the app's launcher activity, and each activity
 * that a screen starts, as Android would.
 */
public final class App {

    public static Activity launch() {
        StubServer.url();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralbenex");
        return start(launcher);
    }

    /** Starts the activity that the given one started last. */
    public static Activity next(Activity from) {
        // Takes and removes the newest started intent; if the activity started none, the test
        // fails with its class name.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The class is loaded from the intent's component name, and setup drives it through
            // create, start and resume so its views are ready.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers a new user on the server, signs it in there and stores its session as the login
     * screen does; returns the session token.
     */
    public static String signedIn(String email) {
        return store(register(email));
    }

    /** Stores a login answer's session and user on the device, as the login screen does. */
    public static String store(JsonNode login) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.putSessionToken(context, login.get("sessionToken").asText());
        try {
            // The login answer's user node is mapped to User; a mapping failure becomes an
            // IllegalStateException.
            SharedPrefsUtil.putUser(context, JsonUtil.toObject(login.get("user"), User.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return login.get("sessionToken").asText();
    }

    /** Registers and signs in another user on the server alone; returns its login answer. */
    public static JsonNode register(String email) {
        // The sign-up answer is ignored; the login that follows with the same fixed password
        // yields sessionToken and user.
        StubServer.call("PUT", "/v1/signup", null, "{\"email\":\"" + email + "\",\"password\":\"secret\"}");
        return json(StubServer.call("POST", "/v1/login/email", null, "{\"email\":\"" + email + "\",\"password\":\"secret\"}"));
    }

    /** Publishes, for the rider with that session, a ride from Koramangala to Whitefield; returns its id. */
    public static long publishRide(String riderToken, String rideType, long rideTime, int seats) {
        // The device's time-zone id goes with the ride, and mapsRoute lists the two end points as
        // lat,lng pairs joined by a bar.
        return json(StubServer.call("POST", "/v1/ride/saveAndPost", riderToken, "{\"fromPlace\":\"Koramangala\",\"toPlace\":\"Whitefield\","
                + "\"rideType\":\"" + rideType + "\",\"rideTime\":" + rideTime + ",\"seatCount\":" + seats
                + ",\"timezone\":\"" + java.util.TimeZone.getDefault().getID() + "\",\"mapsRoute\":\"12.9352,77.6245|12.9698,77.75\"}"))
                .get("id").asLong();
    }

    public static JsonNode json(String text) {
        try {
            return JsonUtil.toJson(text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the device at Koramangala with its GPS on. */
    public static void atKoramangala() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, TestGeocoder.location(TestGeocoder.KORAMANGALA));
    }

    /** Sets the form's to field through the location picker, by a long press on the map at that point. */
    public static void pickTo(Activity form, LatLng point) {
        click(form, R.id.to_location);
        // The form opens the picker for a result, so its intent is taken from the for-result
        // queue.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        MapActivity picker = (MapActivity) start(started.intent);
        // The long press is sent straight to the map's listener in place of a touch.
        picker.getMap().getOnMapLongClickListener().onMapLongClick(point);
        click(picker, R.id.confirm_location);
        // The picker's result code and data are handed back to the form, as Android would do after
        // the picker finishes.
        shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps a row of a list as the user does. */
    public static void clickRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // A fresh row view is built for the position because performItemClick needs one, and the
        // id comes from the list's adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    public static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
    }

    public static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** The texts that the screen shows, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Walks the view tree depth first, parents before children, so texts come in layout order. A
     * view that is not VISIBLE is skipped with all its children, and so are empty TextViews; a
     * GONE panel holding a label therefore adds nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
