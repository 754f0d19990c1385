/*
 * Stand-in for the mediation host's config center: it holds the ad type the host asks for
 * (2 for a banner, 128 for an interstitial).
 */
package com.adsmogo.controller.adsmogoconfigsource;

public class AdsMogoConfigCenter {
	private final int adType;

	public AdsMogoConfigCenter(int adType) {
		this.adType = adType;
	}

	public int getAdType() {
		return adType;
	}
}
