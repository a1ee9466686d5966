// Stand-in for Google Mobile Ads' AdRequest.
package com.google.android.gms.ads;

public class AdRequest {
    /**
     * Keeps nothing its builder set, unlike the SDK's AdRequest, which carries its extras.
     */
    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public Builder a(android.os.Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
