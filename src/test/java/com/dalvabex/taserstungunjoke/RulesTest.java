package com.dalvabex.taserstungunjoke;

import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The rules and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    @Test
    public void noOnTheVolumeDialogOfATaserLetsItOpenAgain() {
        MainActivity activity = game(3);
        assertTrue(fragment(activity, "game_Fragment") instanceof CameraFragment2);
        SeekBar volume = activity.findViewById(R.id.seekbar1);
        volume.setProgress(9);
        idle(10);
        assertEquals(activity.getString(R.string.AD_volume), dialog(activity));
        activity.findViewById(R.id.textViewNO).performClick();
        idle(10);
        assertNull(dialog(activity));
        volume.setProgress(10);
        idle(10);
        assertEquals(6, volume.getProgress());
        assertEquals(activity.getString(R.string.AD_volume), dialog(activity));
    }
}
