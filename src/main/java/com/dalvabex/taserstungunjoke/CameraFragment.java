/*
 * Runs a stun-device prank screen. Holding the fire button toggles the camera torch every 100 ms,
 * vibrates, spawns short-lived flash images at random spots and counts a power number up;
 * releasing it turns the torch off and counts the number down. A side bar that slides in and out
 * on horizontal swipes picks the flash colour set or, for locked entries, reports to the host
 * activity, and a vertical seek bar sets the volume passed to the host. The camera is opened in
 * onCreateView and onResume and released in onPause, and setLock has to run before onCreateView
 * for its values to take effect.
 */
package com.dalvabex.taserstungunjoke;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Serves as the touch listener for both the back and the fire views, telling them apart by view id
 * in onTouch.
 */
public class CameraFragment extends Fragment implements View.OnTouchListener {
    public final static String APP_PREFERENCES = "mysettings";
    private SharedPreferences mSettings;
    /**
     * Holds each flash view from the moment startLight adds it to the layout until its delayed
     * removal runs 110 ms later.
     */
    private final Queue<ImageView> lights = new ConcurrentLinkedQueue<>();
    /**
     * True from fire ACTION_DOWN to ACTION_UP; the runGame and upPower loops check it on each tick
     * and stop on the first tick after it turns false.
     */
    private boolean isGame = false;//переменная OnTouch
    private ImageView imageViewBack;
    ImageView imageViewWhite;
    private ImageView imageViewSight;
    private ImageView imageViewFire;
    private ImageView imageViewLock;
    RelativeLayout cameraLayout;
    private LayoutInflater layoutInflater;
    RelativeLayout layoutFire;
    LinearLayout layoutBar,power;
    /**
     * Default 0.5 matches seek progress 5 at 0.1 per step; the current value is sent along with
     * every onGameFragment call.
     */
    private float volume = 0.5f;
    /**
     * Entry i true means colour row i is locked; the bar click handler reads entries 1 to 4 (the
     * first item always selects row 0) and onResume uses the same entries for the lock icons.
     */
    private boolean [] mLockColor = new boolean[]{false,true,true,true,true};
    /**
     * While true, the seek bar cannot pass step 6 and the lock icon over it is shown.
     */
    private boolean mLockVolume = true; // Переменная при наличии покупки
    /**
     * Selects the sight image and maxPower in onCreateView: 0 gives 1000, 1 gives 5000, 2 gives
     * 9000; any other value leaves maxPower at 0, so upPower never adds anything.
     */
    private int mNumShoker;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Lock icons for colour rows 1 to 4, at array index row minus one.
     */
    private ImageView[] imageViewLocks = new ImageView[4];
    ImageView imageViewEat1, imageViewEat2, imageViewEat3, imageViewEat4, imageViewEat5;

    /**
     * Only stores the values; onCreateView reads numShoker and onResume reads the two lock values,
     * and lockColor needs at least five entries because the click handler indexes up to 4.
     */
    public void setLock(boolean[] lockColor, boolean lockVolume,int numShoker){
        mLockColor = lockColor;
        mLockVolume = lockVolume;
        mNumShoker = numShoker;
    }
    private Vibrator vibrator;
    /**
     * Set the first time a blocked volume step is requested, so the host gets code 1 only once;
     * nothing in this class clears it.
     */
    public boolean isDial;

    /**
     * Row of color used by startLight, 0 to 4, changed only by the bar click handler.
     */
    int currentColor;
    TextView textViewPower,textViewPower2;
    int maxPower;

    /**
     * Five colour rows of three animation frames each; startLight cycles through frames 0, 1, 2 of
     * the row chosen by currentColor.
     */
    private int[][]color={
            { R.drawable.flash1_1,R.drawable.flash1_2,R.drawable.flash1_3},
            { R.drawable.flash2_1,R.drawable.flash2_2,R.drawable.flash2_3},
            { R.drawable.flash3_1,R.drawable.flash3_2,R.drawable.flash3_3},
            { R.drawable.flash4_1,R.drawable.flash4_2,R.drawable.flash4_3},
            { R.drawable.flash5_1,R.drawable.flash5_2,R.drawable.flash5_3},
    };

