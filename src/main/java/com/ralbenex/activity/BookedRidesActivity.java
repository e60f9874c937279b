/*
 * Lists the rides the user has booked seats on. getBookings sends a GET to /v1/bookings with the
 * stored session token. The callback reads the "rides" array into Ride objects and shows either
 * the list or a no-results message. Tapping a row opens PassengerRideDetailActivity with that Ride
 * under the key "RIDE". tryAgain repeats the request.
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

public class BookedRidesActivity extends SpaceshipSecureActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set and the fetch started only when a user is stored; with no user the
        // screen gets no content here.
        if (SharedPrefsUtil.getUser(this) != null){
            setContentView(R.layout.activity_booked_rides);
            getBookings();
        }
    }

    private void getBookings() {

        String sessionToken = SharedPrefsUtil.getSessionToken(this);
        // The context map carries this activity under "loginActivity" to the async request, which
        // passes it back to the callback.
        Map<String,Object> context = Maps.newHashMap();
        context.put("loginActivity", this);

        try {

            // Loading is shown before the request; the callback stops it only when the response is
            // not an error.
            getErrorFragment().startLoading();
            new SpaceshipHttpAsync().get("/v1/bookings", sessionToken, context, bookedRidesCallback);

        } catch (Exception e) {
            e.printStackTrace();
            // A failure while starting the request is reported to Flurry, with its message used
            // for all three fields.
            FlurryAgent.onError(e.getMessage(), e.getMessage(), e.getMessage());
        }
    }

    @Override
    public void tryAgain() {
        super.tryAgain();
        getBookings();
    }

    /**
     * A field initializer runs when the activity is constructed, before onCreate, so the callback
     * already exists when getBookings runs.
     */
    ISpaceshipCallback bookedRidesCallback = new SpaceshipCallback(BookedRidesActivity.this) {
        @Override
        public void callback(SpaceshipResponse result, Map<String, Object> context) throws Exception {
            Log.v(getClass().getName(), result.getResponseMsg());
            JsonNode node = JsonUtil.toJson(result.getResponseMsg());
            // On an error response this callback changes nothing, and the loading state stays as
            // it was.
            if (!ResponseUtil.isError(node)) {
                BookedRidesActivity.this.getErrorFragment().stopLoading();

                // Jackson maps the "rides" node to a List<Ride> through a collection type built
                // for List and Ride.
                List<Ride> rides = new ObjectMapper().readValue(node.get("rides"), TypeFactory.defaultInstance().constructCollectionType(List.class, Ride.class));
                ListView myRidesListView = (ListView) BookedRidesActivity.this.findViewById(R.id.booked_rides_list);
                // isEmpty is true for both null and an empty list; then the list is hidden and the
                // message shown, otherwise the reverse.
                if(CollectionUtils.isEmpty(rides))
                {
                    SSTextView noResultsMsgView = (SSTextView) activity.findViewById(R.id.no_results_msg);
                    myRidesListView.setVisibility(View.GONE);
                    noResultsMsgView.setVisibility(View.VISIBLE);
                    noResultsMsgView.setText("You haven't booked seats on any ride");
                }
                else
                {
                    SSTextView noResultsMsgView = (SSTextView) activity.findViewById(R.id.no_results_msg);
                    myRidesListView.setVisibility(View.VISIBLE);
                    noResultsMsgView.setVisibility(View.GONE);
                }
                // The adapter and click listener are set even when the list is empty; a failure
                // while building them is reported to Flurry as "Rides empty".
                try{
                    RideArrayAdapter adapter = new RideArrayAdapter(BookedRidesActivity.this, rides);
                    myRidesListView.setAdapter(adapter);
                    myRidesListView.setOnItemClickListener(bookedRidesClickedListener);
                }catch(Exception e){
                    FlurryAgent.onError("Rides empty",e.getMessage(),e);
                }

            }
        }
    };

    /**
     * Reads the tapped Ride from the adapter and passes it on as the Serializable extra "RIDE".
     */
    AdapterView.OnItemClickListener bookedRidesClickedListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Ride ride = (Ride) parent.getItemAtPosition(position);
            Map<String,Serializable> map = Maps.newHashMap();
            map.put("RIDE", ride);
            IntentUtils.move(BookedRidesActivity.this, PassengerRideDetailActivity.class, map);
        }
    };

}
