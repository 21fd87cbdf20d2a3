/*
 * Tests MainActivity and API against the stub SDK and the stub UnityPlayer. Each test starts a
 * fresh activity and routes results to SDKMgr.OnLogin and SDKMgr.OnPay. It then triggers sign-in,
 * pay, exit, SDK init or APK install, and checks what the game received through the Unity log
 * lines the stub writes. The system property mi.account chooses the sign-in outcome in the stub,
 * and forgetAccount clears it so no account leaks into the next test. Calls made through API are
 * handled on the main handler and need idle() before their effects show; listener methods called
 * directly on the activity act at once.
 */
package com.cyrirex.infinitehero.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import com.velveLin.API;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Gives each test its own directory for APK files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainActivity activity;

    @Before
    public void start() {
        // setup runs create through resume, so the start-up SDK init has logged and
        // currentActivity is set before every test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fixes where results go, so a sign-in result arrives as SDKMgr.OnLogin(...) and a pay
        // result as SDKMgr.OnPay(...).
        API.InitCallBackInfo("OnLogin", "OnPay", "SDKMgr");
    }

    @After
    public void forgetAccount() {
        System.clearProperty("mi.account");
    }

    /**
     * True when any entry under exactly this tag has exactly this message; tags are matched as
     * written, so "Unity" and "UNITY" differ.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    /** The last message the game received since the previous read. */
    private static String sentToGame() {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Only messages to the SDKMgr object count; start-up lines under the same tag are
            // skipped.
            if (item.msg.startsWith("SDKMgr.")) last = item.msg;
        }
        // Clearing after the read makes the next call see only newer messages, which lets the loop
        // tests check one status per pass.
        ShadowLog.clear();
        return last;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartInitialisesSdkAndPublishesActivity() {
        assertTrue(logged("MiCommplatform", "Init appId=YOUR_MI_APP_ID"));
        assertTrue(logged("Unity", "MainApplication Init success"));
        assertTrue(logged("Unity", "MainActivityOnCreate!"));
        assertSame(activity, MainActivity.currentActivity);
        // The handler is bound to the main looper, so its messages run only when idle() drains
        // that looper.
        assertSame(Looper.getMainLooper(), MainActivity.myHandler.getLooper());
    }

    @Test
    public void resultsReachTheNamedGameObject() {
        // Overrides the names set in start. With no account property, sign-in fails with 10002,
        // and the stub's unpaid answer gives 20003.
        API.InitCallBackInfo("LoginFn", "PayFn", "Obj");
        API.Login();
        API.Pay(1, "ord-1", "gem_60", 7);
        idle();
        assertTrue(logged("Unity", "Obj.LoginFn(10002)"));
        assertTrue(logged("Unity", "Obj.PayFn(20003)"));
    }

    @Test
    public void signInSendsUidAndSession() {
        // The stub splits at the first colon into uid 42 and session ab, and the game receives
        // 10001_42_ab.
        System.setProperty("mi.account", "42:ab");
        API.Login();
        idle();
        assertEquals("SDKMgr.OnLogin(10001_42_ab)", sentToGame());
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeAccountSignsInAgain() {
        System.setProperty("mi.account", "43:cd");
        // Called on the activity and not through the handler, so no idle is needed.
        activity.MiSDKChangeAccount();
        assertEquals("SDKMgr.OnLogin(10001_43_cd)", sentToGame());
    }

    @Test
    public void loginStatusMapsToGameCodeAndToast() {
        // Parallel arrays: status 0 signs in and sends 10001_uid_session, while -18006 and -12
        // each have their own code. -102 and any other status, such as 7, both give 10002.
        int[] statuses = {0, -18006, -12, -102, 7};
        String[] codes = {"10001_7_s", "10004", "10003", "10002", "10002"};
        String[] toasts = {"登陆成功", "登录操作正在进行中", "取消登录", "登录失败", "登录失败"};
        for (int i = 0; i < statuses.length; i++) {
            activity.finishLoginProcess(statuses[i], new MiAccountInfo("7", "s"));
            assertEquals("SDKMgr.OnLogin(" + codes[i] + ")", sentToGame());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * After a sign-in, LogOut goes through the SDK exit, which the stub confirms; the process is
     * killed and the activity is not finished.
     */
    @Test
    public void logOutAfterSignInRunsExitFlowAndKillsProcess() {
        System.setProperty("mi.account", "42:ab");
        API.Login();
        API.LogOut();
        idle();
        assertTrue(logged("MiCommplatform", "miAppExit: exit confirmed"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(activity.isFinishing());
    }

    /**
     * Without a sign-in, LogOut finishes the activity and leaves the process alive.
     */
    @Test
    public void logOutWithoutSignInFinishesActivity() {
        API.LogOut();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(logged("Unity", "退出登录(退出游戏)"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void payByProductCodeSendsOrderAndReportsUnpaid() {
        // Drops the start-up init log so that index 0 holds the order line.
        ShadowLog.clear();
        API.Pay(1, "ord-1", "gem_60", 7);
        idle();
        // The first Pay argument becomes count=1 in a product-code order; the order text after
        // count is not checked.
        assertTrue(ShadowLog.getLogsForTag("MiCommplatform").get(0).msg
                .startsWith("miUniPay cpOrderId=ord-1 productCode=gem_60 count=1 "));
        assertEquals("SDKMgr.OnPay(20003)", sentToGame());
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payByAmountSendsAmountAndPlayerInfo() {
        ShadowLog.clear();
        // Constructed only for its effect: the player values it records must show up in the order
        // text of the amount-based pay.
        new API.SDKUSERPAYINFO("100", "3", "20", "Knights", "Hero", "r-9", "S1");
        // In an amount pay the first PayDta value is sent as amount=6, where a product-code pay
        // sends it as count.
        API.currnetPayData = new API.PayDta(6, "ord-2", "gem_60", 9);
        activity.MiSDKPay_Money();
        String order = ShadowLog.getLogsForTag("MiCommplatform").get(0).msg;
        assertTrue(order, order.contains("cpOrderId=ord-2 ") && order.contains(" amount=6 cpUserInfo=MISDK "));
        for (String value : new String[] {"balance=100", "vip=3", "lv=20", "partyName=Knights", "roleName=Hero",
                "roleId=r-9", "serverName=S1"}) {
            assertTrue(order, order.contains(value));
        }
        assertEquals("SDKMgr.OnPay(20003)", sentToGame());
    }

    @Test
    public void payCodeMapsToGameCodeAndToast() {
        API.currnetPayData = new API.PayDta(1, "ord-1", "gem_60", 7);
        // A success reports 20001 plus the last PayDta value, here 7, giving 20001_7. An unknown
        // code such as 5 falls back to 20003, like -18003.
        int[] results = {0, -18006, -18004, -18003, 5};
        String[] codes = {"20001_7", "20004", "20002", "20003", "20003"};
        String[] toasts = {"购买成功", "操作正在进行中", "取消购买", "购买失败", "购买失败"};
        for (int i = 0; i < results.length; i++) {
            activity.finishPayProcess(results[i]);
            assertEquals("SDKMgr.OnPay(" + codes[i] + ")", sentToGame());
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sdkInitFromGameUsesGivenOrBuiltInIds() {
        ShadowLog.clear();
        // MiInit uses the ids given by the game, and InitMiGameSDK uses the built-in ones. Both
        // report "MiInit Init success", hence two lines.
        activity.MiInit("my-id", "my-key");
        activity.InitMiGameSDK();
        assertEquals("Init appId=my-id", ShadowLog.getLogsForTag("MiCommplatform").get(0).msg);
        assertEquals("Init appId=YOUR_MI_APP_ID", ShadowLog.getLogsForTag("MiCommplatform").get(1).msg);
        assertEquals(2, ShadowLog.getLogsForTag("Unity").stream().filter(l -> l.msg.equals("MiInit Init success")).count());
    }

    @Test
    public void handlerLogsInitGameCenterAndUnknownMessages() {
        API.Init();
        API.GameCenter();
        // 99 matches no known message, so the handler logs its fallback line.
        MainActivity.myHandler.sendEmptyMessage(99);
        idle();
        assertTrue(logged("UNITY", "调用了sdk初始化方法"));
        assertTrue(logged("UNITY", "调用了sdk游戏中心方法"));
        assertTrue(logged("UNITY", "不知道调了什么方法```"));
    }

    @Test
    public void installAppOpensInstallerOnlyForExistingFile() throws Exception {
        File apk = folder.newFile("game.apk");
        activity.installApp(apk.getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // From SDK 24 up, the file goes through the app's FileProvider under its root entry with
        // the canonical path, and the intent grants read permission.
        assertEquals("content://com.cyrirex.infinitehero.mi.fileprovider/root" + apk.getCanonicalPath(),
                install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());

        // For a path with no file, nothing is started.
        activity.installApp(new File(folder.getRoot(), "missing.apk").getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installAppBelowSdk24UsesFileUri() throws Exception {
        File apk = folder.newFile("game.apk");
        int sdk = Build.VERSION.SDK_INT;
        // Forcing SDK_INT to 23 selects the file-URI branch; the finally block restores it even if
        // installApp throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            activity.installApp(apk.getPath());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent install = shadowOf(activity).getNextStartedActivity();
        // Below 24 the path is used as given in a file: URI, and no read grant is added.
        assertEquals("file://" + apk.getPath(), install.getData().toString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());
    }
}
