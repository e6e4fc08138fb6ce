/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.talsaria.ci;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.talsaria.ci.permission.JPUSH_MESSAGE";
    }
}
