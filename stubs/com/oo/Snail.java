/*
 * Stand-in for the ad SDK's application-level start: it only logs the package it started for.
 */
package com.oo;

import android.content.Context;
import android.util.Log;

import com.oo.sdk.BusinessAd;

public class Snail {
    public static void init(Context context) {
        Log.i(BusinessAd.TAG, "Snail.init for " + context.getPackageName());
    }
}
