/*
 * Reports a splash ad's outcome to the callback passed to AdManager.showSplashAd and shows the ad
 * in that call's container once it loads. onAdClosed passes false and onAdFailedToLoad passes
 * true; both first set AutoSizeConfig's design width to 720 dp.
 */
package app.ads;

import android.util.Log;
import android.view.ViewGroup;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.AutoSizeConfig;

public final class SplashAdListener implements AdListener {
    public final ViewGroup container;
    public final Function1<? super Boolean, Unit> listener;

    public SplashAdListener(ViewGroup container, Function1<? super Boolean, Unit> listener) {
        this.container = container;
        this.listener = listener;
    }

    @Override // com.beizi.fusion.AdListener
    public void onAdClicked() {
        Log.i("BeiZisDemo", "onAdClick");
    }

    @Override // com.beizi.fusion.AdListener
    public void onAdClosed() {
        Log.i("BeiZisDemo", "onAdClosed");
        AutoSizeConfig.getInstance().setDesignWidthInDp(720);
        this.listener.invoke(Boolean.FALSE);
    }

    @Override // com.beizi.fusion.AdListener
    public void onAdFailedToLoad(int errorCode) {
        Log.i("BeiZisDemo", "onAdFailedToLoad:" + errorCode);
        AutoSizeConfig.getInstance().setDesignWidthInDp(720);
        // Unlike onAdClosed, this passes true to the callback.
        this.listener.invoke(Boolean.TRUE);
    }

    @Override // com.beizi.fusion.AdListener
    public void onAdLoaded() {
        Log.i("BeiZisDemo", "onAdLoaded");
        SplashAd ad = AdManager.getSplashAd();
        if (ad != null) {
            // The ad is shown in the container given to showSplashAd, fetched through AdManager.
            ad.show(this.container);
        }
    }

    @Override // com.beizi.fusion.AdListener
    public void onAdShown() {
        Log.i("BeiZisDemo", "onAdShown");
    }

    @Override // com.beizi.fusion.AdListener
    public void onAdTick(long millisUntilFinished) {
    }
}
