// Stand-in for Google's mobile ads library, which no registry here serves: only the members
// that the app calls. A request carries nothing and no ad network is asked.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static final class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
