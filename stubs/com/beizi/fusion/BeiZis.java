// Stand-in for the BeiZi ad SDK (com.beizi.fusion.BeiZis), a vendor AAR no registry serves.
// It keeps the settings it is given; the ads it makes never find an ad to show.
package com.beizi.fusion;

import android.content.Context;

public final class BeiZis {
    private static String oaidVersion;
    private static Context context;
    private static String appId;
    private static BeiZiCustomController customController;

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
