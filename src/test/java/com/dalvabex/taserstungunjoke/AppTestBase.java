package com.dalvabex.taserstungunjoke;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does: permissions granted, views touched, the main looper idled. */
abstract class AppTestBase {
    static final int[] GUNS = {R.id.s1, R.id.s2, R.id.s3, R.id.s4, R.id.s5};

    @Before
    public void grantPermissionsAndTorch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Like idle, for while Fire is held: there idleFor never returns, as every animation frame moves
     * the clock on (by 15 ms) and a new flash starts, so due tasks are run one by one until the
     * clock is past.
     */
    static void runWhileHeld(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() <= end
                && (!looper.isIdle() || looper.getNextScheduledTaskTime().toMillis() <= end)) {
            looper.runOneTask();
        }
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(10);
        return activity;
    }

    /** The title screen's Start, through its exit animation, to the picker. */
    static MainActivity picker() {
        MainActivity activity = start();
        activity.findViewById(R.id.textViewStart).performClick();
        idle(1000);
        return activity;
    }

    /** Picks stun gun {@code gun} (0 to 4) and presses OK; guns past the first are unlocked first. */
    static MainActivity game(int gun) {
        if (gun > 0) prefs().edit().putBoolean("mLockShoker" + gun, false).commit();
        MainActivity activity = picker();
        press(activity.findViewById(GUNS[gun]));
        press(activity.findViewById(R.id.imageViewOk));
        idle(10);
        return activity;
    }

    static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1, 0));
    }

    static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 1);
        touch(view, MotionEvent.ACTION_UP, 1);
    }

    static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    static SoundPool soundPool(MainActivity activity) {
        return field(activity, "soundPool");
    }

    static boolean played(MainActivity activity, int sound) {
        return shadowOf(soundPool(activity)).wasResourcePlayed(sound);
    }

    static Object fragment(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The text of the open dialog, or null with none open. */
    static String dialog(MainActivity activity) {
        return fragment(activity, "dialog_fragment") == null ? null
                : ((TextView) activity.findViewById(R.id.textViewDialog)).getText().toString();
    }
}
