/*
 * A screen for verifying the user's phone number, either by an SMS code or by a call. onCreate
 * fills the phone field from the stored user and binds every button. Three forms share the layout:
 * the choice form, the SMS-code form and the call form. The static helpers show one form and hide
 * the other two, and the back button returns from either sub-form to the choice form. Each
 * listener that starts network work records its kind in networkCallType, starts the loading state
 * and hands the clicked view to a handler, so tryAgain can repeat that last action.
 */
package com.ralbenex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SSEditText;
import android.widget.SSTextView;

import com.flurry.android.FlurryAgent;
import com.spacehip.types.User;
import com.ralbenex.R;
import com.ralbenex.handler.verify.CallVerificationHandler;
import com.ralbenex.handler.verify.SMSVerificationHandler;
import com.ralbenex.handler.verify.VerifyActionHandler;
import com.ralbenex.utils.SharedPrefsUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class MobileVerificationActivity extends SpaceshipActivity{
	
	/**
	 * Kind of the last network action: -1 before any, 0 to verify the SMS code, 1 to send or
	 * resend an SMS, 2 to request a call.
	 */
	private int networkCallType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);
        setPhoneNumberIfNotEmpty();
        setEventHandlers();
	}

	private void setEventHandlers() {
		SSTextView smsVerify = (SSTextView) this.findViewById(R.id.verify_sms);
        smsVerify.setOnClickListener(smsListener);
        
        SSTextView smsCancel = (SSTextView) this.findViewById(R.id.sms_cancel);
        smsCancel.setOnClickListener(cancelListener);
        
        SSTextView callVerify = (SSTextView) this.findViewById(R.id.verify_call);
        callVerify.setOnClickListener(callListener);
        
        SSTextView callDone = (SSTextView) this.findViewById(R.id.call_done);
        callDone.setOnClickListener(doneListener);
        
        SSTextView verifySMS = (SSTextView) this.findViewById(R.id.sms_verify_action);
        verifySMS.setOnClickListener(verifySMSCodeListener);
        
        SSTextView resendSMS = (SSTextView) this.findViewById(R.id.sms_resend);
        // Resend reuses smsListener, so it records kind 1 and sends the same request as the first
        // SMS.
        resendSMS.setOnClickListener(smsListener);
	}

	/**
	 * Fills the field only when a stored user has a non-blank phone; otherwise the field keeps its
	 * layout value.
	 */
	private void setPhoneNumberIfNotEmpty() {
		User user = SharedPrefsUtil.getUser(this);
        
        SSEditText phoneNumber =(SSEditText)this.findViewById(R.id.verify_phone_number);
        if(user != null && StringUtils.isNotBlank(user.getPhone())){
        	String phone = user.getPhone();
        	// Only values longer than ten characters lose a prefix, so a bare ten-digit number is
        	// never cut. For example, "+91" followed by ten digits (13 characters) becomes those
        	// ten digits, and "+1" followed by ten digits (12 characters) does too. Any other
        	// prefix is kept whole.
        	if(phone.length()>10){
        		if(phone.startsWith("+91")){
        			phone = phone.substring(3);
        		}else if(phone.startsWith("+1")){
        			phone = phone.substring(2);
        		}
        	}
        	phoneNumber.setText(phone);
        }
	}
	
	private View.OnClickListener verifySMSCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				// Recorded before the handler runs, so tryAgain repeats the code check even when
				// the handler throws.
				networkCallType = 0;
				getErrorFragment().startLoading();
				new VerifyActionHandler(v).handle(v);
			}catch(Exception e){
				FlurryAgent.onError(e.getMessage(), e.getMessage(), ExceptionUtils.getStackTrace(e));
				e.printStackTrace();
			}
		}
	};
	
	private View.OnClickListener smsListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			try{
				networkCallType = 1;
				getErrorFragment().startLoading();
				new SMSVerificationHandler(v).handle(v);
			}catch(Exception e){
				FlurryAgent.onError(e.getMessage(), e.getMessage(), ExceptionUtils.getStackTrace(e));
				e.printStackTrace();
			}
		}
	};
	
	private View.OnClickListener cancelListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Cancel leaves the SMS-code form and returns to the choice form.
			makeVerificationFormVisible(MobileVerificationActivity.this);
		}
	};
	
	private View.OnClickListener doneListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final MobileVerificationActivity activity = (MobileVerificationActivity)v.getContext();
			activity.finish();
		}
	};
	
	private View.OnClickListener callListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				networkCallType = 2;
				getErrorFragment().startLoading();
				new CallVerificationHandler(v).handle(v);
			}catch(Exception e){
				FlurryAgent.onError(e.getMessage(), e.getMessage(), ExceptionUtils.getStackTrace(e));
				e.printStackTrace();
			}
		}		
	};	
	
	/**
	 * The activity must have inflated this layout, because the three lookups are used without null
	 * checks. Being static and taking an Activity, these helpers can be called from outside the
	 * class.
	 */
	public static void makeVerificationFormVisible(Activity activity){
    	 LinearLayout vform = (LinearLayout)activity.findViewById(R.id.verification_form);
         LinearLayout smsVerifyForm = (LinearLayout)activity.findViewById(R.id.sms_verification_form);
         LinearLayout callVerifyForm = (LinearLayout)activity.findViewById(R.id.call_verification_form);
         
         vform.setVisibility(View.VISIBLE);
         callVerifyForm.setVisibility(View.GONE);
         smsVerifyForm.setVisibility(View.GONE);
    }
    
    public static void makeSMSCodeFormVisible(Activity activity){
    	 LinearLayout vform = (LinearLayout)activity.findViewById(R.id.verification_form);
         LinearLayout smsVerifyForm = (LinearLayout)activity.findViewById(R.id.sms_verification_form);
         LinearLayout callVerifyForm = (LinearLayout)activity.findViewById(R.id.call_verification_form);
         
         vform.setVisibility(View.GONE);
         callVerifyForm.setVisibility(View.GONE);
         smsVerifyForm.setVisibility(View.VISIBLE);
    }
    
    public static void makeCallFormVisible(Activity activity){
    	 LinearLayout vform = (LinearLayout)activity.findViewById(R.id.verification_form);
         LinearLayout smsVerifyForm = (LinearLayout)activity.findViewById(R.id.sms_verification_form);
         LinearLayout callVerifyForm = (LinearLayout)activity.findViewById(R.id.call_verification_form);
         
         vform.setVisibility(View.GONE);
         smsVerifyForm.setVisibility(View.GONE);
         callVerifyForm.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onBackPressed(){
         LinearLayout smsVerifyForm = (LinearLayout)this.findViewById(R.id.sms_verification_form);
         LinearLayout callVerifyForm = (LinearLayout)this.findViewById(R.id.call_verification_form);
         
         // A visible SMS or call form is closed back to the choice form. The default back
         // behaviour, which may leave the screen, runs only from the choice form.
         if(smsVerifyForm.getVisibility() == View.VISIBLE || callVerifyForm.getVisibility() == View.VISIBLE){
        	 makeVerificationFormVisible(this);
         }else{
        	 super.onBackPressed();
         }        
    }
    
    /**
     * Replays the action recorded in networkCallType through the button that started it. No case
     * matches -1, so nothing is re-sent before a first attempt.
     */
    @Override
	public void tryAgain() {
		super.tryAgain();
		switch(this.networkCallType){
			case 0:
				try{
					networkCallType = 0;
					getErrorFragment().startLoading();
					// The same button that verifySMSCodeListener is bound to, so the handler gets
					// the view it would get on a real click.
					View v = this.findViewById(R.id.sms_verify_action);
					new VerifyActionHandler(v).handle(v);
				}catch(Exception e){
					FlurryAgent.onError(e.getMessage(), e.getMessage(), ExceptionUtils.getStackTrace(e));
					e.printStackTrace();
				}
				break;
			case 1:
				try{
					networkCallType = 1;
					getErrorFragment().startLoading();
					// verify_sms is the button smsListener is bound to, not the resend button,
					// although both record kind 1.
					View v = this.findViewById(R.id.verify_sms);
					new SMSVerificationHandler(v).handle(v);
				}catch(Exception e){
					FlurryAgent.onError(e.getMessage(), e.getMessage(), ExceptionUtils.getStackTrace(e));
					e.printStackTrace();
				}
				break;
			case 2:
				try{
					networkCallType = 2;
					getErrorFragment().startLoading();
					View v = this.findViewById(R.id.verify_call);
					new CallVerificationHandler(v).handle(v);
				}catch(Exception e){
					FlurryAgent.onError(e.getMessage(), e.getMessage(), ExceptionUtils.getStackTrace(e));
					e.printStackTrace();
				}
		}
	}

}
