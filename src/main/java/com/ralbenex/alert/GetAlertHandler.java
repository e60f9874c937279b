/*
 * Fetches one alert by id from the server and passes it on. handle sends an async GET to
 * /v1/alert/{id} with the stored session token and this object as the callback. callback parses
 * the "alert" node into an Alert and gives it to the IAlertHandler supplied at construction. If
 * the request fails, error sends the user to AlertsActivity.
 */
package com.ralbenex.alert;

import android.util.Log;

import com.spacehip.types.Alert;
import com.ralbenex.activity.AlertsActivity;
import com.ralbenex.activity.SpaceshipActivity;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.SharedPrefsUtil;

import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class GetAlertHandler extends SpaceshipCallback implements IHandler<Long> {

	private IAlertHandler handler;

	public GetAlertHandler(SpaceshipActivity activity, IAlertHandler handler) {
		super(activity);
		this.handler = handler;
	}

	@Override
	public void handle(Long alertId) throws Exception {
		SpaceshipHttpAsync spaceshipAsyncHttp = new SpaceshipHttpAsync();
		String sessionToken = SharedPrefsUtil.getSessionToken(activity);
		// %s formats the Long, so id 17 gives /v1/alert/17 and a null id gives /v1/alert/null.
		spaceshipAsyncHttp.get(String.format("/v1/alert/%s", alertId), sessionToken, null, this);
	}

	@Override
	public void callback(SpaceshipResponse result, Map<String, Object> context) throws Exception {
		Log.v(getClass().getName(), result.getResponseMsg());
		JsonNode response = JsonUtil.toJson(result.getResponseMsg());
		// When the body is an error response, nothing is handed on and the screen does not change.
		if (!ResponseUtil.isError(response)) {
			Alert alert = JsonUtil.toObject(response.get("alert"), Alert.class);
			handler.handle(alert);
		}
	}

	/**
	 * An alert that can't be had leaves the user on the alerts list.
	 */
	@Override
	public void error(SpaceshipResponse result, Map<String, Object> context) throws Exception {
		IntentUtils.move(activity, AlertsActivity.class);
	}
}
