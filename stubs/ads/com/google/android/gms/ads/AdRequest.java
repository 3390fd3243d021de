// Stand-in for the ad network's request (com.google.android.gms.ads), which is not rebuilt here:
// it carries nothing, since no ad is ever served.
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";
	/** The answer to every load here: the network has no ad to give. */
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}

	/** Answers a load with no fill, on the main looper, to the listener set by then. */
	static void answerNoFill(final Listening ad) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AdListener listener = ad.listener();
				if (listener != null) {
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	interface Listening {
		AdListener listener();
	}
}
