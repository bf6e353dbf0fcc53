// Stand-in for the sign-in client's domain holder: channel code and platform id of the current request
// (headers X-Channel-Code, X-Platform-Id; see SignIn).
package com.calvatro.user.client.api;

public final class DomainContainer {
    private DomainContainer() {
    }

    public static String getChannelCode() {
        return SignIn.current().channelCode;
    }

    public static Integer getPlatformId() {
        return SignIn.current().platformId;
    }
}
