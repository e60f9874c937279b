/*
 * Map screen that, after the parent map activity has been created, shows the login dialog when the
 * user is not logged in.
 */
package com.ralbenex;

import android.os.Bundle;

import com.ralbenex.activity.SpaceshipMapActivity;

public class SpaceshipSecureMapActivity extends SpaceshipMapActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoginDialogIfNotLoggedIn();
    }


}
