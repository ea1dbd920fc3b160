package com.hr.oa;

import android.app.Activity;

import com.hr.oa.activity.SplashActivity;

import org.junit.Test;

/**
 * The start command (see README): starts the back-end stand-in, launches the app from its
 * launcher screen, runs past the 3-second splash and prints the screen that is showing.
 */
public class StartApp extends AppHarness {

    @Test
    public void start() throws Exception {
        Activity screen = launch(SplashActivity.class, null);
        pass(3100);
        Activity shown = next();
        if (shown != null) {
            screen = shown;
            Activity after = next();
            screen = after != null ? after : screen;
        }
        System.out.println("== Screen: " + screen.getClass().getName());
        System.out.println("== Texts: " + screenText(screen));
    }
}
