/*
 * Shows a full-screen splash that opens MainActivity in one of two ways. If an interstitial ad
 * loads first, it is shown and MainActivity opens when the ad is closed. Otherwise a five second
 * timer opens MainActivity. The Started flag is shared by the ad listener and the timer, so only
 * the first of them to run goes on.
 */
package com.dalvabex.taserstungunjoke;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {

    InterstitialAd mInterstitialAd;
    boolean Started;
    Handler DelayedStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The fullscreen flags are set before super.onCreate, so the splash window starts without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        // The device id from resources is registered as a test device, and that device receives
        // test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!Started) {
                    Started = true;
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                // Once the ad has been shown, closing it is the only way forward, because the
                // timer finds Started already true.
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        //запускаем с задержкой по таймеру.
        DelayedStart = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!Started) {
                    Started=true;
                    Intent intent=new Intent(SplashActivity.this, MainActivity.class );
                    startActivity(intent);
                    finish();
                }
            }
        };
        // If no ad has loaded after 5000 ms, the main screen opens without one.
        DelayedStart.postDelayed(r,5000);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the timer fires cancels it, so the main screen does not open later.
        DelayedStart.removeCallbacksAndMessages(null);
    }
}
