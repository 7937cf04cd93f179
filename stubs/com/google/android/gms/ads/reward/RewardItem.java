// Stand-in for Google Mobile Ads' RewardItem (play-services-ads 17-19 API): the app uses it as a type
// only; no reward is ever given here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
