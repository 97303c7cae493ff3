/*
 * Shows a live back-camera preview with a fire button, a volume seek bar and a slide-in bar of
 * colour buttons. Pressing fire turns on the camera torch while a pulse animation plays on the
 * glow image; when the pulse ends, the torch goes off and the two spark images flash. The camera
 * is opened in onCreateView or onResume, attached to the preview surface in surfaceCreated and
 * released in onPause, and the isSurfaceCreated flag covers a surface that outlives a pause. Lock
 * values given through setLock are read when the view is created and on each resume. User actions
 * go to the host activity as numeric codes plus the current volume through
 * OnSelectedButtonListener.onGameFragment.
 */
package com.dalvabex.taserstungunjoke;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

public class CameraFragment2 extends Fragment implements View.OnTouchListener, SurfaceHolder.Callback, Camera.PreviewCallback {
    private FirebaseAnalytics mFirebaseAnalytics;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private SurfaceView preview;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to attach a newly opened
     * camera to a surface that already exists.
     */
    private boolean isSurfaceCreated;
    ImageView imageViewFlash1, imageViewFlash1_1, imageViewFlash2;
    private ImageView imageViewBack, imageViewFire, imageViewSight, imageViewLock;
    ImageView imageViewEat1, imageViewEat2, imageViewEat3, imageViewEat4, imageViewEat5;
    LinearLayout layoutBar;
    RelativeLayout cameraLayout, layoutFire;
    /**
     * Index of the last colour applied by the colour listener, in button order 0 to 4; it starts
     * at 0, the first colour.
     */
    int currentColor;
    /**
     * Sent with every onGameFragment call; the seek bar sets it to progress times 0.1, so progress
     * 5 gives the same 0.5 as this starting value.
     */
    private float volume = 0.5f;
    /**
     * Set the first time the locked volume limit is reached, so the host hears about it once; this
     * class never clears it.
     */
    public boolean isDial;
    private Animation animIN, animOUT;
    /**
     * Chooses the sight image in onCreateView: 3 and 4 pick other images, and any other value
     * keeps the layout's image.
     */
    private int mNumShoker;
    private boolean isGame = false;

    /**
     * Lock flag per colour button in button order; the first entry is never read, so the first
     * colour is always selectable, and entries 1 to 4 drive imageViewLocks 0 to 3.
     */
    private boolean[] mLockColor = {false, true, true, true, true};
    /**
     * While true, the seek bar is held below progress 7 and the lock icon over it is shown.
     */
    private boolean mLockVolume = true;
    private ImageView[] imageViewLocks = new ImageView[4];

    /**
     * One row of three flash drawables per colour, in the same order as the colour buttons.
     */
    private int[][] color = {
            {R.drawable.flash1_1, R.drawable.flash1_2, R.drawable.flash1_3},
            {R.drawable.flash2_1, R.drawable.flash2_2, R.drawable.flash2_3},
            {R.drawable.flash3_1, R.drawable.flash3_2, R.drawable.flash3_3},
            {R.drawable.flash4_1, R.drawable.flash4_2, R.drawable.flash4_3},
            {R.drawable.flash5_1, R.drawable.flash5_2, R.drawable.flash5_3},

    };
    private SeekBar seekBar;
    private Vibrator vibrator;
    /**
     * X of the last ACTION_DOWN on the camera area; it is compared with the ACTION_UP X to tell a
     * swipe from a tap.
     */
    float fromPosition;

    /**
     * Keeps the caller's array itself, not a copy; the lock icons update on the next onResume, and
     * the sight image only when the view is next created.
     */
    public void setLock(boolean[] mLockColor, boolean mLockVolume, int mNumShoker) {
        this.mLockColor = mLockColor;
        this.mLockVolume = mLockVolume;
        this.mNumShoker = mNumShoker;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_camera2, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "GameScreen", null);
        ((OnSelectedButtonListener) getActivity()).onAnalytics("GameScreen");

