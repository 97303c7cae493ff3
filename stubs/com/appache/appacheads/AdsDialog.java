// Stand-in for the second ad network's full-screen ad dialog (the library is not served here). No
// ad is served: LoadAd loads nothing and isLoaded stays false, so the app never shows it.
package com.appache.appacheads;

import android.content.Context;
import android.support.v4.app.DialogFragment;

public class AdsDialog extends DialogFragment {
    public void setListener(AppAcheAdsListener listener) {
    }

    public void LoadAd(String adId, Context context) {
    }

    public boolean isLoaded() {
        return false;
    }
}
