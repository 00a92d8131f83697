/*
 * Application that calls Snail.init with the base context as soon as it is attached, before
 * onCreate.
 */
package com.oo;

import android.app.Application;
import android.content.Context;

public class YdApp extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        //初始化
        Snail.init(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
