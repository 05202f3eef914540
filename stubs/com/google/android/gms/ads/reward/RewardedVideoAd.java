/* Stand-in for the ads SDK, which is not served here: no network and no real ads. */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/** Loaded at once by loadAd; show() reports opened and closed. */
public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void loadAd(String adUnitId, AdRequest adRequest) {
		loaded = true;
		listener.onRewardedVideoAdLoaded();
	}

	public void show() {
		loaded = false;
		listener.onRewardedVideoAdOpened();
		// Never calls onRewarded, unlike the SDK.
		listener.onRewardedVideoAdClosed();
	}
}