    /**
     * Null when no camera could be opened or after onPause released it; the torch loop and fire
     * release check it before use.
     */
    private Camera camera;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_camera,container,false);
        // Kept for startLight, which inflates a new flash view on each torch tick.
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "GameScreen", null);
        ((OnSelectedButtonListener)getActivity()).onAnalytics("GameScreen");
        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        imageViewWhite = rootView.findViewById(R.id.imageViewWhite);
        imageViewSight = rootView.findViewById(R.id.imageViewSight);
        imageViewFire = rootView.findViewById(R.id.imageViewFire);
        imageViewLock = rootView.findViewById(R.id.imageViewLock);
        textViewPower = rootView.findViewById(R.id.textViewPower);
        textViewPower2 = rootView.findViewById(R.id.textViewPower2);
        textViewPower.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font_italic.ttf"));
        textViewPower2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font_italic.ttf"));
        layoutBar = rootView.findViewById(R.id.layoutBar);
        power = rootView.findViewById(R.id.power);
        cameraLayout = rootView.findViewById(R.id.cameraLayout);
        layoutFire = rootView.findViewById(R.id.layoutFire);
        imageViewEat1 = rootView.findViewById(R.id.imageViewEat1);
        imageViewEat2 = rootView.findViewById(R.id.imageViewEat2);
        imageViewEat3 = rootView.findViewById(R.id.imageViewEat3);
        imageViewEat4 = rootView.findViewById(R.id.imageViewEat4);
        imageViewEat5 = rootView.findViewById(R.id.imageViewEat5);

        imageViewEat1.setOnClickListener(onClickListenerEat);
        imageViewEat2.setOnClickListener(onClickListenerEat);
        imageViewEat3.setOnClickListener(onClickListenerEat);
        imageViewEat4.setOnClickListener(onClickListenerEat);
        imageViewEat5.setOnClickListener(onClickListenerEat);

        imageViewLocks[0] = rootView.findViewById(R.id.imageViewLock1);
        imageViewLocks[1] = rootView.findViewById(R.id.imageViewLock2);
        imageViewLocks[2] = rootView.findViewById(R.id.imageViewLock3);
        imageViewLocks[3] = rootView.findViewById(R.id.imageViewLock4);
        // Both views route to this fragment's onTouch, which scales them on press and release.
        imageViewBack.setOnTouchListener(this);
        imageViewFire.setOnTouchListener(this);

        // animIN makes the bar visible at its start so it is seen while flipping in, and animOUT
        // hides it only at its end so it stays visible while flipping out.
        animIN = AnimationUtils.loadAnimation(getContext(), R.anim.flipin);
        animIN.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layoutBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animOUT = AnimationUtils.loadAnimation(getContext(), R.anim.flipout_reverse);
        animOUT.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Each device level sets its own power cap, which upPower counts toward in steps of 100.
        if (mNumShoker==0){
            imageViewSight.setImageResource(R.drawable.shoker1);
            maxPower = 1000;
        }else if (mNumShoker==1){
            imageViewSight.setImageResource(R.drawable.shoker2);
            maxPower = 5000;
            // Shrinks the power block to three quarters with integer math, e.g. 200 by 100 becomes
            // 150 by 75; the cast requires the block's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams)power.getLayoutParams();
            l.width = l.width*3/4;
            l.height = l.height*3/4;
            power.requestLayout();
        }else if (mNumShoker==2){
            imageViewSight.setImageResource(R.drawable.shoker3);
            maxPower = 9000;

        }
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // The null check keeps a second open from running while this fragment still holds the
        // camera.
        if (camera == null) {
            camera = openCamera();
        }

        seekBar = rootView.findViewById(R.id.seekbar1);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // A quarter of the screen width, e.g. 270 px on a 1080 px display, used as the lock icon's
        // left padding.
        int padding = metrics.widthPixels/4;
        // The seek bar is turned to run vertically and shifted to the screen middle minus the
        // margin resource; the lock icon gets the same rotation and position so it sits over the
        // bar.
        seekBar.setRotation(-90);
        seekBar.setX(metrics.widthPixels/2-getResources().getInteger(R.integer.margin));
        imageViewLock.setRotation(-90);
        imageViewLock.setX(metrics.widthPixels/2-getResources().getInteger(R.integer.margin));
        imageViewLock.setPadding(padding,0,0,0);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With the lock on, progress 7 or more snaps back to 6; that setProgress call
                // reenters this listener with 6, which then takes the else branch and sets volume
                // to 0.6.
                if (progress >=7 && mLockVolume){

                    seekBar.setProgress(6);
                    if (!isDial) {
                        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
                        listener.onGameFragment(1,volume,0);
                        isDial = true;
                    }
                }else{
                    // Unlocked or below 7, volume follows the bar, e.g. progress 4 gives 0.4.
                    volume = getConvertedValue(progress);
                }

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A horizontal move over 50 px counts as a swipe: from 300 down to 200 up is 100 px
        // leftward and hides the bar, the reverse shows it, and a shorter move such as a tap hides
        // the bar if it is showing.
        cameraLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        fromPosition = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        float toPosition = event.getX();
                        if (fromPosition > toPosition && Math.abs(fromPosition-toPosition)>50) {
                            SwipeLeft();
                        }else if (fromPosition < toPosition && Math.abs(fromPosition-toPosition)>50){
                            SwipeRight();
                        }else {
                            if (layoutBar.getVisibility()==View.VISIBLE){
                                SwipeLeft();
                            }
                        }
                        break;
                }
                // Returning true keeps the gesture on this view so its ACTION_UP arrives here
                // after ACTION_DOWN.
                return true;
            }
        });
        mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // The flag defaults to true, so on first display the bar slides in after 2 s as a hint;
        // the runnable then stores false so later displays skip it.
        mRule = mSettings.getBoolean("rule",true);
        if (mRule) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    SwipeRight();
                    SharedPreferences.Editor e = mSettings.edit();
                    e.putBoolean("rule",false);
                    e.apply();
                    mRule = false;
                }

            }, 2000);
        }

        return rootView;
    }

    float fromPosition;
    private Animation animIN;
    private Animation animOUT;
    private boolean mRule;

    /**
     * Plays the flip-out animation, whose end listener hides the bar.
     */
    public void SwipeLeft() {
        layoutBar.startAnimation(animOUT);
    }

    /**
     * Plays the flip-in animation, whose start listener shows the bar.
     */
    public void SwipeRight(){
        layoutBar.startAnimation(animIN);
    }
    /**
     * Maps seek steps to volume at 0.1 each, e.g. 6 gives 0.6 in float arithmetic.
     */
    public float getConvertedValue(int intVal) {
        return 0.1f*intVal;
    }
    private SeekBar seekBar;

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here lets other apps use the camera while paused; resetting to null lets
        // onResume open it again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera == null) {
            camera = openCamera();
        }
        // Lock icons are refreshed on every resume, so values given to setLock after a purchase
        // show up the next time the fragment resumes.
        if (mLockVolume){imageViewLock.setVisibility(View.VISIBLE);}
        else {imageViewLock.setVisibility(View.INVISIBLE);}

        // Colour row i maps to lock icon i minus 1, covering rows 1 to 4.
        for (int i =1;i<5;i++){
            if (mLockColor[i]){imageViewLocks[i-1].setVisibility(View.VISIBLE);}
            else {imageViewLocks[i-1].setVisibility(View.INVISIBLE);}
        }
    }

    /**
     * Camera.open returns null when there is no back-facing camera and throws while another app
     * holds it; either way this returns null, which is why the torch paths here and the preview
     * in CameraFragment2 check camera for null.
     */
    static Camera openCamera() {
        try {
            return Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sets torch mode only on devices reporting a camera flash; any exception from the camera
     * calls is logged and shown as a short toast.
     */
    public void flashLightOn() {
        try {
            if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Exception flashLightOn()",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors flashLightOn with flash mode off, under the same feature check and exception
     * handling.
     */
    public void flashLightOff() {
        try {
            if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Exception flashLightOff()",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Self-reposting loop on a main-thread Handler: each 100 ms tick flips the torch, so it is on
     * for one tick and off for the next, and each tick adds one flash view.
     */
    private void runGame(){
        final Handler handler= new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (camera!=null && isGame) {
                    // Without a flash feature the tick does nothing and does not repost, so no
                    // flash views appear on such devices.
                    if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
                        Camera.Parameters parameters = camera.getParameters();
                        // The current flash mode decides the direction of the toggle; only the
                        // switch to torch shows the white overlay and vibrates for 100 ms.
                        if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                            flashLightOff();
                            imageViewWhite.setVisibility(View.INVISIBLE);
                        } else {
                            flashLightOn();
                            imageViewWhite.setVisibility(View.VISIBLE);
                            if (vibrator.hasVibrator()){
                                vibrator.vibrate(100);
                            }
                        }
                        startLight();
                        handler.postDelayed(this,100);
                    }
                }
            }
        });
    }
    /**
     * Adds 100 every 50 ms while below maxPower and the button is held; with maxPower 1000 the
     * tenth tick, 450 ms after the press, reaches 1000 and the next tick stops.
     */
    private void upPower(){
        final Handler handler= new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentPower < maxPower && isGame) {
                    currentPower += 100;
                    textViewPower.setText(currentPower+"");
                    handler.postDelayed(this,50);
                }
            }
        });
    }
    /**
     * Subtracts 250 every 50 ms while positive, e.g. 1000 falls to 750, 500, 250, 0 and the next
     * tick shows 0 and stops; unlike upPower it does not check isGame.
     */
    private void downPower(){
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentPower > 0) {
                    currentPower -= 250;
                    textViewPower.setText(currentPower+"");
                    handler.postDelayed(this,50);
                }else {
                    textViewPower.setText(0+"");
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        Bundle bundle = new Bundle();
        // Masking the action makes pointer events fold into the plain action values before the
        // switch.
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()){
                    case R.id.imageViewBack:
                        imageViewBack.setScaleX(1.1f);
                        imageViewBack.setScaleY(1.1f);
                        break;
                    // Pressing fire logs a select-content analytics event, sends host code 10,
                    // swaps to the pressed image and starts both the torch loop and the power
                    // count-up.
                    case R.id.imageViewFire:

                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_shoker");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        listener.onGameFragment(10,volume,0);
                        imageViewFire.setScaleX(1.1f);
                        imageViewFire.setScaleY(1.1f);
                        imageViewFire.setImageResource(R.drawable.btn_power2);
                        isGame = true;
                        runGame();
                        upPower();
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()){
                    case R.id.imageViewBack:
                        imageViewBack.setScaleX(1.0f);
                        imageViewBack.setScaleY(1.0f);
                        // Back is reported to the host as code 0 only on release, after the scale
                        // goes back to normal.
                        listener.onGameFragment(0,volume,0);
                        break;
                    case R.id.imageViewFire:
                        imageViewFire.setScaleX(1.0f);
                        imageViewFire.setScaleY(1.0f);
                        imageViewFire.setImageResource(R.drawable.btn_power);
                        // Releasing fire sends host code 11 and clears isGame, which stops the
                        // torch and count-up loops on their next tick.
                        listener.onGameFragment(11,volume,0);
                        isGame = false;
                        // The torch loop may have stopped on an on tick, so the torch is switched
                        // off here directly.
                        if (camera != null) {
                            if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
                                Camera.Parameters parameters = camera.getParameters();
                                if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                                    flashLightOff();
                                    imageViewWhite.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        downPower();
                        break;
                }
                break;
        }
        return true;
    }

    int currentPower = 0;

    /**
     * Each flash view is half the width and height of layoutFire, and layoutFire must have
     * non-zero size because Random.nextInt rejects a bound of 0.
     */
    private void startLight() {
        float viewWidth = layoutFire.getWidth();
        float viewHeight = layoutFire.getHeight();
        final ImageView fire = (ImageView) layoutInflater.inflate(R.layout.untouched, null);
        fire.setLayoutParams(new RelativeLayout.LayoutParams((int)viewWidth/2, (int)viewHeight/2));
        Random random = new Random(System.currentTimeMillis());
        // Wraps the frame counter so frames go 0, 1, 2, 0 within the current colour row.
        if (index>2){index = 0;}
        fire.setImageResource(color[currentColor][index]);
        fire.setScaleType(ImageView.ScaleType.FIT_XY);
        // Offsets keep the view inside layoutFire: for a width of 800 the view is 400 wide and x
        // falls in 0 to 399.
        float x = random.nextInt((int) viewWidth - (int)viewWidth/2);
        float y = random.nextInt((int) viewHeight - (int)viewHeight/2);
        fire.setX(x);
        fire.setY(y);
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.light);
        final Handler h = new Handler();
        // remove the flash view shortly after it was shown
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                lights.remove(fire);
                layoutFire.removeView(fire);
            }
        }, 110);

        // Views are added every 100 ms and removed after 110 ms, so about two flash views are on
        // screen at a time while fire is held.
        lights.add(fire);
        layoutFire.addView(fire);
        index++;
        fire.startAnimation(animation);
    }
    int index = 0;
    /**
     * Every bar click first sends host code -1; the first item always picks row 0, the others pick
     * their row if unlocked or else send code 2 with the row index and keep the current colour,
     * and the bar is hidden afterward.
     */
    View.OnClickListener onClickListenerEat = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
            listener.onGameFragment(-1,volume,0);
            switch (v.getId()){
                case R.id.imageViewEat1:
                    currentColor = 0;
                    break;
                case R.id.imageViewEat2:
                    if (!mLockColor[1]){currentColor = 1;}else { listener.onGameFragment(2,volume,1);}
                    break;
                case R.id.imageViewEat3:
                    if (!mLockColor[2]){currentColor = 2;}else { listener.onGameFragment(2,volume,2);}
                    break;
                case R.id.imageViewEat4:
                    if (!mLockColor[3]){currentColor = 3;}else { listener.onGameFragment(2,volume,3);}
                    break;
                case R.id.imageViewEat5:
                    if (!mLockColor[4]){currentColor = 4;}else { listener.onGameFragment(2,volume,4);}
                    break;
            }
            SwipeLeft();
        }
    };
}
