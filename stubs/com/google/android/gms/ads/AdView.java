// Stand-in for Google Mobile Ads (an ad service is not rebuilt): a plain placeholder bar
// whose load completes later, on the main thread, and reports to the listener set then.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 213, 79));
		setPadding(0, 16, 0, 16);
	}

	/**
	 * Ignored in this stub; the Mobile Ads AdView takes a size only once and needs it before
	 * loadAd.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onAdLoaded();
		});
	}
}
