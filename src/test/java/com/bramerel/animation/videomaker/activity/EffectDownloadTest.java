/*
 * Checks that an effect fetched from the server through EffectDlActivity reaches
 * EditorSingleActivity as the selected, highlighted effect, whether it is downloaded or was
 * already unpacked on the device. openEditor must run first: it waits until CategoryActivity has
 * unpacked the two bundled effects, sets the effects folder, stores the token and opens the editor
 * on a blank photo. requestEffects presses the effect sheet's more-effects button and returns the
 * intent the editor started for a result. Each test launches EffectDlActivity with that intent,
 * taps the single listed row, and hands the result back to the editor. assertSparkleHighlighted
 * then reopens the sheet and checks which row is marked.
 */
package com.bramerel.animation.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.AppHost;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.stub.ApiServer;
import com.preference.PowerPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** Effects from the server, downloaded from the single editor and selected there. */
@RunWith(RobolectricTestRunner.class)
public class EffectDownloadTest extends AppHost {

    /**
     * The server's sparkle files; the second test copies its effect file and thumbnail into the
     * effects folder to stand for an earlier download.
     */
    private static final File SERVER_SPARKLE = new File("stubs/server-data/files/effects/sparkle");
    /**
     * Set only by openEditor, so every path built from it needs openEditor to have run first.
     */
    private File effects;

    /** CategoryActivity unpacks the bundled effects; EditImageActivity hands the photo to the editor. */
    private EditorSingleActivity openEditor() throws Exception {
        // The bundled effects are unpacked in the background, so the next lines poll for up to 20
        // s until both effect files exist instead of trusting that launch has finished them.
        launch(CategoryActivity.class, new Intent(app, CategoryActivity.class));
        effects = new File(app.getFilesDir(), "VideoMaker/effects/square");
        assertTrue(waitFor(() -> new File(effects, "aatlas/aatlas" + AppHelper.effectExtension).isFile()
                && new File(effects, "colorful/colorful" + AppHelper.effectExtension).isFile(), 20000));
        Thread.sleep(300);
        File photo = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The editor is given a real decodable JPEG: a 300x300 blank bitmap at quality 90.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Stores ApiServer's token under the app's token key before any screen that queries the
        // server is opened.
        PowerPreference.getDefaultFile().putString(Constants.tokenKey, ApiServer.token);
        return launch(EditorSingleActivity.class, new Intent(app, EditorSingleActivity.class)
                .putExtra("imagePath", photo.getPath()).putExtra("videoFormat", "square"));
    }

    private static View row(RecyclerView list, int position) {
        // A row has no view holder until it is laid out; scrolling to it and idling the main
        // looper runs that layout, so the lookup below finds it.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView effectSheet(EditorSingleActivity editor) {
        // Each call opens a new sheet dialog and takes the latest one, so the list reflects the
        // effects on disk at that moment.
        editor.findViewById(R.id.linImgStyleClick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.recyclePreview);
    }

    /** The "more effects" button of the editor's effect sheet: the request it starts. */
    private static Intent requestEffects(EditorSingleActivity editor) {
        effectSheet(editor);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgEffect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next activity the editor started for a result; the tests relaunch that intent
        // themselves and later pass it to receiveResult.
        return shadowOf(editor).getNextStartedActivityForResult().intent;
    }

    /** The editor's effect sheet lists the three effects, one highlighted: the sparkle thumbnail. */
    private static void assertSparkleHighlighted(EditorSingleActivity editor, File sparkle) {
        RecyclerView sheet = effectSheet(editor);
        // Three rows: the two bundled effects plus sparkle.
        assertEquals(3, sheet.getAdapter().getItemCount());
        Bitmap thumb = BitmapFactory.decodeFile(new File(sparkle, "thumb.png").getPath());
        for (int i = 0; i < 3; i++) {
            View item = row(sheet, i);
            ImageView image = item.findViewById(R.id.ivThumb);
            // sameAs compares pixels, so the row whose thumbnail matches sparkle's thumb.png must
            // show laySelected VISIBLE, and each other row must have it GONE.
            boolean isSparkle = ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(thumb);
            assertEquals(isSparkle ? View.VISIBLE : View.GONE, item.findViewById(R.id.laySelected).getVisibility());
        }
    }

    @Test
    public void downloadedEffectIsListedAndSelectedInTheEditor() throws Exception {
        EditorSingleActivity editor = openEditor();
        Intent request = requestEffects(editor);
        // The request must target the download screen and carry the editor's format on to it.
        assertEquals(EffectDlActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("square", request.getStringExtra("videoFormat"));
        EffectDlActivity download = launch(EffectDlActivity.class, request);
        RecyclerView list = download.findViewById(R.id.rvEffect);
        // The effect list loads asynchronously and is ready once the adapter holds the server's
        // one effect.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 20000));
        row(list, 0).findViewById(R.id.txtDownload).performClick();
        // Tapping download opens a dialog whose btnWatch button starts the ad flow; idling the
        // looper for 5 s moves its clock past delayed steps so the download can go ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(waitFor(download::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
        Intent result = shadowOf(download).getResultIntent();
        File sparkle = new File(effects, "sparkle");
        // The result names the effect folder, which now holds the effect file and four entries in
        // png_10.
        assertEquals(sparkle.getPath(), result.getStringExtra("effectPath"));
        assertTrue(new File(sparkle, "sparkle" + AppHelper.effectExtension).isFile());
        assertEquals(4, new File(sparkle, "png_10").list().length);

        // Delivers the download screen's result to the editor as if it had returned.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("sparkle", editor.selectedEffect);
        assertSparkleHighlighted(editor, sparkle);
    }

    @Test
    public void effectUnpackedEarlierComesBackAtOnceAndIsSelected() throws Exception {
        EditorSingleActivity editor = openEditor();
        File sparkle = new File(effects, "sparkle");
        // Builds an unpacked sparkle by hand: an empty png_10 folder, the effect file and the
        // thumbnail.
        new File(sparkle, "png_10").mkdirs();
        Files.copy(new File(SERVER_SPARKLE, "sparkle").toPath(), new File(sparkle, "sparkle" + AppHelper.effectExtension).toPath());
        Files.copy(new File(SERVER_SPARKLE, "thumb.png").toPath(), new File(sparkle, "thumb.png").toPath());
        sparkle.setLastModified(1000);
        Intent request = requestEffects(editor);
        EffectDlActivity download = launch(EffectDlActivity.class, request);
        RecyclerView list = download.findViewById(R.id.rvEffect);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 20000));
        row(list, 0).findViewById(R.id.txtDownload).performClick();
        // With sparkle already present, the tap finishes the screen at once, with no dialog and no
        // waiting.
        assertTrue(download.isFinishing());
        assertEquals(sparkle.getPath(), shadowOf(download).getResultIntent().getStringExtra("effectPath"));

        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(download).getResultIntent());
        assertEquals("sparkle", editor.selectedEffect);
        assertSparkleHighlighted(editor, sparkle);
    }
}
