/*
 * Common base for the app's screens. onCreate records whether a user is stored, which subclasses
 * read as isUserLoggedIn. getErrorFragment finds the layout's error fragment and makes this screen
 * its delegate, so the fragment's try-again and cancel answers arrive in tryAgain and cancel. The
 * GPS helpers check the GPS provider and offer the location settings. initializeMap must run after
 * setContentView, or getMap returns null.
 */
package com.ralbenex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.ralbenex.IErrorHandler;
import com.ralbenex.auth.LoginDialogHandler;
import com.ralbenex.R;
import com.ralbenex.fragments.ErrorFragment;
import com.ralbenex.utils.SharedPrefsUtil;

/**
 * Base of every screen: the error and loading panel of its layout, the signed-in state with the
 * login-required dialog, the GPS alerts and the map.
 */
public class SpaceshipActivity extends Activity implements IErrorHandler {

	/**
	 * Whether the GPS alert has been shown on this screen, so alertIfGPSNotShown asks only once.
	 */
	private boolean gpsAlertShown;
	private GoogleMap map;

	protected Context context;
	/**
	 * Set in onCreate from the stored user, so it reflects the sign-in state at the time the
	 * screen was created.
	 */
	protected boolean isUserLoggedIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		isUserLoggedIn = SharedPrefsUtil.getUser(this) != null;
	}

	/**
	 * The ErrorFragment of the layout, answering its buttons through this screen.
	 */
	public ErrorFragment getErrorFragment() {
		ErrorFragment fragment = (ErrorFragment) getFragmentManager().findFragmentById(R.id.fragment_error);
		// The delegate is set again on every call, so the fragment always answers the screen that
		// asked last.
		fragment.delegate = this;
		return fragment;
	}

	/**
	 * Hides the error panel; subclasses then repeat their failed request.
	 */
	@Override
	public void tryAgain() {
		getErrorFragment().stopLoading();
	}

	@Override
	public void cancel() {
		getErrorFragment().stopLoading();
	}

	/**
	 * Shows the login-required dialog when nobody is signed in. The screen's extras go to the login
	 * screen, so it can come back here.
	 */
	protected void showLoginDialogIfNotLoggedIn() {
		if (isUserLoggedIn) {
			return;
		}
		// Empty extras stand in when the intent has none, so the login handler always gets a
		// bundle.
		Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		try {
			new LoginDialogHandler(this, LoginActivity.class, extras).handle(null);
		} catch (Exception e) {
			FlurryAgent.onError(e.getMessage(), e.getMessage(), e.getClass().getName());
			// If the dialog cannot be shown, the error is reported and the screen closes rather
			// than staying open without a signed-in user.
			finish();
		}
	}

	/**
	 * Returns true, after asking the user to turn it on, when the GPS is off.
	 */
	public boolean alertIfGPSNotEnabled() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return false;
		}
		// Set only when the alert is actually shown; with GPS on, the flag stays false and a later
		// alertIfGPSNotShown checks again.
		gpsAlertShown = true;
		new AlertDialog.Builder(this)
				.setTitle("GPS is off")
				.setMessage("Turn on GPS to use your current location")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
		return true;
	}

	/**
	 * Asks for the GPS at most once on this screen.
	 */
	public void alertIfGPSNotShown() {
		if (!gpsAlertShown) {
			alertIfGPSNotEnabled();
		}
	}

	protected void initializeMap(int mapIdInLayoutXml) {
		// Until this runs, map stays null and getMap and waitAndGetMap return null.
		map = ((MapFragment) getFragmentManager().findFragmentById(mapIdInLayoutXml)).getMap();
	}

	public GoogleMap getMap() {
		return map;
	}

	/**
	 * The map once its fragment has made it; the map fragment has it from its creation.
	 */
	public GoogleMap waitAndGetMap() {
		return getMap();
	}
}
