/*
 * Sends a typed ten-character phone number, prefixed with "+91", to the call verification endpoint
 * by POST with the session token. On a non-error reply it saves that number on the cached user,
 * shows it in the call form and makes that form visible. The context map carries the prefixed
 * number from handle to callback, and the view disabled at construction is enabled again only
 * there.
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

public class CallVerificationHandler extends SpaceshipCallback implements IViewHandler {
  
  private View view;
  
  private static final String PHONE = "phone";
  
  /**
   * The view is disabled here, and only a successful callback enables it again.
   */
  public CallVerificationHandler(View view) {
    super((SpaceshipActivity) view.getContext());
    this.view = view;
    view.setEnabled(false);
  }


  @Override
  public void handle(View view) throws Exception {
    // Resets the inherited activity field from the clicked view, since callback reads it after the
    // request returns.
    activity = (MobileVerificationActivity) view.getContext();
    SSEditText editText = (SSEditText) activity.findViewById(R.id.verify_phone_number);
    String phone = editText.getText().toString();
    Map<String, Object> context = Maps.newHashMap();
    context.put("activity", activity);
    // Only exactly ten characters are sent; blank input or any other length does nothing and shows
    // nothing. Example: "9876543210" becomes "+919876543210".
    if (StringUtils.isNotBlank(phone) && phone.length() == 10) {
      try {
        //TODO: hard coded +91
        phone = "+91" + phone;
        context.put(PHONE, phone);
        new SpaceshipHttpAsync().post("/v1/call/sendVerify", SharedPrefsUtil.getSessionToken(activity), new PhoneRequest(phone), context, this);
      } catch (Exception e) {
        e.printStackTrace();

      }
    }
  }


  @Override
  public void callback(SpaceshipResponse result, Map<String, Object> context) throws Exception {
    JsonNode jsonNode = JsonUtil.toJson(result.getResponseMsg());
    // On an error reply the cached user, the form and the disabled view are all left as they were.
    if (!ResponseUtil.isError(jsonNode)) {
      activity.getErrorFragment().stopLoading();
      String phone = (String) context.get(PHONE);
      User user = SharedPrefsUtil.getUser(activity);
      user.setPhone(phone);
      SharedPrefsUtil.putUser(activity, user);
      SSTextView phoneTextView = (SSTextView) activity.findViewById(R.id.call_phone_number);
      phoneTextView.setText(String.format("%s", phone));
      MobileVerificationActivity.makeCallFormVisible(activity);
      view.setEnabled(true);      
    }
  }

}
