/*
 * Drives StartActivity under Robolectric: each test launches it, clicks its image buttons or hands
 * it permission results, then checks the intent it started or the dialog it showed. The permission
 * test keeps one activity through three results in a row, so each step reads the dialog and intent
 * made by the step just before it. Started intents are taken one at a time through nextStarted, so
 * a click that starts a screen is followed by its own read before the next click.
 */
package com.bramerel.animation.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.bramerel.animation.videomaker.activity.CategoryActivity;
import com.bramerel.animation.videomaker.activity.CreationActivity;
import com.bramerel.animation.videomaker.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Start screen, its storage-permission paths, share, rate and the back dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost {

    /**
     * Both storage permissions, in the order given to onRequestPermissionsResult; index 1, the
     * read permission, is the one whose rationale flag the permission test switches on and off.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * A result array that pairs with STORAGE element by element, with both permissions refused.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    /**
     * Class name of the next started activity, read after a waitFor call whose condition is
     * already true.
     */
    private String nextScreen() {
        waitFor(() -> true, 100);
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void startAndCreationsOpenTheirScreens() {
        StartActivity start = launch(StartActivity.class, new Intent(app, StartActivity.class));
        start.findViewById(R.id.imgStart).performClick();
        assertEquals(CategoryActivity.class.getName(), nextScreen());
        start.findViewById(R.id.imgCreation).performClick();
        assertEquals(CreationActivity.class.getName(), nextScreen());
    }

    @Test
    public void withoutPermissionAGrantOpensTheScreenARationaleAsksAgainADenialLeadsToSettings() {
        // With both permissions denied, the Creations click below ends in a permission request
        // with code 200 rather than in the Creations screen.
        shadowOf(app).denyPermissions(STORAGE);
        StartActivity start = launch(StartActivity.class, new Intent(app, StartActivity.class));
        start.findViewById(R.id.imgCreation).performClick();
        assertEquals(200, shadowOf(start).getLastRequestedPermission().requestCode);
        // Two zeros are PERMISSION_GRANTED for each permission, and only after this answer does
        // the Creations screen open.
        start.onRequestPermissionsResult(200, STORAGE, new int[]{0, 0});
        assertEquals(CreationActivity.class.getName(), nextScreen());

        // Rationale flag on for the read permission: a denial now shows a dialog whose positive
        // button starts the system permission request again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        start.onRequestPermissionsResult(200, STORAGE, DENIED);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true, 100);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());

        // Rationale flag off: the dialog's positive button leads instead to this app's details
        // page in system settings, addressed as package:<name>.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], false);
        start.onRequestPermissionsResult(200, STORAGE, DENIED);
        AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true, 100);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void shareRateAndBackDialog() {
        StartActivity start = launch(StartActivity.class, new Intent(app, StartActivity.class));
        start.findViewById(R.id.imgShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, so the share text is read
        // from the inner intent; it must end with this app's store details path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
        start.findViewById(R.id.imgRate).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

        // Back does not finish at once; it shows a dialog with cancel, rate and exit buttons, and
        // each button is tried here after its own back press.
        start.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Cancel only hides the dialog and leaves the activity running.
        rate.findViewById(R.id.btnCancel).performClick();
        assertFalse(rate.isShowing());
        assertFalse(start.isFinishing());

        start.onBackPressed();
        rate = ShadowDialog.getLatestDialog();
        // Rate hides the dialog and opens a Play Store web address.
        rate.findViewById(R.id.btnRate).performClick();
        assertFalse(rate.isShowing());
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("play.google.com"));

        start.onBackPressed();
        // Exit finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExit).performClick();
        assertTrue(start.isFinishing());
    }
}
