/*
 * Drives MainActivity under Robolectric by calling the script interfaces and the SDK notifiers
 * directly through reflection. It then asserts the recorded outcomes: script calls, the loaded
 * URL, progress values, dialogs, toasts, started intents, logs, the wake lock and outgoing https
 * URLs. The SDK classes are process-wide singletons that keep state between tests, so channelType
 * is reset after each test and requestedUrls is cleared before it is read.
 */
package melnonix.quick.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yiqiyouuc.Extend;
import com.yiqiyouuc.Payment;
import com.yiqiyouuc.Platform;
import com.yiqiyouuc.User;
import com.yiqiyouuc.entity.UserInfo;
import com.yiqiyouuc.notifier.InitNotifier;
import com.yiqiyouuc.notifier.LoginNotifier;
import com.yiqiyouuc.notifier.LogoutNotifier;
import com.yiqiyouuc.notifier.SwitchAccountNotifier;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the game script's side through the runtime stand-in's registered interfaces and reads
 * what reached the script and the SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Written by the URL handler, which may run on HttpUtility's worker thread while the test
     * thread reads, hence a thread-safe list.
     */
    private static final List<String> requestedUrls = new CopyOnWriteArrayList<>();

    static {
        // Records each https request instead of sending it; the connection then fails.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            // URL.setURLStreamHandlerFactory can be set only once per JVM (a second call throws an
            // Error), hence the static initializer. Returning null for every protocol except https
            // keeps the built-in handlers, so plain http and file URLs are unaffected.
            @Override
            protected URLConnection openConnection(URL url) {
                // The URL is recorded before any connection attempt, so it is captured even though
                // the request then fails.
                requestedUrls.add(url.toString());
                return new HttpURLConnection(url) {
                    @Override
                    public void connect() throws IOException {
                        // connect and getResponseCode both throw, so HttpUtility.get reports
                        // onError and nothing leaves the machine.
                        throw new IOException("not sent");
                    }

                    @Override
                    public int getResponseCode() throws IOException {
                        throw new IOException("not sent");
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
    }

    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void resetChannel() {
        // Without this reset, a test that sets channelType to 24 would leak it into later tests
        // through the singleton.
        ReflectionHelpers.setField(Extend.getInstance(), "channelType", 0);
    }

    /**
     * Robolectric's ActivityManager shadow reports this value as the device's reqGlEsVersion; 0
     * means no ES 2.0 support.
     */
    static void setGlEsVersion(int version) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = version;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setDeviceConfigurationInfo(info);
    }

    /**
     * Reads the private field nativeAndroid, so renaming it breaks every test here.
     */
    static EgretNativeAndroid runtime(MainActivity activity) {
        return ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    private MainActivity start() {
        setGlEsVersion(0x20000);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static void script(MainActivity activity, String name, String message) {
        // Maps each name the script can call to its handler. A name that was never registered
        // gives null here and a NullPointerException.
        Map<String, INativePlayer.INativeInterface> interfaces = ReflectionHelpers.getField(runtime(activity), "interfaces");
        interfaces.get(name).callback(message);
    }

    /**
     * Each recorded call is a {function, argument} pair, flattened for comparison, for example
     * {onQuickLogin, u1} becomes "onQuickLogin(u1)".
     */
    private static List<String> scriptCalls(MainActivity activity) {
        List<String> calls = new ArrayList<>();
        for (String[] call : ReflectionHelpers.<List<String[]>>getField(runtime(activity), "scriptCalls")) {
            calls.add(call[0] + "(" + call[1] + ")");
        }
        return calls;
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String localUid() {
        // Compares against whatever account the User singleton holds, so the tests do not depend
        // on its UID.
        UserInfo account = ReflectionHelpers.getField(User.getInstance(), "account");
        return account.getUID();
    }

    private static void touchDown(MainActivity activity) {
        long now = SystemClock.uptimeMillis();
        // Sends only a down event at (1, 1), with no matching up.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void gameStartLoadsGameUrlWithChannelAgentAndAdvancesBar() {
        // Set before start because the game URL is built during creation. Channel 24 appears both
        // as pfid and as the agent suffix, while loginType stays 1.
        ReflectionHelpers.setField(Extend.getInstance(), "channelType", 24);
        MainActivity activity = start();

        assertEquals("file://assets/game/index.html?pfid=24&loginType=1&agent=QKHYZMW_24",
                ReflectionHelpers.getField(runtime(activity), "url"));
        ProgressBar bar = activity.findViewById(R.id.progress_bar);
        // The bar starts at 10 and must gain 10 per second of looper time: 20 after 1 s and 40
        // after 3 s in total.
        assertEquals(10, bar.getProgress());
        idle(1);
        assertEquals(20, bar.getProgress());
        idle(2);
        assertEquals(40, bar.getProgress());
    }

    @Test
    public void withoutGlEs2TheGameIsNotStarted() {
        // With reqGlEsVersion 0 the activity must show the toast and skip both loading the URL and
        // adding the overlay.
        setGlEsVersion(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        assertNull(ReflectionHelpers.getField(runtime(activity), "url"));
        assertNull(activity.findViewById(R.id.progress_bar));
    }

    @Test
    public void sdkInitFillsBarRemovesOverlayAndTellsScript() {
        MainActivity activity = start();
        ProgressBar bar = activity.findViewById(R.id.progress_bar);

        // Init completes synchronously, so the script hears at once and the bar jumps to 100.
        // After 3 s the overlay must be gone, while the bar object, still referenced here, keeps
        // 100.
        script(activity, "initializationSDK", "");
        assertEquals(100, bar.getProgress());
        assertTrue(scriptCalls(activity).contains("onInitializeComplete()"));
        idle(3);
        assertEquals(100, bar.getProgress());
        assertNull(activity.findViewById(R.id.progress_bar));
    }

    @Test
    public void failedSdkInitIsTriedAgain() {
        MainActivity activity = start();

        // Calling onFailed directly simulates a failed init. The retry then succeeds, so the
        // script sees exactly one onInitializeComplete and no failure call.
        ReflectionHelpers.<InitNotifier>getField(Platform.getInstance(), "initNotifier")
                .onFailed("network", "");
        assertEquals(List.of("onInitializeComplete()"), scriptCalls(activity));
    }

    @Test
    public void hideLoadingViewFillsBarThenRemovesOverlay() {
        MainActivity activity = start();
        ProgressBar bar = activity.findViewById(R.id.progress_bar);

        // Unlike SDK init, this path tells the script nothing, and the overlay must be gone within
        // one second.
        script(activity, "hideLoadingView", "");
        assertEquals(100, bar.getProgress());
        idle(1);
        assertNull(activity.findViewById(R.id.progress_bar));
        assertTrue(scriptCalls(activity).isEmpty());
    }

    @Test
    public void loginTellsScriptTheUid() {
        MainActivity activity = start();

        // Login resolves synchronously, so the UID must reach the script before the next line
        // runs.
        script(activity, "onClickLogin", "");
        assertEquals(List.of("onQuickLogin(" + localUid() + ")"), scriptCalls(activity));
    }

    @Test
    public void failedLoginIsRetriedOnceAtTheNextTouchAndCancelledLoginReopens() {
        MainActivity activity = start();
        LoginNotifier login = ReflectionHelpers.getField(Platform.getInstance(), "loginNotifier");

        // A failed login is not reported to the script. The first touch afterwards retries once,
        // and the second touch must not retry again, so exactly one onQuickLogin appears.
        login.onFailed("denied", "");
        assertTrue(scriptCalls(activity).isEmpty());
        touchDown(activity);
        touchDown(activity);
        assertEquals(List.of("onQuickLogin(" + localUid() + ")"), scriptCalls(activity));

        // Cancelling reopens login, which succeeds and adds a second onQuickLogin.
        login.onCancel();
        assertEquals(2, scriptCalls(activity).size());
    }

    @Test
    public void logoutTellsScriptAndReopensLoginAndSwitchPassesNewUid() {
        MainActivity activity = start();

        // Logout tells the script and reopens login, hence the onQuickLogin that follows.
        // Switching account passes the new user's uid, u2, as onLogout's argument.
        ReflectionHelpers.<LogoutNotifier>getField(Platform.getInstance(), "logoutNotifier")
                .onSuccess();
        ReflectionHelpers.<SwitchAccountNotifier>getField(Platform.getInstance(), "switchAccountNotifier")
                .onSuccess(new UserInfo("u2", "second"));
        assertEquals(List.of("onLogout()", "onQuickLogin(" + localUid() + ")", "onLogout(u2)"), scriptCalls(activity));
    }

    @Test
    public void reportInfoHandsRoleToSdkThenSendsOneGetWithRoleAndDeviceValues() throws Exception {
        MainActivity activity = start();
        // Cleared after start so that requests made during creation are not counted.
        requestedUrls.clear();

        // dataType "12" must mark the role as created. The upload runs on a worker thread, so the
        // loop waits up to 100 × 50 ms = 5 s, idling the main looper so posted steps can run.
        script(activity, "reportInfo", "{\"dataType\":\"12\",\"serverID\":\"s1\",\"serverName\":\"一区\","
                + "\"roleID\":\"r9\",\"roleName\":\"Hero One\",\"roleLevel\":\"5\"}");
        assertTrue(ReflectionHelpers.<Boolean>getField(User.getInstance(), "roleCreated"));
        for (int i = 0; i < 100 && requestedUrls.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, requestedUrls.size());
        String url = requestedUrls.get(0);
        // Values arrive URL-encoded: "Hero One" becomes "Hero+One" and the server name its UTF-8
        // percent form. intCode is expected to be 0 and oaid empty.
        assertTrue(url, url.startsWith("https://api.example/ad/oppoapp/uploadAd.php?ad_type=1&YNickname="));
        assertTrue(url, url.contains("&roleLevel=5&roleID=r9&roleName=Hero+One&serverName="
                + URLEncoder.encode("一区", "UTF-8") + "&serverID=s1&intCode=0&"));
        assertTrue(url, url.contains("&getModel=" + URLEncoder.encode(Build.MODEL, "UTF-8") + "&oaid=&"));

        // dataType "3" must clear roleCreated. A non-numeric dataType makes parsing throw
        // NumberFormatException out of the interface call.
        script(activity, "reportInfo", "{\"dataType\":\"3\"}");
        assertFalse(ReflectionHelpers.<Boolean>getField(User.getInstance(), "roleCreated"));
        assertThrows(NumberFormatException.class, () -> script(activity, "reportInfo", "{\"dataType\":\"create\"}"));
    }

    @Test
    public void payBuildsOrderFromPayload() {
        MainActivity activity = start();

        // For classify "1", goodsName must be 元宝, count must equal amount (60, not the payload's
        // 600) and goodsDesc must be productName. cpOrderID must be 32 lowercase hex digits.
        script(activity, "onClickPay", "{\"classify\":\"1\",\"count\":\"600\",\"amount\":\"60\","
                + "\"productId\":\"p1\",\"productName\":\"Gold\",\"numberId\":\"3\"}");
        Object order = ReflectionHelpers.getField(Payment.getInstance(), "orderInfo");
        assertEquals("元宝", ReflectionHelpers.getField(order, "goodsName"));
        assertEquals(60, (int) ReflectionHelpers.getField(order, "count"));
        assertEquals(60, (int) ReflectionHelpers.getField(order, "amount"));
        assertEquals("Gold", ReflectionHelpers.getField(order, "goodsDesc"));
        assertTrue(((String) ReflectionHelpers.getField(order, "cpOrderID")).matches("[0-9a-f]{32}"));

        // With channel 24 and classify "2", goodsName becomes productName, count becomes numberId
        // (3) and goodsDesc becomes "0".
        ReflectionHelpers.setField(Extend.getInstance(), "channelType", 24);
        script(activity, "onClickPay", "{\"classify\":\"2\",\"amount\":\"6\",\"productName\":\"Gift\",\"numberId\":\"3\"}");
        order = ReflectionHelpers.getField(Payment.getInstance(), "orderInfo");
        assertEquals("Gift", ReflectionHelpers.getField(order, "goodsName"));
        assertEquals(3, (int) ReflectionHelpers.getField(order, "count"));
        assertEquals("0", ReflectionHelpers.getField(order, "goodsDesc"));

        // amount must be a whole number; "6.00" throws NumberFormatException.
        assertThrows(NumberFormatException.class,
                () -> script(activity, "onClickPay", "{\"classify\":\"2\",\"amount\":\"6.00\",\"numberId\":\"1\"}"));
    }

    @Test
    public void exitConfirmedInDialogEndsGame() {
        MainActivity activity = start();

        // onExitGame must first show a dialog and tell the script nothing until the positive
        // button is pressed.
        script(activity, "onExitGame", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(scriptCalls(activity).isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the tasks the click has already posted, without advancing time.
        idle(0);

        assertEquals(List.of("onLogout()"), scriptCalls(activity));
        // Confirming must log out in the script, mark the runtime exited and finish the activity.
        assertTrue(ReflectionHelpers.<Boolean>getField(runtime(activity), "exited"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyEndsGame() {
        MainActivity activity = start();

        // A single Back key press must end the game directly, with no confirmation dialog, unlike
        // onExitGame.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("onLogout()"), scriptCalls(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urlsFromScriptOpenInViewer() {
        MainActivity activity = start();

        // "@openUrl" and "huaweiView" must both start an ACTION_VIEW intent carrying the given URL
        // as data.
        script(activity, "@openUrl", "https://example.com/news");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/news", opened.getDataString());

        script(activity, "huaweiView", "https://example.com/account");
        assertEquals("https://example.com/account", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void messagesFromScriptAreEchoedAndLogged() {
        MainActivity activity = start();

        // The message must be echoed to the script's sendToJS with the "Get message: " prefix.
        script(activity, "sendToNative", "hi");
        assertEquals(List.of("sendToJS(Get message: hi)"), scriptCalls(activity));

        // A JSON state must be logged as "Engine " plus the state, and unparsable text must log
        // the failure message, leading space included, under the tag MainActivity.
        script(activity, "@onState", "{\"state\":\"starting\"}");
        script(activity, "@onState", "not json");
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            logged.add(item.msg);
        }
        assertTrue(logged.toString(), logged.contains("Engine starting"));
        assertTrue(logged.toString(), logged.contains(" onState message failed to analyze"));
    }

    @Test
    public void wakeLockIsHeldOnlyInFront() {
        start();
        // The wake lock must be held while the activity is resumed, released on pause and held
        // again after resume.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void cancelledPermissionRequestLeavesActivityRunning() {
        MainActivity activity = start();

        // Android passes empty arrays when a permission request is cancelled, and the activity
        // must keep running.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void alertDialogShowsTitleAndMessage() {
        MainActivity activity = start();

        // The dialog uses its own layout: the title view must read 提示 and the message view must
        // show the given text.
        activity.showAlertDialog("您未满18周岁");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("您未满18周岁", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
    }
}
