/*
 * Holds the name of a custom C2D_MESSAGE permission as a string constant.
 */
package com.ralbenex;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.androidhive.pushnotifications.permission.C2D_MESSAGE";
    }
}
