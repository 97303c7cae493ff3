/*
 * Walks the app's own start-up path: the launcher activity is built first, five simulated seconds
 * pass so it can start its successor, and that successor is then built and set up by hand, since
 * Robolectric only records a started activity and does not create it. The successor's fragments,
 * every shown text in its window and its last permission request are then printed.
 */
package com.dalvabex.taserstungunjoke;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does, under Robolectric, and prints what is then on screen. Not a
 * test: it asserts nothing, and its name keeps it out of the test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher's class is not an Activity; setup
        // runs create, start and resume.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launched " + splash.getClass().getSimpleName());
        // idleFor runs every task due within five simulated seconds, which lets the splash
        // screen's delayed start fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        AppCompatActivity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(AppCompatActivity.class), next).setup().get();
        // Runs work the main screen posted during setup, such as fragment commits, before anything
        // is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("On screen: " + main.getClass().getSimpleName());
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            System.out.println("Fragment: " + fragment.getClass().getSimpleName());
        }
        printTexts(main.getWindow().getDecorView());
        System.out.println("Permissions asked: "
                + Arrays.toString(shadowOf(main).getLastRequestedPermission().requestedPermissions));
    }

    private static void printTexts(View view) {
        // isShown also checks every ancestor's visibility, so text inside a hidden layout is
        // skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("Text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            // Children are visited in index order, depth first, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
