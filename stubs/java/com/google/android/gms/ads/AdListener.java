// Stand-in for Google Mobile Ads' AdListener (not on Maven Central). Not the SDK itself.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
