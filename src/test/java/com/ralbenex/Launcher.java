/*
 * Has no assertion, so it fails only if launching or collecting the screen's texts throws; each
 * text is printed on its own indented line under the activity's simple name.
 */
package com.ralbenex;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, with the stub server up, and prints what its first screen shows
 * (the README's start command runs it).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        Activity screen = App.launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : App.texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
