// Stand-in for the platform's IP helper: this server's first non-loopback IPv4 address.
package com.calvatro.common.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class IPAddressUtils {
    private static volatile String serverAddress;

    private IPAddressUtils() {
    }

    public static String getServerAddress() {
        if (serverAddress == null) {
            serverAddress = findAddress();
        }
        return serverAddress;
    }

    private static String findAddress() {
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
            // fall through to loopback
        }
        return "127.0.0.1";
    }
}
