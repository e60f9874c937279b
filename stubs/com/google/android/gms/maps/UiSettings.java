/* Stand-in for Google Maps' UI settings (see MapFragment): a map that draws nothing has no controls to set. */
package com.google.android.gms.maps;

public class UiSettings {

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
