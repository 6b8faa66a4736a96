// Stand-in for Google Mobile Ads' reward of a rewarded video, which no registry here serves.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
