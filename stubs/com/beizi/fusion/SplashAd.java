// Stand-in for the BeiZi ad SDK's splash ad (com.beizi.fusion.SplashAd). Nothing serves ads
// here, so every load reports failure (no ad) to the listener, on the main thread as the SDK does.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private final AdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancelled;

    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, long totalTime) {
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        final int code = BeiZis.isInited() ? AdError.NO_AD : AdError.NOT_INITED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onAdFailedToLoad(code);
                }
            }
        });
    }

    /**
     * Only a loaded ad can be shown, and none ever loads.
     */
    public void show(ViewGroup container) {
    }

    public void cancel(Context context) {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }
}
