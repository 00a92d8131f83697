/*
 * Activity that shows the game page from the app's assets in a WebView, with a JavaToJs as the
 * page's bridge under the name JavaToJs.
 */
package com.hclass.union.hnunionsdkdemo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.oo.JavaToJs;

public class GameMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        JavaToJs javaToJs = new JavaToJs();
        javaToJs.wv = webView;
        webView.addJavascriptInterface(javaToJs, "JavaToJs");
        webView.loadUrl("file:///android_asset/index.html");
        setContentView(webView);
    }
}
