// Stand-in for the channel SDK (sign-in and billing service), which no registry serves: only what
// the app calls.
package com.yiqiyouuc;

import android.app.Activity;

import com.yiqiyouuc.entity.GameRoleInfo;
import com.yiqiyouuc.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    /** The one local account, made at the first login. */
    private UserInfo account;
    private GameRoleInfo roleInfo;
    private boolean roleCreated;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        if (account == null) {
            String uid = UUID.randomUUID().toString().replace("-", "");
            account = new UserInfo(uid, "player_" + uid.substring(0, 6));
        }
        Platform.getInstance().loginNotifier.onSuccess(account);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean roleCreated) {
        this.roleInfo = roleInfo;
        this.roleCreated = roleCreated;
    }
}
