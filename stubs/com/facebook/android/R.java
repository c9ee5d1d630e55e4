/*
 * Stand-in for the Facebook SDK's resource class (not the SDK). As a library's R in an app build, it
 * holds the app's own ids for the resources the two share; the code reads the button's.
 */
package com.facebook.android;

public final class R {

    public static final class id {
        public static final int button = com.tortafen.samsung.R.id.button;
    }
}
