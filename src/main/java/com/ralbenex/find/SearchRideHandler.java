/*
 * Searches the server for rides matching the CreateRideForm placed in the results screen's intent,
 * and lists them. handle reads the form, clears the list and posts a FindRideRequest built from
 * it, with this object as the callback. callback parses the rides into Ride objects, shows either
 * the list or a no-results message, and attaches an adapter and a click listener. An error reply
 * shows its message instead. The click listener passes the chosen ride and the stored form on to
 * the passenger detail screen.
 */
package com.ralbenex.find;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SSTextView;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.Maps;
import com.spacehip.types.CreateRideForm;
import com.spacehip.types.Ride;
import com.spacehip.types.RideLocation;
import com.ralbenex.IViewHandler;
import com.ralbenex.R;
import com.ralbenex.activity.FindRideResultsActivity;
import com.ralbenex.activity.PassengerRideDetailActivity;
import com.ralbenex.adapters.RideArrayAdapter;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.FindRideRequest;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.SharedPrefsUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.JavaType;

/**
 * This class handles searching for rides.
 * 
 */
public class SearchRideHandler extends SpaceshipCallback implements IViewHandler {
	/**
	 * Set by handle and read by rideClickListener; it is null until handle has run.
	 */
	private CreateRideForm form;

	public SearchRideHandler(FindRideResultsActivity findRideActivity) {
		super(findRideActivity);
		this.activity = findRideActivity;
	}

	@Override
	public void handle(View view) throws Exception {
		Bundle extras = activity.getIntent().getExtras();
		// The results screen must be started with extras holding the form under CREATE_RIDE_FORM,
		// as FindRideHandler does, since extras is read without a null check.
		form = (CreateRideForm) extras.get("CREATE_RIDE_FORM");
		ListView searchRidesListView = (ListView) activity.findViewById(R.id.find_rides_list);
		// Detaching the adapter empties the list while the new search is in flight, so earlier
		// results are not left on screen.
		searchRidesListView.setAdapter(null);
		FindRideRequest findRequest = getFindRideRequest(form);
		new SpaceshipHttpAsync().post("/v1/ride/find", SharedPrefsUtil.getSessionToken(activity), findRequest, null,
				this);
	}

	/**
	 * "single" rides are searched by an exact epoch time. Other types are searched by hour and
	 * minute of day only. The time zone is sent as its ID, such as "Asia/Kolkata", as publishing a
	 * ride sends it.
	 */
	private FindRideRequest getFindRideRequest(CreateRideForm ride) {
		FindRideRequest request;
		RideLocation fromLocation = ride.getFromLocation();
		Double fromLat = fromLocation.getLatitude();
		Double fromLng = fromLocation.getLongitude();
		RideLocation toLocation = ride.getToLocation();
		Double toLat = toLocation.getLatitude();
		Double toLng = toLocation.getLongitude();
		// equals is called on the type, so it must be set. For example, a non-single ride at 8:30
		// sends rideHrs 8 and rideMins 30 instead of an epoch time.
		if (ride.getRideType().equals("single")) {
			Long rideTime = ride.getRideTimeStruct().getEpochRideTime();
			// The time zone is the device default at the moment the request is built.
			String timezone = Calendar.getInstance().getTimeZone().getID();
			request = new FindRideRequest(fromLat, fromLng, toLat, toLng, timezone, rideTime);
		} else {
			Long rideHrs = ride.getRideTimeStruct().getHourOfDay().longValue();
			Long rideMins = ride.getRideTimeStruct().getMinutes().longValue();
			String timezone = Calendar.getInstance().getTimeZone().getID();
			request = new FindRideRequest(fromLat, fromLng, toLat, toLng, timezone, rideHrs, rideMins);
		}
		return request;
	}

	@Override
	public void callback(SpaceshipResponse result, Map<String, Object> context) throws Exception {
		Log.v(this.getClass().getName(), result.getResponseMsg());
		JsonNode jsonResult = JsonUtil.toJson(result.getResponseMsg());
		// Loading stops before the branch, so both success and error replies end the spinner.
		activity.getErrorFragment().stopLoading();
		// An error response shows its message.
		if (!ResponseUtil.isError(jsonResult)) {
			JavaType type = TypeFactory.defaultInstance().constructCollectionType(List.class, Ride.class);
			ObjectMapper mapper = new ObjectMapper();
			List<Ride> rides = mapper.readValue(jsonResult.get("rides"), type);
			ListView searchRidesListView = (ListView) activity.findViewById(R.id.find_rides_list);
			// CollectionUtils.isEmpty is true for a null list as well as an empty one, and either
			// case swaps the list for the no-results message.
			if (CollectionUtils.isEmpty(rides)) {
				SSTextView noResultsMsgView = (SSTextView) activity.findViewById(R.id.no_results_msg);
				searchRidesListView.setVisibility(View.GONE);
				noResultsMsgView.setVisibility(View.VISIBLE);
			} else {
				SSTextView noResultsMsgView = (SSTextView) activity.findViewById(R.id.no_results_msg);
				searchRidesListView.setVisibility(View.VISIBLE);
				noResultsMsgView.setVisibility(View.GONE);
			}
			// The adapter is built even for an empty list; any exception from building or
			// attaching it is reported to Flurry, and the visibility already set stays.
			try {
				RideArrayAdapter adapter = new RideArrayAdapter(activity, rides);
				searchRidesListView.setAdapter(adapter); // rides is a List<Ride>
				searchRidesListView.setOnItemClickListener(rideClickListener);
				Log.v(this.getClass().getName(), rides.toString());
			} catch (Exception e) {
				FlurryAgent.onError("Rides empty", e.getMessage(), e);
			}
		} else {
			activity.getErrorFragment().setMessage(":(", ResponseUtil.getErrorMsg(jsonResult));
		}
	}

	private AdapterView.OnItemClickListener rideClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The ride is read from the row view's tag under R.string.ride, not from position, so
			// each row must carry its Ride as that tag.
			Ride ride = (Ride) view.getTag(R.string.ride);
			Map<String, Serializable> extras = Maps.newHashMap();
			extras.put("RIDE", ride);
			extras.put("CREATE_RIDE_FORM", form);
			IntentUtils.move(activity, PassengerRideDetailActivity.class, extras);
		}
	};
}
