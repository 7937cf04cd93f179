// Part of the Google Mobile Ads stand-in (not a library class): posts the "no fill" answer that every
// ad load gets here on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    private NoFill() {
    }

    /** Runs the failure callback later on the main thread, as the ad service answers asynchronously. */
    static void post(Runnable failure) {
        new Handler(Looper.getMainLooper()).post(failure);
    }
}
