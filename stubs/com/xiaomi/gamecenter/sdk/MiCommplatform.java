// Stand-in for the Mi game SDK's platform (a sign-in and billing service, not rebuilt). It signs in
// the account named in the system property mi.account as uid:session, confirms every exit, and
// logs each order and always answers it unpaid.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform instance = new MiCommplatform();

    public static void Init(Context context, MiAppInfo info, OnInitProcessListener listener) {
        Log.i(TAG, "Init appId=" + info.getAppId());
        listener.finishInitProcess(new ArrayList<String>(), 0);
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        String account = System.getProperty("mi.account", "");
        int split = account.indexOf(':');
        if (split < 0) {
            listener.finishLoginProcess(-102, null);
        } else {
            listener.finishLoginProcess(0, new MiAccountInfo(account.substring(0, split), account.substring(split + 1)));
        }
    }

    public void miChangeAccountLogin(Activity activity, OnLoginProcessListener listener) {
        miLogin(activity, listener);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.i(TAG, "miAppExit: exit confirmed");
        listener.onExit(10001);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i(TAG, "miUniPay " + buyInfo);
        listener.finishPayProcess(-18003);
    }
}
