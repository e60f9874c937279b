/*
 * Sends the typed SMS code, together with the phone number from the cached user, to the SMS verify
 * endpoint by PUT. That number is the one CallVerificationHandler or SMSVerificationHandler saves
 * after a successful reply, so one of those steps has to come first. The view disabled at
 * construction is enabled again in callback.
 */
package com.ralbenex.handler.verify;

import android.view.View;
import android.widget.SSEditText;

import com.google.common.collect.Maps;
import com.spacehip.types.User;
import com.ralbenex.IViewHandler;
import com.ralbenex.R;
import com.ralbenex.activity.MobileVerificationActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.network.request.VerifySMSRequest;
import com.ralbenex.utils.SharedPrefsUtil;

import java.util.Map;

public class VerifyActionHandler extends SpaceshipCallback implements IViewHandler {
  
  private View view;

  /**
   * Disabled until a verify reply reaches callback.
   */
  public VerifyActionHandler(View view) {
    super((SpaceshipActivity) view.getContext());
    this.view = view;
    view.setEnabled(false);
    
  }


  @Override
  public void handle(View view) throws Exception {
    activity = (MobileVerificationActivity) view.getContext();
    SSEditText verificationCodeView = (SSEditText) activity.findViewById(R.id.sms_verification_code);
    String verificationCode = verificationCodeView.getText().toString();
    // The phone is read from the cached user, not from the screen.
    User user = SharedPrefsUtil.getUser(activity);
    Map<String, Object> context = Maps.newHashMap();
    context.put("activity", activity);
    // The code is sent exactly as typed, with no length or blank check.
    VerifySMSRequest request = new VerifySMSRequest(verificationCode, user.getPhone());
    new SpaceshipHttpAsync().put("/v1/sms/verify", SharedPrefsUtil.getSessionToken(activity), request, context, this);
  }


  /**
   * The response body is not inspected here. A successful answer marks the cached user's phone
   * verified, re-enables the view, stops loading and finishes the activity.
   */
  @Override
  public void callback(SpaceshipResponse result, Map<String, Object> context) throws Exception {
    User user = SharedPrefsUtil.getUser(activity);
    user.setPhoneVerified(true);
    SharedPrefsUtil.putUser(activity, user);
    view.setEnabled(true);
    activity.getErrorFragment().stopLoading();
    activity.finish();
  }

}
