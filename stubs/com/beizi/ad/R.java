// Stand-in for the BeiZi ad SDK's resource class (com.beizi.ad.R). The SDK's resources are not
// merged here, so its resource classes take their ids from the app's merged R.
package com.beizi.ad;

public final class R {
    private R() {
    }

    public static class id extends com.ky.shanbei.R.id {
    }
}
