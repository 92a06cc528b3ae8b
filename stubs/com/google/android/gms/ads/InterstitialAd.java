// Stand-in for Google Mobile Ads (an ad service is not rebuilt): a load completes later, on the
// main thread, and reports to the listener set then; show() puts up a placeholder the user closes.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

public class InterstitialAd {
	private final Context context;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			if (listener != null) listener.onAdLoaded();
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Never calls the listener's onAdOpened here, unlike Mobile Ads, which reports the ad's
	 * opening to it.
	 */
	public void show() {
		Dialog ad = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		Button close = new Button(context);
		close.setText("Ad - Close");
		close.setOnClickListener(v -> ad.dismiss());
		ad.setContentView(close);
		ad.show();
	}
}
