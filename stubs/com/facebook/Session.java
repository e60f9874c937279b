/*
 * Stand-in for the Facebook SDK's Session (Facebook sign-in is a service that is not here).
 * openForRead opens the session at once with a fresh access token that expires in 60 days and
 * calls the request's status callback on the main thread, as the SDK does after its login dialog.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Session {

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private Date expirationDate;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Session build() {
            return new Session();
        }
    }

    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        /**
         * The behaviour is ignored here, while the SDK uses it to choose between the Facebook app
         * and a web dialog for login.
         */
        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Permissions are ignored here, while the SDK asks for them in its login dialog.
         */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public void openForRead(final OpenRequest request) {
        accessToken = "fb-" + UUID.randomUUID();
        expirationDate = new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
        state = SessionState.OPENED;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request.callback != null) {
                    request.callback.call(Session.this, state, null);
                }
            }
        });
    }

    /**
     * Always false here, while the SDK finishes a pending login from this result and returns
     * whether it handled it.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        expirationDate = null;
        state = SessionState.CLOSED;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
}
