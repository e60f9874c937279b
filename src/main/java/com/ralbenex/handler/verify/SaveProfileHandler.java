/*
 * Reads the first name, the last name and the gender switch's selection from the edit profile
 * screen, and sends them as a ProfileUpdateForm by PUT with the session token. On a non-error
 * reply it copies that same form onto the cached user, saves it and closes the activity. The form
 * object travels in the context map, so the stored values are the ones that were sent, not
 * whatever the fields hold when the reply arrives.
 */
package com.ralbenex.handler.verify;

import android.view.View;
import android.widget.SSEditText;

import com.google.common.collect.Maps;
import com.spacehip.types.User;
import com.ralbenex.IViewHandler;
import com.ralbenex.R;
import com.ralbenex.activity.EditProfileActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.ProfileUpdateForm;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.SharedPrefsUtil;
import com.ralbenex.view.SpaceshipSwitchView;

import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class SaveProfileHandler extends SpaceshipCallback implements IViewHandler {  
  
  public SaveProfileHandler(SpaceshipActivity activity) {
    super(activity);
  }

  @Override
  public void handle(View view) throws Exception {
    // The inherited activity field is reset here because callback uses it after the reply.
    activity = (EditProfileActivity) view.getContext();

    String firstName = ((SSEditText)activity.findViewById(R.id.profile_first_name)).getText().toString();
    String lastName = ((SSEditText)activity.findViewById(R.id.profile_last_name)).getText().toString();
    String gender = ((SpaceshipSwitchView)activity.findViewById(R.id.gender_switch)).getSelectedText();
    // Fields are sent as typed; nothing here checks for blank names.
    ProfileUpdateForm request = new ProfileUpdateForm(firstName, lastName, gender);
    
    Map<String, Object> context = Maps.newHashMap();
    context.put("activity", activity);
    context.put("request", request);
    new SpaceshipHttpAsync().put("/v1/user/profile", SharedPrefsUtil.getSessionToken(activity), request, context, this);
  }

  @Override
  public void callback(SpaceshipResponse result, Map<String, Object> context) throws Exception {
    JsonNode jsonNode = JsonUtil.toJson(result.getResponseMsg());
    // On an error reply the cached user is untouched and the screen stays open.
    if (!ResponseUtil.isError(jsonNode)) {
      activity.getErrorFragment().stopLoading();
      ProfileUpdateForm request = (ProfileUpdateForm) context.get("request");
      User user = SharedPrefsUtil.getUser(activity);
      user.setFirstName(request.getFirstName());
      user.setLastName(request.getLastName());
      user.setGender(request.getGender());
      SharedPrefsUtil.putUser(activity, user);
      activity.finish();
    }
  }

}
