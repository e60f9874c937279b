/*
 * Shows the route of a ride being created and publishes it. It reads the CreateRideForm extra and
 * asks the Routing library for a driving route between the two locations. On success it draws the
 * route as a black line, adds start and end markers, fits the camera to both points and shows the
 * distance. The route string is kept in mapsRoute and handed to PublishRouteHandler when publish
 * is tapped. tryAgain repeats the publish step, not the routing.
 */
package com.ralbenex.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SSTextView;

import com.directions.route.Route;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.spacehip.types.CreateRideForm;
import com.spacehip.types.RideLocation;
import com.ralbenex.R;
import com.ralbenex.ride.PublishRouteHandler;

public class CreateShowRouteActivity extends SpaceshipActivity implements RoutingListener {

    /**
     * from and to are set in showRoute before routing starts, and onRoutingSuccess reads them for
     * the markers and camera bounds.
     */
    private LatLng from;
    private LatLng to;
    /**
     * Stays null until a route arrives, so a publish tapped before that passes null to the
     * handler.
     */
    private String mapsRoute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_show_route);
        // The map is set up before routing starts, so getMap() has a map to draw on in the success
        // callback.
        initializeMap(R.id.map);
        showRoute();
        setEventHandlers();
    }

    private void setEventHandlers(){
        SSTextView publishRouteLabel = (SSTextView) findViewById(R.id.publish_route);
        publishRouteLabel.setOnClickListener(publishListener);
    }

    private void showRoute(){

        // Needs extras that hold the form under "CREATE_RIDE_FORM"; the previous screen supplies
        // them.
        CreateRideForm createRideForm = (CreateRideForm) getIntent().getExtras().get("CREATE_RIDE_FORM");
        RideLocation fromRideLocation = createRideForm.getFromLocation();
        RideLocation toRideLocation = createRideForm.getToLocation();
        from = new LatLng(fromRideLocation.getLatitude(), fromRideLocation.getLongitude());
        to = new LatLng(toRideLocation.getLatitude(),toRideLocation.getLongitude());


        // Loading is stopped in both the success and the failure callback; on failure no message
        // is shown.
        getErrorFragment().startLoading();
        Routing routing = new Routing(Routing.TravelMode.DRIVING);
        routing.registerListener(this);
        routing.execute(from,to);
    }

    @Override
    public void onRoutingFailure() {
        getErrorFragment().stopLoading();
    }

    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingSuccess(Route route) {

        getErrorFragment().stopLoading();

        mapsRoute = route.getRouteString();
        Log.v(CreateShowRouteActivity.class.getName(),"Route inside call = "+mapsRoute);

        // Copies the route points into options, which are then copied again into a styled polyline
        // 10 pixels wide.
        PolylineOptions mPolyOptions = getPolylineOptions(route);


        GoogleMap map = getMap();
        PolylineOptions polyoptions = new PolylineOptions();
        polyoptions.color(Color.BLACK);
        polyoptions.width(10);
        polyoptions.addAll(mPolyOptions.getPoints());
        map.addPolyline(polyoptions);

        MarkerOptions fromMarkerOptions = new MarkerOptions();
        fromMarkerOptions.position(from);
        fromMarkerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.start_loc));
        map.addMarker(fromMarkerOptions);

        MarkerOptions toMarkerOptions = new MarkerOptions();
        toMarkerOptions.position(to);
        toMarkerOptions.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.end_loc));
        map.addMarker(toMarkerOptions);

        // The bounds cover both markers, and the camera keeps 200 pixels of padding around them.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(toMarkerOptions.getPosition());
        builder.include(fromMarkerOptions.getPosition());
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),200));

        SSTextView routeDesc = (SSTextView) findViewById(R.id.route_meta_text);
        // The distance text from the route is shown as it comes.
        routeDesc.setText(route.getDistance());
    }



    private PolylineOptions getPolylineOptions(Route route){
        PolylineOptions mOptions = new PolylineOptions();
        for (LatLng point : route.getPoints()) {
            mOptions.add(point);
        }
        return mOptions;
    }

    private View.OnClickListener publishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            publishRide(v);
        }
    };

    void publishRide(View view){
        PublishRouteHandler publishRouteHandler = new PublishRouteHandler(this, mapsRoute);
        try{
            getErrorFragment().startLoading();
            publishRouteHandler.handle(view);
        }catch( Exception e){
            Log.e(CreateShowRouteActivity.class.getName(),e.getMessage(),e);
            getErrorFragment().stopLoading();
            getErrorFragment().setMessage(":(", "An unexpected error occurred. Please try again later");
        }
    }

    @Override
    public void tryAgain() {
        super.tryAgain();
        // Retry passes the publish button, as a tap on it does, as the handler input.
        publishRide(findViewById(R.id.publish_route));
    }
}
