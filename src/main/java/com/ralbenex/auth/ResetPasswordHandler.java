/*
 * Asks the server to send a password reset email. handle checks the address in the forgot-password
 * form and posts a ResetPasswordRequest with the stored session token, passing itself as the
 * callback. callback then either shows the server's error under that form or swaps the form for a
 * success message. Both methods use the activity field that handle sets from the clicked view, so
 * handle must run first.
 */
package com.ralbenex.auth;

import android.view.View;
import android.widget.SSButton;
import android.widget.SSEditText;
import android.widget.SSTextView;

import com.google.common.collect.Maps;
import com.ralbenex.IViewHandler;
import com.ralbenex.R;
import com.ralbenex.activity.LoginActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.ResetPasswordRequest;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.SharedPrefsUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonNode;

/**
 * This handler handles resetting a Spaceship password
 * 
 */
public class ResetPasswordHandler extends SpaceshipCallback implements IViewHandler {

	/**
	 * Constructor
	 * 
	 * @param activity
	 */
	public ResetPasswordHandler(SpaceshipActivity activity) {
		super(activity);
	}

	@Override
	public void handle(View view) throws Exception {
		activity = (LoginActivity) view.getContext();
		SSEditText emailView = (SSEditText) activity.findViewById(R.id.forgot_email);
		String email = emailView.getText().toString();
		// Same rule as the login form: non-blank and containing '@'. A failing address shows its
		// message on the forgot form and no request is sent.
		if (StringUtils.isBlank(email) || !email.contains("@")) {
			((LoginActivity) activity).showForgotError("Please enter a valid email address");
		} else {
			ResetPasswordRequest req = new ResetPasswordRequest(email);
			Map<String, Object> context = Maps.newHashMap();
			context.put("loginActivity", activity);
			String token = SharedPrefsUtil.getSessionToken(activity);
			new SpaceshipHttpAsync().post("/v1/reset/password/mail", token, req, context, this);
		}
	}

	@Override
	public void callback(SpaceshipResponse result, Map<String, Object> context) throws Exception {
		JsonNode rootNode = JsonUtil.toJson(result.getResponseMsg());
		if (ResponseUtil.isError(rootNode)) {
			((LoginActivity) activity).showForgotError(ResponseUtil.getErrorMsg(rootNode));
		} else {
			SSEditText emailView = (SSEditText) activity.findViewById(R.id.forgot_email);
			SSButton resetButton = (SSButton) activity.findViewById(R.id.forgot_password_button);
			SSTextView successMessage = (SSTextView) activity.findViewById(R.id.forgot_success);
			// Hiding both the field and the button leaves nothing to submit again, and only the
			// success text stays visible.
			emailView.setVisibility(View.GONE);
			resetButton.setVisibility(View.GONE);
			successMessage.setVisibility(View.VISIBLE);
		}
	}
}
