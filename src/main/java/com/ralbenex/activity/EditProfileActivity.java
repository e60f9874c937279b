/*
 * Profile editor for the stored user. On create it fills the name, email and gender controls from
 * the stored User. It then sets up the phone section and the save button, and sets them up again
 * on each resume so that coming back from verification shows the current phone state. Save starts
 * the loading state and hands the button view to SaveProfileHandler, and tryAgain submits again.
 */
package com.ralbenex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SSEditText;
import android.widget.SSTextView;

import com.spacehip.types.User;
import com.ralbenex.R;
import com.ralbenex.handler.verify.SaveProfileHandler;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.SharedPrefsUtil;
import com.ralbenex.view.SpaceshipSwitchView;

import java.util.Locale;

public class EditProfileActivity extends SpaceshipActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        // The fields are filled from the stored user once, on create; a resume does not reload
        // them.
        loadView();
        setEventHandlers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so on first display this runs twice; each run only resets
        // listeners and visibilities, and a later resume picks up a phone verified in the
        // meantime.
        setEventHandlers();
    }

    private void loadView() {
        // Needs a stored user; with none, the getters below have nothing to read.
        User user = SharedPrefsUtil.getUser(this);

        SSEditText firstName = (SSEditText) findViewById(R.id.profile_first_name);
        firstName.setText(user.getFirstName());

        SSEditText lastName =  (SSEditText) findViewById(R.id.profile_last_name);
        lastName.setText(user.getLastName());

        SSTextView emailBox = (SSTextView) findViewById(R.id.profile_email);
        emailBox.setText(user.getEmail());

        SpaceshipSwitchView switchView = (SpaceshipSwitchView) findViewById(R.id.gender_switch);
        // The gender is upper-cased with the English locale to match the option texts, for example
        // "female" becomes "FEMALE", whatever the device language.
        switchView.selectOptionWithText(user.getGender().toUpperCase(Locale.ENGLISH));
    }

    private void setEventHandlers() {
        String userPhone = SharedPrefsUtil.getUser(this).getPhone();
        // A missing or unverified phone shows the verify action. Otherwise the number is shown
        // with a change option. Both lead to the verification screen. Each branch shows its own
        // layout, since an earlier resume may have hidden it.
        if (userPhone == null || !SharedPrefsUtil.getUser(this).getPhoneVerified()) {
            SSTextView verifyNumber = (SSTextView) findViewById(R.id.verify_number);
            verifyNumber.setOnClickListener(verifyListener);
            findViewById(R.id.verify_number_layout).setVisibility(View.VISIBLE);
            LinearLayout changeLayout = (LinearLayout) findViewById(R.id.change_number_layout);
            changeLayout.setVisibility(View.GONE);
        } else {
            SSTextView phoneNumber = (SSTextView) findViewById(R.id.phone_number);
            phoneNumber.setText(userPhone);
            SSTextView changeNumber = (SSTextView) findViewById(R.id.change_number);
            changeNumber.setOnClickListener(verifyListener);
            findViewById(R.id.change_number_layout).setVisibility(View.VISIBLE);
            LinearLayout verifyLayout = (LinearLayout) findViewById(R.id.verify_number_layout);
            verifyLayout.setVisibility(View.GONE);
        }
        SSTextView saveChanges = (SSTextView) findViewById(R.id.profile_save_changes);
        saveChanges.setOnClickListener(saveChangesListener);
    }

    private View.OnClickListener verifyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Verifying a number and changing it both lead to MobileVerificationActivity.
            IntentUtils.move(EditProfileActivity.this, MobileVerificationActivity.class);
        }
    };

    private View.OnClickListener saveChangesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                getErrorFragment().startLoading();
                // Success is left to the handler; an exception stops loading and shows the generic
                // error message.
                new SaveProfileHandler(EditProfileActivity.this).handle(v);
            } catch (Exception e) {
                e.printStackTrace();
                getErrorFragment().stopLoading();
                getErrorFragment().setMessage(":(", "An unexpected error occurred. Please try again later");
            }
        }
    };

    @Override
    public void tryAgain() {
        super.tryAgain();
        // Retry re-submits as a tap on the save button does.
        saveChangesListener.onClick(findViewById(R.id.profile_save_changes));
    }

}
