// Stand-in for the BeiZi ad SDK's rewarded video ad (com.beizi.fusion.RewardedVideoAd). A load
// reports loaded (or, before BeiZis.init, failure); shown, it puts a plain placeholder ad over the
// activity, reports the watch with the ad's extra to the ad network's reward callback
// (BeiZis.rewardCallbackUrl), then reports the video complete and rewarded; closing the placeholder
// reports closed. The listener is called on the main thread, as the SDK does.
package com.beizi.fusion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RewardedVideoAd {
    private final RewardedVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String extra;
    private boolean loaded;
    private boolean destroyed;
    private Dialog shown;

    public RewardedVideoAd(Context context, String adUnitId, RewardedVideoAdListener listener, long timeout, int orientation) {
        this.listener = listener;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void loadAd() {
        final boolean inited = BeiZis.isInited();
        handler.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            loaded = inited;
            if (inited) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(AdError.NOT_INITED);
            }
        });
    }

    public boolean isLoaded() {
        return loaded && !destroyed;
    }

    /**
     * Shows the placeholder once per load; its "Close" (id android.R.id.closeButton) or Back closes it.
     */
    public void showAd(Activity activity) {
        if (!isLoaded()) {
            return;
        }
        loaded = false;
        final Dialog ad = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView close = new TextView(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setPadding(40, 40, 40, 40);
        close.setOnClickListener(v -> ad.dismiss());
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(close);
        page.addView(placeholder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        ad.setContentView(page);
        ad.setOnDismissListener(d -> {
            if (!destroyed) {
                listener.onRewardedVideoAdClosed();
            }
        });
        shown = ad;
        ad.show();
        listener.onRewardedVideoAdShown();
        // The ad network credits the watch on its server side first; then the video counts as
        // complete and rewarded, unless the placeholder was closed in the meantime.
        new Thread(() -> {
            reportWatch();
            handler.post(() -> {
                if (!destroyed && ad.isShowing()) {
                    listener.onRewardedVideoComplete();
                    listener.onRewarded();
                }
            });
        }).start();
    }

    private void reportWatch() {
        String url = BeiZis.rewardCallbackUrl;
        if (url == null) {
            return;
        }
        try {
            String extraParam = URLEncoder.encode(extra == null ? "" : extra, StandardCharsets.UTF_8.name());
            HttpURLConnection call = (HttpURLConnection) new URL(url + "?extra=" + extraParam).openConnection();
            Log.i("BeiZis", "reward callback: " + call.getResponseCode());
            call.disconnect();
        } catch (Exception e) {
            Log.w("BeiZis", "reward callback failed: " + e);
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (shown != null) {
            shown.dismiss();
        }
    }
}
