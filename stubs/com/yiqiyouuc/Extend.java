// Stand-in for the channel SDK (sign-in and billing service), which no registry serves: only what
// the app calls.
package com.yiqiyouuc;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    /** The channel type that the channel's package would carry. */
    private int channelType;

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public boolean isFunctionSupported(int functionType) {
        return false;
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionType, BaseCallBack callBack) {
        callBack.onFailed();
    }
}
