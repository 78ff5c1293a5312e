// Stand-in for the channel SDK (sign-in and billing service), which no registry serves: only what
// the app calls.
package com.yiqiyouuc;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
