// Stand-in for the channel SDK (sign-in and billing service), which no registry serves: only what
// the app calls.
package com.yiqiyouuc;

import android.app.Activity;

import com.yiqiyouuc.entity.GameRoleInfo;
import com.yiqiyouuc.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    private OrderInfo orderInfo;
    private GameRoleInfo roleInfo;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** The stand-in has no billing service: every order stays unpaid. */
    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        Platform.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "");
    }
}
