/*
 * Registers a typed ten-character phone number, prefixed with "+91", through a PUT to the user
 * phone endpoint with the session token. On a non-error reply it saves the number on the cached
 * user, labels the SMS verify action with it and shows the SMS code form. The prefixed number
 * travels in the context map from handle to callback, and the view disabled at construction is
 * enabled again only after that success.
 */
package com.ralbenex.handler.verify;

import android.view.View;
import android.widget.SSEditText;
import android.widget.SSTextView;

import com.google.common.collect.Maps;
import com.spacehip.types.User;
import com.ralbenex.IViewHandler;
import com.ralbenex.R;
import com.ralbenex.activity.MobileVerificationActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.PhoneRequest;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.SharedPrefsUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonNode;

public class SMSVerificationHandler extends SpaceshipCallback implements IViewHandler {
  
  private View view;
  
  private static final String PHONE = "phone";
  
  /**
   * Disabled until a phone update succeeds in callback.
   */
  public SMSVerificationHandler(View view) {
    super((SpaceshipActivity) view.getContext());
    this.view = view;
    view.setEnabled(false);
  }


  @Override
  public void handle(View view) throws Exception {
    activity = (MobileVerificationActivity) view.getContext();
    SSEditText editText = (SSEditText) activity.findViewById(R.id.verify_phone_number);
    String phone = editText.getText().toString();
    Map<String, Object> context = Maps.newHashMap();
    context.put("activity", activity);
    // Blank input or any length other than ten sends nothing. Example: "9876543210" is sent as
    // "+919876543210".
    if (StringUtils.isNotBlank(phone) && phone.length() == 10) {
      try {
        //TODO: hard coded +91
        phone = "+91" + phone;
        // Kept in context so callback stores exactly the number that was sent.
        context.put(PHONE, phone);
        new SpaceshipHttpAsync().put("/v1/user/phone", SharedPrefsUtil.getSessionToken(activity), new PhoneRequest(phone), context, this);
      } catch (Exception e) {
        e.printStackTrace();

      }
    }
  }


  @Override
  public void callback(SpaceshipResponse result, Map<String, Object> context) throws Exception {
    JsonNode jsonNode = JsonUtil.toJson(result.getResponseMsg());
    if (!ResponseUtil.isError(jsonNode)) {
      String phone = (String) context.get(PHONE);
      User user = SharedPrefsUtil.getUser(activity);
      user.setPhone(phone);
      SharedPrefsUtil.putUser(activity, user);      
      SSTextView phoneTextView = (SSTextView) activity.findViewById(R.id.sms_verify_action);
      // Example label: "VERIFY - (+919876543210)".
      phoneTextView.setText(String.format("VERIFY - (%s)", phone));
      MobileVerificationActivity.makeSMSCodeFormVisible(activity);
      // In this method loading stops only on a non-error reply; an error reply leaves the view
      // disabled.
      activity.getErrorFragment().stopLoading();
      view.setEnabled(true);
    }
  }

}
