/*
 * Full-screen game activity that starts the BusinessAd SDK, sends key events to its exit handling
 * and moves string commands onto the main thread. onCreate stores itself in the static activity
 * field, which JavaToJs reads for toasts, then hides the system bars and initialises the SDK.
 * onJniCall wraps a command in a Message so that callJava runs on the main looper.
 */
package com.oo;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hclass.union.hnunionsdkdemo.GameMainActivity;
import com.oo.sdk.BusinessAd;

/**
 * 描述  oo与YD交互逻辑   包括SDK初始化、退出弹窗等
 *
 */
public class YdActivity extends GameMainActivity {
    public static Activity activity;

    static final int HANDLER_MSG_CALLJAVA = 1000;
    /**
     * Bound to the main looper, so callJava runs on the UI thread whichever thread calls
     * onJniCall.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_MSG_CALLJAVA) {
                callJava((String)msg.obj);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because window features must be requested before any
        // content view is set, and the parent's onCreate may set one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        activity= this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hide the navigation and status bars; API 19 and above keep them hidden in sticky
        // immersive mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY //保持强沉浸效果的运行状态，不触发fitsystemwindow
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 底部导航栏不可见
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // 状态栏不可见
            );
        }

        //双端后台控制模块  SDK初始化
        BusinessAd.getInstance().init(this);
    }


    //XC js调用接口
    public void onJniCall(String msg) {
        Message message=new Message();
        message.what=HANDLER_MSG_CALLJAVA;
        message.obj=msg;
        handler.sendMessage(message);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // event.getKeyCode()为KeyEvent.KEYCODE_BACK时是返回键
        //检测双端后台控制模块 插屏退出弹窗控制
        BusinessAd.getInstance().exit(this,event);
        // Every key event, not only Back, goes to BusinessAd.exit before normal dispatch.
        return super.dispatchKeyEvent(event);
    }

//********************************************************oo插屏接入
    public void showInsert() {
        Log.i("ydgame","**********showInsert");
        BusinessAd.getInstance().showInsert();
    }

    public static void callJava(String msgStr){
        // OnTick commands skip logging, and every branch below is empty.
        if(!msgStr.equals("OnTick")) {
            Log.i("ydgame", "callJava: " + msgStr);
        }
        if(msgStr.equals("ShowBanner")){
        }
        else if(msgStr.equals("ShowRewarVideoAd")){
            //激励广告使用  详见JavaToJs
        }
        else if(msgStr.equals("ShowInsert") || msgStr.equals("ShowFullScreen")){
        }
        else if(msgStr.equals("ShowMistakeRewardAd")) {
        }
    }
}
