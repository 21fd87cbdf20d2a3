/*
 * Static entry points for Unity. Each call other than InitCallBackInfo posts a SDKFUNSTYPE code to
 * MainActivity.myHandler, so the SDK work runs on the handler's thread rather than on the
 * caller's. Pay first stores the order in currnetPayData, which MainActivity reads when it handles
 * PAY and again when the pay result arrives. These calls need MainActivity.onCreate to have run,
 * and InitCallBackInfo must have been called for results to reach Unity.
 */
package com.velveLin;

import com.cyrirex.infinitehero.mi.MainActivity;
import com.velveLin.SDKUtility.SDKFUNSTYPE;

public class API {
    public static SDKUSERPAYINFO currnetUserInfo;
    public static PayDta currnetPayData;

    public static void InitCallBackInfo(String LoginCallBackFunName,
                                        String PayCallBackFunName,
                                        String SDKMgrObjContainsName){
        SDKUtility.InitCallBackInfo(LoginCallBackFunName,PayCallBackFunName,SDKMgrObjContainsName);
    }

    public static void Init()
    {
        MainActivity.myHandler.sendEmptyMessage(SDKFUNSTYPE.INIT);
    }

    public static void Login()
    {
        MainActivity.myHandler.sendEmptyMessage(SDKFUNSTYPE.LOGIN);
    }

    public static void LogOut()
    {
        MainActivity.myHandler.sendEmptyMessage(SDKFUNSTYPE.LOGOUT);
    }

    /**
     * Holds a single pending order; each Pay call overwrites currnetPayData, so only the latest
     * order is kept.
     */
    public static class PayDta{
        public int Num;
        public String OrderId;
        public String GoodsName;
        public int TokenShppID;
        public PayDta(int num,String orderId,String goodsName,int tokenShppID){
            Num=num;
            OrderId=orderId;
            GoodsName=goodsName;
            TokenShppID=tokenShppID;
        }
    }

    /**
     * The fields are static, so constructing an instance overwrites the shared role values that
     * amount-based payments send; an instance holds nothing of its own.
     */
    public static class SDKUSERPAYINFO{
        public static String UserDiamond="";
        public static String UserVipLevel="";
        public static String UserLevel="";
        public static String UserGuild="";
        public static String UserName="";
        public static String UserID="";
        public static String UserServerName="";

        public SDKUSERPAYINFO(String userDiamond,
                              String userVipLevel,
                              String userLevel,
                              String userGuild,
                              String userName,
                              String userID,
                              String userServerName){
            UserDiamond=userDiamond;
            UserVipLevel=userVipLevel;
            UserLevel=userLevel;
            UserGuild=userGuild;
            UserName=userName;
            UserID=userID;
            UserServerName=userServerName;

        }

    }

    /**
     * goodsID is stored as GoodsName and later sent as the SDK product code.
     */
    public static void Pay(int num,String orderId,String goodsID,int tokenShppID){
        currnetPayData=new PayDta(num,orderId,goodsID,tokenShppID);
        MainActivity.myHandler.sendEmptyMessage(SDKFUNSTYPE.PAY);
    }

    public static void GameCenter()
    {
        MainActivity.myHandler.sendEmptyMessage(SDKFUNSTYPE.GAMECENTER);
    }

}
