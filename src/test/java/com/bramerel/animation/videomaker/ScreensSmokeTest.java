package com.bramerel.animation.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.animation.videomaker.Emoji.DrawableEmoji;
import com.bramerel.animation.videomaker.activity.AlbumActivity;
import com.bramerel.animation.videomaker.activity.CategoryActivity;
import com.bramerel.animation.videomaker.activity.EditorMultiActivity;
import com.bramerel.animation.videomaker.activity.EffectDlActivity;
import com.bramerel.animation.videomaker.activity.ProcessActivity;
import com.bramerel.animation.videomaker.activity.ShareActivity;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.model.PhotoModel;
import com.bramerel.animation.videomaker.security.DecryptEncrypt;
import com.bramerel.animation.videomaker.stub.ApiServer;
import com.preference.PowerPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ScreensSmokeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void waitUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private String jpeg(String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(color);
        File f = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    private static String probe(String path) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height:format=duration", "-of", "compact", path).redirectErrorStream(true).start();
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String l;
            while ((l = r.readLine()) != null) sb.append(l).append('\n');
        }
        p.waitFor();
        return sb.toString();
    }

    @Test
    public void slideshowExportsThroughProcessToShare() throws Exception {
        ActivityController<CategoryActivity> cat = Robolectric.buildActivity(CategoryActivity.class).setup();
        File gif = new File(context.getFilesDir(), "VideoMaker/effects/square/colorful/colorful.gif");
        waitUntil(gif::exists, 20000);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        AlbumActivity.selectedImages.clear();
        String[] paths = {jpeg("a.jpg", 320, 240, Color.RED), jpeg("b.jpg", 200, 300, Color.BLUE)};
        for (String p : paths) {
            PhotoModel m = new PhotoModel();
            m.setPath(p);
            AlbumActivity.selectedImages.add(m);
        }
        ActivityController<EditorMultiActivity> c = Robolectric.buildActivity(EditorMultiActivity.class,
                new Intent(context, EditorMultiActivity.class).putExtra("videoFormat", "square")).setup();
        EditorMultiActivity a = c.get();
        assertEquals("00:05", ((TextView) a.findViewById(R.id.tvEndTime)).getText().toString());
        EditorMultiActivity.stickerView.addSticker(new DrawableEmoji(new ColorDrawable(Color.GREEN)), 1);
        Field f = EditorMultiActivity.class.getDeclaredField("selectedTransition");
        f.setAccessible(true);
        f.setInt(a, 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        a.findViewById(R.id.ivDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent process = shadowOf(a).getNextStartedActivity();
        assertNotNull(process);
        System.out.println("CMD: " + process.getStringExtra("cmdString"));
        assertEquals(1, process.getIntExtra("result", -1));
        assertEquals(5000000L, process.getLongExtra("duration", 0));

        ProcessActivity p = Robolectric.buildActivity(ProcessActivity.class, process).setup().get();
        waitUntil(p::isFinishing, 60000);
        Intent share = shadowOf(p).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        String out = share.getStringExtra("finlpath");
        String info = probe(out);
        System.out.println(info);
        assertTrue(info, info.contains("codec_name=h264|width=720|height=720"));
        assertTrue(info, info.contains("duration=5.0"));
    }

    @Test
    public void failingCommandEndsOnTheFailurePath() throws Exception {
        File out = new File(context.getCacheDir(), "bad.mp4");
        Intent i = new Intent(context, ProcessActivity.class)
                .putExtra("cmdString", "-y -i /no/such/input.jpg " + out.getAbsolutePath())
                .putExtra("filePath", out.getAbsolutePath()).putExtra("duration", 1000000L)
                .putExtra("result", 2).putExtra("previewPath", new byte[0]);
        ProcessActivity p = Robolectric.buildActivity(ProcessActivity.class, i).setup().get();
        waitUntil(p::isFinishing, 20000);
        assertNull(shadowOf(p).getNextStartedActivity());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void effectDownloadReturnsTheNewFolder() throws Exception {
        ApiServer server = new ApiServer().start();
        try {
            Constants.baseUrl = server.baseUrl();
            PowerPreference.getDefaultFile().putString(Constants.tokenKey, ApiServer.token);
            AppHelper.effectExtension = DecryptEncrypt.decryptString(CategoryActivity.getGExtension());
            ActivityController<EffectDlActivity> c = Robolectric.buildActivity(EffectDlActivity.class,
                    new Intent(context, EffectDlActivity.class).putExtra("videoFormat", "square")).setup();
            EffectDlActivity a = c.get();
            RecyclerView rv = a.findViewById(R.id.rvEffect);
            waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1, 20000);
            waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null, 5000);
            rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtDownload).performClick();
            Dialog premium = ShadowDialog.getLatestDialog();
            premium.findViewById(R.id.btnWatch).performClick();
            waitUntil(a::isFinishing, 30000);
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            String path = shadowOf(a).getResultIntent().getStringExtra("effectPath");
            File folder = new File(context.getFilesDir(), "VideoMaker/effects/square/sparkle");
            assertEquals(folder.getAbsolutePath(), path);
            assertTrue(new File(folder, "sparkle" + AppHelper.effectExtension).isFile());
            assertTrue(new File(folder, "png_10").isDirectory());
            Thread.sleep(500);
            boolean notified = false;
            for (ApiServer.Call call : server.calls()) {
                if (call.path.equals(Constants.effectDownloadEndpoint)) {
                    notified = "3".equals(DecryptEncrypt.decryptOrEmpty(call.params.get(Constants.effectIdKey)));
                }
            }
            assertTrue(server.calls().toString(), notified);
        } finally {
            server.stop();
        }
    }
}
