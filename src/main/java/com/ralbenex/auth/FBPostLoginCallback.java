/*
 * Completes a Facebook login against the app's server. When the Facebook session is open, call
 * sends the access token, its expiry and the stored "registration_id" to POST /v1/login/fb. The
 * inner authFBCallback handles the reply. On success it stores the user and the new session token
 * in shared prefs and moves the login activity on. On error it stops the Facebook loading
 * fragment, shows a toast with the server message and reports the status code to Flurry. The login
 * activity reaches the inner callback through the request's context map.
 */
package com.ralbenex.auth;

import android.util.Log;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.google.common.collect.Maps;
import com.spacehip.types.User;
import com.ralbenex.activity.LoginActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.network.helper.ISpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.FBLoginRequest;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.SharedPrefsUtil;

import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

public class FBPostLoginCallback extends SpaceshipCallback implements Session.StatusCallback {

	/**
	 * Both methods of this callback read the login activity from the context map under the
	 * "loginActivity" key rather than from a field.
	 */
	private ISpaceshipCallback authFBCallback = new SpaceshipCallback(activity) {

		@Override
		public void callback(SpaceshipResponse result, Map<String, Object> context) throws Exception {
			LoginActivity loginActivity = (LoginActivity) context.get("loginActivity");
			JsonNode response = JsonUtil.toJson(result.getResponseMsg());
			// A successful reply must hold both "sessionToken" and "user". The user node is read
			// into a User with Jackson.
			String sessionToken = response.get("sessionToken").asText();
			User user = new ObjectMapper().readValue(response.get("user"),
					TypeFactory.defaultInstance().constructType(User.class));
			// The user and the token are saved before moving on, so the next activity can read
			// them from shared prefs.
			SharedPrefsUtil.putUser(loginActivity, user);
			SharedPrefsUtil.putSessionToken(loginActivity, sessionToken);
			loginActivity.moveToNextActivity();
		}

		@Override
		public void error(SpaceshipResponse result, Map<String, Object> context) throws Exception {
			LoginActivity loginActivity = (LoginActivity) context.get("loginActivity");
			loginActivity.getFBLoadingFragment().stopLoading();
			// The raw response message is shown to the user and also becomes the Flurry error
			// message.
			Toast.makeText(activity, result.getResponseMsg(), Toast.LENGTH_LONG).show();
			FlurryAgent.onError(Integer.toString(result.getStatusCode()), result.getResponseMsg(), new RuntimeException(
					result.getResponseMsg()));
		}
	};

	public FBPostLoginCallback(LoginActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// Only an open session starts server login. Other states and the exception argument are
		// ignored.
		Log.i("FBPostLoginCallback", "Is FBLogged in ? " + Boolean.valueOf(session.isOpened()).toString());
		if (session.isOpened()) {
			try {
				authSpaceship(session);
			}
			catch (Exception e) {
				// Failures while starting the server request are logged and reported, not rethrown
				// to the Facebook SDK.
				FlurryAgent.onError("Facebook Login Error", e.getMessage(), e);
				Log.e("FBPostLoginCallback", e.getMessage(), e);
			}
		}
	}

	private void authSpaceship(Session session) throws Exception {
		String accessToken = session.getAccessToken();
		// getTime gives the expiry as milliseconds since the epoch.
		Long expiryDate = session.getExpirationDate().getTime();
		authSpaceship(accessToken, expiryDate);
	}

	private void authSpaceship(String accessToken, Long expiryDate) throws Exception {
		Log.i("FBPostLoginCallback", String.format("Expiry: %s", expiryDate));
		String regId = SharedPrefsUtil.getString(activity, "registration_id");
		FBLoginRequest fbLoginRequest = new FBLoginRequest(accessToken, expiryDate, regId);
		//passed on to the callback
		Map<String, Object> context = Maps.newHashMap();
		// This key must match the "loginActivity" key that both inner callback methods read.
		context.put("loginActivity", activity);
		// Any session token already stored is sent along with the login request.
		String sessionToken = SharedPrefsUtil.getSessionToken(activity);
		SpaceshipHttpAsync spaceshipAsyncHttp = new SpaceshipHttpAsync();
		spaceshipAsyncHttp.post("/v1/login/fb", sessionToken, fbLoginRequest, context, authFBCallback);
	}
}
