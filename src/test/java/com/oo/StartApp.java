/*
 * The start command; README says how to run it and what each -D switch sends. After each step the
 * main looper runs task by task, and what the app did is printed.
 */
package com.oo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.oo.sdk.BusinessAd;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShellTest.RecordingWebView.class)
public class StartApp {
    private JavaToJs bridge;
    private List<String> urls;
    /**
     * Counts of logs, URLs and toasts already printed, so each print shows only what is new.
     */
    private int urlsShown, logsShown, toastsShown;
    /**
     * Last printed bridge state; starts false and prints only on change.
     */
    private boolean isShowing;

    @Test
    public void start() throws Exception {
        GameShellTest app = new GameShellTest();
        // JUnit runs no @Before here, so GameShellTest's start is called directly to get the same
        // activity, WebView and bridge.
        app.startApp();
        // Set after the start, which forces true; any value other than "false", including no
        // property, keeps true.
        BusinessAd.verify = !"false".equals(System.getProperty("verify"));
        YdActivity activity = app.activity;
        bridge = app.bridge;
        urls = GameShellTest.RecordingWebView.loadedUrls(app.webView);
        report("started " + activity.getApplication().getClass().getName() + ", " + activity.getLocalClassName());
        for (String commands : list("page")) {
            // Commands joined by '+' go to the page together before the looper runs, so
            // ShowRewarVideoAd+ShowRewarVideoAd shows the not-ready toast as in GameShellTest.
            for (String command : commands.split("\\+")) {
                bridge.onMessage(command);
            }
            report("page sends " + commands);
        }
        for (String text : list("log")) {
            bridge.Log(text);
            report("page logs " + text);
        }
        for (String message : list("jni")) {
            // Called from its own thread like the engine would; join ensures the call returned
            // before report runs the looper.
            Thread engine = new Thread(() -> activity.onJniCall(message));
            engine.start();
            engine.join();
            report("engine calls onJniCall(" + message + ")");
        }
        if (System.getProperty("insert") != null) {
            activity.showInsert();
            report("engine calls showInsert()");
        }
        for (String key : list("keys")) {
            // A non-numeric key makes parseInt throw and ends the run.
            int keyCode = Integer.parseInt(key);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            report("key " + keyCode + " pressed and released; activity finishing: " + activity.isFinishing());
        }
    }

    private static List<String> list(String property) {
        String value = System.getProperty(property, "");
        // An empty property gives no items; splitting "" would give one empty string and send an
        // empty command.
        return value.isEmpty() ? List.of() : List.of(value.split(","));
    }

    private void report(String step) {
        System.out.println("> " + step);
        print();
        // One task at a time with a print after each, so the output shows the order of effects,
        // such as showing turning true before the reward URLs appear.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            print();
        }
    }

    private void print() {
        // Advances past every log but prints only the two app tags.
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logsShown, ShadowLog.getLogs().size())) {
            if (item.tag.equals("ydgame") || item.tag.equals(BusinessAd.TAG)) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
        logsShown = ShadowLog.getLogs().size();
        for (String url : urls.subList(urlsShown, urls.size())) {
            System.out.println("  WebView loads " + url);
        }
        urlsShown = urls.size();
        if (ShadowToast.shownToastCount() > toastsShown) {
            // If a step shows several toasts, only the latest text is printed.
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            toastsShown = ShadowToast.shownToastCount();
        }
        if (bridge.getIsShowing() != isShowing) {
            isShowing = bridge.getIsShowing();
            System.out.println("  getIsShowing(): " + isShowing);
        }
    }
}
