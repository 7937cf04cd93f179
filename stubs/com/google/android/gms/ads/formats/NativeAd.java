// Stand-in for Google Mobile Ads' formats.NativeAd (play-services-ads 17-19 API): only the Image type
// the app reads a drawable from.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
