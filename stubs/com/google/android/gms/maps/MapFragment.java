/*
 * Stand-in for Google Maps (a renderer that is not here): the fragment draws nothing and holds
 * one GoogleMap, which keeps its markers, polylines, camera and listeners.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public GoogleMap getMap() {
        // Never null here; Google Maps gives null before the fragment's view is ready.
        return map;
    }
}
