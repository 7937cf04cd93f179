package com.bramerel.animation.videomaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.stub.ApiServer;
import com.bramerel.animation.videomaker.stub.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * What the app finds on a device, set up for each screen test and for the start: the stub API server on
 * 127.0.0.1 with Constants.baseUrl pointed at it, the MediaStore stand-in over a folder of media files,
 * and the storage permissions granted.
 */
public abstract class AppHost {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected ApiServer server;
    protected Application app;
    protected File media;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ApiServer().start();
        Constants.baseUrl = server.baseUrl();
        media = tmp.newFolder("media");
        MediaStoreProvider.setRoot(media);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while background work (Volley, AsyncTask, FFmpeg) goes on. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        return condition.getAsBoolean();
    }

    /** Starts a screen as Android would: created, started, resumed and visible. */
    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the app started, or null. */
    public Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
