/*
 * Handles rewarded-video events for one AdManager.loadRewardedAd call, showing the ad as soon as
 * it loads and telling the caller's callback whether the reward was earned. The flag is the
 * BooleanRef made in loadRewardedAd. onRewardedVideoComplete sets it, and onRewardedVideoAdClosed
 * reports it, so an ad closed before the end yields false. A load failure reports false, and the
 * close, failure and shown events restart AutoSizeConfig.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.beizi.fusion.RewardedVideoAd;
import com.beizi.fusion.RewardedVideoAdListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import me.jessyan.autosize.AutoSizeConfig;

public final class RewardedAdListener implements RewardedVideoAdListener {
    public final Activity activity;
    public final Function1<? super Boolean, Unit> listener;
    /**
     * Starts false and is written only by onRewardedVideoComplete.
     */
    public final Ref.BooleanRef rewarded;

    public RewardedAdListener(Function1<? super Boolean, Unit> listener, Activity activity, Ref.BooleanRef rewarded) {
        this.listener = listener;
        this.activity = activity;
        this.rewarded = rewarded;
    }

    /**
     * Left empty; the reward is recorded in onRewardedVideoComplete instead.
     */
    @Override // com.beizi.fusion.RewardedVideoAdListener
    public void onRewarded() {
    }

    @Override // com.beizi.fusion.RewardedVideoAdListener
    public void onRewardedVideoAdClosed() {
        AutoSizeConfig.getInstance().restart();
        // Reports the flag as it stands at close time, for example true only if
        // onRewardedVideoComplete ran first.
        this.listener.invoke(Boolean.valueOf(this.rewarded.element));
        Log.i("BeiZisDemo", "enter onRewardedVideoAdClosed");
    }

    @Override // com.beizi.fusion.RewardedVideoAdListener
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        AutoSizeConfig.getInstance().restart();
        this.listener.invoke(Boolean.FALSE);
        Log.i("BeiZisDemo", "enter onRewardedVideoAdFailedToLoad errorCode = " + errorCode);
    }

    @Override // com.beizi.fusion.RewardedVideoAdListener
    public void onRewardedVideoAdLoaded() {
        Log.i("BeiZisDemo", "enter onRewardedVideoAdLoaded");
        // Reads the ad from AdManager rather than a stored reference, so it shows whichever ad
        // loadRewardedAd stored last.
        RewardedVideoAd ad = AdManager.getRewardedAd();
        if (ad != null && ad.isLoaded()) {
            ad.showAd(this.activity);
        }
    }

    @Override // com.beizi.fusion.RewardedVideoAdListener
    public void onRewardedVideoAdShown() {
        AutoSizeConfig.getInstance().restart();
        Log.i("BeiZisDemo", "enter onRewardedVideoAdShown");
    }

    @Override // com.beizi.fusion.RewardedVideoAdListener
    public void onRewardedVideoClick() {
        Log.i("BeiZisDemo", "enter onRewardedVideoClick");
    }

    @Override // com.beizi.fusion.RewardedVideoAdListener
    public void onRewardedVideoComplete() {
        // Writes the same BooleanRef that onRewardedVideoAdClosed later reads.
        this.rewarded.element = true;
        Log.i("BeiZisDemo", "enter onRewardedVideoComplete");
    }
}
