/*
 * Shows a "Login Required" dialog that a touch outside cannot dismiss. Choosing Login/Signup opens
 * the target activity with the given extras plus the caller's class under "activity", then
 * finishes the caller. Cancel, or cancelling with back, finishes the caller with a "Login
 * Cancelled" toast. Every way out of the dialog ends the caller activity.
 */
package com.ralbenex.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.ralbenex.R;
import com.ralbenex.alert.IHandler;
import com.ralbenex.utils.IntentUtils;

public class LoginDialogHandler implements IHandler<Void> {

	private Activity from;
	private Class<Activity> to;
	private Bundle extras;

	/**
	 * The raw Class is stored as Class<Activity> without a check. extras must be non-null, because
	 * the login button writes into it.
	 */
	public LoginDialogHandler(Activity from, Class to, Bundle extras) {
		this.from = from;
		this.to = to;
		this.extras = extras;
	}

	@Override
	public void handle(Void v) throws Exception {
		showLoginDialog();
	}

	private void showLoginDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(from);

		alertDialogBuilder.setTitle("Login Required");
		alertDialogBuilder.setMessage("Please login To access this feature");
		alertDialogBuilder.setIcon(R.drawable.spaceship_icon);
		alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				from.finish();
				Toast.makeText(from, "Login Cancelled", Toast.LENGTH_SHORT).show();
			}
		});
		alertDialogBuilder.setPositiveButton("Login/Signup", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("Ok Clicked for : " + to.getName());
				// The caller's class is written into the same Bundle object the constructor
				// received, so whoever passed that Bundle sees the added entry.
				extras.putSerializable("activity", from.getClass());
				IntentUtils.moveWithBundle(from, to, extras);
				from.finish();
			}
		});

		alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				from.finish();
				Toast.makeText(from, "Login Cancelled", Toast.LENGTH_SHORT).show();
			}
		});

		final AlertDialog alertDialog = alertDialogBuilder.create();
		// With outside touches ignored, the dialog closes only through its two buttons or a
		// back-press cancel, and each of these finishes the caller.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		System.out.println("showing dialog");
	}
}
