/*
 * Login screen offering email login, signup, password reset, Facebook login or skipping straight
 * to the home screen. If SharedPrefsUtil already holds a user, onCreate forwards the user at once
 * through moveToNextActivity. networkCallType records which network flow last started, email login
 * or signup, so that tryAgain can repeat it through the same handler and button. Facebook login
 * opens a new active Session, and the platform returns its result through onActivityResult, which
 * forwards it to that session. Errors appear in one of two text views, one for the login and
 * signup form and one for the forgot-password form.
 */
package com.ralbenex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SSButton;
import android.widget.SSTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.flurry.android.FlurryAgent;
import com.ralbenex.R;
import com.ralbenex.auth.FBClearOldSessionCallback;
import com.ralbenex.auth.ForgotPasswordHandler;
import com.ralbenex.auth.LoginHandler;
import com.ralbenex.auth.LoginSignupLinkHandler;
import com.ralbenex.auth.ResetPasswordHandler;
import com.ralbenex.auth.SignupHandler;
import com.ralbenex.fragments.ErrorFragment;
import com.ralbenex.utils.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends SpaceshipActivity {
    public static final String ACTIVITY_NAME = "loginActivity";
    /**
     * Set by the email login and signup listeners before each request, so tryAgain can tell which
     * one to repeat; other flows leave it unchanged.
     */
    private int networkCallType;

    public LoginActivity() {
        networkCallType = -1;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the layout is set. finish() inside it only marks the activity to close,
        // so the rest of onCreate still runs.
        moveIfAlreadyLoggedIn();
        setContentView(R.layout.activity_login);
        setUpEventHandlers();
    }

    private void moveIfAlreadyLoggedIn() {
        if (SharedPrefsUtil.getUser(this) != null) {
            moveToNextActivity();
        }
    }

    /**
     * Every id looked up here must exist in activity_login, because each result is used without a
     * null check.
     */
    private void setUpEventHandlers() {
        TextView showMailForm = (TextView) findViewById(R.id.mail_login_option);
        showMailForm.setOnClickListener(showMailFormListener);

        TextView skipLogin = (TextView) findViewById(R.id.skip_login_option);
        skipLogin.setOnClickListener(skipLoginListener);

        LinearLayout fbLoginForm = (LinearLayout) findViewById(R.id.facebook_login_option);
        fbLoginForm.setOnClickListener(fbLoginListener);

        SSButton login = (SSButton) findViewById(R.id.login_button);
        login.setOnClickListener(emailLoginListener);

        SSButton signup = (SSButton) findViewById(R.id.sign_up_button);
        signup.setOnClickListener(signupListener);

        SSTextView forgotPasswordLink = (SSTextView) findViewById(R.id.forgot_password_link);
        forgotPasswordLink.setOnClickListener(forgotPasswordListener);

        SSTextView loginLink = (SSTextView) findViewById(R.id.login_signup_link);
        loginLink.setOnClickListener(loginSignupLinkListener);

        SSButton forgotPassword = (SSButton) findViewById(R.id.forgot_password_button);
        forgotPassword.setOnClickListener(resetPasswordListener);

    }

    /**
     * Toggles the mail form. If neither form is visible, the mail form opens; otherwise both are
     * hidden. For example, a tap while the forgot-password form is open closes that form instead
     * of switching to the mail form.
     */
    private View.OnClickListener showMailFormListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ScrollView mailForm = (ScrollView) findViewById(R.id.mail_login_form);
            ScrollView forgotPasswordForm = (ScrollView) findViewById(R.id.forgot_password_form);
            if (mailForm.getVisibility() != View.VISIBLE && forgotPasswordForm.getVisibility() != View.VISIBLE) {
                mailForm.setVisibility(View.VISIBLE);
            } else {
                mailForm.setVisibility(View.GONE);
                forgotPasswordForm.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Always goes to HomeActivity and ignores any "activity" extra. finish() keeps the login
     * screen out of the back stack.
     */
    private View.OnClickListener skipLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
        }
    };

    /**
     * Starts a Facebook read session that asks for the email permission. SSO_WITH_FALLBACK tries
     * single sign-on first and otherwise falls back to the dialog. Any exception stops the loading
     * indicator, reports to Flurry and shows a generic error.
     */
    private View.OnClickListener fbLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                getFBLoadingFragment().startLoading();
                Session.OpenRequest op = new Session.OpenRequest((Activity) context);
                op.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
                op.setCallback(new FBClearOldSessionCallback(LoginActivity.this));
                List<String> permissions = new ArrayList<String>();
                permissions.add("email");
                op.setPermissions(permissions);
                Session session = new Session.Builder(LoginActivity.this).build();
                // The session is made active before it opens, so onActivityResult can find it
                // through Session.getActiveSession() when the login result comes back.
                Session.setActiveSession(session);
                session.openForRead(op);
            } catch (Exception e) {
                e.printStackTrace();
                FlurryAgent.onError("Facebook Login Error", e.getMessage(), e.getClass().getName());
                getFBLoadingFragment().stopLoading();
                showError("An unexpected error occurred. Please try again later");
            }
        }
    };

    private View.OnClickListener emailLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Recorded before the handler runs, so a failed email login can be repeated by
                // tryAgain.
                networkCallType = 0;
                getErrorFragment().startLoading();
                new LoginHandler(LoginActivity.this).handle(view);
            } catch (Exception e) {
                showError("An unexpected error occurred. Please try again later");
            }
        }
    };

    private View.OnClickListener signupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Recorded before the handler runs, so a failed signup can be repeated by
                // tryAgain.
                networkCallType = 1;
                getErrorFragment().startLoading();
                new SignupHandler(LoginActivity.this).handle(view);
            } catch (Exception e) {
                showError("An unexpected error occurred. Please try again later");
            }
        }
    };

    /**
     * Does not touch networkCallType, so tryAgain never repeats this flow.
     */
    private View.OnClickListener forgotPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                new ForgotPasswordHandler().handle(view);
            } catch (Exception e) {
                showError("An unexpected error occurred. Please try again later");
            }
        }
    };

    private View.OnClickListener loginSignupLinkListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                new LoginSignupLinkHandler().handle(view);
            } catch (Exception e) {
                showError("An unexpected error occurred. Please try again later");
            }
        }
    };

    /**
     * Its errors go to the forgot-password error view rather than the login one, because this
     * button sits on the forgot-password form.
     */
    private View.OnClickListener resetPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                new ResetPasswordHandler(LoginActivity.this).handle(v);
            } catch (Exception e) {
                showForgotError("An unexpected error occurred. Please try again later");
            }
        }
    };

    /**
     * Writes the message into login_errmsg and makes that view visible.
     */
    public void showError(String error) {
        SSTextView errorDisplay = (SSTextView) findViewById(R.id.login_errmsg);
        errorDisplay.setText(error);
        errorDisplay.setVisibility(android.view.View.VISIBLE);
    }

    public void showForgotError(String error) {
        SSTextView errorDisplay = (SSTextView) findViewById(R.id.forgot_errmsg);
        errorDisplay.setText(error);
        errorDisplay.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Looks the fragment up again on every call, points its delegate at this activity and hides
     * its view. Both the start and the failure path of Facebook login therefore begin from a
     * hidden view.
     */
    public ErrorFragment getFBLoadingFragment() {
        ErrorFragment frag = (ErrorFragment) getFragmentManager().findFragmentById(R.id.facebook_fragment_error);
        frag.delegate = this;
        frag.getView().setVisibility(View.GONE);
        return frag;
    }

    /**
     * Repeats the last email login or signup through the button that started it. With -1 it
     * does nothing.
     */
    @Override
    public void tryAgain() {
        // The superclass step runs first. Example: after a failed signup the value is still 1, so
        // SignupHandler is called with sign_up_button, just as if the user had tapped it again.
        super.tryAgain();
        // 0 = email login, 1 = signup
        switch (networkCallType) {
            case 0:
                try {
                    networkCallType = 0;
                    getErrorFragment().startLoading();
                    new LoginHandler(LoginActivity.this).handle(findViewById(R.id.login_button));
                } catch (Exception e) {
                    showError("An unexpected error occurred. Please try again later");
                }
                break;
            case 1:
                try {
                    networkCallType = 1;
                    getErrorFragment().startLoading();
                    new SignupHandler(LoginActivity.this).handle(findViewById(R.id.sign_up_button));
                } catch (Exception e) {
                    showError("An unexpected error occurred. Please try again later");
                }
                break;

        }

    }

    /**
     * Facebook delivers its login result here. Forwarding it to the active session completes the
     * open request that fbLoginListener started with FBClearOldSessionCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Chooses the next screen. An "activity" extra, if present, must hold an Activity class; the
     * cast is unchecked. Example: launched with activity=ProfileActivity.class, it starts
     * ProfileActivity; with no extras or no such key, it starts HomeActivity. finish() then
     * removes the login screen from the back stack.
     */
    public void moveToNextActivity() {
        Intent i;
        Class<Activity> activityToBeStarted = null;
        if(getIntent().getExtras() != null)
            activityToBeStarted = (Class<Activity>) getIntent().getExtras().get("activity");
        if (activityToBeStarted == null)
            i = new Intent(this, HomeActivity.class);
        else
            i = new Intent(this, activityToBeStarted);
        startActivity(i);
        finish();
    }

}
