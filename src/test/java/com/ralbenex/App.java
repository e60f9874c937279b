package com.ralbenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralbenex.json.JsonUtil;
import com.ralbenex.utils.SharedPrefsUtil;
import com.spacehip.types.User;

import org.codehaus.jackson.JsonNode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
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
        StubServer.call("PUT", "/v1/signup", null, "{\"email\":\"" + email + "\",\"password\":\"secret\"}");
        try {
            JsonNode login = JsonUtil.toJson(StubServer.call("POST", "/v1/login/email", null,
                    "{\"email\":\"" + email + "\",\"password\":\"secret\"}"));
            Context context = RuntimeEnvironment.getApplication();
            SharedPrefsUtil.putSessionToken(context, login.get("sessionToken").asText());
            SharedPrefsUtil.putUser(context, JsonUtil.toObject(login.get("user"), User.class));
            return login.get("sessionToken").asText();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
