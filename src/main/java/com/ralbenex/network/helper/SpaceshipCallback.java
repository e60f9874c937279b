/*
 * Base callback bound to a SpaceshipActivity. Success does nothing by default. error stops the
 * loading indicator and treats 401 as a lost session, clearing the stored token and user and
 * opening the login flow. Any other failure shows the server's errorMsg. Every error is also
 * reported to Flurry.
 */
package com.ralbenex.network.helper;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.ralbenex.activity.LoginActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.auth.LoginDialogHandler;
import com.ralbenex.fragments.ErrorFragment;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.SharedPrefsUtil;

import java.util.Map;

import org.apache.http.HttpStatus;

public abstract class SpaceshipCallback implements ISpaceshipCallback {

	protected SpaceshipActivity activity;

	/**
	 * Private, so every subclass has to supply an activity.
	 */
	private SpaceshipCallback() {
	}

	public SpaceshipCallback(SpaceshipActivity activity) {
		this();
		this.activity = activity;
	}

	public void callback(SpaceshipResponse response,
			Map<String, Object> context) throws Exception {

	}

	public void error(SpaceshipResponse response, Map<String, Object> context)
			throws Exception {
		ErrorFragment fragment = activity.getErrorFragment();
		fragment.stopLoading();
		if (response.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
			// User is logged out: clear the session and display the login
			// dialog
			SharedPrefsUtil.putSessionToken(activity, "");
			SharedPrefsUtil.putUser(activity, null);
			showLoginDialogIfNotLoggedIn();
		} else {
			// For a -1 transport failure this shows the errorMsg from HttpAsync's fallback body.
			fragment.setMessage(":(", response.getErrorMsg());
		}

		// Log our errors in flurry as well for analysis
		FlurryAgent.onError(Integer.toString(response.getStatusCode()),
				response.getResponseMsg(), getClass().getName());
	}

	/**
	 * Reuses the current intent's extras, or an empty Bundle when there are none, so the login
	 * handler never gets null extras. If the handler fails, the error is reported and the activity
	 * is closed.
	 */
	protected void showLoginDialogIfNotLoggedIn() {
		Bundle extras = new Bundle();
		if (activity.getIntent().getExtras() != null) {
			extras = activity.getIntent().getExtras();
		}
		try {
			LoginDialogHandler loginDialogHandler = new LoginDialogHandler(
					activity, LoginActivity.class, extras);
			loginDialogHandler.handle(null);
		} catch (Exception e) {
			// Do not expect errors in this part of the code
			FlurryAgent.onError(e.getMessage(), e.getMessage(), e.getClass()
					.getName());
			activity.finish();
		}
	}

}
