/*
 * Turns one picked still image into a short looping video. The preview shows the image with a
 * sticker layer, an optional frame overlay and an animated effect, while a looping audio track
 * plays. onCreate clears the temp folder and reads the image path and format from the intent. It
 * then sizes the preview box to the output aspect and loads frame and sticker drawables from
 * assets and effect folders from private storage, which starts the first effect and the music.
 * Toolbar taps open bottom-sheet pickers or other activities, and onActivityResult reloads effects
 * or music when those return. The fields selectedEffect, effectDirPath, hasFrame,
 * outputWidth/outputHeight and audioPlayer carry the state that exportVideo later reads to capture
 * PNGs, build an ffmpeg argument string and hand it to ProcessActivity.
 */
package com.bramerel.animation.videomaker.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bramerel.animation.videomaker.Emoji.DeleteIconEvent;
import com.bramerel.animation.videomaker.Emoji.DrawableEmoji;
import com.bramerel.animation.videomaker.Emoji.EmojiView;
import com.bramerel.animation.videomaker.Emoji.FlipIconEvent;
import com.bramerel.animation.videomaker.Emoji.Sticker;
import com.bramerel.animation.videomaker.Emoji.StickerIcon;
import com.bramerel.animation.videomaker.Emoji.ZoomIconEvent;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.adapter.EmojiAdapter;
import com.bramerel.animation.videomaker.adapter.FrameAdapter;
import com.bramerel.animation.videomaker.adapter.ThemeAdapter;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.methods.RecyclerClickListener;
import com.bramerel.animation.videomaker.methods.TextEditorDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The activity is its own click listener for every toolbar entry, the play/pause icon and the
 * preview area, and onClick tells them apart by view id.
 */
