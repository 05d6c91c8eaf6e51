package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads request (the ad service is not served here): an empty
 * request made by its Builder.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an empty request; no targeting is kept.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
