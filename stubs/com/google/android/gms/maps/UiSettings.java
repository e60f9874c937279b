/* Stand-in for Google Maps' UI settings (see MapFragment). */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean gesturesEnabled = true;
    private boolean zoomControlsEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isGesturesEnabled() {
        return gesturesEnabled;
    }
}
