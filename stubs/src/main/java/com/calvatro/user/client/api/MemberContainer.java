// Stand-in for the sign-in client's member (shopper) holder: the member comes from request headers or
// the ticket set on the thread (see SignIn).
package com.calvatro.user.client.api;

import com.calvatro.user.client.model.dto.UserCookie;
import com.calvatro.user.client.model.dto.UserInfo;

public final class MemberContainer {
    private MemberContainer() {
    }

    public static void setUt(String ut) {
        SignIn.setUt(ut);
    }

    /** The signed-in member, or null when nobody is signed in. */
    public static UserInfo getUserInfo() {
        SignIn.Identity id = SignIn.current();
        return id.userId == null ? null : UserContainer.toUserInfo(id);
    }

    /** The member cookie (system code from X-Sys-Code), or null when there is none. */
    public static UserCookie getUserCookie() {
        SignIn.Identity id = SignIn.current();
        if (id.sysCode == null) {
            return null;
        }
        UserCookie cookie = new UserCookie();
        cookie.setSysCode(id.sysCode);
        cookie.setUt(id.ut);
        return cookie;
    }
}
