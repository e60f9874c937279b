/*
 * Loads the user's alerts into AlertsActivity. handle sends an async GET to /v1/alerts with the
 * stored session token. callback stops the error fragment's loading state, then does one of two
 * things: it binds the "notifications" array to the alerts ListView through AlertArrayAdapter, or
 * it shows the server's error message in that fragment.
 */
package com.ralbenex.alert;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.spacehip.types.Alert;
import com.ralbenex.IViewHandler;
import com.ralbenex.R;
import com.ralbenex.activity.AlertsActivity;
import com.ralbenex.adapters.AlertArrayAdapter;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.SharedPrefsUtil;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

public class GetAllAlertsHandler extends SpaceshipCallback implements IViewHandler {

	public GetAllAlertsHandler(AlertsActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void handle(View view) throws Exception {
		SpaceshipHttpAsync spaceshipAsyncHttp = new SpaceshipHttpAsync();
		String sessionToken = SharedPrefsUtil.getSessionToken(activity);
		spaceshipAsyncHttp.get("/v1/alerts", sessionToken, null, this);
	}

	@Override
	public void callback(SpaceshipResponse result, Map<String, Object> context) throws Exception {
		Log.v(getClass().getName(), result.getResponseMsg());
		JsonNode response = JsonUtil.toJson(result.getResponseMsg());
		// Loading is stopped before the error check, so it ends on both the success path and the
		// error path.
		activity.getErrorFragment().stopLoading();
		if (!ResponseUtil.isError(response)) {
			System.out.println(response.get("notifications"));
			ObjectMapper objectMapper = new ObjectMapper();
			// A collection type from TypeFactory tells Jackson to read the array as a List of
			// Alert, since a plain class literal cannot carry the element type.
			List<Alert> alerts = objectMapper.readValue(response.get("notifications"),
					TypeFactory.defaultInstance().constructCollectionType(List.class, Alert.class));
			ListView alertsListView = (ListView) this.activity.findViewById(R.id.alerts_list);
			AlertArrayAdapter alertsArrayAdapter = new AlertArrayAdapter(this.activity, alerts);
			alertsListView.setAdapter(alertsArrayAdapter);
			// The same adapter supplies the rows and handles the taps, so a tap indexes the same
			// list that was drawn.
			alertsListView.setOnItemClickListener(alertsArrayAdapter);
		} else {
			activity.getErrorFragment().setMessage(":(", ResponseUtil.getErrorMsg(response));
		}
	}
}
