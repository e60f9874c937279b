/*
 * Acts on Facebook session state changes during login. Once the session is open, it closes that
 * session and clears its stored token, then opens a fresh session asking for the email permission,
 * with FBPostLoginCallback handling the outcome. Errors in either step are logged and sent to
 * Flurry, not thrown.
 */
package com.ralbenex.auth;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.google.common.collect.Lists;
import com.ralbenex.activity.LoginActivity;
import com.ralbenex.network.helper.SpaceshipCallback;

public class FBClearOldSessionCallback extends SpaceshipCallback implements Session.StatusCallback {

	public FBClearOldSessionCallback(LoginActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		Log.i("FBClearOldSessionCallback", "Is FBLogged in ? " + Boolean.valueOf(session.isOpened()).toString());
		// States other than open are ignored. Clearing runs before the new login, so the old token
		// is gone before the fresh request starts.
		if (session.isOpened()) {
			clearOldFBInformation(session);
			loginIntoFB(session);
		}
	}

	private void loginIntoFB(Session session) {
		try {
			Session.OpenRequest op = new Session.OpenRequest(activity);
			// SSO_WITH_FALLBACK tries single sign-on first and falls back to a web login dialog.
			op.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
			op.setCallback(new FBPostLoginCallback((LoginActivity) activity));
			op.setPermissions(Lists.newArrayList("email"));
			Session newSession = new Session.Builder(activity).build();
			// The new session is set as the active session before it is opened for reading.
			Session.setActiveSession(newSession);
			newSession.openForRead(op);
		}
		catch (Exception e) {
			e.printStackTrace();
			FlurryAgent.onError("Facebook Login Error", e.getMessage(), e);
		}
	}

	private void clearOldFBInformation(Session session) {
		try {
			session.closeAndClearTokenInformation();
		}
		catch (Exception e) {
			Log.e("FBClearOldSessionCallback", e.getMessage(), e);
			FlurryAgent.onError("Facebook Login Error", e.getMessage(), e);
		}
	}
}
