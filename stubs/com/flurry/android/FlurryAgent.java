/* Stand-in for Flurry analytics: errors are written to the log instead of being reported. */
package com.flurry.android;

import android.util.Log;

public final class FlurryAgent {

    public static void onError(String errorId, String message, String errorClass) {
        Log.w("FlurryAgent", errorId + ": " + message + " (" + errorClass + ")");
    }

    public static void onError(String errorId, String message, Throwable exception) {
        Log.w("FlurryAgent", errorId + ": " + message, exception);
    }
}
