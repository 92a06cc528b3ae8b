// Stand-in for Google Mobile Ads (an ad service is not rebuilt): the listener an ad reports to.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
