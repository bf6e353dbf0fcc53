// Stand-in for the platform's user context: the user id set on the thread (SystemContext), else the signed-in
// user's (UserContainer), and this server's IP address.
package com.calvatro.common.context;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.user.client.api.UserContainer;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class UserContext {
    private UserContext() {
    }

    public static Long getUserId() {
        Long userId = SystemContext.getUserId();
        return userId != null ? userId : UserContainer.getUserInfo().getUserId();
    }

    public static String getServerIp() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return "127.0.0.1";
        }
    }
}
