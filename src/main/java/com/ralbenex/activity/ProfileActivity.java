/*
 * Profile screen for the signed-in user. onCreate sets the layout and its two buttons only when
 * someone is signed in. onResume then fills the name and email from the stored user. The buttons
 * open the edit screen and the my-rides screen.
 */
package com.ralbenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SSTextView;

import com.ralbenex.R;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.SharedPrefsUtil;
import com.spacehip.types.User;

/**
 * The signed-in user's profile, with the ways to edit it and to see the rides the user published.
 */
public class ProfileActivity extends SpaceshipSecureActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With nobody signed in no layout is set, and onResume then finds no stored user and
		// touches no views.
		if (isUserLoggedIn) {
			setContentView(R.layout.activity_profile);
			findViewById(R.id.edit_profile).setOnClickListener(editProfileListener);
			findViewById(R.id.my_rides).setOnClickListener(myRidesListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The stored user is read again, so an edit shows on return.
		User user = SharedPrefsUtil.getUser(this);
		if (user != null) {
			((SSTextView) findViewById(R.id.first_name)).setText(user.getFirstName());
			((SSTextView) findViewById(R.id.last_name)).setText(user.getLastName());
			((SSTextView) findViewById(R.id.profile_email)).setText(user.getEmail());
		}
	}

	private View.OnClickListener editProfileListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			IntentUtils.move(ProfileActivity.this, EditProfileActivity.class);
		}
	};

	private View.OnClickListener myRidesListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			IntentUtils.move(ProfileActivity.this, MyRidesActivity.class);
		}
	};
}
