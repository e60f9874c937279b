/*
 * Map screen with a find button. A tap hands the tapped view to FindRideHandler, the GPS check
 * runs on each resume, and Back always goes to HomeActivity.
 */
package com.ralbenex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SSTextView;

import com.ralbenex.R;
import com.ralbenex.find.FindRideHandler;
import com.ralbenex.utils.IntentUtils;

public class FindRideActivity extends SpaceshipMapActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_ride);
        setEventHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        alertIfGPSNotShown();
    }


    private void setEventHandler() {
        SSTextView findTextView = (SSTextView) findViewById(R.id.find_ride_button);
        findTextView.setOnClickListener(findListener);
    }

    private View.OnClickListener findListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try{
                // Handler exceptions are only logged; no loading state or message is shown.
                new FindRideHandler().handle(v);
            }catch(Exception e){
                Log.e(FindRideActivity.class.getName(),e.getMessage(),e);
            }


        }
    };

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour of finishing this screen.
        IntentUtils.move(this, HomeActivity.class);
    }
}