        imageViewFlash1 = rootView.findViewById(R.id.imageViewFlash);
        imageViewFlash1_1 = rootView.findViewById(R.id.imageViewFlash1_1);
        imageViewFlash2 = rootView.findViewById(R.id.imageViewFlash2);
        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        imageViewSight = rootView.findViewById(R.id.imageViewSight);
        imageViewFire = rootView.findViewById(R.id.imageViewFire);
        imageViewLock = rootView.findViewById(R.id.imageViewLock);
        layoutBar = rootView.findViewById(R.id.layoutBar);
        cameraLayout = rootView.findViewById(R.id.cameraLayout);
        layoutFire = rootView.findViewById(R.id.layoutFire);

        imageViewEat1 = rootView.findViewById(R.id.imageViewEat1);
        imageViewEat2 = rootView.findViewById(R.id.imageViewEat2);
        imageViewEat3 = rootView.findViewById(R.id.imageViewEat3);
        imageViewEat4 = rootView.findViewById(R.id.imageViewEat4);
        imageViewEat5 = rootView.findViewById(R.id.imageViewEat5);

        // All five colour buttons share one listener, which branches on the view id.
        imageViewEat1.setOnClickListener(onClickListenerEat);
        imageViewEat2.setOnClickListener(onClickListenerEat);
        imageViewEat3.setOnClickListener(onClickListenerEat);
        imageViewEat4.setOnClickListener(onClickListenerEat);
        imageViewEat5.setOnClickListener(onClickListenerEat);

        // Lock icons exist only for colours 2 to 5, so imageViewLocks index i-1 belongs to
        // mLockColor index i.
        imageViewLocks[0] = rootView.findViewById(R.id.imageViewLock1);
        imageViewLocks[1] = rootView.findViewById(R.id.imageViewLock2);
        imageViewLocks[2] = rootView.findViewById(R.id.imageViewLock3);
        imageViewLocks[3] = rootView.findViewById(R.id.imageViewLock4);

        // Back and fire share this fragment's onTouch, which scales them while pressed and
        // triggers their actions.
        imageViewBack.setOnTouchListener(this);
        imageViewFire.setOnTouchListener(this);

