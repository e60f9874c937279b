/*
 * Starts activities with explicit intents, each carrying the sender's class under
 * PREVIOUS_ACTIVITY so the target can see where it came from. Extras arrive either as a map of
 * serializable values, copied entry by entry, or as a Bundle copied whole. The finish variants
 * close the sender right after starting the target, and moveForResult starts the target so that
 * its result returns under the given request code.
 */
package com.ralbenex.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralbenex.activity.HomeActivity;
import com.ralbenex.activity.LoginActivity;

import java.io.Serializable;
import java.util.Map;

public class IntentUtils {

	/**
	 * Extra key under which every intent built here carries the starting activity's Class.
	 */
	public static final String PREVIOUS_ACTIVITY = "previousActivity";

	
	public static void move(Activity fromActivity,
			Class<? extends Activity> toActivity) {

		move(fromActivity, toActivity, null);
	}
	
	public static void move(Activity fromActivity,
			Class<? extends Activity> toActivity, Map<String, Serializable> extras) {

		Intent i = new Intent(fromActivity, toActivity);
		// Only home and login targets get CLEAR_TOP and NEW_TASK, so if the target already runs in
		// the task, the activities above it are closed; the home category is added for these two
		// as well.
		if (toActivity == HomeActivity.class
				|| toActivity == LoginActivity.class) {
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
		}
		
		if (extras != null) {
			setContext(i, extras);
		}

		// Written after the extras, so a map entry under the same key is overwritten by the
		// sender's class.
		i.putExtra(PREVIOUS_ACTIVITY, fromActivity.getClass());
		fromActivity.startActivity(i);
	}

	public static void moveWithBundle(Activity fromActivity,
			Class<? extends Activity> toActivity, Bundle extras) {

		Intent i = new Intent(fromActivity, toActivity);

		if (extras != null) {
			i.putExtras(extras);
		}

		i.putExtra(PREVIOUS_ACTIVITY, fromActivity.getClass());
		fromActivity.startActivity(i);
	}
	

	public static void moveAndFinish(Activity fromActivity,
			Class<? extends Activity> toActivity) {
		// The cast selects the Map overload; a bare null would match both the Map and Bundle
		// overloads and not compile.
		moveAndFinish(fromActivity, toActivity, (Map<String, Serializable>)null);
	}

	public static void moveAndFinish(Activity fromActivity,
			Class<? extends Activity> toActivity, Map<String, Serializable> extras) {

		Intent i = new Intent(fromActivity, toActivity);
		
		if (extras != null) {
			setContext(i, extras);
		}

		i.putExtra(PREVIOUS_ACTIVITY, fromActivity.getClass());
		fromActivity.startActivity(i);

		// finish comes after startActivity, so the sender leaves the back stack once the target
		// has been launched.
		fromActivity.finish();
	}

	public static void moveAndFinish(Activity fromActivity,
			Class<? extends Activity> toActivity, Bundle extras) {

		Intent i = new Intent(fromActivity, toActivity);

		if (extras != null) {
			i.putExtras(extras);
		}

		i.putExtra(PREVIOUS_ACTIVITY, fromActivity.getClass());
		fromActivity.startActivity(i);

		fromActivity.finish();
	}
	
	/**
	 * Copies each map entry into the intent as a Serializable extra under its own key.
	 */
	private static void setContext(Intent i, Map<String, Serializable> extras) {
		for (Map.Entry<String, Serializable> extra : extras.entrySet()) {
			i.putExtra(extra.getKey(), extra.getValue());
		}
	}

	public static void moveForResult(Activity fromActivity, 
			Class<? extends Activity> toActivity, Map<String, Serializable> extras, int requestCode) {

		Intent i = new Intent(fromActivity, toActivity);
		
		if (extras != null) {
			setContext(i, extras);
		}

		i.putExtra(PREVIOUS_ACTIVITY, fromActivity.getClass());
		// The request code is handed back to the sender's onActivityResult together with the
		// target's result.
		fromActivity.startActivityForResult(i, requestCode);
		
	}


}
