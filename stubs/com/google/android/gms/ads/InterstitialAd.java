// Stand-in for Google's mobile ads library, which no registry here serves: loading reports
// "loaded" to the listener on the main thread, as the real one does once an ad arrives, and
// showing shows nothing.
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

	public void loadAd(AdRequest request) {
		final AdListener loaded = listener;
		if (loaded != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					loaded.onAdLoaded();
				}
			});
		}
	}

	public void show() {
	}
}
