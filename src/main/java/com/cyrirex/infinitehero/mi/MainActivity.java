/*
 * Hosts the Unity player and bridges it to the Xiaomi game SDK for login, logout, account
 * switching and payment. In onCreate the activity stores itself and a MyHandler in static fields.
 * API posts SDKFUNSTYPE codes to that handler, and the handler calls the matching Mi* method. The
 * SDK reports back to this activity as listener, and finishLoginProcess and finishPayProcess turn
 * each result into a short code string that SDKUtility sends to Unity. onCreate must run before
 * any API call, and login must succeed before logout can take the SDK exit path.
 */
package com.cyrirex.infinitehero.mi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velveLin.API;
import com.velveLin.SDKUtility;
import com.velveLin.SDKUtility.SDKFUNSTYPE;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.File;
import java.util.List;

public class MainActivity extends UnityPlayerActivity implements OnLoginProcessListener,OnPayProcessListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // API reads both statics, so an API call made before this point finds myHandler null. The
        // no-argument Handler constructor binds to this thread's looper, so messages posted from
        // Unity's thread are handled on the UI thread.
        currentActivity = this;
        myHandler = new MyHandler();
        Log.d("Unity", "MainActivityOnCreate!");
    }

    public static Activity currentActivity;
    public static MyHandler myHandler;
    /**
     * Set only when login returns status 0; MiLogOut uses its emptiness to choose between the SDK
     * exit flow and a plain finish.
     */
    private String mSessionID;

    public void installApp(String path){
        File apkFile = new File(path);
        // If the file does not exist, the method does nothing and reports no error.
        if (apkFile != null && apkFile.exists() )
        {
            //7.0或者Android N
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                Uri apkUri = FileProvider.getUriForFile(this, "com.cyrirex.infinitehero.mi.fileprovider", apkFile);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without this grant the installer could not open the content URI.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                startActivity(install);
            }
            else
            {
                Intent intent=new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        }
    }

    @Override
    public void finish()
    {
        super.finish();
        Log.d("Unity", "退出登录(退出游戏)");
    }

    /**
     * Initializes the SDK with caller-supplied credentials against the static currentActivity, so
     * it needs onCreate to have run; the listener ignores both arguments and only logs.
     */
    public void MiInit(String appID, String AppKey)
    {
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(appID);
        appInfo.setAppKey(AppKey);
        MiCommplatform.Init(currentActivity, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> arg0, int arg1) {
                Log.d("Unity", "MiInit Init success");
            }
        });
    }

    /**
     * Does the same as MiInit, but with the fixed id and key below and this activity as the
     * context.
     */
    public void InitMiGameSDK()
    {
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId("YOUR_MI_APP_ID");
        appInfo.setAppKey("YOUR_MI_APP_KEY");
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> arg0, int arg1) {
                Log.d("Unity", "MiInit Init success");
            }
        });
    }

    public void MiSDKLogin()
    {
        // This activity is the login listener, so the result arrives in finishLoginProcess.
        MiCommplatform.getInstance().miLogin(this,this);
    }

    public void MiLogOut()
    {
        // A stored session id means a login succeeded, so the SDK exit flow runs and its callback
        // decides whether to kill the process; otherwise the activity simply finishes.
        if(!TextUtils.isEmpty(mSessionID)) {
            MiCommplatform.getInstance().miAppExit(this, new OnExitListner() {
                @Override
                public void onExit(int errorCode) {
                    Log.e("errorCode===",errorCode+"");
                    // 10001: exit confirmed
                    if (errorCode==10001)
                        android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        } else {
            this.finish();
        }
    }

    public void MiSDKChangeAccount()
    {
        // Reports through finishLoginProcess as well, so a successful switch replaces mSessionID
        // and sends a fresh 10001 message to Unity.
        MiCommplatform.getInstance().miChangeAccountLogin(this,this);
    }


    public void MiSDKPay_Consume()
    {
        // Uses the order that API.Pay stored just before posting PAY; the goods name becomes the
        // SDK product code and Num the count.
        MiBuyInfo miBuyInfo =
                createMiBuyInfo(API.currnetPayData.Num, API.currnetPayData.OrderId, API.currnetPayData.GoodsName);
        MiCommplatform.getInstance().miUniPay(this, miBuyInfo, this);
    }

    private MiBuyInfo createMiBuyInfo(int count, String orderID, String goodsName) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(orderID);
        miBuyInfo.setProductCode(goodsName);
        miBuyInfo.setCount(count);
        return miBuyInfo;
    }

    public void MiSDKPay_Money()
    {
        // Amount-based variant: Num is passed as the amount, and the role details go along as
        // extra info.
        MiBuyInfo miBuyInfo =
                createMiBuyInfo(API.currnetPayData.Num, API.currnetPayData.OrderId);
        MiCommplatform.getInstance().miUniPay(this, miBuyInfo, this);
    }

    private MiBuyInfo createMiBuyInfo(int amount, String orderID) {
        // Values come from SDKUSERPAYINFO's static fields, which stay empty strings until an
        // SDKUSERPAYINFO is constructed.
        Bundle mBundle=new Bundle();
        mBundle.putString("balance", API.SDKUSERPAYINFO.UserDiamond);
        mBundle.putString("vip", API.SDKUSERPAYINFO.UserVipLevel);
        mBundle.putString("lv",API.SDKUSERPAYINFO.UserLevel);
        mBundle.putString("partyName",API.SDKUSERPAYINFO.UserGuild);
        mBundle.putString("roleName", API.SDKUSERPAYINFO.UserName);
        mBundle.putString("roleId",API.SDKUSERPAYINFO.UserID);
        mBundle.putString("serverName",API.SDKUSERPAYINFO.UserServerName);

        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(orderID);
        miBuyInfo.setCpUserInfo("MISDK");
        miBuyInfo.setAmount(amount);					//设置充值金额
        miBuyInfo.setExtraInfo(mBundle);			//设置支付透传信息

        return miBuyInfo;
    }

    @Override
    public void finishLoginProcess(int status, MiAccountInfo accountInfo) {

        String text = "";
        // Each status becomes a string for Unity's login callback. Status 0 sends 10001 joined by
        // underscores with the uid and session, so uid 42 and session abc give 10001_42_abc. The
        // in-progress case sends 10004, cancel sends 10003, and -102 or any other code sends
        // 10002.
        switch (status) {
            case 0:
                text = "登陆成功";
                String UID = accountInfo.getUid();
                String SessionID = accountInfo.getSessionId();
                mSessionID = SessionID;
                SDKUtility.SendMessage_Login("10001_"+UID+"_"+SessionID);
                break;
            case -18006:
                text = "登录操作正在进行中";
                SDKUtility.SendMessage_Login("10004");
                break;
            case -12:
                text = "取消登录";
                SDKUtility.SendMessage_Login("10003");
                break;
            case -102:
                text = "登录失败";
                SDKUtility.SendMessage_Login("10002");
                break;
            default:
                text = "登录失败";
                SDKUtility.SendMessage_Login("10002");
                break;
        }
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
        Log.d("Unity", "登录 Code : " + status + " ");
    }


    @Override
    public void finishPayProcess(int code) {

        String text = "";
        // Maps the SDK code to a Unity pay message: 0 sends 20001_ plus the stored TokenShppID
        // (token 7 gives 20001_7), in-progress sends 20004, cancel sends 20002, and -18003 or
        // anything else sends 20003. The token is read from currnetPayData when the callback
        // arrives, so an API.Pay made in between changes it.
        switch (code) {
            case 0:
                text = "购买成功";
                SDKUtility.SendMessage_Pay("20001_"+API.currnetPayData.TokenShppID);
                break;
            case -18006:
                text = "操作正在进行中";
                SDKUtility.SendMessage_Pay("20004");
                break;
            case -18003:
                text = "购买失败";
                SDKUtility.SendMessage_Pay("20003");
                break;
            case -18004:
                text = "取消购买";
                SDKUtility.SendMessage_Pay("20002");
                break;
            default:
                text = "购买失败";
                SDKUtility.SendMessage_Pay("20003");
                break;
        }
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
        Log.d("Unity", "购买 Code : " + code + " ");
    }

    /**
     * Turns the SDKFUNSTYPE code that API puts in msg.what into SDK calls, running on the looper
     * this handler was created on.
     */
    public class MyHandler extends Handler{
        public MyHandler(){

        }

        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                // INIT and GAMECENTER only log; SDK initialization is done in MainApplication.
                case SDKFUNSTYPE.INIT:
                    Log.i("UNITY","调用了sdk初始化方法");
                    break;
                case SDKFUNSTYPE.GAMECENTER:
                    Log.i("UNITY","调用了sdk游戏中心方法");
                    break;
                case SDKFUNSTYPE.LOGIN:
                    MiSDKLogin();
                    Log.i("UNITY","调用了sdk登陆方法");
                    break;
                case SDKFUNSTYPE.LOGOUT:
                    MiLogOut();
                    Log.i("UNITY","调用了sdk登出方法");
                    break;
                case SDKFUNSTYPE.PAY:
                    // PAY takes the product-code path, using the currnetPayData that API.Pay set.
                    MiSDKPay_Consume();
                    Log.i("UNITY","调用了sdk支付方法");
                    break;
                default:
                    Log.i("UNITY","不知道调了什么方法```");
                    break;
            }
        }
    }
}
