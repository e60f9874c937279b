/*
 * Covers the user's own profile: editing name and gender, and verifying a phone number either by
 * SMS code or by a call. Setup registers a fresh account, sets its profile on the stub server,
 * then logs in again by email and stores that login, so the app starts as this user with the
 * profile filled in. Tests reach EditProfileActivity and MobileVerificationActivity through the
 * home and profile screens. They then compare what the screens show with both the user stored on
 * the device and the user the server returns on a new login.
 */
package com.ralbenex;

import static com.ralbenex.App.click;
import static com.ralbenex.App.text;
import static com.ralbenex.App.type;
import static com.ralbenex.StubServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralbenex.activity.EditProfileActivity;
import com.ralbenex.activity.MobileVerificationActivity;
import com.ralbenex.utils.SharedPrefsUtil;
import com.ralbenex.view.SpaceshipSwitchView;
import com.spacehip.types.User;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final String email = UUID.randomUUID() + "@mail.example";
    /**
     * A random ten-digit number between 9000000000 and 9999999998, so each run uses its own number
     * and SMS codes looked up by number are unlikely to clash with other tests'.
     */
    private final String phone = String.valueOf(9000000000L + (long) (Math.random() * 999999999L));
    private String token;

    @Before
    public void signedInAsAsha() {
        JsonNode login = App.register(email);
        token = login.get("sessionToken").asText();
        StubServer.call("PUT", "/v1/user/profile", token, "{\"firstName\":\"Asha\",\"lastName\":\"Rao\",\"gender\":\"FEMALE\"}");
        // Logging in again after the profile update yields a user that already carries the name
        // and gender, and that login is what gets stored on the device.
        App.store(App.json(StubServer.call("POST", "/v1/login/email", null, "{\"email\":\"" + email + "\",\"password\":\"secret\"}")));
    }

    private Activity openEditProfile() {
        Activity home = App.next(App.launch());
        click(home, R.id.home_me);
        Activity profile = App.next(home);
        click(profile, R.id.edit_profile);
        return App.next(profile);
    }

    private Activity openVerification() {
        Activity edit = openEditProfile();
        click(edit, R.id.verify_number);
        return App.next(edit);
    }

    private JsonNode serverUser() {
        // Reads the server's copy of the user through a fresh login, independent of what the
        // device has stored.
        return App.json(StubServer.call("POST", "/v1/login/email", null, "{\"email\":\"" + email + "\",\"password\":\"secret\"}")).get("user");
    }

    @Test
    public void editedProfileIsSavedOnTheServerAndTheDevice() {
        Activity edit = openEditProfile();
        assertEquals(EditProfileActivity.class, edit.getClass());
        assertEquals("Asha", text(edit, R.id.profile_first_name));
        assertEquals("Rao", text(edit, R.id.profile_last_name));
        assertEquals(email, text(edit, R.id.profile_email));
        SpaceshipSwitchView gender = (SpaceshipSwitchView) edit.findViewById(R.id.gender_switch);
        assertEquals("FEMALE", gender.getSelectedText());
        // With no phone on the account, the change-number row stays hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.change_number_layout).getVisibility());

        type(edit, R.id.profile_first_name, "Ash");
        type(edit, R.id.profile_last_name, "Rai");
        // Child 0 of the gender switch selects MALE.
        gender.getChildAt(0).performClick();
        click(edit, R.id.profile_save_changes);

        // The screen finishes once the save is done, and both the device copy and the server copy
        // are checked after that.
        waitFor(edit::isFinishing);
        User stored = SharedPrefsUtil.getUser(edit);
        assertEquals("Ash", stored.getFirstName());
        assertEquals("MALE", stored.getGender());
        assertEquals("Rai", serverUser().get("lastName").asText());
        assertEquals("MALE", serverUser().get("gender").asText());
    }

    @Test
    public void verifiedPhoneShowsAndCanBeChanged() {
        User user = SharedPrefsUtil.getUser(RuntimeEnvironment.getApplication());
        user.setPhone("+91" + phone);
        user.setPhoneVerified(true);
        // Written straight into device storage, so the edit screen shows a verified phone without
        // any server call.
        SharedPrefsUtil.putUser(RuntimeEnvironment.getApplication(), user);

        Activity edit = openEditProfile();

        assertEquals("+91" + phone, text(edit, R.id.phone_number));
        assertEquals(View.GONE, edit.findViewById(R.id.verify_number_layout).getVisibility());
        click(edit, R.id.change_number);
        Activity verification = App.next(edit);
        assertEquals(MobileVerificationActivity.class, verification.getClass());
        // The verification screen opens with the number stripped of its +91 prefix.
        assertEquals(phone, text(verification, R.id.verify_phone_number));
    }

    @Test
    public void phoneIsVerifiedByTheCodeSentBySmsAndShownOnReturn() {
        Activity edit = openEditProfile();
        click(edit, R.id.verify_number);
        Activity verification = App.next(edit);
        // Numbers are typed without the country code; the app adds +91.
        type(verification, R.id.verify_phone_number, phone);

        click(verification, R.id.verify_sms);

        waitFor(() -> verification.findViewById(R.id.sms_verification_form).getVisibility() == View.VISIBLE);
        assertEquals("VERIFY - (+91" + phone + ")", text(verification, R.id.sms_verify_action));
        // The number is stored on the device as soon as the SMS is requested, while the server
        // keeps it unverified until the code has been checked.
        assertEquals("+91" + phone, SharedPrefsUtil.getUser(verification).getPhone());
        assertFalse(serverUser().get("phoneVerified").asBoolean());

        // The code comes from the stub server's record of the last SMS sent to this number.
        type(verification, R.id.sms_verification_code, StubServer.lastSmsCode("+91" + phone));
        click(verification, R.id.sms_verify_action);

        waitFor(verification::isFinishing);
        assertTrue(serverUser().get("phoneVerified").asBoolean());
        // The edit screen refreshes its phone views on resume, so resuming it by hand shows the
        // new state without reopening it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        assertEquals("+91" + phone, text(edit, R.id.phone_number));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.change_number_layout).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.verify_number_layout).getVisibility());
    }

    @Test
    public void wrongCodeLeavesThePhoneUnverified() {
        Activity verification = openVerification();
        type(verification, R.id.verify_phone_number, phone);
        click(verification, R.id.verify_sms);
        waitFor(() -> verification.findViewById(R.id.sms_verification_form).getVisibility() == View.VISIBLE);

        type(verification, R.id.sms_verification_code, "wrong");
        click(verification, R.id.sms_verify_action);

        // A wrong code keeps the screen open and shows an error instead of finishing.
        waitFor(() -> text(verification, R.id.error_second_line).equals("That code is not right"));
        assertFalse(verification.isFinishing());
        assertFalse(serverUser().get("phoneVerified").asBoolean());
    }

    @Test
    public void callVerificationShowsTheNumberAndDoneCloses() {
        Activity verification = openVerification();
        type(verification, R.id.verify_phone_number, phone);

        click(verification, R.id.verify_call);

        waitFor(() -> verification.findViewById(R.id.call_verification_form).getVisibility() == View.VISIBLE);
        // The call form shows the number with +91 added.
        assertEquals("+91" + phone, text(verification, R.id.call_phone_number));
        click(verification, R.id.call_done);
        assertTrue(verification.isFinishing());
    }

    @Test
    public void cancelAndBackReturnToTheChoiceAndShortNumbersSendNothing() {
        Activity verification = openVerification();
        // A five-digit number is too short: neither button leaves the choice form, and no SMS is
        // recorded for +9112345.
        type(verification, R.id.verify_phone_number, "12345");
        click(verification, R.id.verify_sms);
        click(verification, R.id.verify_call);
        // Idling lets any posted work run before the form is checked.
        shadowOf(verification.getMainLooper()).idle();
        assertEquals(View.VISIBLE, verification.findViewById(R.id.verification_form).getVisibility());
        assertNull(StubServer.lastSmsCode("+9112345"));

        // The static helpers switch forms directly, without a server request, so the ways back can
        // be tried.
        MobileVerificationActivity.makeSMSCodeFormVisible(verification);
        click(verification, R.id.sms_cancel);
        assertEquals(View.VISIBLE, verification.findViewById(R.id.verification_form).getVisibility());
        MobileVerificationActivity.makeCallFormVisible(verification);
        // Back from the call form returns to the choice instead of closing the screen.
        verification.onBackPressed();
        assertEquals(View.VISIBLE, verification.findViewById(R.id.verification_form).getVisibility());
        assertFalse(verification.isFinishing());
    }
}
