/*
 * Stores the Unity object name and the two method names that SDK results are delivered to, and
 * sends login and pay result strings there through UnitySendMessage. InitCallBackInfo must be
 * called before any result is sent.
 */
package com.velveLin;

import com.unity3d.player.UnityPlayer;

public class SDKUtility {
    private static String LOGINCALLBACK="";
    private static String PAYCALLBACK="";
    private static String SDKMgrObjName="";

    public static void InitCallBackInfo(String LoginCallBackFunName,
                                        String PayCallBackFunName,
                                        String SDKMgrObjContainsName){
        LOGINCALLBACK=LoginCallBackFunName;
        PAYCALLBACK=PayCallBackFunName;
        SDKMgrObjName=SDKMgrObjContainsName;
    }

    public static void SendMessage_Login(String info)
    {
        UnityPlayer.UnitySendMessage(SDKMgrObjName, LOGINCALLBACK, info);
    }

    public static void SendMessage_Pay(String info)
    {
        UnityPlayer.UnitySendMessage(SDKMgrObjName, PAYCALLBACK, info);
    }

    /**
     * Message codes shared by API, which posts them, and MainActivity.MyHandler, which switches on
     * them.
     */
    public class SDKFUNSTYPE{
        public final static int INIT=0;
        public final static int LOGIN=1;
        public final static int LOGOUT=2;
        public final static int PAY=3;
        public final static int GAMECENTER=4;
    }
}
