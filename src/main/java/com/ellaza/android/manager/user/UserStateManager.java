package com.ellaza.android.manager.user;

import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.mapbarmap.util.listener.Listener.SimpleListener;

/**
 * Asks the sign-in service whether the saved token still holds; answers with the response code
 * (nothing when nobody is signed in).
 */
public class UserStateManager {
    private static final UserStateManager INSTANCE = new UserStateManager();

    public static UserStateManager getInstance() {
        return INSTANCE;
    }

    public void checkUserState(SimpleListener<EnumResponseCode> listener) {
        if (UserLoginManager.getInstance().isLogin()) {
            UserManager.getInstance().validateToken(listener);
        }
    }
}
