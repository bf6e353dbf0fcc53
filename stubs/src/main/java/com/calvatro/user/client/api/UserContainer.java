// Stand-in for the sign-in client's current-user holder: the user comes from request headers (see SignIn).
package com.calvatro.user.client.api;

import com.calvatro.user.client.model.dto.UserInfo;

public final class UserContainer {
    private UserContainer() {
    }

    /** The signed-in user; never null (ids stay null when nobody is signed in). */
    public static UserInfo getUserInfo() {
        return toUserInfo(SignIn.current());
    }

    /** The user with the given id: the signed-in user's data when it is them, else only the id. */
    public static UserInfo getUserInfo(Long userId) {
        UserInfo info = getUserInfo();
        if (userId != null && !userId.equals(info.getUserId())) {
            info = new UserInfo();
            info.setId(userId);
            info.setUserId(userId);
        }
        return info;
    }

    public static boolean isLogin() {
        return SignIn.current().userId != null;
    }

    static UserInfo toUserInfo(SignIn.Identity id) {
        UserInfo info = new UserInfo();
        info.setId(id.userId);
        info.setUserId(id.userId);
        info.setUsername(id.username);
        info.setNickname(id.nickname);
        info.setMobile(id.mobile);
        info.setUt(id.ut);
        return info;
    }
}
