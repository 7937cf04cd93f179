/*
 * Receives an install intent and, when it carries a referrer extra, rebroadcasts that value with
 * action "referral" and extra "referral" to any in-app listener; an intent without the extra
 * produces only a debug log.
 */
package com.bramerel.animation.videomaker.methods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppHelper.logDebug("PlayReferral", "InstallReceiver_In----");
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            Intent referralIntent = new Intent("referral");
            referralIntent.putExtra("referral", referrer);
            context.sendBroadcast(referralIntent);
            AppHelper.logDebug("PlayReferral", "InstallReceiver_refer_code ==> "+ referrer);
        }
    }
}
