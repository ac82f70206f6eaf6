/*
 * Loads and shows one splash ad and one rewarded video ad through the BeiZi SDK, keeping each in a
 * static field so its listener can read it back and show it once the SDK reports it loaded. init
 * must run before any load, because it registers the app id and CustomController with the SDK.
 * Each load replaces the stored ad, and release cancels or destroys whichever ads are stored. The
 * caller learns the outcome only through the Boolean callback that the listener invokes.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.beizi.fusion.BeiZis;
import com.beizi.fusion.RewardedVideoAd;
import com.beizi.fusion.SplashAd;
import com.ky.shanbei.MyApplication;
import com.ky.shanbei.model.User;

import com.google.gson.Gson;
import app.util.AdConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.Map;

public final class AdManager {
    public static final AdManager INSTANCE = new AdManager();
    public static final String appId = "YOUR_BEIZI_APP_ID";
    public static final String splashPosId = "YOUR_SPLASH_AD_UNIT_ID";
    public static final String rewardPosId = "YOUR_REWARD_AD_UNIT_ID";
    /**
     * Shared with SplashAdListener, which reads it through getSplashAd in onAdLoaded; holds only
     * the latest ad.
     */
    public static SplashAd splashAd;
    public static RewardedVideoAd rewardedAd;

    public static final RewardedVideoAd getRewardedAd() {
        return rewardedAd;
    }

    public static final SplashAd getSplashAd() {
        return splashAd;
    }

    public static void init() {
        BeiZis.setOaidVersion("2.2.0");
        Log.i("BeiZisDemo", "init");
        BeiZis.init(MyApplication.Companion.getContext(), appId, new CustomController());
    }

    /**
     * Reads each field into a local before the null check, so this does nothing when no ad was
     * created; the fields are not cleared afterwards.
     */
    public static void release(Context context) {
        SplashAd splashAd = AdManager.splashAd;
        if (splashAd != null) {
            splashAd.cancel(context);
        }
        RewardedVideoAd rewardedAd = AdManager.rewardedAd;
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
    }

    /**
     * The previous rewarded ad is destroyed first, so only one stays live and
     * onRewardedVideoAdLoaded, which reads the static field, shows the newest one.
     */
    public static void loadRewardedAd(Activity context, Function1<? super Boolean, Unit> listener) {
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
        // set by the listener once the video has been watched to the end
        Ref.BooleanRef rewarded = new Ref.BooleanRef();
        rewardedAd = new RewardedVideoAd(context, rewardPosId, new RewardedAdListener(listener, context, rewarded), 10000L, 1);
        Map map = new HashMap();
        map.put("token", User.Companion.getLoginToken());
        String json = new Gson().toJson(map);
        if (rewardedAd != null) {
            // setExtra comes before loadAd so the login token, serialized as a JSON object such as
            // {"token":"abc"}, goes with the load request.
            rewardedAd.setExtra(json);
            rewardedAd.loadAd();
        }
    }

    public static void showSplashAd(Context context, ViewGroup view, Function1<? super Boolean, Unit> listener) {
        SplashAd ad = new SplashAd(context, null, splashPosId, new SplashAdListener(view, listener), 3000L);
        // Stored before loadAd so that SplashAdListener.onAdLoaded can find it through
        // getSplashAd; the size comes from AdConfig.
        splashAd = ad;
        if (ad != null) {
            AdConfig config = AdConfig.INSTANCE;
            ad.loadAd(config.getWidth(), config.getHeight());
        }
    }
}
