/*
 * Switches the login screen from the forgot-password form back to the email login form by showing
 * one scroll view and hiding the other; the clicked view must belong to a LoginActivity.
 */
package com.ralbenex.auth;

import android.view.View;
import android.widget.ScrollView;

import com.ralbenex.IViewHandler;
import com.ralbenex.R;
import com.ralbenex.activity.LoginActivity;

/**
 * This handler shows the E-mail login form and hides the forgot password form
 * 
 */
public class LoginSignupLinkHandler implements IViewHandler {

	@Override
	public void handle(View view) throws Exception {
		LoginActivity loginActivity = (LoginActivity) view.getContext();

		ScrollView emailLogin = (ScrollView) loginActivity.findViewById(R.id.mail_login_form);
		emailLogin.setVisibility(View.VISIBLE);
		ScrollView forgotPassword = (ScrollView) loginActivity.findViewById(R.id.forgot_password_form);
		forgotPassword.setVisibility(View.GONE);
	}
}
