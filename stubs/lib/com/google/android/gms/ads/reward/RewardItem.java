/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardItem (never handed out: no rewarded ad ever plays). */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
