// Stand-in for the BeiZi ad SDK's splash ad callbacks (com.beizi.fusion.AdListener).
package com.beizi.fusion;

public interface AdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);

    void onAdLoaded();

    void onAdShown();

    void onAdTick(long millisUntilFinished);
}
