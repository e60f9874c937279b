/*
 * Lists the rides the signed-in user created. onCreate and tryAgain both call loadMyRides, which
 * starts loading and sends a GET for /v1/ride/me with the stored session token. On success, the
 * callback reads the "rides" array into Ride objects, shows either the list or an empty message,
 * and sets a RideArrayAdapter. A tap opens MyRideDetailActivity with the tapped ride under "RIDE".
 * The error path stops loading and shows the server's message.
 */
package com.ralbenex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SSTextView;

import com.flurry.android.FlurryAgent;
import com.google.common.collect.Maps;
import com.spacehip.types.Ride;
import com.ralbenex.R;
import com.ralbenex.adapters.RideArrayAdapter;
import com.ralbenex.fragments.ErrorFragment;
import com.ralbenex.json.JsonUtil;
import com.ralbenex.json.ResponseUtil;
import com.ralbenex.network.helper.ISpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.network.request.SpaceshipResponse;
import com.ralbenex.utils.IntentUtils;
import com.ralbenex.utils.SharedPrefsUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

public class MyRidesActivity extends SpaceshipActivity{
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rides);
        loadMyRides();        
    }
	
	private void loadMyRides(){
		getErrorFragment().startLoading();
		final String sessionToken = SharedPrefsUtil.getSessionToken(this);
		Map<String, Object> context = Maps.newHashMap();
		// The request context carries this activity under the key "loginActivity".
		context.put("loginActivity", this);
		try {
			new SpaceshipHttpAsync().get("/v1/ride/me", sessionToken, context, myRidesCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	ISpaceshipCallback myRidesCallback = new SpaceshipCallback(this) {		
		@Override
		public void callback(SpaceshipResponse result,
				Map<String, Object> context) throws Exception {
			Log.v(this.getClass().getName(), result.getResponseMsg());
			JsonNode node = JsonUtil.toJson(result.getResponseMsg());
			// Only a body that ResponseUtil does not flag as an error is rendered.
			if(!ResponseUtil.isError(node)){
				getErrorFragment().stopLoading();
				// A typed collection makes Jackson build Ride objects rather than generic maps.
				List<Ride> rides = new ObjectMapper().
					readValue(node.get("rides"), 
							TypeFactory.defaultInstance().constructCollectionType(List.class, Ride.class));
				ListView myRidesListView = (ListView)MyRidesActivity.this.findViewById(R.id.my_rides_list);
				// A null or empty list hides the list view and shows the no-results message
				// instead.
				if(CollectionUtils.isEmpty(rides)){
					SSTextView noResultsMsgView = (SSTextView)activity.findViewById(R.id.no_results_msg);
					myRidesListView.setVisibility(View.GONE);
					noResultsMsgView.setVisibility(View.VISIBLE);
					noResultsMsgView.setText("No rides created by you");
				}else{
					SSTextView noResultsMsgView = (SSTextView)activity.findViewById(R.id.no_results_msg);
					myRidesListView.setVisibility(View.VISIBLE);
					noResultsMsgView.setVisibility(View.GONE);
				}
				// The adapter is set even for an empty list, replacing any earlier one. A failure
				// here is reported to Flurry under "Rides empty".
				try{
					RideArrayAdapter adapter = new RideArrayAdapter(MyRidesActivity.this, rides); 
					myRidesListView.setAdapter(adapter);
					myRidesListView.setOnItemClickListener(myRidesClickedListener);
				}catch(Exception e){
					FlurryAgent.onError("Rides empty", e.getMessage(), e);
				}
			}				
		}
	
		@Override
		public void error(SpaceshipResponse result,
				Map<String, Object> context) throws Exception {
			ErrorFragment errorFragment = MyRidesActivity.this.getErrorFragment();
			errorFragment.stopLoading();
			errorFragment.setMessage(":(", result.getErrorMsg());
		}
	};
	
	AdapterView.OnItemClickListener myRidesClickedListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Items come from the RideArrayAdapter built from the parsed list, so each one is a
			// Ride.
			Ride ride = (Ride)parent.getItemAtPosition(position);
			Map<String, Serializable> params = Maps.newHashMap();
			params.put("RIDE", ride);
			IntentUtils.move(MyRidesActivity.this, MyRideDetailActivity.class, params);
		}
	};
	
	@Override
	public void tryAgain() {		
		super.tryAgain();
		// Retrying always reloads the whole list.
		loadMyRides();
	}
	
}
