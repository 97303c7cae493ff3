/*
 * Hosts a screen flow of start, shocker selection, camera game and unlock dialog fragments,
 * swapping them in the layout container as OnSelectedButtonListener callbacks arrive. The
 * callbacks play SoundPool effects, count taps in countADS and from time to time show a
 * full-screen ad, alternating between the AdMob interstitial and AdsDialog. Lock flags for
 * shockers, colors and volume are read from SharedPreferences in onCreate and handed to the
 * fragments through setLock. They are cleared and saved when the user accepts an unlock dialog.
 * numberShoker, numberColor and mModeDial carry the last choice into onDialogSelected, so the
 * selection and game callbacks must run before a dialog is answered.
 */
package com.dalvabex.taserstungunjoke;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements OnSelectedButtonListener {

    /**
     * Shared by every transaction below; screens and dialogs are found again by the tags
     * "start_fragment", "selected_fragment", "game_Fragment" and "dialog_fragment".
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    public static final String APP_PREFERENCES = "mysettings";
    /**
     * Index 0 to 4 of the shocker last picked in onSelectedFragment; it selects the row of
     * mLockColor, the entry of mLockVolume and the looping sound in onGameFragment, and values 3
     * or 4 select the CameraFragment2 screen.
     */
    private int numberShoker;
    /**
     * Color index last reported by onGameFragment; it is the column of mLockColor cleared when a
     * color unlock is accepted.
     */
    private int numberColor;
    /**
     * Set just before each dialog is added, so onDialogSelected knows which lock to clear.
     */
    private int mModeDial; // 1 video, 2 stars, 3 volume, 4 color, 5 color stars
    private SoundPool soundPool;
    /**
     * Maps each HIT_SOUND_ID constant to the id returned by SoundPool.load.
     */
    private Map<Integer, Integer> soundMap;
    /**
     * Playback volume passed to SoundPool.play; initializeSoundEffects replaces it with the music
     * stream volume, and each onGameFragment call overwrites it.
     */
    private float volume = 0.5F;
    private static final int HIT_SOUND_ID = 1;
    private static final int HIT_SOUND_ID1 = 2;
    private static final int HIT_SOUND_ID2 = 3;
    private static final int HIT_SOUND_ID3 = 4;
    private static final int HIT_SOUND_ID4 = 5;
    private InterstitialAd mInterstitialAd; // Google ADS
    AdsDialog appacheADS;                   // appache ADS
    /**
     * ads picks the network in showADS (even: interstitial, odd: AdsDialog); countADS counts taps
     * since the last ad. Starting at countADS 1, a back press sees 1, shows nothing and moves it
     * to 2; the next sees 2, tries the AdsDialog because ads is 1, then leaves countADS at 1 and
     * ads at 2.
     */
    private int ads = 1, countADS = 1;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String page;
    private SharedPreferences mSettings;
    /**
     * Entry i is true while shocker i is locked. Shocker 0 is never locked: onCreate forces it to
     * false and reads only indexes 1 to 4, and later code only writes false.
     */
    private boolean[] mLockShoker = {false, true, true, true, true};
    /**
     * One row per shocker, one column per color. Column 0 of every row starts unlocked and is
     * never read from preferences. Keys look like mLockColor32 for shocker 3, color 2.
     */
    private boolean [][] mLockColor =
            {{false, true, true, true, true},
                    {false, true, true, true, true},
                    {false, true, true, true, true},
                    {false, true, true, true, true},
                    {false, true, true, true, true} };
    /**
     * One volume lock per shocker; all five start locked and are read from the keys mLockVolume0
     * to mLockVolume4.
     */
    private boolean[] mLockVolume = {true, true, true, true, true};


    /**
     * Request code checked in onRequestPermissionsResult.
     */
    final int MY_PERMISSIONS_REQUEST_CAMERA=10;
    /**
     * Gates the START button in onStartFragmentSelected; it becomes true only once both camera and
     * wake lock are granted.
     */
    private boolean isPermission=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place when the content view is inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
// AdMob
        MobileAds.initialize(this.getApplicationContext(), getString(R.string.AdMob_banner_bottom));
        AdView mAdView = findViewById(R.id.adView);
        // Marks the emulator and the device id from resources as test devices for the bottom
        // banner.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();
        mAdView.loadAd(adRequest);
// Google ADS (full)
        mInterstitialAd = new InterstitialAd(this.getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        // Loading the next interstitial as soon as one closes keeps one ready, since showADS and
        // showGoogleADS only show it when isLoaded is true.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
// appache ADS
        appacheADS = new AdsDialog();
        // Like the interstitial, the AdsDialog reloads after each close; load success and failure
        // are ignored.
        appacheADS.setListener(new AppAcheAdsListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onFailed() {
            }
            @Override
            public void onAdClosed() {
                requestNewAppacheADS();
            }
        });
        requestNewAppacheADS();
      // Unity Video ADS
        UnityAds.initialize(this, getString(R.string.Unity_ID), null);

 // считываем данные сохраненные
     mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Shocker 0 is reset to unlocked and the loop starts at 1; a missing key defaults to
        // locked (true).
        mLockShoker[0] = false;
        for (int i = 1; i < 5; i++){
            mLockShoker[i] = mSettings.getBoolean("mLockShoker" + i, true);
        }
        // Only colors 1 to 4 are read for each shocker, so color 0 keeps its initial false.
        for (int i = 0; i < 5; i++){
            for(int j = 1; j < 5; j++){
            mLockColor[i][j] = mSettings.getBoolean("mLockColor" + i + j, true);
            }
        }

        // Volume has no always-unlocked entry: all five indexes come from preferences and default
        // to locked.
        for (int i = 0; i < 5; i++) {
            mLockVolume[i] = mSettings.getBoolean("mLockVolume" + i, true);
        }


        initializeSoundEffects(this);

        // создаем стартовый фрагмент
        // Made anew from saved state, the activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            StartFragment startFragment = new StartFragment();
            fragmentTransaction.add(R.id.layout, startFragment, "start_fragment");
          // Коммитим изменения
            fragmentTransaction.commit();
        }

 // Asks for camera and wake lock at launch. While a request is pending, isPermission stays false
 // until onRequestPermissionsResult sets it.
 CheckPermissionsAndStart();

    }
  // requestNewAppacheADS
    private void requestNewAppacheADS(){
        // Loads the AdsDialog with a fixed ad id string; called once at start and again after each
        // close.
        appacheADS.LoadAd("APPACHE_AD_ID", this.getApplicationContext());
    }
