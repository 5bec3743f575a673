// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest): a request with nothing to
// send; the builder accepts network extras and drops them.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    protected AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
