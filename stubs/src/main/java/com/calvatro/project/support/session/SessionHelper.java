// Stand-in for the platform's session helper: the signed-in user, platform and company of the current
// request (see the sign-in stand-in UserContainer/DomainContainer and SystemContext).
package com.calvatro.project.support.session;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.UserContainer;

public final class SessionHelper {
    private SessionHelper() {
    }

    public static Long getUserId() {
        return UserContainer.getUserInfo().getUserId();
    }

    public static String getUsername() {
        return UserContainer.getUserInfo().getUsername();
    }

    public static Integer getPlatformId() {
        return DomainContainer.getPlatformId();
    }

    public static Long getCompanyId() {
        return SystemContext.getCompanyId();
    }
}
