/*
 * Exercises the app screen by screen through the helpers of AppTestBase. Each test builds its own
 * activity, touches views, lets the main looper run for a set number of simulated milliseconds,
 * and then checks several things: fragments by tag, sounds played, the camera's flash mode, saved
 * preferences and dialog text. Preferences written in one step stay for later activities of the
 * same test, which is how unlocks and the hidden hint are checked on a second start. Most steps
 * idle 10 ms after a touch so that fragment transactions posted by the app run before the check.
 */
package com.dalvabex.taserstungunjoke;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One test for each thing the app does, in the order a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppTestBase {

    /**
     * The splash screen must start MainActivity once, between 4.9 and 5.1 simulated seconds after
     * setup. At 4900 ms nothing has started, 200 ms later exactly one start is recorded, and a
     * further 5000 ms records none.
     */
    @Test
    public void splashOpensMainOnceAfterFiveSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // FLAG_FULLSCREEN is one bit of the window flags; a non-zero AND means it is set.
        assertNotEquals(0, splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        idle(4900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        idle(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void titleScreenShownAndPermissionsAsked() {
        // Denied first, so the title screen has to ask for both permissions when it is created.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK);
        MainActivity activity = start();
        assertTrue(fragment(activity, "start_fragment") instanceof StartFragment);
        assertTrue(activity.findViewById(R.id.textViewStart).isShown());
        assertNotNull(activity.findViewById(R.id.imageView1).getAnimation());
        assertEquals("MORE GAMES", ((TextView) activity.findViewById(R.id.textViewMoreGames)).getText().toString());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK}, request.requestedPermissions);
        // Made anew from saved state, it keeps the one title screen that was restored.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate saves and restores state; a second title fragment added over the restored one
        // would make the count 2.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void startWaitsForBothPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK);
        MainActivity activity = start();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        activity.findViewById(R.id.textViewStart).performClick();
        idle(1000);
        assertNull(fragment(activity, "selected_fragment"));
        // A click while permissions are missing must leave the picker closed and send a new
        // request, so the last request is a different object from the first.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        // Answers the first request as granted for both permissions; only after this does Start
        // reach the picker.
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        activity.findViewById(R.id.textViewStart).performClick();
        idle(1000);
        assertTrue(fragment(activity, "selected_fragment") instanceof SelectedFragment);
    }

    @Test
    public void startClicksShocksAndOpensThePicker() {
        // picker() has already clicked Start and waited 1 s for the exit animation.
        MainActivity activity = picker();
        assertTrue(played(activity, R.raw.hit));
        // The Start click plays the shock sound exactly once, so later tests find this playback at
        // index 0.
        assertEquals(1, shadowOf(soundPool(activity)).getResourcePlaybacks(R.raw.shok).size());
        assertTrue(activity.findViewById(R.id.s1).isShown());
        // One back-stack entry means Back returns from the picker to the title screen.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void moreGamesOpensTheBrowser() {
        MainActivity activity = start();
        activity.findViewById(R.id.textViewMoreGames).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser must be opened on exactly the address held in the string resource.
        assertEquals(activity.getString(R.string.appelsin), browser.getDataString());
        assertTrue(played(activity, R.raw.hit));
    }

    @Test
    public void pickerHintHidesForGood() {
        MainActivity activity = picker();
        View hint = activity.findViewById(R.id.layoutRule1);
        assertEquals(View.VISIBLE, hint.getVisibility());
        press(hint);
        assertEquals(View.GONE, hint.getVisibility());
        // The dismissal is stored under RULE2_1, so it outlives the activity.
        assertFalse(prefs().getBoolean("RULE2_1", true));
        // picker() builds a new activity, which reads the saved flag and keeps the hint hidden
        // from the start.
        assertEquals(View.GONE, picker().findViewById(R.id.layoutRule1).getVisibility());
    }

    @Test
    public void lockedGunsDimmedAndAskForAVideo() {
        MainActivity activity = picker();
        // Unlocked guns are fully opaque and locked ones are drawn at 0.7 alpha; the delta allows
        // for float rounding.
        assertEquals(1f, activity.findViewById(R.id.s1).getAlpha(), 0);
        assertEquals(0.7f, activity.findViewById(R.id.s2).getAlpha(), 0.001);
        press(activity.findViewById(R.id.s1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewOk).getVisibility());
        assertNull(dialog(activity));
        press(activity.findViewById(R.id.s2));
        // The dialog arrives through a posted fragment transaction, so the looper must run before
        // it can be found.
        idle(10);
        assertEquals(activity.getString(R.string.AD_video), dialog(activity));
    }

    @Test
    public void dialogNoYesAndTapBeside() {
        MainActivity activity = picker();
        press(activity.findViewById(R.id.s3));
        idle(10);
        activity.findViewById(R.id.textViewNO).performClick();
        idle(10);
        assertNull(dialog(activity));
        press(activity.findViewById(R.id.s3));
        idle(10);
        shadowOf(soundPool(activity)).clearPlayed();
        ((DialogFragment) fragment(activity, "dialog_fragment")).getView().performClick();
        idle(10);
        assertTrue(played(activity, R.raw.hit));
        assertNotNull(dialog(activity));
        // YES on s3 unlocks GUNS index 2, saved as mLockShoker2, the same key that game() writes
        // for gun 2.
        activity.findViewById(R.id.textViewYES).performClick();
        idle(10);
        assertNull(dialog(activity));
        assertFalse(prefs().getBoolean("mLockShoker2", true));
        press(activity.findViewById(R.id.s3));
        idle(10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewOk).getVisibility());
        assertNull(dialog(activity));
        // A new picker reads the saved unlock and draws s3 fully opaque.
        assertEquals(1f, picker().findViewById(R.id.s3).getAlpha(), 0);
    }

    @Test
    public void okOpensTheGameScreenOfTheGun() {
        // Gun 2 opens CameraFragment and gun 4 opens CameraFragment2; RulesTest sees
        // CameraFragment2 for gun 3 as well.
        assertTrue(fragment(game(2), "game_Fragment") instanceof CameraFragment);
        assertTrue(fragment(game(4), "game_Fragment") instanceof CameraFragment2);
    }

    @Test
    public void holdingFireStrobesAndCountsPower() {
        MainActivity activity = game(0);
        CameraFragment gun = (CameraFragment) fragment(activity, "game_Fragment");
        // The fragment's camera is read by reflection so that its flash mode can be followed while
        // the strobe runs.
        Camera camera = field(gun, "camera");
        View fire = activity.findViewById(R.id.imageViewFire);
        touch(fire, MotionEvent.ACTION_DOWN, 1);
        runWhileHeld(50);
        // Playback 0 is the Start click's shock and playback 1 is the one Fire started; loop -1
        // makes it repeat until it is stopped.
        assertEquals(-1, shadowOf(soundPool(activity)).getResourcePlaybacks(R.raw.shok).get(1).loop);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewWhite).getVisibility());
        // The vibrator's last call must be a 100 ms pulse.
        assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        ImageView overlay = (ImageView) ((ViewGroup) activity.findViewById(R.id.layoutFire)).getChildAt(0);
        // The first child of layoutFire is the overlay image, which must show flash1_1 while
        // firing.
        assertEquals(R.drawable.flash1_1, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        runWhileHeld(100);
        // At 150 ms held the torch is off again, so the flash strobes rather than staying on.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        runWhileHeld(500);
        TextView power = activity.findViewById(R.id.textViewPower);
        // After 650 ms held, the power readout has climbed to 1000.
        assertEquals("1000", power.getText().toString());
        runWhileHeld(50);
        touch(fire, MotionEvent.ACTION_UP, 1);
        // Releasing Fire turns the torch off and hides the white overlay at once, with no idling.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewWhite).getVisibility());
        idle(300);
        // 300 ms after release, the power has counted back to 0.
        assertEquals("0", power.getText().toString());
    }

    @Test
    public void taserPreviewsAndShoots() {
        MainActivity activity = game(3);
        Camera camera = field(fragment(activity, "game_Fragment"), "camera");
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The host creates no surface: its callbacks are called as the system does when one appears.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        assertTrue(shadowOf(camera).isPreviewing());
        // The preview is bound to the very holder whose callbacks were just called.
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        // Cleared so that the checks below see only the sounds of the shot.
        shadowOf(soundPool(activity)).clearPlayed();
        touch(activity.findViewById(R.id.imageViewFire), MotionEvent.ACTION_DOWN, 1);
        // On touch down a taser plays the shot sound and lights the torch at once, and it holds
        // back the shock sound: none has played yet.
        assertTrue(played(activity, R.raw.shot));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertFalse(played(activity, R.raw.shok));
        idle(1000);
        // One second later the torch is off, the shock sound has played and the flash view is
        // hidden again.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(played(activity, R.raw.shok));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewFlash).getVisibility());
        // Paused and resumed while the surface stays: the camera opened anew previews on it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle(10);
        Camera reopened = field(fragment(activity, "game_Fragment"), "camera");
        // onResume opens a new camera object, which previews at once because the earlier surface
        // still exists; surfaceCreated is not called again.
        assertNotSame(camera, reopened);
        assertTrue(shadowOf(reopened).isPreviewing());
    }

    @Test
    public void colourBarShowsHidesAndPicks() {
        // Colour 1 of gun 0 is unlocked in advance, so picking it below opens no dialog.
        prefs().edit().putBoolean("mLockColor01", false).commit();
        MainActivity activity = game(0);
        CameraFragment gun = (CameraFragment) fragment(activity, "game_Fragment");
        View bar = activity.findViewById(R.id.layoutBar), screen = activity.findViewById(R.id.cameraLayout);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // About two seconds into the game screen the colour bar appears by itself, and rule is
        // saved as false.
        idle(2100);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(prefs().getBoolean("rule", true));
        // Down and up at the same x (100) is a tap, which hides the bar.
        touch(screen, MotionEvent.ACTION_DOWN, 100);
        touch(screen, MotionEvent.ACTION_UP, 100);
        idle(500);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // Moving from x 10 to x 200 is a rightward swipe and shows the bar; moving from 200 to 10
        // hides it again.
        touch(screen, MotionEvent.ACTION_DOWN, 10);
        touch(screen, MotionEvent.ACTION_UP, 200);
        idle(500);
        assertEquals(View.VISIBLE, bar.getVisibility());
        touch(screen, MotionEvent.ACTION_DOWN, 200);
        touch(screen, MotionEvent.ACTION_UP, 10);
        idle(500);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // Eat2 picks colour 1, which is unlocked, so currentColor becomes 1 and no dialog opens.
        activity.findViewById(R.id.imageViewEat2).performClick();
        idle(10);
        assertEquals(1, gun.currentColor);
        assertNull(dialog(activity));
        // Eat3 asks for colour 2, which is still locked: currentColor stays 1 and the colour offer
        // opens.
        activity.findViewById(R.id.imageViewEat3).performClick();
        idle(10);
        assertEquals(1, gun.currentColor);
        assertEquals(activity.getString(R.string.AD_color), dialog(activity));
    }

    @Test
    public void volumeBarStepsAndStopsAtSixWhileLocked() {
        MainActivity activity = game(0);
        SeekBar volume = activity.findViewById(R.id.seekbar1);
        // Progress 3 must give a click at volume 0.3, one tenth of the progress; the last hit
        // playback is the click from Eat1.
        volume.setProgress(3);
        activity.findViewById(R.id.imageViewEat1).performClick();
        List<ShadowSoundPool.Playback> clicks = shadowOf(soundPool(activity)).getResourcePlaybacks(R.raw.hit);
        assertEquals(0.3f, clicks.get(clicks.size() - 1).leftVolume, 0.001);
        // While the volume is locked, 9 is pulled back to the cap of 6 and the volume offer opens.
        volume.setProgress(9);
        idle(10);
        assertEquals(6, volume.getProgress());
        assertEquals(activity.getString(R.string.AD_volume), dialog(activity));
        Object opened = fragment(activity, "dialog_fragment");
        // A second move past the cap is held at 6 too, and the open dialog is the same fragment,
        // so no second offer is stacked.
        volume.setProgress(10);
        idle(10);
        assertEquals(6, volume.getProgress());
        assertSame(opened, fragment(activity, "dialog_fragment"));
    }

    @Test
    public void backClosesDialogThenGoesBackThenLeaves() {
        MainActivity activity = picker();
        press(activity.findViewById(R.id.s2));
        idle(10);
        // The first Back only closes the open dialog; the picker stays.
        activity.onBackPressed();
        idle(10);
        assertNull(dialog(activity));
        assertNotNull(fragment(activity, "selected_fragment"));
        // The picker's own back button returns to the title screen without finishing the activity.
        press(activity.findViewById(R.id.imageViewBack));
        idle(10);
        assertNull(fragment(activity, "selected_fragment"));
        assertTrue(activity.findViewById(R.id.textViewStart).isShown());
        assertFalse(activity.isFinishing());
        // On the title screen, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screensReportedAndExitLogged() {
        // The controller is kept so that the activity can be paused and stopped, which is what
        // sends the exit event.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.textViewStart).performClick();
        idle(1000);
        controller.pause().stop();
        List<String> logged = new ArrayList<>();
        // The analytics class logs each screen and event under this tag, as "screen <name>" or
        // "event <name>" followed by key=value pairs.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) logged.add(item.msg);
        // There must be exactly two entries: the picker reported as SelectScreen, then exit_app
        // carrying that screen name.
        assertEquals(Arrays.asList("screen SelectScreen", "event exit_app screen_name=SelectScreen"), logged);
    }

    @Test
    public void starsOpenTheStoreAndUnlock() {
        MainActivity activity = picker();
        // Calls the activity's picker callback directly with these values; the stars offer must
        // open.
        activity.onSelectedFragment(3, 2);
        idle(10);
        assertEquals(activity.getString(R.string.AD_stars), dialog(activity));
        activity.findViewById(R.id.textViewYES).performClick();
        idle(10);
        // YES opens the store through a view intent and unlocks guns 2 and 4 at once.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(prefs().getBoolean("mLockShoker2", true));
        assertFalse(prefs().getBoolean("mLockShoker4", true));
        assertNull(dialog(activity));

        activity = game(0);
        // The same flow through the game screen's callback: YES unlocks colour 2 of gun 0, saved
        // as mLockColor02, and Eat3 then picks it with no dialog.
        activity.onGameFragment(3, 0.5f, 2);
        idle(10);
        activity.findViewById(R.id.textViewYES).performClick();
        idle(10);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(prefs().getBoolean("mLockColor02", true));
        activity.findViewById(R.id.imageViewEat3).performClick();
        assertEquals(2, ((CameraFragment) fragment(activity, "game_Fragment")).currentColor);
    }
}
