/*
 * Holds the app's custom permission name as a constant for code references.
 */
package com.alvivik.highwaypatrol;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.alvivik.highwaypatrol.permission.JPUSH_MESSAGE";
    }
}
