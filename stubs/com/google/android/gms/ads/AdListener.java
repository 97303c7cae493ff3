// Stand-in for the ad network's listener (the real library is not served here). No ad is served, so
// nothing calls these.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
