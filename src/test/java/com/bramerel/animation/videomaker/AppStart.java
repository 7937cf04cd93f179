/*
 * Runs the app from its launcher intent: SplashActivity is launched, the test polls up to 30
 * seconds for the next screen it starts, then launches that screen itself, because under
 * Robolectric a started intent is only recorded, not run. The reached screen is then measured,
 * laid out and drawn at 1080x1920 into a PNG.
 */
package com.bramerel.animation.videomaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bramerel.animation.videomaker.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The start (README): runs the app from its launcher, SplashActivity, against the stub API server,
 * follows it to the Start screen, prints the screen reached and saves a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppHost {

    @Test
    public void start() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(SplashActivity.class, launcher);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        // A one-element array lets the polling lambda hand the intent out, since a lambda may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null, 30000);
        // When nothing starts in time, the splash itself is reported and pictured.
        if (next[0] != null) {
            screen = launch(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        // EXACTLY specs fix the picture at 1080x1920 pixels, whatever size the simulated display
        // has.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the working directory of the test run.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }
}
