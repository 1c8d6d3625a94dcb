/*
 * Stand-in for the ad service's start-up call (stubs/): it contacts no server and does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
