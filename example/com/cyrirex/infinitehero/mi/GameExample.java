/*
 * Drives the app under Robolectric from a script of calls. play builds MainActivity through setup,
 * then for each semicolon-separated entry looks up a constructor or method by name through
 * reflection and runs it. It then drains the main looper and prints the side effects that
 * appeared. printNew keeps counters of logs and toasts already printed, and a flag for the process
 * kill, so each report shows only what the latest call caused. Instance methods are invoked on
 * MainActivity.currentActivity, so they rely on setup having published it.
 */
package com.cyrirex.infinitehero.mi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.velveLin.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the Unity game's part: starts the app from its manifest, then makes the calls named in
 * -Dcalls="Name arg ...; Name arg ..." (a static method of API, a public method of
 * MainActivity.currentActivity, SDKUSERPAYINFO or PayDta) and prints what follows each call.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Number of ShadowLog entries already printed; printNew starts from this index so each entry
     * is printed exactly once.
     */
    private int shownLogs;
    /**
     * Toast count at the last report; a higher count means at least one new toast, but only the
     * latest toast's text is printed.
     */
    private int shownToasts;
    /**
     * Set once the kill has been reported, so later reports do not repeat it.
     */
    private boolean killed;

    @Test
    public void play() throws Exception {
        // setup runs create through resume; the printNew right after shows what app start logged
        // before any call.
        Robolectric.buildActivity(MainActivity.class).setup();
        printNew();
        // An unset property gives "", whose split yields one empty entry, so no call runs.
        // Example: "Login; Pay 1 ord-1 gem_60 7" gives two calls.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            // An empty entry, such as one after a trailing ';', trims to "" and splits to a single
            // empty word.
            if (words[0].isEmpty()) continue;
            System.out.println("> " + call.trim());
            call(words[0], Arrays.copyOfRange(words, 1, words.length));
            // Runs work the call posted to the main looper, such as handler messages, before its
            // output is collected.
            shadowOf(Looper.getMainLooper()).idle();
            printNew();
        }
    }

    /**
     * Builds one of the two nested API types, or calls the first public method of API, then of
     * MainActivity, whose name and argument count both match.
     */
    private static void call(String name, String[] args) throws Exception {
        if (name.equals("SDKUSERPAYINFO") || name.equals("PayDta")) {
            // Nested types use the binary name Outer$Inner. Only the first public constructor is
            // tried, so the number of arguments must match its parameters or the call throws.
            Constructor<?> constructor = Class.forName(API.class.getName() + "$" + name).getConstructors()[0];
            Object made = constructor.newInstance(values(constructor.getParameterTypes(), args));
            // Only a PayDta is kept, in API.currnetPayData, where the pay methods find it. An
            // SDKUSERPAYINFO has effect only through its constructor.
            if (made instanceof API.PayDta) API.currnetPayData = (API.PayDta) made;
            return;
        }
        for (Class<?> owner : new Class<?>[] {API.class, MainActivity.class}) {
            for (Method method : owner.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    // Static methods take a null target; instance methods run on the activity
                    // published at start.
                    Object target = Modifier.isStatic(method.getModifiers()) ? null : MainActivity.currentActivity;
                    method.invoke(target, values(method.getParameterTypes(), args));
                    return;
                }
            }
        }
        System.out.println("no call " + name + " with " + args.length + " arguments");
    }

    /**
     * Converts each text argument by its parameter type: "7" becomes 7 for an int parameter, and
     * "x" throws NumberFormatException. Any other type receives the string unchanged.
     */
    private static Object[] values(Class<?>[] types, String[] args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = types[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
        }
        return values;
    }

    private void printNew() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; shownLogs < logs.size(); shownLogs++) {
            System.out.println("log " + logs.get(shownLogs).tag + ": " + logs.get(shownLogs).msg);
        }
        if (ShadowToast.shownToastCount() > shownToasts) {
            shownToasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity removes what it returns, so each started intent is printed once,
        // one per report.
        Intent started = shadowOf(MainActivity.currentActivity).getNextStartedActivity();
        if (started != null) {
            System.out.println("started: " + started.getAction() + " " + started.getData() + " type="
                    + started.getType() + " flags=0x" + Integer.toHexString(started.getFlags()));
        }
        if (!killed && ShadowProcess.wasKilled(Process.myPid())) {
            killed = true;
            System.out.println("process killed");
        }
    }
}
