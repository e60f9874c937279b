/*
 * Fetches place-name suggestions for typed text from the Google Places autocomplete web service
 * and returns them as a list of description strings. getResult builds the query URL, performs the
 * GET and checks the status, and only on HTTP 200 hands the body to processJsonResponseIntoList
 * for parsing. Every failure path that returns yields an empty list rather than null.
 */
package com.ralbenex.map;

import android.util.Log;

import com.google.common.collect.Lists;
import com.ralbenex.network.helper.HttpAsync;
import com.ralbenex.network.request.SpaceshipResponse;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoCompleteRequestHandler {

    private static final String API_KEY = "YOUR_API_KEY";
    /**
     * The endpoint can be overridden with the system property spaceship.places, and the Places URL
     * is used when that property is unset.
     */
    private static final String GOOGLE_PLACES_API = System.getProperty("spaceship.places", "https://maps.googleapis.com/maps/api/place/autocomplete/json");

    public ArrayList<String> getResult(String constraint) throws Exception {
        StringBuilder sb = new StringBuilder(GOOGLE_PLACES_API);
        sb.append("?sensor=false&key=" + API_KEY);
        // The input is URL-encoded so that spaces and symbols in the typed text do not break the
        // query string.
        sb.append("&input=" + URLEncoder.encode(constraint, "utf8"));
        SpaceshipResponse response = new HttpAsync().get(sb.toString(), "");
        ArrayList<String> lists = null;
        // Any status other than 200 is logged and gives an empty, zero-capacity list, so callers
        // can iterate the result without a null check.
        if (response.getStatusCode() != HttpStatus.SC_OK) {
            Log.v(getClass().getCanonicalName(), "Status not ok" + response.getStatusCode() + "->" + response.getResponseMsg());
            lists = Lists.newArrayListWithCapacity(0);
        } else {
            Log.v(getClass().getCanonicalName(), "Status ok" + response.getStatusCode() + "->" + response.getResponseMsg());
            String responseJson = response.getResponseMsg();
            lists = processJsonResponseIntoList(responseJson);
        }
        return lists;
    }

    /**
     * Reads the predictions array and collects each entry's description. A malformed body, a
     * missing predictions key or a single entry without description throws JSONException, and the
     * whole result becomes an empty list rather than a partial one.
     */
    private ArrayList<String> processJsonResponseIntoList(String responseJson) {
        ArrayList<String> lists;
        try {
            JSONObject jsonObj = new JSONObject(responseJson);
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");
            lists = Lists.newArrayListWithExpectedSize(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                lists.add(predsJsonArray.getJSONObject(i).getString("description"));
            }
        } catch (JSONException e) {
            Log.e(getClass().getName(), "Cannot process JSON results", e);
            lists = Lists.newArrayListWithCapacity(0);
        }
        return lists;
    }
}