public class EditorSingleActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Being static, it can be reached without an activity instance. It is assigned in initViews by
     * findViewById rather than by ButterKnife, so it holds the view from the most recent initViews
     * call.
     */
    public static EmojiView stickerView;
    @BindView(R.id.adBanner)
    RelativeLayout adBanner;
    @BindView(R.id.flMain)
    FrameLayout flMain;
    @BindView(R.id.linAddTextClik)
    LinearLayout linAddTextClik;
    @BindView(R.id.linAddStickersClik)
    LinearLayout linAddStickersClik;
    @BindView(R.id.linImgAddMusicClick)
    LinearLayout linImgAddMusicClick;
    @BindView(R.id.linImgFrameRecycleClick)
    LinearLayout linImgFrameRecycleClick;
    @BindView(R.id.linImgStyleClick)
    LinearLayout linImgStyleClick;
    @BindView(R.id.constraintLayout)
    ConstraintLayout constraintLayout;
    @BindView(R.id.layDimension)
    FrameLayout layDimension;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivDone)
    ImageView ivDone;
    /**
     * The GIF currently shown in gifEffect. It stays null until refreshEffectPreview loads one,
     * which is why the click and pause handlers check it before stop or start.
     */
    GifDrawable gifDrawable;
    /**
     * Folder of the effect last loaded by refreshEffectPreview. exportVideo scans it for a png_
     * subfolder, and while it is null the export has no effect input.
     */
    String effectDirPath;
    @BindView(R.id.imgFrameRecycle)
    ImageView imgFrameRecycle;
    @BindView(R.id.txtFrameRecycle)
    TextView txtFrameRecycle;
    @BindView(R.id.imgSelected)
    ImageView imgSelected;
    /**
     * Looping preview player. loadMusic releases and replaces it on every call, and it stays null
     * when MediaPlayer.create fails, so each use checks it first.
     */
    public MediaPlayer audioPlayer;
    @BindView(R.id.imgPlayPause)
    ImageView imgPlayPause;
    @BindView(R.id.mIvFrame)
    ImageView mIvFrame;
    private EmojiAdapter stickerAdapter;
    private FrameAdapter frameAdapter;
    private ThemeAdapter effectAdapter;
    @BindView(R.id.gifEffect)
    GifImageView gifEffect;
    @BindView(R.id.txtAddStrickers)
    TextView txtAddStrickers;
    @BindView(R.id.imdAddStrickers)
    AppCompatImageView imdAddStrickers;
    @BindView(R.id.txtAddText)
    TextView txtAddText;
    @BindView(R.id.imgAddText)
    ImageView imgAddText;
    @BindView(R.id.txtAddMusic)
    TextView txtAddMusic;
    @BindView(R.id.imgAddMusic)
    ImageView imgAddMusic;
    @BindView(R.id.txtStyle)
    TextView txtStyle;
    @BindView(R.id.imgStyle)
    ImageView imgStyle;
    private String imagePath;
    private String videoFormat;
    /**
     * Built in asset-list order and handed to EmojiAdapter as is, so a picker position indexes
     * straight into this list in onStickerSelected.
     */
    private List<Drawable> stickerDrawables = new ArrayList<>();
    /**
     * Position 0 of this list is treated as "no frame" by onFrameSelected, whatever drawable it
     * holds.
     */
    private List<Drawable> frameDrawables = new ArrayList<>();
    /**
     * Mirrors imgPlayPause visibility: true while the preview runs and the icon is hidden. It
     * starts true because onCreate ends by starting the effect and music.
     */
    private boolean isPlaying = true;
    /**
     * Effect folders sorted oldest first by last-modified time. ThemeAdapter positions index into
     * this array in onEffectSelected.
     */
    private File[] themeFiles;
    /**
     * Name of the chosen effect folder, which equals its last path segment. The GIF path and the
     * PNG sequence name are both built from it.
     */
    String selectedEffect = "";
    /**
     * Pixel size of the exported video and of every captured PNG. It is 720x720 unless the intent
     * format is "portrait", which gives 720x1280.
     */
    private int outputWidth = 720;
    private int outputHeight = 720;
    /**
     * True only after a frame other than position 0 is picked. It decides whether exportVideo
     * captures mIvFrame and adds the frame as an extra ffmpeg input.
     */
    private boolean hasFrame = false;

    /**
     * Gives the sticker view three corner icons, each with its own event handler: delete, zoom and
     * flip. It dereferences stickerView, so it must run after initViews has assigned that field.
     */
    private void setupStickers() {
        Drawable bd_sticker_close = ContextCompat.getDrawable(this, R.drawable.sticker_close);
        StickerIcon bd_close = new StickerIcon(bd_sticker_close, 0);
        bd_close.setIconEvent(new DeleteIconEvent());

        Drawable bd_sticker_scale = ContextCompat.getDrawable(this, R.drawable.sticker_scale);
        StickerIcon bd_scale = new StickerIcon(bd_sticker_scale, 3);
        bd_scale.setIconEvent(new ZoomIconEvent());

        Drawable bd_sticker_flip = ContextCompat.getDrawable(this, R.drawable.sticker_flip);
        StickerIcon bd_flip = new StickerIcon(bd_sticker_flip, 1);
        bd_flip.setIconEvent(new FlipIconEvent());

        stickerView.setIcons(Arrays.asList(
                bd_close,
                bd_scale,
                bd_flip
        ));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        // The view starts unlocked so stickers can be moved. captureMainFrame locks it just before
        // the export capture.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // Every callback only writes a debug log, so sticker edits change no state in this
        // activity.
        stickerView.setOnStickerOperationListener(new EmojiView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                AppHelper.logDebug("stiker", "onStickerAdded");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                AppHelper.logDebug("stiker", "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                AppHelper.logDebug("stiker", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                AppHelper.logDebug("stiker", "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                AppHelper.logDebug("stiker", "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                AppHelper.logDebug("stiker", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                AppHelper.logDebug("stiker", "onStickerFlipped");
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                AppHelper.logDebug("stiker", "onDoubleTapped: double tap will be with two click");
            }
        });
    }

    /**
     * Wires all click targets to onClick, reads the intent extras and shows the picked image. It
     * uses ButterKnife-bound fields, so ButterKnife.bind must already have run.
     */
    private void initViews() {
        stickerView = findViewById(R.id.sticker_view);
        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);
        linImgStyleClick.setOnClickListener(this);
        linImgAddMusicClick.setOnClickListener(this);
        linImgFrameRecycleClick.setOnClickListener(this);
        linAddTextClik.setOnClickListener(this);
        linAddStickersClik.setOnClickListener(this);
        imgPlayPause.setOnClickListener(this);
        flMain.setOnClickListener(this);

        imagePath = getIntent().getStringExtra("imagePath");
        videoFormat = getIntent().getStringExtra("videoFormat");
        // Any other value, including null, leaves the 720x720 default in place.
        if (videoFormat != null){
            if (videoFormat.equalsIgnoreCase("square")){
                outputWidth = 720;
                outputHeight = 720;
            }else if (videoFormat.equalsIgnoreCase("portrait")){
                outputWidth = 720;
                outputHeight = 1280;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Default options decode the full-size file with no subsampling. When the file is missing
        // or unreadable, decodeFile returns null and imgSelected is left empty.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        imgSelected.setImageBitmap(bitmap);
        setupStickers();
    }

    /**
     * Sets layDimension's ratio constraint to "width:height" of the output, for example "720:1280"
     * for portrait, so the preview box has the same shape as the exported video.
     */
    private void applyAspectRatio() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        String aspectRatio = outputWidth + ":" + outputHeight;
        constraintSet.setDimensionRatio(layDimension.getId(), aspectRatio);
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Resumes the player only if it exists and is not already playing. Exceptions, such as a
     * player in an invalid state, are printed and not thrown.
     */
    private void startMusic() {
        try {
            if (audioPlayer != null) {
                if (audioPlayer.isPlaying()) {
                    return;
                } else {
                    audioPlayer.start();
                }
            }
        } catch (Exception e) {
            System.out.println("audioStream release exception: " + e.toString());
        }
    }

    /**
     * Pauses only a player that exists and is playing. A null player makes this a no-op.
     */
    private void pauseMusic() {
        try {
            if (audioPlayer != null) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                }
            }
        } catch (Exception e) {
            System.out.println("audioStream release exception: " + e.toString());
        }
    }

    /**
     * Paints every toolbar icon and label white. Each tool branch in onClick calls this first and
     * then highlights only its own tool.
     */
    private void resetToolColors() {
        imgAddMusic.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtAddMusic.setTextColor(getResources().getColor(R.color.colorWhite));
        imgStyle.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtStyle.setTextColor(getResources().getColor(R.color.colorWhite));
        imgFrameRecycle.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtFrameRecycle.setTextColor(getResources().getColor(R.color.colorWhite));
        imdAddStrickers.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtAddStrickers.setTextColor(getResources().getColor(R.color.colorWhite));
        imgAddText.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtAddText.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    /**
     * Decodes each file in the sticker asset folder into a Drawable. An IOException ends the loop
     * but keeps the drawables read so far, and the adapter is built either way.
     * Drawable.createFromStream returns null for undecodable data, and that null is still added.
     */
    private void loadStickers() {
        try {
            AssetManager assetManager = getAssets();
            for (String s : assetManager.list(getString(R.string.asset_sticker))) {
                InputStream stream = getAssets().open(getString(R.string.asset_sticker) + File.separator + s);
                Drawable drawable = Drawable.createFromStream(stream, null);
                stream.close();
                stickerDrawables.add(drawable);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerAdapter = new EmojiAdapter(stickerDrawables, this);
    }

    private void loadFrames() {
        try {
            AssetManager assetManager = getAssets();
            // Frames live in a per-format subfolder, for example <frame folder>/portrait, so the
            // same list of names can differ by shape.
            String frameFolder = getString(R.string.asset_frame) + File.separator + videoFormat;
            for (String s : assetManager.list(frameFolder)) {
                InputStream stream = getAssets().open(frameFolder + File.separator + s);
                Drawable drawable = Drawable.createFromStream(stream, null);
                stream.close();
                frameDrawables.add(drawable);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        frameAdapter = new FrameAdapter(frameDrawables, videoFormat);
    }

    /**
     * Renders the view at its current measured size, then scales that bitmap uniformly to cover
     * the whole output and draws it centered, cropping whatever overflows. A view that has not
     * been measured has width or height 0, and Bitmap.createBitmap rejects that with an exception.
     */
    public Bitmap captureScaledView(View view) {
        // This only requests a new layout. The bitmap below is sized from the measurements the
        // view already has.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        // Scale so the capture covers the whole output size, centered
        float scale = Math.max((float) outputWidth / bitmap.getWidth(), (float) outputHeight / bitmap.getHeight());

        // Example: a 600x600 capture for 720x1280 gives scale max(1.2, 2.133) = 2.133, so the
        // drawn size is 1280x1280 and destX = (720 - 1280) / 2 = -280, cutting 280 px off each
        // side with destY 0.
        float destX = (outputWidth - bitmap.getWidth() * scale) * 0.5f;
        float destY = (outputHeight - bitmap.getHeight() * scale) * 0.5f;
        RectF destinationRect = new RectF(destX, destY, destX + bitmap.getWidth() * scale, destY + bitmap.getHeight() * scale);

        // Uses the capture's ARGB_8888 config, so transparent areas, such as around a frame
        // overlay, stay transparent in the PNG.
        Bitmap resultBitmap = Bitmap.createBitmap(outputWidth, outputHeight, bitmap.getConfig());

        Canvas resultCanvas = new Canvas(resultBitmap);
        resultCanvas.drawBitmap(bitmap, null, destinationRect, null);

        return resultBitmap;
    }

    /**
     * Writes the bitmap as PNG; the quality value does not affect lossless PNG. The path is
     * returned whether or not the write succeeded.
     */
    public String saveBitmap(Bitmap bitmap) {
        String path = createTempImagePath();
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Builds a path under <external storage>/<main folder>/<temp folder> named by the current
     * milliseconds. onCreate deletes this folder, so these captures do not outlive the next editor
     * start.
     */
    private String createTempImagePath() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), getResources().getString(R.string.mainFolder) + File.separator + getResources().getString(R.string.temp_folder));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
    }

    /**
     * When the view holds a BitmapDrawable, replaces it with a copy stretched to the output size
     * without filtering. The aspect ratio is not kept, so 500x500 becomes 720x1280 for portrait.
     */
    public void applyFrameImage(ImageView imageView) {
        if (imageView.getDrawable() == null) {
            AppHelper.logVerbose("frmimg", "=====null====");
        } else {
            AppHelper.logVerbose("frmimg", "===notnull===");
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap(), outputWidth, outputHeight, false);
            imageView.setImageBitmap(scaledBitmap);
        }
    }

    /**
     * Uses request code 1. onActivityResult handles that code by reading the "effectPath" extra
     * and reloading effects.
     */
    private void openEffectDownload() {
        Intent effectDownloadIntent = new Intent(EditorSingleActivity.this, EffectDlActivity.class);
        effectDownloadIntent.putExtra("videoFormat", videoFormat);
        startActivityForResult(effectDownloadIntent, 1);
    }

    /**
     * Lists effect folders under <files dir>/<main>/<theme>/<format>, sorts them, rebuilds
     * ThemeAdapter and starts the preview. When isDef is false, as after a download returns, the
     * last and most recently modified folder is marked selected. When the folder is empty, nothing
     * is built or played and only a log line is written.
     */
    public void loadEffects(boolean isDef) {
        String folder_main = getString(R.string.mainFolder);
        String folder_sub = getString(R.string.theme_folder);
        File themeDir = new File(getFilesDir().getAbsolutePath() + File.separator + folder_main + File.separator + folder_sub + File.separator + videoFormat);
        if (!themeDir.exists()) {
            themeDir.mkdirs();
        }
        String log;
        if (themeDir.exists()) {
            // listFiles returns null when the path cannot be read as a directory. The method then
            // returns without touching the adapter or the preview.
            themeFiles = themeDir.listFiles();
            if (themeFiles == null) {
                return;
            }
            // Oldest first, so the most recently modified folder ends up at index length - 1,
            // which is the index setSelectedPosition uses below.
            Arrays.sort(themeFiles, (file1, file2) -> compareFilesByDate(file1, file2));
            if (themeFiles.length > 0) {
                int i = 0;
                // The loop runs length passes and keeps the adapter from the last pass. The else
                // branch runs once i reaches length and ends the method.
                while (true) {
                    if (i < themeFiles.length) {
                        effectAdapter = new ThemeAdapter(themeFiles, this);
                        i++;
                    } else {
                        if (!isDef) {
                            effectAdapter.setSelectedPosition(themeFiles.length - 1);
                        }
                        refreshEffectPreview();
                        return;
                    }
                }
            }
            log = "log 4";
        } else {
            log = "log 5";
        }
        AppHelper.logVerbose("log", log);
    }

    /**
     * Loads <theme dir>/<selectedEffect>/<selectedEffect><effectExtension> into gifEffect, then
     * reloads and starts the music and the GIF and hides the play icon. Any exception is caught
     * and printed. A GIF that fails to load leaves gifDrawable null, so start() throws after the
     * music has already been started.
     */
    public void refreshEffectPreview() {
        try {
            String folder_main = getString(R.string.mainFolder);
            String folder_sub = getString(R.string.theme_folder);
            File themeDir = new File(getFilesDir().getAbsolutePath() + File.separator + folder_main + File.separator + folder_sub + File.separator + videoFormat);
            if (!themeDir.exists()) {
                themeDir.mkdirs();
            }
            if (themeDir.exists()) {
                File[] listFile = themeDir.listFiles();
                // When the theme folder is empty, gifDrawable and effectDirPath keep the values
                // from the previous load.
                if (listFile != null && listFile.length > 0) {
                    // The expected layout is <theme dir>/<effect>/<effect><effectExtension>.
                    // effectDirPath keeps the folder so that exportVideo can later find its png_
                    // subfolder.
                    String gifPath = themeDir.getAbsolutePath() + File.separator + selectedEffect + File.separator + selectedEffect + AppHelper.effectExtension;
                    AppHelper.logVerbose("gifPath", gifPath);
                    gifEffect.setImageURI(Uri.fromFile(new File(gifPath)));
                    gifDrawable = (GifDrawable) gifEffect.getDrawable();
                    effectDirPath = themeDir.getAbsolutePath() + File.separator + selectedEffect;
                }
            }
            // The player is rebuilt on each refresh, so a track chosen in AudioActivity is picked
            // up here as well as in onActivityResult.
            loadMusic();
            startMusic();
            gifDrawable.start();
            // Hiding the icon marks the preview as running. Callers such as onEffectSelected set
            // isPlaying to true themselves to match.
            imgPlayPause.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases any current player, then loads <external>/<main>/<temp>/Video_music.mp3 if that
     * file exists, or the bundled R.raw.defmusic otherwise, with looping on. It does not start
     * playback. exportVideo picks its audio from the same Video_music.mp3 file.
     */
    public void loadMusic() {
        String folder_main = getResources().getString(R.string.mainFolder);
        final File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder_main);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File tempAudioFileRoot = new File(dir, getString(R.string.temp_folder));
        if (!tempAudioFileRoot.exists()) {
            tempAudioFileRoot.mkdir();
        }
        File musicFile = new File(tempAudioFileRoot, "Video_music" + "." + "mp3");
        try {
            if (audioPlayer != null) {
                audioPlayer.release();
                audioPlayer = null;
            }
            String log = "";
            if (musicFile.exists()) {
                Uri musicUri = Uri.parse(musicFile.getAbsolutePath());
                // MediaPlayer.create returns null when the source cannot be prepared, which leaves
                // audioPlayer null for the guards in startMusic and pauseMusic.
                audioPlayer = MediaPlayer.create(this, musicUri);
                if (audioPlayer != null) {
                    audioPlayer.setLooping(true);
                }
                log = "music dn";
            } else {
                audioPlayer = MediaPlayer.create(this, R.raw.defmusic);
                if (audioPlayer != null) {
                    audioPlayer.setLooping(true);
                }
                log = "music not dn";
            }
            AppHelper.logVerbose("TrimeActivity", log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an interstitial through AppHelper and passes openAudioActivity as the callback.
     * onClick reaches this through another showInterstitialAd call, so the audio picker sits
     * behind two nested calls.
     */
    private void openAudioWithPermission() {
        AppHelper.showInterstitialAd(this, this::openAudioActivity);
    }
    /**
     * Ascending by last-modified milliseconds. Arrays.sort on objects is stable, so folders with
     * equal times keep their listing order.
     */
    private static int compareFilesByDate(File file1, File file2) {
        return Long.compare(file1.lastModified(), file2.lastModified());
    }
    /**
     * Opens a bottom sheet with a four-column grid: type 0 shows stickers and type 1 shows frames.
     * Any other type returns after the empty sheet is already shown. Each call builds a new dialog
     * and RecyclerView, so touch listeners do not pile up across calls.
     */
    public void showPicker(int pickerType) {
        final BottomSheetDialog dialog = new BottomSheetDialog(EditorSingleActivity.this);
        dialog.setContentView(R.layout.custom_dialog_recycler);
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        RecyclerView rcrPicker = dialog.findViewById(R.id.recyclePreview);
        rcrPicker.setHasFixedSize(true);
        rcrPicker.setLayoutManager(new GridLayoutManager(EditorSingleActivity.this, 4));
        if (pickerType == 0) {
            rcrPicker.setAdapter(stickerAdapter);
            rcrPicker.addOnItemTouchListener(new RecyclerClickListener(getApplicationContext(), (itemView, position) -> onStickerSelected(dialog, itemView, position)));
        } else if (pickerType == 1) {
            rcrPicker.setAdapter(frameAdapter);
            rcrPicker.addOnItemTouchListener(new RecyclerClickListener(getApplicationContext(), (itemView, position) -> onFrameSelected(dialog, itemView, position)));
        } else {
            return;
        }
    }

    /**
     * The position indexes stickerDrawables, the same list EmojiAdapter displays. The drawable is
     * wrapped in DrawableEmoji and added to the sticker layer, then the sheet closes.
     */
    private void onStickerSelected(BottomSheetDialog dialog, View itemView, int position) {
        stickerView.addSticker(new DrawableEmoji(stickerDrawables.get(position)), 1);
        dialog.dismiss();
    }

    /**
     * Position 0 clears the overlay and sets hasFrame false, so the export omits the frame input.
     * Any other position shows that frame asset. An out-of-range position throws inside the try,
     * so the error is printed and the sheet stays open.
     */
    private void onFrameSelected(BottomSheetDialog dialog, View itemView, int position) {
        try {
            Drawable frameImage = frameDrawables.get(position);
            frameAdapter.setSelectedPosition(position);
            if (position == 0) {
                hasFrame = false;
                mIvFrame.setImageDrawable(null);
            } else {
                hasFrame = true;
                mIvFrame.setImageDrawable(frameImage);
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes selectedEffect from the chosen folder's last path segment, for example
     * ".../square/abc" gives "abc", then restarts the preview with it. isPlaying is set to true
     * because refreshEffectPreview starts playback.
     */
    private void onEffectSelected(BottomSheetDialog dialog, int position) {
        try {
            effectAdapter.setSelectedPosition(position);
            String path = themeFiles[position].getAbsolutePath();
            selectedEffect = path.substring(path.lastIndexOf(File.separator) + 1);
            isPlaying = true;
            pauseMusic();
            // Stopping the old GIF has its own try, so a null gifDrawable on first use does not
            // skip the refresh.
            try {
                gifDrawable.stop();  //stop playing gif
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshEffectPreview();
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the effect sheet before the interstitial, and the download activity opens from the ad
     * callback.
     */
    private void openEffectDownloadFromSheet(BottomSheetDialog dialog, View itemView) {
        dialog.dismiss();
        AppHelper.showInterstitialAd(this, this::openEffectDownload);
    }

    /**
     * Uses request code 2. onActivityResult answers it with loadMusic, which uses Video_music.mp3
     * if that file now exists.
     */
    private void openAudioActivity() {
        Intent audioPickerIntent = new Intent(EditorSingleActivity.this, AudioActivity.class);
        startActivityForResult(audioPickerIntent, 2);
    }

    /**
     * Reads the track length in milliseconds and integer-divides it to whole seconds, so 95,432 ms
     * gives 95. Any failure, such as an unreadable path or a missing tag that makes parseLong
     * throw, keeps the 30,000 ms default and returns 30.
     */
    private long getAudioDurationSeconds(String audioPath) {
        long duration = 30 * 1000;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(audioPath);
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();
            duration = Long.parseLong(durationStr);
            AppHelper.logInfo("duration", "------>" + duration / 1000);
        } catch (Exception e) {
        }
        return duration / 1000;
    }

    /**
     * Hands the command string, output path and a result flag of 0 to ProcessActivity, along with
     * the source image as preview. Duration goes in microseconds, so 95 s becomes 95,000,000.
     * finish() removes this editor from the back stack.
     */
    private void startProcessing(StringBuilder ffmpegCmd, String outputPath, long durationSeconds) {
        Intent processIntent = new Intent(EditorSingleActivity.this, ProcessActivity.class);
        processIntent.putExtra("cmdString", ffmpegCmd.toString());
        processIntent.putExtra("filePath", outputPath);
        processIntent.putExtra("duration", durationSeconds * 1000 * 1000);
        processIntent.putExtra("result", 0);
        processIntent.putExtra("previewPath", imagePath);
        startActivity(processIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppHelper.logVerbose("requestCode", String.valueOf(requestCode));
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null && data.hasExtra("effectPath")) {
                        String effectPath = data.getStringExtra("effectPath");
                        Log.e("onActivityResult: ", "effectPath => " + effectPath);
                        // Drops one trailing slash so the last segment is the folder name:
                        // ".../square/abc/" becomes ".../square/abc", and selectedEffect becomes
                        // "abc".
                        if (effectPath != null && effectPath.length() > 0 && effectPath.charAt(effectPath.length() - 1) == '/') {
                            effectPath = effectPath.substring(0, effectPath.length() - 1);
                        }
                        Log.e("onActivityResult: ", "effectPath => " + effectPath);
                        selectedEffect = effectPath.substring(effectPath.lastIndexOf("/") + 1);
                        Log.e("onActivityResult: ", "selEffect => " + selectedEffect);
                    }
                    loadEffects(false);
                    break;
                case 2:
                    loadMusic();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linImgStyleClick:
                resetToolColors();
                imgStyle.setColorFilter(getResources().getColor(R.color.transparent));
                txtStyle.setTextColor(getResources().getColor(R.color.colorPrimary));
                showEffectDialog();
                break;
            case R.id.linImgAddMusicClick:
                // Stops the GIF and music and shows the play icon before leaving for the audio
                // picker. isPlaying is set false so the next tap resumes both.
                resetToolColors();
                imgPlayPause.setVisibility(View.VISIBLE);
                isPlaying = false;
                pauseMusic();
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
                loadMusic();
                imgAddMusic.setColorFilter(getResources().getColor(R.color.transparent));
                txtAddMusic.setTextColor(getResources().getColor(R.color.colorPrimary));
                AppHelper.showInterstitialAd(this, this::openAudioWithPermission);
                break;
            case R.id.linImgFrameRecycleClick:
                resetToolColors();
                imgFrameRecycle.setColorFilter(getResources().getColor(R.color.transparent));
                txtFrameRecycle.setTextColor(getResources().getColor(R.color.colorPrimary));
                showPicker(1);
                break;
            case R.id.linAddTextClik:
                resetToolColors();
                imgAddText.setColorFilter(getResources().getColor(R.color.transparent));
                txtAddText.setTextColor(getResources().getColor(R.color.colorPrimary));
                TextEditorDialog.showDialog(EditorSingleActivity.this, 0);
                break;
            case R.id.linAddStickersClik:
                resetToolColors();
                imdAddStrickers.setColorFilter(getResources().getColor(R.color.transparent));
                txtAddStrickers.setTextColor(getResources().getColor(R.color.colorPrimary));
                showPicker(0);
                break;
            // Tapping the icon or the preview toggles the GIF and music together, keeping
            // isPlaying in step with the icon: visible means paused.
            case R.id.imgPlayPause:
            case R.id.flMain:
                if (isPlaying) {
                    if (gifDrawable != null) {
                        gifDrawable.stop();
                    }
                    imgPlayPause.setVisibility(View.VISIBLE);
                    isPlaying = false;
                    pauseMusic();
                } else {
                    if (gifDrawable != null) {
                        gifDrawable.start();
                    }
                    imgPlayPause.setVisibility(View.GONE);
                    AppHelper.logVerbose("SavedImage", "PlayPause");
                    startMusic();
                    isPlaying = true;
                }
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivDone:
                // Music is paused before capture and export. On success startProcessing finishes
                // this activity.
                pauseMusic();
                exportVideo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_single);
        ButterKnife.bind(this);
        tvTitle.setText(getString(R.string.title_editor));

        String folderPath = Environment.getExternalStorageDirectory().toString() + File.separator + getString(R.string.mainFolder);
        File dir = new File(folderPath, getString(R.string.temp_folder));
        if (dir.exists()) {
            AppHelper.deleteDirectory(dir);
        }

        initViews();
        applyAspectRatio();

        loadFrames();
        loadStickers();
        selectedEffect = Constants.defaultEffectFolders[1];
        applyFrameImage(mIvFrame);
        loadEffects(true);

        AppHelper.loadBannerAd(this, adBanner);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
                imgPlayPause.setVisibility(View.VISIBLE);
                isPlaying = false;
            }
        }
    }

    /**
     * Shows a single-row horizontal list bound to effectAdapter, plus a button that leads to the
     * download activity. The click listener is replaced on each call so that a selection dismisses
     * the sheet currently open. When no effects were loaded, the adapter is null and no listener
     * is set.
     */
    public void showEffectDialog() {

        final BottomSheetDialog dialog = new BottomSheetDialog(EditorSingleActivity.this);
        dialog.setContentView(R.layout.custom_dialog_recycler_effect);
        dialog.show();
        RecyclerView rcrPicker = dialog.findViewById(R.id.recyclePreview);
        ImageView imgEffect = dialog.findViewById(R.id.imgEffect);
        rcrPicker.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        rcrPicker.setItemAnimator(new DefaultItemAnimator());
        rcrPicker.setAdapter(effectAdapter);
        if (effectAdapter != null) {
            effectAdapter.setClickListener(position -> onEffectSelected(dialog, position));
        }
        imgEffect.setOnClickListener(itemView -> openEffectDownloadFromSheet(dialog, itemView));
    }

    /**
     * Locks the sticker layer, renders flMain at output size and saves it as the main PNG input
     * for the export.
     */
    public String captureMainFrame() {
        stickerView.setLocked(true);
        return saveBitmap(captureScaledView(flMain));
    }

    /**
     * Called only when hasFrame is true, and becomes the last ffmpeg input.
     */
    public String captureFrameOverlay() {
        return saveBitmap(captureScaledView(mIvFrame));
    }

    /**
     * Resolves the audio file, measures its length, captures the preview PNGs, finds the effect's
     * PNG sequence, builds the ffmpeg argument string and starts processing. The output goes to
     * DCIM/<my_creation>/Video_<yyyyMMdd_HHmmss>.mp4.
     */
    public void exportVideo() {

        File mainRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.mainFolder));
        if (!mainRoot.exists()) {
            mainRoot.mkdir();
        }

        File audioFileRoot = new File(mainRoot, getString(R.string.temp_audio_folder));

        if (!audioFileRoot.exists()) {
            audioFileRoot.mkdirs();
        }

        File tempAudioFile = new File(audioFileRoot, "temp" + "." + "mp3");

        File tempAudioFileRoot = new File(mainRoot, getString(R.string.temp_folder));

        if (!tempAudioFileRoot.exists()) {
            tempAudioFileRoot.mkdirs();
        }

        File musicFile = new File(tempAudioFileRoot, "Video_music" + "." + "mp3");

        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        if (!root.exists()) {
            root.mkdir();
        }

        File myFileRoot = new File(root, getResources().getString(R.string.my_creation));
        if (!myFileRoot.exists()) {
            myFileRoot.mkdir();
        }

        // The name has one-second resolution, so two exports in the same second target one file,
        // and the -y flag overwrites it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateAndTime = dateFormat.format(new Date());
        File myFile = new File(myFileRoot, "Video_" + currentDateAndTime + ".mp4");
        String outputVideoPath = myFile.getAbsolutePath();

        // The chosen Video_music.mp3 wins. Otherwise temp_audio/temp.mp3 is used even if it does
        // not exist, in which case the duration falls back to 30 s.
        String audioPath = "";
        if (musicFile.exists()) {
            audioPath = musicFile.getAbsolutePath();
        } else {
            audioPath = tempAudioFile.getAbsolutePath();
            AppHelper.logDebug("AnameFile", tempAudioFile.exists() ? "================" + audioPath : "================");
        }

        long duration = getAudioDurationSeconds(audioPath);

        String mainImage_path = captureMainFrame();
        String frameImagePath = "";
        if (hasFrame) {
            frameImagePath = captureFrameOverlay();
        }
        StringBuilder ffmpegCmd = new StringBuilder();

        File effectFolder = effectDirPath == null ? null : new File(effectDirPath);
        File[] effectFiles = effectFolder == null ? null : effectFolder.listFiles();
        String pngFolderName = null;
        // The effect's frame folder is named "png_<fps>"; without an effect loaded or without that
        // folder the effect is left out.
        for (File f : effectFiles == null ? new File[0] : effectFiles) {
            if (f.isDirectory() && f.getName().startsWith("png_")) {
                pngFolderName = f.getName();
                AppHelper.logVerbose("gifPath - ", pngFolderName);
            }
        }

        // The effect is used only when a png_ folder was found and the selection is not the
        // def_effect name.
        boolean hasEffect = pngFolderName != null && !selectedEffect.equalsIgnoreCase(getString(R.string.def_effect));

        // %03d matches three-digit zero-padded numbers, so ffmpeg reads files such as abc_007.png.
        // The path is built even when pngFolderName is null but is used only when hasEffect is
        // true.
        String effectPngPAth = effectDirPath + File.separator + pngFolderName + File.separator + selectedEffect + "_%03d.png";
        AppHelper.logVerbose("effectPngPAth", effectPngPAth);
        // "png_24".split("_") gives ["png", "24"], so fps[1] is "24". A bare "png_" splits to
        // ["png"] because trailing empty strings are dropped, and the catch below then uses 30.
        String[] fps = hasEffect ? pngFolderName.split("_") : new String[0];
        AppHelper.logVerbose("effectPngPAth", Arrays.toString(fps));

        // Input 0 is the captured still, looped forever.
        ffmpegCmd.append("-y -loop 1 -i " + mainImage_path);

        if (hasEffect) {
            try {

                // Placed before its -i, so -r sets the frame rate the PNG sequence is read at, and
                // -loop 1 repeats the sequence.
                ffmpegCmd.append(" -loop 1 -r " + fps[1]);
            } catch (Exception e) {
                ffmpegCmd.append(" -loop 1 -r " + 30);
            }
            ffmpegCmd.append(" -i ").append(effectPngPAth);
            AppHelper.logVerbose("selEffect", "Effect is not none");
        }

        // The frame becomes input 2 when an effect is present and input 1 otherwise, which matches
        // the [1] and [2] labels in the branches below.
        if (hasFrame) {
            ffmpegCmd.append(" -loop 1 -i ").append(frameImagePath);
        }

        // amovie reads the audio inside the filter graph, with loop=0 meaning endless looping.
        // asetpts=N/SR/TB renumbers timestamps from the sample count so looped passes continue in
        // order, and the result is labelled [a].
        ffmpegCmd.append(" -filter_complex amovie=")
                .append(audioPath)
                .append(":loop=0,asetpts=N/SR/TB[a];");

        // Every layer is scaled to the same output size with square pixels so that overlay at 0:0
        // lines them up. Without an effect or frame, this scaled image feeds [outv] directly.
        ffmpegCmd.append("[0]scale=").append(outputWidth).append(":").append(outputHeight).append(",setsar=1");

        // Layers go image, then effect, then frame on top. With both present the graph ends in
        // "[svideo];[svideo][sFrame]overlay=0:0[outv]".
        if (hasEffect && hasFrame) {
            ffmpegCmd.append("[simg];");
            ffmpegCmd.append("[1]scale=").append(outputWidth).append(":").append(outputHeight).append(",setsar=1[seffect];");
            ffmpegCmd.append("[2]scale=").append(outputWidth).append(":").append(outputHeight).append(",setsar=1[sFrame];");
            ffmpegCmd.append("[simg][seffect]overlay=0:0");
            ffmpegCmd.append("[svideo];[svideo][sFrame]overlay=0:0");
        } else if (!hasEffect && hasFrame) {
            ffmpegCmd.append("[simg];");
            ffmpegCmd.append("[1]scale=").append(outputWidth).append(":").append(outputHeight).append(",setsar=1[sFrame];");
            ffmpegCmd.append("[simg][sFrame]overlay=0:0");
        } else if (hasEffect && !hasFrame) {
            ffmpegCmd.append("[simg];");
            ffmpegCmd.append("[1]scale=").append(outputWidth).append(":").append(outputHeight).append(",setsar=1[seffect];");
            ffmpegCmd.append("[simg][seffect]overlay=0:0");
        }

        // The graph's last output, labelled [outv], is the video stream; input 0 alone lacks the
        // effect and the frame. Duration is whole seconds taken from the audio file, so the video
        // is exactly as long as one pass of the chosen track, truncated to the second.
        ffmpegCmd.append("[outv] -strict experimental -map [outv] -map [a] -c:v copy -c:a aac -c:v libx264 -t ")
                .append(duration)
                .append(" -preset ultrafast -pix_fmt yuv420p -acodec libmp3lame ")
                .append(outputVideoPath);
        // The full argument string is logged before hand-off.
        AppHelper.logInfo("cmd", "------>" + ffmpegCmd);
        // Processing starts from the interstitial's callback. The command, output path and
        // duration are captured by the lambda, and exportVideo itself returns at once.
        AppHelper.showInterstitialAd(this, () -> startProcessing(ffmpegCmd, outputVideoPath, duration));
    }
}
