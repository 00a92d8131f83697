/*
 * Stand-in for the ad SDK's BusinessAd: no ad service is reached and no ad is drawn. It keeps one
 * reward video loaded, plays it by posting the listener's callbacks on the main looper, and logs
 * every call under the tag BusinessAd.
 */
package com.oo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.oo.sdk.proxy.listener.IRewardProxyListener;

public class BusinessAd {
    public static final String TAG = "BusinessAd";
    /** The backend's verdict: true for a normal user, false for an attributed one. */
    public static boolean verify = true;
    private static final BusinessAd instance = new BusinessAd();

    private Activity activity;
    private boolean rewardReady;

    public static BusinessAd getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        rewardReady = true;
        Log.i(TAG, "init for " + activity.getLocalClassName() + ", reward video loaded");
    }

    public boolean rewardIsReady() {
        return rewardReady;
    }

    public void showReward(final IRewardProxyListener listener) {
        rewardReady = false;
        Log.i(TAG, "showReward" + (listener == null ? " with no listener" : ""));
        Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            main.post(listener::onAdShow);
            main.post(listener::onAdReward);
            main.post(listener::onAdClose);
        }
        main.post(() -> {
            rewardReady = true;
            Log.i(TAG, "reward video loaded");
        });
    }

    public void showInsert() {
        Log.i(TAG, "showInsert: interstitial shown on " + activity.getLocalClassName());
    }

    public void showFullVideo() {
        Log.i(TAG, "showFullVideo: full-screen video shown on " + activity.getLocalClassName());
    }

    public void exit(Activity activity, KeyEvent event) {
        Log.i(TAG, "exit: keyCode " + event.getKeyCode() + " action " + event.getAction());
    }
}