//рекламный метод (показ рекламы)
    public void showADS(){ //вызываем на BackPressed
        if(countADS > 1){
          if(ads % 2 == 0){
              if(mInterstitialAd.isLoaded()){
                  mInterstitialAd.show();
              }
          }else{
              if(appacheADS.isLoaded()){
                  appacheADS.show(getSupportFragmentManager(), "tag");
                }
          }
            // Set to 0 and then incremented below, so the next call starts from 1 and shows
            // nothing.
            countADS = 0;
            ads++;
        }
        countADS++;
    }
    /**
     * Shows only the interstitial, and only when it is loaded and countADS exceeds 1. If the ad is
     * not loaded, countADS keeps growing and the next call tries again.
     */
    public void showGoogleADS(){ //вызываем при нажатии на кнопку START
        if(mInterstitialAd.isLoaded() && countADS > 1) {
            mInterstitialAd.show();
            countADS = 0;
           }
          countADS++;
    }
    /**
     * Sets isPermission at once when both permissions are held; otherwise requests both under
     * MY_PERMISSIONS_REQUEST_CAMERA and leaves the answer to onRequestPermissionsResult.
     */
    public void CheckPermissionsAndStart(){

        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                &&(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED)

                ) {
            isPermission=true;

        } else {
            // Permission is not granted
            String[]permissions={android.Manifest.permission.CAMERA, android.Manifest.permission.WAKE_LOCK};

            ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_CAMERA);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Other request codes are ignored. A denied or cancelled request (empty grantResults)
        // leaves isPermission false, so the next START press asks again.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // Results follow the order of permissions: camera first, wake lock second.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    isPermission=true;
                }
                return;
            }


        }
    }



    /**
     * Builds a new request each time, with the same test devices as the banner, and starts loading
     * the interstitial.
     */
    private void requestNewInterstitial() { // ads Google
        AdRequest adRequestI = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();
        mInterstitialAd.loadAd(adRequestI);
    }
