/*
 * Launches the app and checks that its first activity is LoginActivity, with the Facebook, mail
 * and skip options all visible and SKIP among the screen's texts.
 */
package com.ralbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ralbenex.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void appStartsOnTheLoginScreenWithItsOptions() {
        Activity screen = App.launch();

        assertEquals(LoginActivity.class, screen.getClass());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.facebook_login_option).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mail_login_option).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.skip_login_option).getVisibility());
        assertTrue(App.texts(screen).contains("SKIP"));
    }
}
