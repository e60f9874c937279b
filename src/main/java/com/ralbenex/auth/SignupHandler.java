package com.ralbenex.auth;

import android.view.View;
import android.widget.SSEditText;

import com.google.common.collect.Maps;
import com.ralbenex.IViewHandler;
import com.ralbenex.R;
import com.ralbenex.activity.LoginActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.SignupRequest;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.SharedPrefsUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonNode;

/**
 * This handler handles signing up via E-mail
 * 
 */
public class SignupHandler extends SpaceshipCallback implements IViewHandler {

	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	public SignupHandler(SpaceshipActivity activity) {
		super(activity);
	}

	@Override
	public void handle(View view) throws Exception {
		// Reads the same email and password fields as LoginHandler, so signup and login share one
		// form.
		activity = (LoginActivity) view.getContext();
		SSEditText emailView = (SSEditText) activity.findViewById(R.id.email);
		String email = emailView.getText().toString();
		SSEditText passwordView = (SSEditText) activity.findViewById(R.id.password);
		String password = passwordView.getText().toString();
		// Same checks as login: a non-blank email containing "@", then a non-blank password.
		if (StringUtils.isBlank(email) || !email.contains("@")) {
			((LoginActivity) activity).showError("Please enter a valid email address");
		} else if (StringUtils.isBlank(password)) {
			((LoginActivity) activity).showError("Password cannot be empty");
		} else {
			SignupRequest req = new SignupRequest(email, password);
			Map<String, Object> context = Maps.newHashMap();
			context.put("loginActivity", activity);
			String token = SharedPrefsUtil.getSessionToken(activity);
			// Signup is sent with PUT, while login uses POST.
			new SpaceshipHttpAsync().put("/v1/signup", token, req, context, this);
		}
	}

	@Override
	public void callback(SpaceshipResponse result, Map<String, Object> context) throws Exception {
		// A successful signup stores no token and does not log in. The user is told to press
		// login, which goes through LoginHandler. A body with the error flag is a rejected signup,
		// and its message is shown instead.
		activity.getErrorFragment().stopLoading();

		LoginActivity loginActivity = (LoginActivity) context.get("loginActivity");
		JsonNode jsonResult = JsonUtil.toJson(result.getResponseMsg());
		if (ResponseUtil.isError(jsonResult)) {
			loginActivity.showError(ResponseUtil.getErrorMsg(jsonResult));
		} else {
			loginActivity.showError("You have successfully signed up :) Please click login to fly");
		}
	}
}