// загрузка звука / подготовка SoundPool
    private void initializeSoundEffects(Context context){
        // At most two streams play at once; starting another while two are playing makes SoundPool
        // stop one of them.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Stores the music stream's current volume index as the starting playback volume.
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            soundMap = new HashMap <Integer, Integer>();
            // Pairs each key, 1 to 5, with one raw resource: hit, shok, shok2, shok3 and shot.
            soundMap.put(HIT_SOUND_ID, soundPool.load(context, R.raw.hit, 1));
        soundMap.put(HIT_SOUND_ID1, soundPool.load(context, R.raw.shok, 1));
        soundMap.put(HIT_SOUND_ID2, soundPool.load(context, R.raw.shok2, 1));
        soundMap.put(HIT_SOUND_ID3, soundPool.load(context, R.raw.shok3, 1));
        soundMap.put(HIT_SOUND_ID4, soundPool.load(context, R.raw.shot, 1));
        }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the sounds loaded in onCreate; playSound and onGameFragment skip a null soundPool.
        soundPool.release();
        soundPool = null;
    }

// proigryvokt zvuk
    private void playSound(){
        if (soundPool != null) {
            soundPool.play(HIT_SOUND_ID, volume, volume, 1, 0, 1.0f);
        }
    }

    @Override
    protected void onStop() { // аналитика
        super.onStop();
        // Logs exit_app with the last screen name from onAnalytics; page is still null if no
        // fragment has reported one.
        Bundle params = new Bundle();
        params.putString("screen_name", page);
        mFirebaseAnalytics.logEvent("exit_app", params);

    }

    @Override
    public void onStartFragmentSelected(int buttonIndex) { //нажатие на кнопки старта
        playSound();
        switch (buttonIndex){
            case 1: // START
                        if(isPermission) {
                            showGoogleADS();
                            // создаем фрагмент выбора шокера
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            SelectedFragment selectedFragment = new SelectedFragment();
                            selectedFragment.setLock(mLockShoker);
                            fragmentTransaction.replace(R.id.layout, selectedFragment, "selected_fragment");
                            // The back stack entry lets back return to the start screen, and a
                            // nonzero entry count is what lets onBackPressed call showADS.
                            fragmentTransaction.addToBackStack(null);
                            // Коммитим изменения
                            fragmentTransaction.commit();
                        }
                        else{

                            CheckPermissionsAndStart();
                        }

                break;
            case 2: // More
                countADS++;

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.appelsin)));
                startActivity(browserIntent);
                break;
        }

    }

    @Override
    public void onSelectedFragment(int buttonIndex, int shoker) { //нажатие на кнопки выбора шокера
        playSound();
        // Stored first, since every later branch and dialog answer reads numberShoker.
        numberShoker = shoker;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogFragment dialogFragment = new DialogFragment();
        // Buttons 1 and 3 add an unlock dialog over the current screen in dialogLayout, with
        // mModeDial 1 (video) or 2 (stars). Button 2 opens the game screen.
        switch (buttonIndex){
            case 0: //BACK нажатие обрабатываем методом БакПрес
                onBackPressed();
                break;
            case 1: // video AD ON CLICK
            countADS++;
                    mModeDial = 1;
                    dialogFragment.setTextDial(getString(R.string.AD_video));
                    fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                    fragmentTransaction.commit();
                break;
            case 2: // START
                countADS++;
                showGoogleADS(); // показываем рекламу
                // Shockers 3 and 4 use CameraFragment2 and the others CameraFragment. Both get the
                // shocker's color row and volume flag and use the tag game_Fragment, so
                // onDialogSelected casts them by the same numberShoker rule.
                if(numberShoker == 3 || numberShoker == 4) {

                    CameraFragment2 gameFragment2 = new CameraFragment2();
                    gameFragment2.setLock(mLockColor[numberShoker], mLockVolume[numberShoker], numberShoker);
                    fragmentTransaction.replace(R.id.layout, gameFragment2, "game_Fragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }else{
                    CameraFragment gameFragment = new CameraFragment();
                    gameFragment.setLock(mLockColor[numberShoker], mLockVolume[numberShoker], numberShoker);
                    fragmentTransaction.replace(R.id.layout, gameFragment, "game_Fragment");
                    fragmentTransaction.addToBackStack(null);
                    // Коммитим изменения
                    fragmentTransaction.commit();
                }

                break;
            case 3: //STAR ADS ON CLICK
                countADS++;
                mModeDial = 2;
                dialogFragment.setTextDial(getString(R.string.AD_stars));
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment,"dialog_fragment" );
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onGameFragment(int button, float volume, int indexColor) {
// 10 start shok; 11 stop; 12 shotAction; 13 single shok;
        this.volume = volume;

                // Stored on every call, so a later color dialog unlocks the color the user was on.
                numberColor = indexColor;
        switch (button){
            case 0: //BACK
                playSound();
                onBackPressed();
                break;
            case 10: // START ON CLICK
                countADS++;
                // Loops (loop -1) HIT_SOUND_ID1 to HIT_SOUND_ID3 for shockers 0 to 2 until STOP;
                // shockers 3 and 4 start no sound here.
                switch (numberShoker){
                    case 0:
                        if (soundPool != null) {
                        soundPool.play(HIT_SOUND_ID1, volume, volume, 1,-1, 1.0f);
                        }
                        break;
                    case 1:
                        if (soundPool != null) {
                            soundPool.play(HIT_SOUND_ID2, volume, volume, 1,-1, 1.0f);
                        }
                        break;
                    case 2:
                        if (soundPool != null) {
                            soundPool.play(HIT_SOUND_ID3, volume, volume, 1,-1, 1.0f);
                        }
                        break;
                }


                break;
            case 11: // STOP ON CLICK
                if (soundPool != null) {
                    // autoPause pauses every active stream of the pool, including the loop started
                    // by button 10.
                    soundPool.autoPause();
                }
                break;
            case 12: // shotAction ON CLICK
                countADS++;
                if (soundPool != null) {
                    soundPool.play(HIT_SOUND_ID4, volume, volume, 1, 0, 1.0f);
                }
                break;
            // Single shock: plays shocker 0's sound id once instead of looping.
            case 13:
                countADS++;
                if (soundPool != null) {
                    soundPool.play(HIT_SOUND_ID1, volume, volume, 1,0, 1.0f);
                }
                break;
            // Buttons 1 to 3 open unlock dialogs: volume (mode 3), current color via video (mode
            // 4) and current color via stars (mode 5).
            case 1: //LOCK VOLUME
                countADS++;
                mModeDial = 3;
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                DialogFragment dialogFragment = new DialogFragment();
                dialogFragment.setTextDial(getString(R.string.AD_volume));
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                fragmentTransaction.commit();
                break;
            case 2: // LOCK COLOR
                countADS++;
                mModeDial = 4;
                FragmentTransaction fragmentTransaction1 = fragmentManager.beginTransaction();
                DialogFragment dialogFragment1 = new DialogFragment();
                dialogFragment1.setTextDial(getString(R.string.AD_color));
                fragmentTransaction1.add(R.id.dialogLayout, dialogFragment1, "dialog_fragment");
                fragmentTransaction1.commit();
                break;
            case 3: //LOCK COLOR stars
                countADS++;
                mModeDial = 5;
                FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
                DialogFragment dialogFragment2 = new DialogFragment();
                dialogFragment2.setTextDial(getString(R.string.AD_stars));
                fragmentTransaction2.add(R.id.dialogLayout, dialogFragment2, "dialog_fragment");
                fragmentTransaction2.commit();
                break;
            // Any other button only gives tap feedback.
            default:
                playSound();
                break;
        }
    }

    @Override
    public void onDialogSelected(int buttonIndex) {

       playSound();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (buttonIndex){
            case 1: //нажатие кнопки отмена
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                fragmentTransaction.commit();
                // For a volume dialog the game screen is told the dialog is gone through its
                // isDial field.
                if(mModeDial == 3){
                    if(numberShoker != 3 && numberShoker != 4){
                        CameraFragment gameFragment = (CameraFragment) fragmentManager.findFragmentByTag("game_Fragment");
                        gameFragment.isDial = false;
                    }else{
                        CameraFragment2 gameFragment2 = (CameraFragment2) fragmentManager.findFragmentByTag("game_Fragment");
                        gameFragment2.isDial = false;
                    }
                }
                break;
            case 2: // нажатие кнопки согласен
                 // Video modes need Unity Ads ready. Otherwise a toast is shown and the break
                 // leaves the switch before any lock is cleared or the dialog is removed.
                 if(mModeDial == 1 || mModeDial == 3 || mModeDial == 4){ //unity video
                     if(UnityAds.isInitialized() & UnityAds.isReady()){
                         UnityAds.show(this);
                     }else{
                         Toast.makeText(this, getString(R.string.wait) , Toast.LENGTH_SHORT).show();
                         break;
                     }
                 }
                // Star modes open a store page and save shocker 4 as unlocked in preferences; this
                // step does not change mLockShoker in memory.
                if(mModeDial == 2 || mModeDial == 5){ // market on stars
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.otherapp"));
                    startActivity(browserIntent);
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putBoolean("mLockShoker4", false);
                    editor.apply();
                }
                // Modes 1 and 2 come from the selection screen, so the new shocker locks go to
                // selected_fragment; for example, shocker 2 writes mLockShoker2 = false.
                if(mModeDial == 1 || mModeDial == 2){ // SHOKER
                    mLockShoker[numberShoker] = false;
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putBoolean("mLockShoker" + numberShoker, false);
                    editor.apply();
                    SelectedFragment selectedFragment = (SelectedFragment) fragmentManager.findFragmentByTag("selected_fragment");
                    selectedFragment.setLock(mLockShoker);
                }else if(mModeDial == 3){ // VOLUME
                    // The game screen found by tag is given the updated volume flag together with
                    // the unchanged color row.
                    mLockVolume[numberShoker] = false;

                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putBoolean("mLockVolume" + numberShoker, false);
                    editor.apply();
                  if(numberShoker != 3 && numberShoker != 4){
                      CameraFragment gameFragment = (CameraFragment) fragmentManager.findFragmentByTag("game_Fragment");
                      gameFragment.setLock(mLockColor[numberShoker], mLockVolume[numberShoker], numberShoker);
                  }else{
                      CameraFragment2 gameFragment2 = (CameraFragment2) fragmentManager.findFragmentByTag("game_Fragment");
                      gameFragment2.setLock(mLockColor[numberShoker], mLockVolume[numberShoker], numberShoker);
                  }
                }
                else if(mModeDial == 4 || mModeDial == 5){ // COLOR
                    // Only the color from the last onGameFragment call is unlocked; shocker 1 with
                    // color 3 writes key mLockColor13.
                    mLockColor[numberShoker][numberColor] = false;
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putBoolean("mLockColor" + numberShoker + numberColor, false);
                    editor.apply();
                    if(numberShoker != 3 && numberShoker != 4){
                        CameraFragment gameFragment = (CameraFragment) fragmentManager.findFragmentByTag("game_Fragment");
                        gameFragment.setLock(mLockColor[numberShoker], mLockVolume[numberShoker], numberShoker);
                    }else{
                        CameraFragment2 gameFragment2 = (CameraFragment2) fragmentManager.findFragmentByTag("game_Fragment");
                        gameFragment2.setLock(mLockColor[numberShoker], mLockVolume[numberShoker], numberShoker);
                    }
                   }
                // The dialog is removed only after a successful unlock path, uncovering the screen
                // beneath.
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public void onAnalytics(String page) {
        // Only stores the name; onStop sends it with exit_app.
        this.page = page;
    }

    @Override
    public void onBackPressed() { //метод кнопки НАЗАД
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogFragment dialogFragment = (DialogFragment)fragmentManager.findFragmentByTag("dialog_fragment");
        if(dialogFragment != null){
            if(dialogFragment.isVisible()) {
                fragmentTransaction.remove(dialogFragment);
                fragmentTransaction.commit();
            }
        }else {
            if (fragmentManager.getBackStackEntryCount() != 0) { // реклама только при возврате между фрагментами

                 showADS();
            }
            super.onBackPressed();
        }

    }
}
