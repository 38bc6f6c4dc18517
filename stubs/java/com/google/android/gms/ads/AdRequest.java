// Stand-in for Google Mobile Ads' AdRequest (not on Maven Central): carries nothing. Not the SDK itself.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
