/*
 * What the game shell does, through the app as it starts, and the bridge that YdActivity put on its
 * WebView.
 */
package com.oo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.oo.sdk.BusinessAd;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Each test starts YdActivity through Robolectric, then drives the bridge, keys or engine calls
 * and checks the URLs the WebView loaded and the messages logged under the ydgame and BusinessAd
 * tags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShellTest.RecordingWebView.class)
public class GameShellTest {
    /** Robolectric's WebView shadow, keeping every URL loaded in order where it keeps the last. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Every URL passed to loadUrl, in call order, so a test can check the whole sequence of
         * page callbacks rather than only the last one.
         */
        final List<String> loadedUrls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loadedUrls.add(url);
            // Passing the call on keeps ShadowWebView's own tracking of the last loaded URL
            // working.
            super.loadUrl(url);
        }

        static List<String> loadedUrls(WebView webView) {
            return ((RecordingWebView) Shadow.extract(webView)).loadedUrls;
        }
    }

    static final String PAGE = "file:///android_asset/index.html";
    static final String ON_REWARD = "javascript:window.onReward()";
    static final String ON_REWARD_CLOSE = "javascript:window.onRewardClose()";

    YdActivity activity;
    WebView webView;
    JavaToJs bridge;

    @Before
    public void startApp() {
        // verify is static and outlives a test, so it is reset before each start; otherwise the
        // false set by the attributed-user test could carry into the next one.
        BusinessAd.verify = true;
        activity = Robolectric.buildActivity(YdActivity.class).setup().get();
        // Assumes the activity set the WebView itself as its content view, making it the only
        // child of the content frame.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The bridge object is fetched by the name it was registered under, so tests call the same
        // instance the page would.
        bridge = (JavaToJs) shadowOf(webView).getJavascriptInterface("JavaToJs");
    }

    /**
     * Only the message text, in logging order; Robolectric clears ShadowLog between tests, so each
     * test sees only its own start and actions.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    static long sdkLogsStartingWith(String prefix) {
        return logs(BusinessAd.TAG).stream().filter(m -> m.startsWith(prefix)).count();
    }

    /**
     * Under Robolectric's paused looper, posted tasks such as BusinessAd's reward callbacks wait
     * until this runs every task queued so far.
     */
    static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheGamePageFullScreenWithTheBridgeAndTheSdk() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YdApp);
        assertEquals(1, sdkLogsStartingWith("Snail.init for com.syrevex.sskj.mi"));
        assertEquals(1, sdkLogsStartingWith("init for com.oo.YdActivity"));
        assertSame(activity, YdActivity.activity);
        Window window = activity.getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Exact equality, so the decor view must carry these three flags and no other system UI
        // flag.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN, window.getDecorView().getSystemUiVisibility());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(asList(PAGE), RecordingWebView.loadedUrls(webView));
        // open throws if index.html is absent, so this proves the loaded page exists among the
        // assets.
        activity.getAssets().open("index.html").close();
        assertSame(webView, bridge.wv);
    }

    @Test
    public void rewardWatchedToTheEndRewardsThenCloses() {
        // showReward posts onAdShow, onAdReward and onAdClose to the main looper, then a task that
        // reloads the video; the page hears onReward and onRewardClose only once they run.
        bridge.onMessage("ShowRewarVideoAd");
        runMainLooper();
        assertEquals(asList(PAGE, ON_REWARD, ON_REWARD_CLOSE), RecordingWebView.loadedUrls(webView));
    }

    @Test
    public void rewardNotReadyShowsTheLoadingToastAndFails() {
        bridge.onMessage("ShowRewarVideoAd");
        // The second request comes before the looper runs BusinessAd's reload task, so
        // rewardIsReady is still false and the not-ready path is taken.
        bridge.onMessage("ShowRewarVideoAd");
        assertTrue(ShadowToast.showedToast("激励加载中..."));
        runMainLooper();
        // onfail comes last because it is loaded after the first ad's queued callbacks.
        assertEquals(asList(PAGE, ON_REWARD, ON_REWARD_CLOSE, "javascript:window.onfail()"),
                RecordingWebView.loadedUrls(webView));
    }

    @Test
    public void attributedUserIsRewardedAtOnceAndTheAdPlaysWithNoListener() {
        // An attributed user: BusinessAd.showReward then gets a null listener and posts no
        // callbacks, so both page callbacks must come from the bridge itself.
        BusinessAd.verify = false;
        bridge.onMessage("ShowRewarVideoAd");
        runMainLooper();
        assertEquals(asList(PAGE, ON_REWARD, ON_REWARD_CLOSE), RecordingWebView.loadedUrls(webView));
        assertEquals(1, sdkLogsStartingWith("showReward with no listener"));
    }

    @Test
    public void isShowingWhileTheRewardAdShows() {
        assertFalse(bridge.getIsShowing());
        bridge.onMessage("ShowRewarVideoAd");
        // Runs one queued task only, catching the moment between the ad showing and closing.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(bridge.getIsShowing());
        runMainLooper();
        assertFalse(bridge.getIsShowing());
    }

    @Test
    public void interstitialCommandsShowTheInterstitial() {
        bridge.onMessage("zjm_qd");
        bridge.onMessage("zjm_nd");
        bridge.onMessage("zjm_xc");
        // All three commands map to the interstitial, giving one showInsert log each.
        assertEquals(3, sdkLogsStartingWith("showInsert"));
    }

    @Test
    public void fullScreenCommandShowsTheFullVideo() {
        bridge.onMessage("zjm_yg");
        assertEquals(1, sdkLogsStartingWith("showFullVideo"));
    }

    @Test
    public void pageLogAndOtherCommandsAreLoggedWithNoOtherEffect() {
        // Snapshot taken before the calls, so the later equality proves none of them reached
        // BusinessAd.
        List<String> sdkLogs = logs(BusinessAd.TAG);
        bridge.Log("level 2");
        bridge.onMessage("ShowBanner");
        bridge.onMessage("ShowMistakeRewardAd");
        bridge.onMessage("jump");
        runMainLooper();
        // Log and unhandled commands both end up as a [JsLog] line under ydgame, in call order.
        assertEquals(asList("[JsLog]:level 2", "[JsLog]:ShowBanner", "[JsLog]:ShowMistakeRewardAd", "[JsLog]:jump"),
                logs("ydgame"));
        assertEquals(sdkLogs, logs(BusinessAd.TAG));
        assertEquals(asList(PAGE), RecordingWebView.loadedUrls(webView));
    }

    @Test
    public void everyKeyGoesToTheSdkExitThenBackClosesTheActivity() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Volume up gives keyCode 24 and ACTION_DOWN gives action 0 in the exit log, so this
        // checks a non-back key also reaches exit without finishing.
        assertEquals(1, sdkLogsStartingWith("exit: keyCode " + KeyEvent.KEYCODE_VOLUME_UP + " action 0"));
        // Back down and back up each reach exit, one log per event.
        assertEquals(2, sdkLogsStartingWith("exit: keyCode " + KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void engineCommandRunsOnTheMainLooperAndSkipsLoggingOnTick() throws Exception {
        // A separate thread, as a game engine would call in; join makes sure both calls returned
        // before checking.
        Thread engine = new Thread(() -> {
            activity.onJniCall("OnTick");
            activity.onJniCall("ShowInsert");
        });
        engine.start();
        engine.join();
        // Nothing is logged yet, so onJniCall hands its work to the main looper instead of acting
        // on the calling thread.
        assertEquals(asList(), logs("ydgame"));
        runMainLooper();
        // Only ShowInsert is logged; OnTick leaves no log line.
        assertEquals(asList("callJava: ShowInsert"), logs("ydgame"));
    }

    @Test
    public void engineInterstitialShowsTheInterstitial() {
        activity.showInsert();
        assertEquals(asList("**********showInsert"), logs("ydgame"));
        assertEquals(1, sdkLogsStartingWith("showInsert"));
    }
}
