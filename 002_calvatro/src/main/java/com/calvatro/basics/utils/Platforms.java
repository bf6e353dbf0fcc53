package com.calvatro.basics.utils;

/**
 * The shop's front platforms by id.
 */
public class Platforms {

    public enum PlatformId {
        PC(1), WAP(2), ANDROID(3), IOS(4), WeChatAPPLETS(5), AlipayAPPLETS(6);

        private final int id;

        PlatformId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /** True for the apps (Android, iOS), which have their own settings; PC, WAP and the mini programs use the PC ones. */
    public static boolean isApp(Integer platformId) {
        // The Integer is unboxed before comparison, so any boxed instance matches. Null is never
        // an app.
        return platformId != null
            && (platformId == PlatformId.ANDROID.getId() || platformId == PlatformId.IOS.getId());
    }
}
