/*
 * Backs an autocomplete field with place names. performFiltering runs AutoCompleteRequestHandler
 * off the UI thread for the typed text. publishResults then swaps resultList on the UI thread.
 * getCount and getItem read resultList, not the ArrayAdapter's own items.
 */
package com.ralbenex.map;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggests place names for the typed text, asked of the places service through
 * AutoCompleteRequestHandler on the filter's background thread.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * Replaced whole by publishResults; starting empty makes getCount 0 before the first search.
     */
    private List<String> resultList = new ArrayList<String>();

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Null text or a failed request leaves count at 0, which publishResults treats as
                // no results.
                if (constraint != null) {
                    try {
                        List<String> places = new AutoCompleteRequestHandler().getResult(constraint.toString());
                        filterResults.values = places;
                        filterResults.count = places.size();
                    } catch (Exception e) {
                        Log.e(PlacesAutoCompleteAdapter.class.getName(), e.getMessage(), e);
                    }
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    resultList = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    // With no results the previous list is kept, and the views are only told that
                    // the data is invalid.
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
