// Stand-in for Google's mobile ads library, which no registry here serves: only the members
// that the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
