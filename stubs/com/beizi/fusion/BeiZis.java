// Stand-in for the BeiZi ad SDK (com.beizi.fusion.BeiZis), a vendor AAR no registry serves.
// It keeps the settings it is given; splash ads never find an ad to show, rewarded ads show a
// placeholder (RewardedVideoAd).
package com.beizi.fusion;

import android.content.Context;

public final class BeiZis {
    private static String oaidVersion;
    private static Context context;
    private static String appId;
    private static BeiZiCustomController customController;
    /**
     * The reward callback the app's owner registers at the ad network (its console, not the app): a
     * watched rewarded video is reported there with the ad's extra. The start command and the tests
     * set it to the backend stand-in's; null reports none.
     */
    public static String rewardCallbackUrl;

    private BeiZis() {
    }

    public static void setOaidVersion(String version) {
        oaidVersion = version;
    }

    public static void init(Context ctx, String id, BeiZiCustomController controller) {
        context = ctx.getApplicationContext();
        appId = id;
        customController = controller;
    }

    static boolean isInited() {
        return context != null && appId != null;
    }
}
