/*
 * Relays command strings from the game page to BusinessAd and answers reward requests by running
 * window.onReward, window.onRewardClose or window.onfail on the page. Reward video, interstitial
 * and full-screen commands each map to one BusinessAd call, and only reward results are sent back.
 * isRewarded carries one ad's outcome from its reward callback to its close callback. wv must be
 * set before a reward command arrives.
 */
package com.oo;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.gxfc.shell.utils.TToast;
import com.oo.sdk.BusinessAd;
import com.oo.sdk.proxy.listener.IRewardProxyListener;

public class JavaToJs {
    public WebView wv;
    /**
     * Posts page callbacks to the main looper, since JavascriptInterface methods run on a WebView
     * background thread and WebView calls belong on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static boolean isShowing=false;

    /**
     * Set by onAdReward, then read and cleared by onAdClose, so a close without a reward reports
     * failure and the next ad starts from false.
     */
    boolean isRewarded=false;
    @JavascriptInterface
    public void onMessage(String str) {
        Log.d("ydgame","[JsLog]:"+str);
        // Unknown strings, and the banner and mistake-reward commands, fall through with no
        // effect.
        if(str.equals("ShowBanner")){
        }
        else if(str.equals("ShowRewarVideoAd")){
            // When verify is false, the page is rewarded at once and the ad is shown with no
            // listener, so the ad's outcome never reaches the page.
            if (BusinessAd.verify){
                Log.i("ydgame","普通用户，正常播放激励视频");
                //普通用户，正常播放激励视频
                if(BusinessAd.getInstance().rewardIsReady()){
                    BusinessAd.getInstance().showReward(new IRewardProxyListener() {
                        @Override
                        public void onAdShow() {
                            //激励广告展示
                            isShowing=true;
                        }
                        @Override
                        public void onAdShowFailed(int code, String message) {
                            //激励广告展示失败
                            Log.i("ydgame","onAdShowFailed");
                            wv.loadUrl("javascript:window.onfail()");
                        }
                        @Override
                        public void onAdClick() {
                            //激励广告被点击
                        }
                        @Override
                        public void onAdReward() {
                            //激励视频完成，发放奖励
                            Log.i("ydgame","onAdReward");
                            isRewarded =true;
                        }
                        @Override
                        public void onAdClose() {
                            //激励广告被关闭
                            Log.i("ydgame","onAdClose");
                            isShowing=false;
                            // A completed video calls onReward and then onRewardClose, in that
                            // order; otherwise the page gets onfail.
                            if(isRewarded ) {
                                wv.loadUrl("javascript:window.onReward()");
                                wv.loadUrl("javascript:window.onRewardClose()");
                            }
                            else {
                                wv.loadUrl("javascript:window.onfail()");
                            }
                            isRewarded =false;
                        }
                        @Override
                        public void onAdClickSkip() {
                            //激励广告被跳过
                            wv.loadUrl("javascript:window.onRewardClose()");
                        }
                    });
                }
                else{
                    // With no reward ready, the user sees a loading toast and the page is told the
                    // attempt failed, so it does not wait for a close.
                    TToast.show(YdActivity.activity,"激励加载中...");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wv.loadUrl("javascript:window.onfail()");
                        }
                    });
                }
            }
            else{
                Log.i("ydgame","归因用户，先发放奖励");
                //归因用户，先发放奖励
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        wv.loadUrl("javascript:window.onReward()");
                        wv.loadUrl("javascript:window.onRewardClose()");
                    }
                });
                BusinessAd.getInstance().showReward(null);
            }
        }
        else if(str.equals("zjm_qd") || str.equals("zjm_nd") || str.equals("zjm_xc")){
            BusinessAd.getInstance().showInsert();
        }
        else if(str.equals("zjm_yg")){
            BusinessAd.getInstance().showFullVideo();
        }
        else if(str.equals("ShowMistakeRewardAd")) {
        }
    }
    @JavascriptInterface
    public void Log(String str) {
        Log.d("ydgame","[JsLog]:"+str);
    }
    @JavascriptInterface
    public boolean getIsShowing(){
        return isShowing;
    }
}
