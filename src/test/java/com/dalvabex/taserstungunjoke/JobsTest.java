package com.dalvabex.taserstungunjoke;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of shared/jobs.md, numbered as there. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppTestBase {

    @Test
    public void job1_splashOpensMainOnceAfterFiveSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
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
    public void job2_titleScreenShownAndPermissionsAsked() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK);
        MainActivity activity = start();
        assertTrue(fragment(activity, "start_fragment") instanceof StartFragment);
        assertTrue(activity.findViewById(R.id.textViewStart).isShown());
        assertEquals("MORE GAMES", ((TextView) activity.findViewById(R.id.textViewMoreGames)).getText().toString());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK}, request.requestedPermissions);
    }
}
