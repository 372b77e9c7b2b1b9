package com.google.android.gms.ads;

/**
 * Stand-in for the mobile-ads SDK's AdRequest, which no registry here serves. It holds nothing:
 * InterstitialAd's stand-in serves a blank ad to any request.
 */
public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {

        /**
         * Drops the id; the SDK keeps it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
