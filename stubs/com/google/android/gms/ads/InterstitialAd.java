// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads 17-19 API): every load ends in
// onAdFailedToLoad(3) ("no fill") on the main thread; it is never loaded and never shows.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The listener set when the answer arrives gets it, as callers set it after loadAd. */
    public void loadAd(AdRequest adRequest) {
        NoFill.post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
