/*
 * Collects device values for the role report: the Android ID, a local IPv4 address (from the
 * network interfaces or from the Wi-Fi connection), the WebView user agent, model, brand, OS
 * release and the advertising ID. Everything except getOaid is a synchronous static read. getOaid
 * starts a thread on each call and posts its answer, possibly "", to the main looper, so callers
 * must wait for the callback instead of reading a return value.
 */
package melnonix.quick.com;

import android.adservices.adid.AdId;
import android.adservices.adid.AdIdManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.OutcomeReceiver;
import android.provider.Settings;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.concurrent.Executor;

/**
 * Device values reported with the role info.
 */
public class DeviceUtils {

    /**
     * Answers on the main thread with the advertising ID that the device offers, or "" where it
     * offers none.
     */
    public interface OaidCallback {
        void onOaidReceived(String oaid);
    }

    /**
     * Settings.Secure.getString returns null when the setting is absent, so callers can get null
     * here.
     */
    public static String getDeviceId(Context context){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first non-loopback IPv4 address of the device's network interfaces, or "" if it has none.
     */
    public static String getIPAddress(){
        try {
            // Interfaces and their addresses are walked in the order the platform lists them. With
            // Wi-Fi and mobile data both up, the result is the first match, for example a wlan0
            // address if wlan0 is listed first.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to enumerate interfaces gives the same "" as having no address, so callers
            // cannot tell the two cases apart.
            return "";
        }
        return "";
    }

    /**
     * The Wi-Fi connection's IPv4 address as dotted text; WifiManager gives it in little-endian order.
     */
    public static String getWifiIPAddress(Context context){
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WifiInfo.getIpAddress gives 0 without a Wi-Fi connection, which the next line formats as
        // 0.0.0.0.
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static String getUserAgent(Context context){
        return WebSettings.getDefaultUserAgent(context);
    }

    public static String getMODEL(){
        return Build.MODEL;
    }

    public static String getYNickname(){
        return Build.BRAND;
    }

    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Reads the advertising ID through Android's ad services on a worker thread.
     */
    public static void getOaid(Context context, final OaidCallback callback){
        // The handler is bound to the main looper whatever thread calls getOaid, so the callback
        // always runs on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdIdManager adIdManager = null;
                // AdIdManager is asked for only on Android 14 (API 34) and later. On older
                // releases adIdManager stays null and the answer is "".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    adIdManager = AdIdManager.get(appContext);
                }
                if (adIdManager == null) {
                    answer("");
                    return;
                }
                // The answer is taken on the thread that the ad services deliver it on.
                try {
                    // Running the command inline is enough, because onResult and onError do
                    // nothing but post through answer.
                    adIdManager.getAdId(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            command.run();
                        }
                    }, new OutcomeReceiver<AdId, Exception>() {
                        @Override
                        public void onResult(AdId adId) {
                            answer(adId.getAdId());
                        }

                        @Override
                        public void onError(Exception error) {
                            // Any reported error becomes "", the same answer a device without ad
                            // services gets.
                            answer("");
                        }
                    });
                } catch (IllegalStateException e) {
                    // The ad services are not available on this device.
                    answer("");
                }
            }

            // Every path in run ends through this method, so each handled outcome posts exactly
            // one callback to the main thread.
            private void answer(final String oaid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOaidReceived(oaid);
                    }
                });
            }
        }).start();
    }
}