        animIN = AnimationUtils.loadAnimation(getContext(), R.anim.flipin);
        // The bar becomes visible when sliding in starts and is hidden only when sliding out ends,
        // so it stays visible for the whole of both animations.
        animIN.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                layoutBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

        });
        animOUT = AnimationUtils.loadAnimation(getContext(), R.anim.flipout_reverse);
        animOUT.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutBar.setVisibility(View.INVISIBLE);
            }
        });

        if (mNumShoker == 3) {
            imageViewSight.setImageResource(R.drawable.taserr1);
        } else if (mNumShoker == 4) {
            imageViewSight.setImageResource(R.drawable.taserr2);
        }

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        seekBar = rootView.findViewById(R.id.seekbar1);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // A quarter of the screen width, used as left padding on the rotated lock icon; a 1080 px
        // wide screen gives 270.
        int pad = metrics.widthPixels / 4;

        // Rotating by -90° turns the seek bar vertical. X is half the screen width minus the
        // margin resource, so a 1080 px width with a margin of 40 gives 500. The lock icon gets
        // the same rotation and X so it sits over the bar.
        seekBar.setRotation(-90f);
        seekBar.setX(metrics.widthPixels / 2 - getResources().getInteger(R.integer.margin));
        imageViewLock.setRotation(-90f);
        imageViewLock.setX(metrics.widthPixels / 2 - getResources().getInteger(R.integer.margin));
        imageViewLock.setPadding(pad, 0, 0, 0);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // With the volume locked, progress of 7 or more snaps back to 6. That call
                // re-enters this listener with 6, so volume becomes 0.6. The first time this
                // happens, the host also receives code 1.
                if (progress >= 7 && mLockVolume) {
                    seekBar.setProgress(6);
                    if (!isDial) {
                        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
                        listener.onGameFragment(1, volume, 0);
                        isDial = true;
                    }

                } else {
                    // Unlocked progress maps straight to volume, for example 10 gives 1.0.
                    volume = getConvertedValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        cameraLayout.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent touchevent) {

                switch (touchevent.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        fromPosition = touchevent.getX();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        float toPosition = touchevent.getX();
                        // The swipe threshold is 50 px: a press at 400 and a release at 300 moves
                        // 100 left and hides the bar. A move of 50 px or less counts as a tap and
                        // only hides the bar if it is showing, so a tap never opens the bar.
                        if (fromPosition > toPosition && Math.abs(fromPosition - toPosition) > 50) {
                            SwipeLeft();
                        } else if (fromPosition < toPosition && Math.abs(fromPosition - toPosition) > 50) {
                            SwipeRight();
                        } else {
                            if (layoutBar.getVisibility() == View.VISIBLE)
                                SwipeLeft();
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning true consumes ACTION_DOWN, which the layout needs in order to receive
                // the matching ACTION_UP.
                return true;
            }
        });

        // Opens the camera only when none is held; onResume makes the same check, so whichever
        // runs first opens it.
        if (camera == null) camera = CameraFragment.openCamera();
        preview = rootView.findViewById(R.id.surfaceView);
        surfaceHolder = preview.getHolder();
        // The preview starts only once the surface exists, through surfaceCreated.
        surfaceHolder.addCallback(this);
        return rootView;
    }

    public void SwipeLeft() {
        layoutBar.startAnimation(animOUT);
    }

    public void SwipeRight() {
        layoutBar.startAnimation(animIN);
    }

    /**
     * Maps seek-bar progress to volume in steps of 0.1, so 6 gives 0.6.
     */
    public float getConvertedValue(int intVal) {
        return .1f * intVal;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview callback is cleared before stopping and releasing, so no frame reaches a
        // released camera. Setting camera to null makes onResume open a new one.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (camera == null) {
            camera = CameraFragment.openCamera();
            // A surface that outlived the pause gets no new surfaceCreated, so the new camera is
            // attached to it here.
            if (isSurfaceCreated) surfaceCreated(surfaceHolder);
        }
        // Lock icons are refreshed on every resume, so setLock changes made while the fragment was
        // paused show up.
        if (mLockVolume) {
            imageViewLock.setVisibility(View.VISIBLE);
        } else {
            imageViewLock.setVisibility(View.INVISIBLE);
        }
        // Starts at 1 because the first colour has no lock icon; colours 1 to 4 map to
        // imageViewLocks 0 to 3.
        for (int i = 1; i < 5; i++) {
            if (mLockColor[i]) {
                imageViewLocks[i - 1].setVisibility(View.VISIBLE);
            } else {
                imageViewLocks[i - 1].setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        isSurfaceCreated = true;
        // Uses the camera opened in onCreateView or onResume, if one opened.
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Rotates the preview 90° for portrait; because the camera is reopened on each resume,
        // this is reapplied each time.
        camera.setDisplayOrientation(90);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the flag is cleared here; the camera is released in onPause.
        isSurfaceCreated = false;
    }


    /**
     * Each tap first sends code -1. Then it either applies the tapped colour's glow and spark
     * images and records currentColor, or, if that colour is locked, sends code 2 with the colour
     * index as the third argument.
     */
    View.OnClickListener onClickListenerEat = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
            listener.onGameFragment(-1, volume, 0);
            switch (v.getId()) {
                case R.id.imageViewEat1:
                    currentColor = 0;
                    imageViewFlash2.setImageResource(R.drawable.light1);
                    imageViewFlash1.setImageResource(R.drawable.flash1_1);
                    imageViewFlash1_1.setImageResource(R.drawable.flash1_2);
                    break;
                case R.id.imageViewEat2:
                    if (!mLockColor[1]) {
                        currentColor = 1;
                        imageViewFlash2.setImageResource(R.drawable.light2);
                        imageViewFlash1.setImageResource(R.drawable.flash2_1);
                        imageViewFlash1_1.setImageResource(R.drawable.flash2_2);
                    } else {
                        listener.onGameFragment(2, volume, 1);
                    }
                    break;
                case R.id.imageViewEat3:
                    if (!mLockColor[2]) {
                        currentColor = 2;
                        imageViewFlash2.setImageResource(R.drawable.light3);
                        imageViewFlash1.setImageResource(R.drawable.flash3_1);
                        imageViewFlash1_1.setImageResource(R.drawable.flash3_2);
                    } else {
                        listener.onGameFragment(2, volume, 2);
                    }
                    break;
                case R.id.imageViewEat4:
                    if (!mLockColor[3]) {
                        currentColor = 3;
                        imageViewFlash2.setImageResource(R.drawable.light4);
                        imageViewFlash1.setImageResource(R.drawable.flash4_1);
                        imageViewFlash1_1.setImageResource(R.drawable.flash4_2);
                    } else {
                        listener.onGameFragment(2, volume, 3);
                    }
                    break;
                case R.id.imageViewEat5:
                    if (!mLockColor[4]) {
                        currentColor = 4;
                        imageViewFlash2.setImageResource(R.drawable.light5);
                        imageViewFlash1.setImageResource(R.drawable.flash5_1);
                        imageViewFlash1_1.setImageResource(R.drawable.flash5_2);
                    } else {
                        listener.onGameFragment(2, volume, 4);
                    }
                    break;
            }
            // The bar slides out after every colour tap, whether the colour was applied or locked.
            SwipeLeft();
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        Bundle bundle = new Bundle();
        // ACTION_MASK strips the pointer-index bits from the action before it is compared with
        // DOWN and UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    // Fire acts on press: it logs a select event, sends code 12 and enlarges the
                    // button until ACTION_UP restores it.
                    case R.id.imageViewFire:
                        //--Firebase analytics--
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_shoker");
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                        listener.onGameFragment(12, volume, 0);
                        imageViewFire.setScaleX(1.1f);
                        imageViewFire.setScaleY(1.1f);
                        imageViewFire.setImageResource(R.drawable.btn_power2);
                        // The torch stays on only while the pill animation plays on the glow
                        // image; that animation's end turns it off, sends code 13 and starts the
                        // spark flash.
                        flashLightOn();
                        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pill);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                flashLightOff();


                                imageViewFlash1.setVisibility(View.VISIBLE);
                                imageViewFlash1_1.setVisibility(View.VISIBLE);
                                listener.onGameFragment(13, volume, 0);
                                // One animation object is started on both spark images so they
                                // flash together; its end listener hides both again.
                                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.flash);
                                anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        imageViewFlash1.setVisibility(View.INVISIBLE);
                                        imageViewFlash1_1.setVisibility(View.INVISIBLE);
                                    }
                                });
                                imageViewFlash1.startAnimation(anim);
                                imageViewFlash1_1.startAnimation(anim);
                            }
                        });
                        imageViewFlash2.startAnimation(anim);
                        imageViewFire.setClickable(true);
                        break;
                    case R.id.imageViewBack:
                        imageViewBack.setScaleX(1.1f);
                        imageViewBack.setScaleY(1.1f);
                        break;
                }
                break;
            // Back acts on release: it restores its size and sends code 0, while fire only
            // restores its size and image.
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.imageViewFire:
                        imageViewFire.setScaleX(1.0f);
                        imageViewFire.setScaleY(1.0f);
                        imageViewFire.setImageResource(R.drawable.btn_power);
                        break;
                    case R.id.imageViewBack:
                        imageViewBack.setScaleX(1.0f);
                        imageViewBack.setScaleY(1.0f);
                        listener.onGameFragment(0, volume, 0);
                        break;
                }
                break;
        }
        return true;
    }


    /**
     * Sets torch mode only when the device reports a camera flash; any exception thrown while
     * changing the parameters is caught and shown as a short toast.
     */
    public void flashLightOn() {
        try {
            if (getActivity().getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)) {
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
     * Mirrors flashLightOn with FLASH_MODE_OFF and is called when the pill animation ends.
     */
    public void flashLightOff() {
        try {
            if (getActivity().getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_FLASH)) {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Exception flashLightOff()",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registered as the preview callback in surfaceCreated; frames are received and ignored.
     */
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

    }
}
