// Stand-in for the HTML5 game runtime (an engine and renderer, not rebuilt here). It runs no
// script: it keeps the URL, the registered interfaces and the calls made to the script, and
// gives the root layout that the game would render into.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public final Config config = new Config();

    private final Activity activity;
    private String url;
    private FrameLayout rootLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    /** Each call made to the game's script, in order, as {name, message}. */
    private final List<String[]> scriptCalls = new ArrayList<>();
    private boolean paused;
    private boolean exited;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the device reports OpenGL ES 2.0 or later.
     */
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String url) {
        this.url = url;
        rootLayout = new FrameLayout(activity);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface iface) {
        interfaces.put(name, iface);
    }

    public void callExternalInterface(String name, String message) {
        scriptCalls.add(new String[]{name, message});
    }

    public void exitGame() {
        exited = true;
    }

    /**
     * Only sets a flag that nothing here reads, unlike the real runtime, whose pause halts the
     * running game until resume is called.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
