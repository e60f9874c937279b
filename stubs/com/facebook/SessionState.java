/* Stand-in for the Facebook SDK's session states (see Session). */
package com.facebook;

public enum SessionState {
    /**
     * Only three states exist here; the SDK has more, such as OPENING and CLOSED_LOGIN_FAILED.
     */
    CREATED, OPENED, CLOSED
}
