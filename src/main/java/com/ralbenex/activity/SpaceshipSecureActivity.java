/*
 * Shows a login dialog for a user who is not logged in, after the parent's setup.
 */
package com.ralbenex.activity;

import android.os.Bundle;

public class SpaceshipSecureActivity extends SpaceshipActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoginDialogIfNotLoggedIn();
	}
}
