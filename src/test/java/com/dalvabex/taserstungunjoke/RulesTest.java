/*
 * Checks the conditions the main flows depend on: lock caps, unlock keys read back on a later
 * start, power limits per gun, YES with no video ready, and a camera that cannot be opened. Tests
 * drive the activity through the AppTestBase helpers. Where a failure has to be forced, the video
 * service is initialised again with an empty game id, or the Camera shadow is replaced for one
 * test through Config.
 */
package com.dalvabex.taserstungunjoke;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths that the uses in JobsTest rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    @Test
    public void noOnTheVolumeDialogOfATaserLetsItOpenAgain() {
        // Gun 3 opens the taser screen, so the volume lock is checked on the second fragment class
        // as well.
        MainActivity activity = game(3);
        assertTrue(fragment(activity, "game_Fragment") instanceof CameraFragment2);
        SeekBar volume = activity.findViewById(R.id.seekbar1);
        volume.setProgress(9);
        idle(10);
        assertEquals(activity.getString(R.string.AD_volume), dialog(activity));
        // NO closes the offer without unlocking; the next move past 6 is clamped again and opens
        // the offer once more.
        activity.findViewById(R.id.textViewNO).performClick();
        idle(10);
        assertNull(dialog(activity));
        volume.setProgress(10);
        idle(10);
        assertEquals(6, volume.getProgress());
        assertEquals(activity.getString(R.string.AD_volume), dialog(activity));
    }

    @Test
    public void colourAndVolumeUnlocksAreSavedAndReadBackOnTheNextStart() {
        // Gun 1 is unlocked by game(); here YES on each offer unlocks its colour 2 and then its
        // volume.
        MainActivity activity = game(1);
        activity.findViewById(R.id.imageViewEat3).performClick();
        idle(10);
        activity.findViewById(R.id.textViewYES).performClick();
        idle(10);
        // The colour key carries the gun and then the colour, so gun 1, colour 2 gives
        // mLockColor12; the volume key carries only the gun.
        assertFalse(prefs().getBoolean("mLockColor12", true));
        SeekBar volume = activity.findViewById(R.id.seekbar1);
        volume.setProgress(9);
        idle(10);
        activity.findViewById(R.id.textViewYES).performClick();
        idle(10);
        assertFalse(prefs().getBoolean("mLockVolume1", true));
        // With the volume unlocked, progress 10 is kept instead of being clamped to 6.
        volume.setProgress(10);
        assertEquals(10, volume.getProgress());

        // A new activity must read both unlocks back: two of the four lock icons are hidden and
        // the other two still show.
        activity = game(1);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewLock).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewLock1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewLock2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewLock3).getVisibility());
    }

    @Test
    public void powerCountsToEachGunsMaximumAndBackToZero() {
        // The array is indexed by gun, and JobsTest covers gun 0. Holding for three quarters of
        // the maximum in ms (3750 for 5000, 6750 for 9000) must reach the maximum. Idling a third
        // of it after release (1666, 3000) must bring power back to 0.
        int[] maximum = {0, 5000, 9000};
        for (int gun = 1; gun <= 2; gun++) {
            MainActivity activity = game(gun);
            View fire = activity.findViewById(R.id.imageViewFire);
            TextView power = activity.findViewById(R.id.textViewPower);
            touch(fire, MotionEvent.ACTION_DOWN, 1);
            runWhileHeld(maximum[gun] * 3 / 4);
            assertEquals(String.valueOf(maximum[gun]), power.getText().toString());
            touch(fire, MotionEvent.ACTION_UP, 1);
            idle(maximum[gun] / 3);
            assertEquals("0", power.getText().toString());
        }
    }

    @Test
    public void yesWithNoVideoReadySaysWaitAndUnlocksNothing() {
        MainActivity activity = picker();
        press(activity.findViewById(R.id.s2));
        idle(10);
        // With an empty game id the video service stays initialised but reports no video ready, so
        // YES has no video to play.
        UnityAds.initialize(activity, "", null);
        activity.findViewById(R.id.textViewYES).performClick();
        idle(10);
        // YES then only shows the wait toast: the dialog stays open, and no unlock key for s2 (gun
        // 1) is written at all.
        assertEquals(activity.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.AD_video), dialog(activity));
        assertFalse(prefs().contains("mLockShoker1"));
        // s2 is still locked, so pressing it does not bring up OK.
        press(activity.findViewById(R.id.s2));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewOk).getVisibility());
    }

    /** The camera as the system gives it while another app holds it: opening it fails. */
    @Implements(Camera.class)
    public static class ShadowHeldCamera extends ShadowCamera {
        /**
         * Replaces Camera.open only in the test configured with this shadow, so every attempt
         * there to open the camera throws.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowHeldCamera.class)
    public void aCameraHeldElsewhereLeavesTheGameScreensWorkingWithoutTheTorch() {
        // Without a camera, gun 0's Fire must still play the shock sound, and after the surface is
        // created the taser must still play its shot.
        MainActivity activity = game(0);
        touch(activity.findViewById(R.id.imageViewFire), MotionEvent.ACTION_DOWN, 1);
        runWhileHeld(100);
        touch(activity.findViewById(R.id.imageViewFire), MotionEvent.ACTION_UP, 1);
        assertTrue(played(activity, R.raw.shok));

        activity = game(3);
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        touch(activity.findViewById(R.id.imageViewFire), MotionEvent.ACTION_DOWN, 1);
        assertTrue(played(activity, R.raw.shot));
    }
}
