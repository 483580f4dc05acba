/*
 * Exposes the app's custom push-notification permission name as a compile-time string constant
 * nested under permission.
 */
package com.app.zombieapp;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive push notifications
         */
        public static final java.lang.String C2D_MESSAGE="com.app.zombieapp.permission.C2D_MESSAGE";
    }
}
