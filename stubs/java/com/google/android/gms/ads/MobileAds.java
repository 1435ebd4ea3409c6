/*
 * Stand-in for the ad service's initialiser, which no package registry serves. It does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
