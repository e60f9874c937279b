/*
 * Logs a user in by email and password. handle checks the two login fields, then posts a
 * LoginRequest with the stored registration ID and session token, with this object as the
 * callback. On success, callback saves the session token and then the user from the JSON reply,
 * and opens HomeActivity before finishing the login screen. On an error reply, error shows the
 * server's errorMsg on the LoginActivity carried in the request context. callback uses the
 * activity field that handle sets, so handle must run first, on a view inside a LoginActivity.
 */
package com.ralbenex.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SSEditText;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.Maps;
import com.spacehip.types.User;
import com.ralbenex.IViewHandler;
import com.ralbenex.R;
import com.ralbenex.activity.HomeActivity;
import com.ralbenex.activity.LoginActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.LoginRequest;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.SharedPrefsUtil;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.JavaType;

/**
 * Handles a login with the service
 * 
 */
public class LoginHandler extends SpaceshipCallback implements IViewHandler {

	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	public LoginHandler(SpaceshipActivity activity) {
		super(activity);
	}

	@Override
	public void handle(View view) throws Exception {
		// Replaces the activity given to the constructor with the one hosting the clicked view;
		// the cast throws ClassCastException unless that view sits in a LoginActivity.
		activity = (LoginActivity) view.getContext();
		SSEditText emailView = (SSEditText) activity.findViewById(R.id.email);
		String email = emailView.getText().toString();
		SSEditText passwordView = (SSEditText) activity.findViewById(R.id.password);
		String password = passwordView.getText().toString();
		// The email only has to be non-blank and contain '@', so "a@" passes and "name.example"
		// fails. The password is checked only after the email passes, so one message shows at a
		// time.
		if (StringUtils.isBlank(email) || !email.contains("@")) {
			((LoginActivity) activity).showError("Please enter a valid email address");
		} else if (StringUtils.isBlank(password)) {
			((LoginActivity) activity).showError("Password cannot be empty");
		} else {
			// Get the users registration ID, if it exist
			String registrationId = SharedPrefsUtil.getString(activity, "registration_id");
			LoginRequest request = new LoginRequest(email, password, registrationId);
			// The context map travels with the request and comes back to error, which reads the
			// LoginActivity under the key loginActivity.
			Map<String, Object> context = Maps.newHashMap();
			context.put("loginActivity", activity);
			String token = SharedPrefsUtil.getSessionToken(activity);
			new SpaceshipHttpAsync().post("/v1/login/email", token, request, context, this);
		}
	}

	@Override
	public void callback(SpaceshipResponse result, Map<String, Object> context) throws Exception {
		activity.getErrorFragment().stopLoading();
		JsonNode jsonResult = JsonUtil.toJson(result.getResponseMsg());
		// Each helper shows an error and returns null when its field is missing; the login then
		// stops there, on the login screen.
		String sessionToken = getSessionToken((LoginActivity) activity, jsonResult);
		if (sessionToken == null) {
			return;
		}
		// The token is saved before the user is parsed, so a reply with a token but no user still
		// stores the token while the screen stays on login.
		SharedPrefsUtil.putSessionToken(activity, sessionToken);
		User user = getUser((LoginActivity) activity, jsonResult);
		if (user == null) {
			return;
		}
		SharedPrefsUtil.putUser(activity, user);
		Intent i = new Intent(activity, HomeActivity.class);
		// HomeActivity receives whatever extras started the login screen; getExtras supplies an
		// empty Bundle when there were none.
		i.putExtras(getExtras(activity));
		activity.startActivity(i);
		activity.finish();
	}

	private User getUser(LoginActivity activity, JsonNode jsonResult) throws JsonParseException, JsonMappingException, IOException {
		JsonNode userNode = jsonResult.get("user");
		if (userNode == null) {
			FlurryAgent.onError("User null after email login", jsonResult.asText(), new RuntimeException(jsonResult.asText()));
			activity.showError("An error occurred while logging in");
			return null;
		} else {
			JavaType type = TypeFactory.defaultInstance().constructType(User.class);
			ObjectMapper mapper = new ObjectMapper();
			return mapper.readValue(userNode, type);
		}
	}

	private String getSessionToken(LoginActivity activity, JsonNode jsonResult) {
		JsonNode sessionNode = jsonResult.get("sessionToken");
		if (sessionNode == null) {
			FlurryAgent.onError("Session token was null after email login", jsonResult.asText(), new RuntimeException(
					"sessionNode was null"));
			activity.showError("An error occurred while logging in");
			return null;
		} else {
			return sessionNode.asText();
		}
	}

	private Bundle getExtras(SpaceshipActivity activity) {
		return activity.getIntent().getExtras() == null ? new Bundle() : activity.getIntent().getExtras();
	}

	@Override
	public void error(SpaceshipResponse result, Map<String, Object> context) throws Exception {
		// With no errorMsg node the message stays the empty string, so the user sees a blank error
		// after it is reported to Flurry.
		super.error(result, context);
		JsonNode rootNode = JsonUtil.toJson(result.getResponseMsg());
		JsonNode errorNode = rootNode.get("errorMsg");
		String errorMsg = "";
		if (errorNode != null) {
			errorMsg = errorNode.asText();
		} else {
			FlurryAgent.onError("Email Login Error", "Error Node is null", new RuntimeException("ErrorNode is null"));
		}
		LoginActivity loginActivity = (LoginActivity) context.get("loginActivity");
		loginActivity.showError(errorMsg);
		loginActivity.getErrorFragment().stopLoading();
	}
}
