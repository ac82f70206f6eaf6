// Stand-in for the BeiZi ad SDK's rewarded video ad (com.beizi.fusion.RewardedVideoAd). Nothing
// serves ads here, so every load reports failure (no ad) to the listener on the main thread; no
// video plays and no reward is given.
package com.beizi.fusion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd {
    private final RewardedVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String extra;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String adUnitId, RewardedVideoAdListener listener, long timeout, int orientation) {
        this.listener = listener;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void loadAd() {
        final int code = BeiZis.isInited() ? AdError.NO_AD : AdError.NOT_INITED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(code);
                }
            }
        });
    }

    /**
     * No ad ever loads, so this is always false.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Only a loaded ad can be shown, and none ever loads.
     */
    public void showAd(Activity activity) {
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
