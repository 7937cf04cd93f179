// Stand-in for Google Mobile Ads' AdListener (play-services-ads 17-19 API). With the stand-ins only
// onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }
}
