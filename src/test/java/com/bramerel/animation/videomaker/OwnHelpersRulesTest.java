package com.bramerel.animation.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.bramerel.animation.videomaker.activity.CategoryActivity;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.FileUtils;
import com.bramerel.animation.videomaker.security.DecryptEncrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Rules the own helpers carry: the protocol cipher, the native extension, folder sizes and copies,
 * "ad then run", and the progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnHelpersRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cipherRoundTripsAndFailsAsEachCallerExpects() {
        String plain = "{\"success\":true,\"toke\":\"é-1\"}";
        String text = DecryptEncrypt.encrypt(plain);
        assertNotEquals(plain, text);
        assertEquals(plain, DecryptEncrypt.decrypt(text));
        assertEquals(plain, DecryptEncrypt.decryptString(text));
        assertEquals(plain, DecryptEncrypt.decryptOrEmpty(text));
        assertEquals("", DecryptEncrypt.decrypt(DecryptEncrypt.encrypt(null)));

        assertEquals("", DecryptEncrypt.decryptOrEmpty("not encrypted"));
        assertEquals("", DecryptEncrypt.decryptString(null));
        try {
            DecryptEncrypt.decrypt("AAAAAAAAAAAAAAAAAAAAAA==");
            fail("decrypt must throw on text of another key");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void nativeExtensionDecryptsToTheEffectSuffix() {
        assertEquals(".gif", DecryptEncrypt.decryptString(CategoryActivity.getGExtension()));
    }

    @Test
    public void decryptAssetWritesNothingForAPlainAsset() throws IOException {
        File out = new File(context.getFilesDir(), "plain.out");
        DecryptEncrypt.decryptAsset(context, "effects/square/colorful/colorful", out.getPath());
        assertFalse(out.exists());
        FileUtils.copyAssetFile(context, "effects/square/colorful/colorful", out.getPath());
        assertEquals(FileUtils.getAssetFolderSize(context, "effects/square/colorful/colorful"), out.length());
    }

    @Test
    public void folderSizesAreByteTotals() throws IOException {
        File dir = new File(context.getFilesDir(), "sizes");
        assertEquals(0, FileUtils.getFolderSize(dir.getPath()));
        dir.mkdirs();
        try (FileOutputStream a = new FileOutputStream(new File(dir, "a"))) {
            a.write(new byte[300]);
        }
        try (FileOutputStream b = new FileOutputStream(new File(dir, "b"))) {
            b.write(new byte[45]);
        }
        assertEquals(345, FileUtils.getFolderSize(dir.getPath()));

        String asset = "effects/square/colorful/png_10";
        long assetSize = 0;
        for (String name : context.getAssets().list(asset)) {
            assetSize += Files.size(new File("src/main/assets/" + asset + "/" + name).toPath());
        }
        assertTrue(assetSize > 0);
        assertEquals(assetSize, FileUtils.getAssetFolderSize(context, asset));
        assertEquals(0, FileUtils.getAssetFolderSize(context, "no/such/folder"));

        File copy = new File(context.getFilesDir(), "copy/png_10");
        FileUtils.copyAssetDirectory(context, asset, copy.getPath());
        assertEquals(assetSize, FileUtils.getFolderSize(copy.getPath()));

        AppHelper.deleteDirectory(copy.getParentFile());
        assertFalse(copy.getParentFile().exists());
    }

    @Test
    public void adThenRunAlwaysRunsTheAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] runs = {0};
        assertNotNull(AppHelper.interstitialAd);
        AppHelper.showInterstitialAd(activity, () -> runs[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs[0]);

        AppHelper.interstitialAd = null;
        AppHelper.showInterstitialAd(activity, () -> runs[0]++);
        assertEquals(2, runs[0]);
    }

    @Test
    public void progressDialogShowsItsTextsAndDismissesSafely() {
        AppHelper.progressDialog = null;
        AppHelper.dismissProgressDialog();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.showProgressDialog(activity);
        assertTrue(AppHelper.progressDialog.isShowing());
        assertNotNull(AppHelper.progressDialog.findViewById(R.id.tvWait));
        assertNotNull(AppHelper.progressDialog.findViewById(R.id.tvProgress));
        AppHelper.dismissProgressDialog();
        assertFalse(AppHelper.progressDialog.isShowing());
        AppHelper.dismissProgressDialog();
    }
}
