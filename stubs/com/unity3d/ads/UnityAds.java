// Stand-in for the video ad service (the library is not served here). Initializing with a game id
// makes it initialized with a video ready; without one no video is ready. show plays nothing here.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    private static boolean initialized;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, Object listener) {
        initialized = true;
        ready = gameId != null && !gameId.isEmpty();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
    }
}
