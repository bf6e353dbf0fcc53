// Stand-in for the platform's ZooKeeper job dispatcher (com.calvatro.dispatch.client.tools.DispatchByZk): it chose
// the one machine of a cluster that runs a scheduled job; this program runs as one instance, so every job runs here.
package com.calvatro.dispatch.client.tools;

public final class DispatchByZk {

    private DispatchByZk() {
    }

    public static boolean canRun(String groupName, String jobName) {
        return true;
    }
}
