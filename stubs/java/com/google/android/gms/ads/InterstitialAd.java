// Stand-in for Google Mobile Ads' InterstitialAd (not on Maven Central): serves no ad, every load reports no fill. Not the SDK itself.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	// The failure is posted to the main looper, never reported inside loadAd.
	public void loadAd(AdRequest request) {
		final AdListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null)
					l.onAdFailedToLoad(3); // no fill
			}
		});
	}

	// No ad is ever loaded, so there is nothing to show.
	public void show() {
	}
}
