/*
 * Stand-in for the ad SDK's reward video listener: the callbacks that JavaToJs implements.
 */
package com.oo.sdk.proxy.listener;

public interface IRewardProxyListener {
    void onAdShow();

    void onAdShowFailed(int code, String message);

    void onAdClick();

    void onAdReward();

    void onAdClose();

    void onAdClickSkip();
}
