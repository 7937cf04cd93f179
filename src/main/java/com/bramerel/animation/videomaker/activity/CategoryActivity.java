/*
 * Shows a category screen with an image choice and a video choice. Each time the screen is
 * created, it also prepares files that other screens read. Two background tasks run side by side
 * on the thread-pool executor: one copies effect folders out of the assets and decrypts each
 * effect's main file, and the other copies cover files into app storage. Meanwhile the default
 * music track is written to external storage on the main thread. Picking either choice first shows
 * an interstitial ad, and the next screen is started from that ad's callback. The static
 * AppHelper.effectExtension is set by the effect task before its file names are built from it.
 */
package com.bramerel.animation.videomaker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.FileUtils;
import com.bramerel.animation.videomaker.security.DecryptEncrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class CategoryActivity extends AppCompatActivity implements View.OnClickListener {
    
    /**
     * These fields are package-visible and non-final because the binding class assigns them during
     * ButterKnife.bind and sets them back to null on unbind.
     */
    @BindView(R.id.ivBack)
    ImageView ivBack;
    
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    
    @BindView(R.id.imgCatImage)
    ImageView imgCatImage;
    
    @BindView(R.id.imgCatVideo)
    ImageView imgCatVideo;

    @BindView(R.id.nativeAd)
    FrameLayout nativeAd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // This must run after setContentView so the views exist; the listener and text calls below
        // use the fields it fills.
        ButterKnife.bind(this);
        
        imgCatImage.setOnClickListener(this);
        imgCatVideo.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        
        tvTitle.setText(R.string.title_category);
        AppHelper.loadNativeAd(this, nativeAd);
        
        // Both tasks run at the same time on the shared pool instead of AsyncTask's default serial
        // executor, so effect copying and cover copying overlap; neither task reports anything
        // back to the UI.
        new EffectAssetsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new CoverAssetsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // This runs on the main thread, so onCreate does not return until the music copy has
        // finished.
        copyDefaultMusic();
    }
    
    /**
     * The inner task is non-static because it uses the activity's getAssets, getString and
     * getFilesDir; the lint warning about holding the activity is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class EffectAssetsTask extends AsyncTask<Void, Void, Void> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground starts, so the extension is
            // already set when the destination file names below are built from it.
            AppHelper.effectExtension = DecryptEncrypt.decryptString(getGExtension());
        }
        
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String assetEffectFolder = getString(R.string.asset_effect);
                String[] themes = getAssets().list(assetEffectFolder);
                String mainFolder = getString(R.string.mainFolder);
                String themeFolder = getString(R.string.theme_folder);
                // The destination root is filesDir/mainFolder/themeFolder; the theme and effect
                // folders are made with mkdir, which creates only one level and needs each parent
                // to exist already.
                String dirPathTheme = getFilesDir().getAbsolutePath() + File.separator + mainFolder + File.separator + themeFolder;
                
                // The assets are read as asset_effect/theme/effect/, where each effect is expected
                // to hold a png_ folder, a theme image, and a file with the same name as the
                // effect.
                if (themes != null) {
                    for (String theme : themes) {
                        String dirPathThemeFolder = dirPathTheme + File.separator + theme;
                        File themeFolderPath = new File(dirPathThemeFolder);
                        if (!themeFolderPath.exists()) {
                            themeFolderPath.mkdir();
                        }
                        String assetThemeFolderPath = assetEffectFolder + File.separator + theme;
                        String[] effectArray = getAssets().list(assetThemeFolderPath);
                        Arrays.sort(effectArray);
                        String pngFolderName = "";
                        for (String effectName : effectArray) {
                            String assetEffectPath = assetEffectFolder + File.separator + theme + File.separator + effectName;
                            String dirPathEffect = dirPathThemeFolder + File.separator + effectName;
                            File effectPathFolder = new File(dirPathEffect);
                            if (!effectPathFolder.exists()) {
                                effectPathFolder.mkdir();
                            }
                            String[] assetEffectPathArray = getAssets().list(assetEffectPath);
                            for (String f : assetEffectPathArray) {
                                // If several entries start with png_, the last one listed becomes
                                // the frame folder for this effect.
                                if (f.startsWith("png_")) {
                                    pngFolderName = f;
                                }
                            }
                            File pngFolder = new File(dirPathEffect + File.separator + pngFolderName);
                            if (!pngFolder.exists()) {
                                pngFolder.mkdir();
                            }
                            
                            String assetEffectPathPng = assetEffectPath + File.separator + pngFolderName;
                            String dirPathPng = dirPathEffect + File.separator + pngFolderName;
                            // The frame folder is copied only when the two reported sizes differ,
                            // so a copy left by an earlier launch whose total matches the assets
                            // is skipped.
                            long assetSizePng = FileUtils.getAssetFolderSize(CategoryActivity.this, assetEffectPathPng);
                            long systemSizePng = FileUtils.getFolderSize(dirPathPng);
                            //copy all the png files
                            if (assetSizePng != systemSizePng) {
                                FileUtils.copyAssetDirectory(CategoryActivity.this, assetEffectPathPng, dirPathPng);
                            }
                            
                            String assetThemeImagePath = assetEffectPath + File.separator + getString(R.string.theme_img_name);
                            String dirPathThemeImage = dirPathEffect + File.separator + getString(R.string.theme_img_name);
                            File imageFile = new File(dirPathThemeImage);
                            // The theme image is copied only when it is missing, so an existing
                            // file is kept even if the asset has since changed.
                            if (!imageFile.exists()) {
                                FileUtils.copyAssetFile(CategoryActivity.this, assetThemeImagePath, dirPathThemeImage);
                            }
                            
                            //decrypt the effect file, copy it as is if that left no file
                            String assetEffectBinFile = assetEffectPath + File.separator + effectName;
                            // The decrypted file is named after the effect with the extension
                            // decoded in onPreExecute appended to it.
                            String dirPathEffectBinFile = dirPathEffect + File.separator + effectName + AppHelper.effectExtension;
                            DecryptEncrypt.decryptAsset(CategoryActivity.this, assetEffectBinFile, dirPathEffectBinFile);
                            File file = new File(dirPathEffectBinFile);
                            if (!file.exists()) {
                                FileUtils.copyAssetFile(CategoryActivity.this, assetEffectBinFile, dirPathEffectBinFile);
                            }
                            
                        }
                    }
                }
            } catch (IOException e) {
                // Any IOException ends the whole task, so the remaining themes and effects are not
                // copied during this launch.
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
        }
    }
    
    /**
     * This method is implemented in native code; in this class its result is only passed to
     * DecryptEncrypt.decryptString.
     */
    public static native String getGExtension();
    
    public void copyDefaultMusic() {
        byte[] data = new byte[3000000];//3 MB buffer
        String mainFolder = getString(R.string.mainFolder);
        // Unlike the two tasks, which write to app-private storage, this writes to a folder at the
        // root of external storage.
        File mainFolderPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mainFolder);
        if (!mainFolderPath.exists()) {
            // mkdir creates a single level, and the music folder below can only be created if this
            // folder exists.
            mainFolderPath.mkdir();
        }
        
        File musicFolderPath = new File(mainFolderPath, getString(R.string.temp_audio_folder));
        if (!musicFolderPath.exists()) {
            musicFolderPath.mkdir();
        }
        
        // FileOutputStream truncates an existing file, so the default track replaces any earlier
        // temp.mp3 every time onCreate runs.
        File musicFile = new File(musicFolderPath, "temp.mp3");
        //read the default music from the raw resources
        try (InputStream inputStream = getResources().openRawResource(R.raw.defmusic);
             FileOutputStream fos = new FileOutputStream(musicFile)) {
            int length;
            //writing the data to external directory after reading from the raw resource
            while ((length = inputStream.read(data)) > 0) {
                fos.write(data, 0, length);//writing to external file from raw file
            }
        } catch (IOException e) {
            // A failed copy is only logged, and the activity carries on without the music file.
            e.printStackTrace();
        }
    }
   
   @Override
	    public void onBackPressed() {
	        // Because super.onBackPressed is not called, pressing back simply closes this screen.
	        finish();
	    }

	    @SuppressLint("StaticFieldLeak")
		private class CoverAssetsTask extends AsyncTask<Void, Void, Void> {
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }

	        @Override
	        protected Void doInBackground(Void... voids) {
	            try {
	                String mainFolder = getString(R.string.mainFolder);
	                String coverFolder = getString(R.string.cover_folder);
	                String coverDir = getString(R.string.asset_title);
	                String[] coverFileArray = getAssets().list(coverDir);

	                if (coverFileArray != null) {
	                    for (String coverFileName : coverFileArray) {
	                        // These folders are checked on every pass through the loop, but mkdirs
	                        // only has work to do on the first pass.
	                        File mainFolderPath = new File(getFilesDir().getAbsolutePath() + File.separator + mainFolder);
	                        if (!mainFolderPath.exists()) {
	                            mainFolderPath.mkdirs();
	                        }

	                        File coverFolderPath = new File(mainFolderPath, coverFolder);
	                        if (!coverFolderPath.exists()) {
	                            coverFolderPath.mkdirs();
	                        }

	                        String dirPath = coverFolderPath.getAbsolutePath() + File.separator + coverFileName;
	                        File coverPathFolder = new File(coverFolderPath, coverFileName);
	                        // Entries named square or portrait are treated as folders, and their
	                        // files are copied only on the run that creates the folder, because
	                        // the copy sits inside the !exists branch; any other entry is copied
	                        // as a single file when it is missing.
	                        if (coverPathFolder.getName().equals("square") || coverPathFolder.getName().equals("portrait")) {
	                            if (!coverPathFolder.exists()) {
	                                coverPathFolder.mkdir();

	                                String name = coverPathFolder.getName();
	                                String assetDirPath = coverDir + File.separator + name;
	                                String[] coverHTMLFileArray = getAssets().list(assetDirPath);
	                                if (coverHTMLFileArray != null) {
	                                    for (String coverHTMLFileName : coverHTMLFileArray) {
	                                        String assetDirPathFile = assetDirPath + File.separator + coverHTMLFileName;
	                                        String dirPathFile = dirPath + File.separator + coverHTMLFileName;

	                                        File coverFile = new File(dirPathFile);
	                                        if (!coverFile.exists()) {
	                                            FileUtils.copyAssetFile(CategoryActivity.this, assetDirPathFile, dirPathFile);
	                                        }
	                                    }
	                                }
	                            }
	                        } else {
	                            String assetDirPathFile = coverDir + File.separator + coverFileName;

	                            File coverFile = new File(dirPath);
	                            if (!coverFile.exists()) {
	                                FileUtils.copyAssetFile(CategoryActivity.this, assetDirPathFile, dirPath);
	                            }
	                        }
	                    }
	                }
	            } catch (IOException e) {
	                // An IOException stops the task, and any cover entries not yet reached are
	                // skipped.
	                e.printStackTrace();
	            }
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void s) {
	            super.onPostExecute(s);
	        }
	    }

	    @Override
	    public void onClick(View view) {  // react to clicks
	        // Clicks on any view whose id is not listed here do nothing.
	        switch (view.getId()) {
	            case R.id.imgCatImage:
	                // The image choice opens CategoryImageActivity and the video choice opens
	                // AlbumVideoActivity, in each case only once the ad callback runs.
	                showAdThenLaunch(CategoryImageActivity.class);
	                break;
	            case R.id.imgCatVideo :
	                showAdThenLaunch(AlbumVideoActivity.class);
	                break;
	            case R.id.ivBack:
	                onBackPressed();
	                break;
	        }
	    }

	    private void showAdThenLaunch(final Class<?> targetClass) {
	        // The target activity is started from the callback handed to AppHelper.showInterstitialAd, not
	        // directly.
	        AppHelper.showInterstitialAd(this, () -> launchActivity(targetClass));
	    }

	    /**
	     * Starts the given activity with a plain Intent that has no extras; this activity is not
	     * finished, so it stays on the back stack.
	     */
	    private void launchActivity(Class activity) {
	        Intent intent = new Intent(CategoryActivity.this, activity);
	        startActivity(intent);
	    }
}
