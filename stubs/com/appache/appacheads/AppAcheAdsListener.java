// Stand-in for the second ad network's listener (the library is not served here). No ad is served,
// so nothing calls these.
package com.appache.appacheads;

public interface AppAcheAdsListener {
    void onAdLoaded();

    void onFailed();

    void onAdClosed();
}
