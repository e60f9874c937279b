/*
 * Switches the login screen from the email login form to the forgot-password form, and resets that
 * form to its input state: email field and reset button shown, success text hidden. The handled
 * view's context must be the LoginActivity, since it is cast to find these views.
 */
package com.ralbenex.auth;

import android.view.View;
import android.widget.SSButton;
import android.widget.SSEditText;
import android.widget.SSTextView;
import android.widget.ScrollView;

import com.ralbenex.IViewHandler;
import com.ralbenex.R;
import com.ralbenex.activity.LoginActivity;

public class ForgotPasswordHandler implements IViewHandler {

	public ForgotPasswordHandler() {
	}

	@Override
	public void handle(View view) throws Exception {
		LoginActivity loginActivity = (LoginActivity) view.getContext();

		ScrollView mailForm = (ScrollView) loginActivity.findViewById(R.id.mail_login_form);
		mailForm.setVisibility(View.GONE);

		ScrollView forgotForm = (ScrollView) loginActivity.findViewById(R.id.forgot_password_form);
		forgotForm.setVisibility(View.VISIBLE);

		SSEditText email = (SSEditText) loginActivity.findViewById(R.id.forgot_email);
		SSButton resetButton = (SSButton) loginActivity.findViewById(R.id.forgot_password_button);
		SSTextView success = (SSTextView) loginActivity.findViewById(R.id.forgot_success);

		// Setting all three visibilities each time means reopening the form shows the input again
		// rather than any success text left from before.
		email.setVisibility(View.VISIBLE);
		resetButton.setVisibility(View.VISIBLE);
		success.setVisibility(View.GONE);

	}

}
