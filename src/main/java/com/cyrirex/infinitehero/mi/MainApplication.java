/*
 * Initializes the Xiaomi game SDK once per process at application start, before any activity is
 * created, using the app id and key set below. The MiAppInfo is kept in a public static field.
 */
package com.cyrirex.infinitehero.mi;

import android.app.Application;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class MainApplication extends Application {
    public static MiAppInfo appInfo;

    public MainApplication() {
    }
    @Override
    public void onCreate() {
        super.onCreate();
        /**
         * 游戏初始化，设置appId和appKey
         */
        appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");

        // The listener only logs, whatever result it receives.
        MiCommplatform.Init(this, appInfo,new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> arg0, int arg1) {
                Log.d("Unity", "MainApplication Init success");
            }
        });
    }
}
