/*
 * onCreate empties the temp folder, takes the output size from the format extra, loads frame,
 * sticker and transition thumbnails from assets, sizes the seek bar and loads effects. When any
 * effect exists, that starts the gif, the looping music and a 100 ms Handler tick that moves
 * currentMs and shows the photo covering it. Picks from bottom sheets change shared fields
 * (hasFrame, selectedTransition, selectedEffect, effectDirPath) and the static stickerView.
 * exportVideo reads those fields, captures the sticker and frame layers as PNGs scaled to the
 * output size, builds the filter graph and passes it to ProcessActivity after an interstitial ad.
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.bramerel.animation.videomaker.adapter.TransitionFrameAdapter;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.methods.RecyclerClickListener;
import com.bramerel.animation.videomaker.methods.TextEditorDialog;
import com.bramerel.animation.videomaker.model.PhotoModel;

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
 * Slideshow editor for the photos in AlbumActivity.selectedImages (covers included). It has the
 * single editor's tools (effect, frame, stickers, text, music) plus a transition between photos,
 * previews the photos in turn, and exports one FFmpeg command to ProcessActivity.
 */
public class EditorMultiActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so one reference is shared by every instance of this activity; initViews reassigns
     * it on each onCreate.
     */
    public static EmojiView stickerView;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivDone)
    ImageView ivDone;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.mIvFrame)
    ImageView mIvFrame;
    @BindView(R.id.layDimension)
    FrameLayout layDimension;
    @BindView(R.id.constraintLayout)
    ConstraintLayout constraintLayout;
    @BindView(R.id.imgPreview)
    ImageView imgPreview;
    @BindView(R.id.imgPlayPause)
    ImageView imgPlayPause;
    @BindView(R.id.tvCurrentTime)
    TextView tvCurrentTime;
    @BindView(R.id.seekbarPlay)
    SeekBar seekbarPlay;
    @BindView(R.id.tvEndTime)
    TextView tvEndTime;
    @BindView(R.id.linProcess)
    LinearLayout linProcess;
    @BindView(R.id.imgAddText)
    ImageView imgAddText;
    @BindView(R.id.txtAddText)
    TextView txtAddText;
    @BindView(R.id.linAddTextClik)
    LinearLayout linAddTextClik;
    @BindView(R.id.imdAddStrickers)
    AppCompatImageView imdAddStrickers;
    @BindView(R.id.txtAddStrickers)
    TextView txtAddStrickers;
    @BindView(R.id.linAddStickersClik)
    LinearLayout linAddStickersClik;
    @BindView(R.id.imgStyle)
    ImageView imgStyle;
    @BindView(R.id.txtStyle)
    TextView txtStyle;
    @BindView(R.id.linImgStyleClick)
    LinearLayout linImgStyleClick;
    @BindView(R.id.imgEffect)
    ImageView imgEffect;
    @BindView(R.id.txtEffect)
    TextView txtEffect;
    @BindView(R.id.linImgEffectClick)
    LinearLayout linImgEffectClick;
    @BindView(R.id.imgAddMusic)
    ImageView imgAddMusic;
    @BindView(R.id.txtAddMusic)
    TextView txtAddMusic;
    @BindView(R.id.linImgAddMusicClick)
    LinearLayout linImgAddMusicClick;
    @BindView(R.id.imgFrameRecycle)
    ImageView imgFrameRecycle;
    @BindView(R.id.txtFrameRecycle)
    TextView txtFrameRecycle;
    @BindView(R.id.linImgFrameRecycleClick)
    LinearLayout linImgFrameRecycleClick;
    @BindView(R.id.gifEffect)
    GifImageView gifEffect;
    @BindView(R.id.adBanner)
    RelativeLayout adBanner;
    /**
     * The effect animation; null until refreshEffectPreview loads a gif, and started or stopped
     * together with the preview.
     */
    GifDrawable gifDrawable;
    /**
     * Folder of the selected effect, set by refreshEffectPreview; exportVideo looks inside it for
     * the png_ frame folder.
     */
    String effectDirPath;
    /**
     * Replaced by each loadMusic call, which releases the old player first, and released in
     * onDestroy.
     */
    public MediaPlayer audioPlayer;
    private EmojiAdapter stickerAdapter;
    private FrameAdapter frameAdapter;
    private ThemeAdapter effectAdapter;
    private TransitionFrameAdapter transitionAdapter;
    /**
     * The format extra, also used as the sub-folder name for frame assets and downloaded effects;
     * null when the extra is missing.
     */
    private String videoFormat;
    private List<Drawable> stickerDrawables = new ArrayList<>();
    private List<Drawable> frameDrawables = new ArrayList<>();
    private List<Drawable> transitionDrawables = new ArrayList<>();
    /**
     * Starts true because loadEffects begins playback of the default effect during onCreate.
     */
    private boolean isPlaying = true;
    /**
     * Sorted by loadEffects and handed to ThemeAdapter, so an adapter position indexes this array.
     */
    private File[] themeFiles;
    /**
     * The effect folder name; onCreate sets the default before loadEffects, and picks or downloads
     * replace it.
     */
    String selectedEffect = "";
    private int outputWidth = 720;
    private int outputHeight = 720;
    /**
     * Whether a frame other than item 0 is chosen; exportVideo captures mIvFrame only when this is
     * true.
     */
    private boolean hasFrame = false;
    /**
     * ffmpeg xfade transition names; the position in TransitionFrameAdapter indexes this array.
     */
    private static final String[] TRANSITIONS = {"fade", "wipeleft", "wiperight", "wipeup", "wipedown",
            "slideleft", "slideright", "slideup", "slidedown", "circleopen", "circleclose", "dissolve"};
    /**
     * Index into TRANSITIONS; onTransitionSelected stores only positions inside the array.
     */
    private int selectedTransition = 0;
    /**
     * Each photo is a clip of SLIDE_SECONDS, and neighbouring clips overlap by TRANSITION_SECONDS
     * while the transition runs, so photo i starts at i * (SLIDE_SECONDS - TRANSITION_SECONDS).
     */
    private static final int SLIDE_SECONDS = 3;
    private static final int TRANSITION_SECONDS = 1;
    private static final int PREVIEW_TICK_MS = 100;
    /**
     * Created on the thread that builds the activity, so the preview ticks run there and can touch
     * views.
     */
    private Handler handler = new Handler();
    /**
     * Length of the whole slideshow in milliseconds, set once in setupPreview.
     */
    private int totalMs;
    private int currentMs = 0;
    /**
     * -1 matches no photo, so the first showPreviewAt always decodes one.
     */
    private int previewIndex = -1;
    /**
     * Appended to temp file names so two captures in the same millisecond get different names.
     */
    private int tempImageCount = 0;
    /**
     * A single instance is kept so removeCallbacks cancels exactly what was posted.
     */
    private Runnable previewRunnable = this::advancePreview;

    /**
     * Places delete at the left-top corner (gravity 0), flip at the right-top (1) and scale/rotate
     * at the right-bottom (3). The listener only logs.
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
        stickerView.setLocked(false);
        // Dragging keeps each sticker's centre inside the sticker view.
        stickerView.setConstrained(true);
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

    private void initViews() {
        stickerView = findViewById(R.id.sticker_view);
        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);
        linImgStyleClick.setOnClickListener(this);
        linImgEffectClick.setOnClickListener(this);
        linImgAddMusicClick.setOnClickListener(this);
        linImgFrameRecycleClick.setOnClickListener(this);
        linAddTextClik.setOnClickListener(this);
        linAddStickersClik.setOnClickListener(this);
        imgPlayPause.setOnClickListener(this);
        imgPreview.setOnClickListener(this);

        videoFormat = getIntent().getStringExtra("videoFormat");
        // A missing or unrecognised format keeps the 720x720 defaults.
        if (videoFormat != null) {
            if (videoFormat.equalsIgnoreCase("square")) {
                outputWidth = 720;
                outputHeight = 720;
            } else if (videoFormat.equalsIgnoreCase("portrait")) {
                outputWidth = 720;
                outputHeight = 1280;
            }
        }
        setupStickers();
    }

    /**
     * For portrait the ratio string is "720:1280", so the on-screen canvas has the export's shape
     * and the captured layers match the video.
     */
    private void applyAspectRatio() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        String aspectRatio = outputWidth + ":" + outputHeight;
        constraintSet.setDimensionRatio(layDimension.getId(), aspectRatio);
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * The seek bar spans the whole slideshow, count * (SLIDE - TRANSITION) + TRANSITION seconds,
     * which is also the length of the exported video.
     */
    private void setupPreview() {
        // With 5 photos the length is 5 * (3 - 1) + 1 = 11 s, so the bar runs from 0 to 11000.
        totalMs = getTotalSeconds() * 1000;
        seekbarPlay.setMax(totalMs);
        tvEndTime.setText(AudioActivity.formatMillis(totalMs));
        seekbarPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // showPreviewAt also sets the progress from code; those calls arrive with fromUser
                // false and are ignored here, so ticks do not seek the music.
                if (fromUser) {
                    currentMs = progress;
                    showPreviewAt(currentMs);
                    seekMusic(currentMs);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Shows the first photo and sets the bar to zero before playback.
        showPreviewAt(0);
    }

    private int getTotalSeconds() {
        int count = AlbumActivity.selectedImages.size();
        // With no photos the slideshow and the seek bar have zero length.
        if (count == 0) {
            return 0;
        }
        return count * (SLIDE_SECONDS - TRANSITION_SECONDS) + TRANSITION_SECONDS;
    }

    /**
     * Shows the photo on screen at the given time; a photo is decoded only when it changes.
     */
    private void showPreviewAt(int positionMs) {
        int count = AlbumActivity.selectedImages.size();
        if (count > 0) {
            // A new photo starts every 2000 ms. With 3 photos (7000 ms), 4500 ms gives index 2,
            // and 6500 ms gives 3, which is capped to 2 because the last photo also fills the
            // final second. The preview cuts at the start of each transition, with no crossfade on
            // screen.
            int index = Math.min(count - 1, positionMs / ((SLIDE_SECONDS - TRANSITION_SECONDS) * 1000));
            if (index != previewIndex) {
                previewIndex = index;
                Bitmap bitmap = BitmapFactory.decodeFile(AlbumActivity.selectedImages.get(index).getPath());
                imgPreview.setImageBitmap(bitmap);
            }
        }
        // Runs on every tick, even when the photo did not change, to move the bar and the time
        // text.
        seekbarPlay.setProgress(positionMs);
        tvCurrentTime.setText(AudioActivity.formatMillis(positionMs));
    }

    /**
     * Moves the preview on by one tick and starts again from the first photo after the last.
     */
    private void advancePreview() {
        currentMs += PREVIEW_TICK_MS;
        // Past the end, the preview wraps to 0 and the music is rewound with it.
        if (currentMs > totalMs) {
            currentMs = 0;
            seekMusic(0);
        }
        showPreviewAt(currentMs);
        // Reposts itself, forming a chain that runs until removeCallbacks cancels it.
        handler.postDelayed(previewRunnable, PREVIEW_TICK_MS);
    }

    private void startPreview() {
        // Clearing any pending tick first keeps a second start from running two chains at double
        // speed.
        handler.removeCallbacks(previewRunnable);
        if (gifDrawable != null) {
            gifDrawable.start();
        }
        startMusic();
        imgPlayPause.setVisibility(View.GONE);
        isPlaying = true;
        handler.postDelayed(previewRunnable, PREVIEW_TICK_MS);
    }

    private void pausePreview() {
        handler.removeCallbacks(previewRunnable);
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
        pauseMusic();
        imgPlayPause.setVisibility(View.VISIBLE);
        isPlaying = false;
    }

    private void seekMusic(int positionMs) {
        try {
            if (audioPlayer != null && audioPlayer.getDuration() > 0) {
                // The modulo wraps positions past the end of a shorter track, matching the looping
                // player: 9000 ms with a 4000 ms track seeks to 1000. The duration check keeps it
                // from dividing by zero.
                audioPlayer.seekTo(positionMs % audioPlayer.getDuration());
            }
        } catch (Exception e) {
            AppHelper.logDebug("seekMusic", e.toString());
        }
    }

    private void startMusic() {
        try {
            if (audioPlayer != null) {
                // A running player is left alone, so starting does not restart it.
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
     * Every tool goes back to white; onClick then tints only the chosen one.
     */
    private void resetToolColors() {
        imgAddMusic.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtAddMusic.setTextColor(getResources().getColor(R.color.colorWhite));
        imgStyle.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtStyle.setTextColor(getResources().getColor(R.color.colorWhite));
        imgEffect.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtEffect.setTextColor(getResources().getColor(R.color.colorWhite));
        imgFrameRecycle.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtFrameRecycle.setTextColor(getResources().getColor(R.color.colorWhite));
        imdAddStrickers.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtAddStrickers.setTextColor(getResources().getColor(R.color.colorWhite));
        imgAddText.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtAddText.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    private void loadStickers() {
        try {
            AssetManager assetManager = getAssets();
            // Each file in the sticker asset folder becomes one thumbnail, and onStickerSelected
            // reads stickerDrawables by picker position.
            for (String s : assetManager.list(getString(R.string.asset_sticker))) {
                InputStream stream = getAssets().open(getString(R.string.asset_sticker) + File.separator + s);
                Drawable drawable = Drawable.createFromStream(stream, null);
                stream.close();
                stickerDrawables.add(drawable);
            }
        } catch (IOException e) {
            // On IOException the drawables read so far are kept and the adapter is still built.
            e.printStackTrace();
        }
        stickerAdapter = new EmojiAdapter(stickerDrawables, this);
    }

    private void loadFrames() {
        try {
            AssetManager assetManager = getAssets();
            // Frames are kept per format, for example <frame folder>/portrait; the first entry
            // serves as "no frame" (see onFrameSelected).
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

    private void loadTransitions() {
        // Each transition's thumbnail is the asset named after it.
        try {
            // Loaded in TRANSITIONS order, so a picker position names the xfade transition at the
            // same index.
            for (String transition : TRANSITIONS) {
                InputStream stream = getAssets().open("transitions" + File.separator + transition + ".png");
                transitionDrawables.add(Drawable.createFromStream(stream, null));
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        transitionAdapter = new TransitionFrameAdapter(transitionDrawables);
    }

    /**
     * Draws a view into a bitmap and fits it to the output size by cover scaling. A 1080x1080
     * capture for a 720x1280 output gets scale max(0.667, 1.185) = 1.185, giving 1280x1280 drawn
     * at x = -280, so the sides are cropped evenly.
     */
    public Bitmap captureScaledView(View view) {
        // Setting layout params only requests a new layout; the bitmap below uses the size the
        // view already measured, which must be nonzero for createBitmap.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw also runs the view's dispatchDraw, so an EmojiView's stickers are included.
        view.draw(canvas);

        // Scale so the capture covers the whole output size, centered
        float scale = Math.max((float) outputWidth / bitmap.getWidth(), (float) outputHeight / bitmap.getHeight());
        float destX = (outputWidth - bitmap.getWidth() * scale) * 0.5f;
        float destY = (outputHeight - bitmap.getHeight() * scale) * 0.5f;
        RectF destinationRect = new RectF(destX, destY, destX + bitmap.getWidth() * scale, destY + bitmap.getHeight() * scale);

        // Uses the same config as the capture (ARGB_8888), so transparent areas stay transparent
        // for the overlay.
        Bitmap resultBitmap = Bitmap.createBitmap(outputWidth, outputHeight, bitmap.getConfig());

        Canvas resultCanvas = new Canvas(resultBitmap);
        resultCanvas.drawBitmap(bitmap, null, destinationRect, null);

        return resultBitmap;
    }

    public String saveBitmap(Bitmap bitmap) {
        String path = createTempImagePath();
        try {
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless and keeps transparency; the quality value does not affect PNG
            // output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    private String createTempImagePath() {
        // The temp folder under the main folder on external storage, the same one onCreate deletes
        // on entry.
        File file = new File(Environment.getExternalStorageDirectory().getPath(), getResources().getString(R.string.mainFolder) + File.separator + getResources().getString(R.string.temp_folder));
        if (!file.exists()) {
            file.mkdirs();
        }
        // The stickers and the frame may be captured in the same millisecond, so the name also
        // carries a counter.
        return file.getAbsolutePath() + File.separator + System.currentTimeMillis() + "_" + (tempImageCount++) + ".png";
    }

    /**
     * Replaces the frame view's bitmap with one stretched to exactly outputWidth x outputHeight,
     * without filtering; the cast requires the drawable to be a BitmapDrawable.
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

    private void openEffectDownload() {
        Intent effectDownloadIntent = new Intent(EditorMultiActivity.this, EffectDlActivity.class);
        effectDownloadIntent.putExtra("videoFormat", videoFormat);
        // Request code 1 is handled as an effect download in onActivityResult.
        startActivityForResult(effectDownloadIntent, 1);
    }

    public void loadEffects(boolean isDef) {
        String folder_main = getString(R.string.mainFolder);
        String folder_sub = getString(R.string.theme_folder);
        // Effects live in internal storage at <files>/<main>/<theme>/<format>, one folder per
        // effect.
        File themeDir = new File(getFilesDir().getAbsolutePath() + File.separator + folder_main + File.separator + folder_sub + File.separator + videoFormat);
        if (!themeDir.exists()) {
            themeDir.mkdirs();
        }
        // listFiles returns null if the path is not a readable directory, and then nothing is
        // loaded.
        themeFiles = themeDir.listFiles();
        if (themeFiles == null) {
            return;
        }
        // Oldest first by lastModified, so the last entry is the most recently written effect.
        Arrays.sort(themeFiles, (file1, file2) -> compareFilesByDate(file1, file2));
        if (themeFiles.length > 0) {
            effectAdapter = new ThemeAdapter(themeFiles, this);
            // After a download returns, the newest folder, which is last after the sort, is
            // highlighted.
            if (!isDef) {
                effectAdapter.setSelectedPosition(themeFiles.length - 1);
            }
            // Playback (gif, music and ticks) begins only through refreshEffectPreview, which runs
            // here only when at least one effect folder exists.
            refreshEffectPreview();
        } else {
            AppHelper.logVerbose("log", "log 4");
        }
    }

    /**
     * Points the gif view at the selected effect, then reloads the music, seeks it to the
     * preview's current time and restarts the preview, so every effect change also rebuilds the
     * player. An error while loading the gif is logged, and the music and preview still start.
     */
    public void refreshEffectPreview() {
        try {
            String folder_main = getString(R.string.mainFolder);
            String folder_sub = getString(R.string.theme_folder);
            File themeDir = new File(getFilesDir().getAbsolutePath() + File.separator + folder_main + File.separator + folder_sub + File.separator + videoFormat);
            File[] listFile = themeDir.listFiles();
            if (listFile != null && listFile.length > 0) {
                // The expected layout is <theme dir>/<effect>/<effect><effectExtension>.
                // effectDirPath keeps the folder so that exportVideo can later find its png_
                // subfolder.
                String gifPath = themeDir.getAbsolutePath() + File.separator + selectedEffect + File.separator + selectedEffect + AppHelper.effectExtension;
                AppHelper.logVerbose("gifPath", gifPath);
                effectDirPath = themeDir.getAbsolutePath() + File.separator + selectedEffect;
                gifEffect.setImageURI(Uri.fromFile(new File(gifPath)));
                // The cast expects the gif library's GifDrawable to be on the view.
                gifDrawable = (GifDrawable) gifEffect.getDrawable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadMusic();
        seekMusic(currentMs);
        startPreview();
    }

    /**
     * Chooses the music file: Video_music.mp3 in the temp folder if present, otherwise the bundled
     * track. The old player is released first, so at most one exists.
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
                // MediaPlayer.create returns null when the source cannot be prepared, which the
                // null check below handles.
                audioPlayer = MediaPlayer.create(this, musicUri);
                log = "music dn";
            } else {
                // Without a picked track the bundled default plays instead.
                audioPlayer = MediaPlayer.create(this, R.raw.defmusic);
                log = "music not dn";
            }
            // Looping keeps the preview in step with the looped audio in the export.
            if (audioPlayer != null) {
                audioPlayer.setLooping(true);
            }
            AppHelper.logVerbose("TrimeActivity", log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Long.compare avoids the overflow that subtracting two long times and narrowing to int could
     * cause.
     */
    private static int compareFilesByDate(File file1, File file2) {
        return Long.compare(file1.lastModified(), file2.lastModified());
    }

    /**
     * 0 shows stickers, 1 frames and 2 transitions.
     */
    public void showPicker(int pickerType) {
        // A new sheet and a new click listener are made on each call; a 4-column grid shows the
        // chosen list, and any other type leaves the grid empty.
        final BottomSheetDialog dialog = new BottomSheetDialog(EditorMultiActivity.this);
        dialog.setContentView(R.layout.custom_dialog_recycler);
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        RecyclerView rcrPicker = dialog.findViewById(R.id.recyclePreview);
        rcrPicker.setHasFixedSize(true);
        rcrPicker.setLayoutManager(new GridLayoutManager(EditorMultiActivity.this, 4));
        if (pickerType == 0) {
            rcrPicker.setAdapter(stickerAdapter);
            rcrPicker.addOnItemTouchListener(new RecyclerClickListener(getApplicationContext(), (itemView, position) -> onStickerSelected(dialog, itemView, position)));
        } else if (pickerType == 1) {
            rcrPicker.setAdapter(frameAdapter);
            rcrPicker.addOnItemTouchListener(new RecyclerClickListener(getApplicationContext(), (itemView, position) -> onFrameSelected(dialog, itemView, position)));
        } else if (pickerType == 2) {
            rcrPicker.setAdapter(transitionAdapter);
            rcrPicker.addOnItemTouchListener(new RecyclerClickListener(getApplicationContext(), (itemView, position) -> onTransitionSelected(dialog, itemView, position)));
        }
    }

    private void onStickerSelected(BottomSheetDialog dialog, View itemView, int position) {
        // A new sticker wraps the shared drawable from the list, so one Drawable can back several
        // stickers; DrawableEmoji resets its bounds on each draw.
        stickerView.addSticker(new DrawableEmoji(stickerDrawables.get(position)), 1);
        dialog.dismiss();
    }

    /**
     * Shows the frame in mIvFrame on screen; hasFrame is what tells exportVideo to capture it.
     */
    private void onFrameSelected(BottomSheetDialog dialog, View itemView, int position) {
        try {
            Drawable frameImage = frameDrawables.get(position);
            frameAdapter.setSelectedPosition(position);
            // Item 0 of the frame list means "no frame".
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

    private void onTransitionSelected(BottomSheetDialog dialog, View itemView, int position) {
        // A position outside TRANSITIONS leaves the choice unchanged, but the sheet still closes.
        if (position >= 0 && position < TRANSITIONS.length) {
            selectedTransition = position;
            transitionAdapter.setSelectedPosition(position);
        }
        dialog.dismiss();
    }

    /**
     * The sheet's own imgEffect, a download button, shadows the field of the same name. When no
     * effects are loaded, effectAdapter is null and no click listener is set.
     */
    public void showEffectDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(EditorMultiActivity.this);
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

    private void onEffectSelected(BottomSheetDialog dialog, int position) {
        try {
            effectAdapter.setSelectedPosition(position);
            // themeFiles and the adapter share one array in sorted order, so the adapter position
            // indexes themeFiles directly. The effect name is the last path segment.
            String path = themeFiles[position].getAbsolutePath();
            // For ".../theme/portrait/Snow" this gives "Snow", the name refreshEffectPreview
            // builds the gif path from.
            selectedEffect = path.substring(path.lastIndexOf(File.separator) + 1);
            // Paused first; refreshEffectPreview restarts playback when it finishes.
            pausePreview();
            refreshEffectPreview();
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openEffectDownloadFromSheet(BottomSheetDialog dialog, View itemView) {
        dialog.dismiss();
        // The download screen opens from the ad callback.
        AppHelper.showInterstitialAd(this, this::openEffectDownload);
    }

    private void openAudioActivity() {
        Intent audioPickerIntent = new Intent(EditorMultiActivity.this, AudioActivity.class);
        // Request code 2 reloads music in onActivityResult.
        startActivityForResult(audioPickerIntent, 2);
    }

    /**
     * Hands the command to ProcessActivity and closes the editor, so back does not return here.
     * The duration extra is in microseconds, computed in long arithmetic: 11 s becomes 11000000.
     */
    private void startProcessing(StringBuilder ffmpegCmd, String outputPath, long durationSeconds) {
        Intent processIntent = new Intent(EditorMultiActivity.this, ProcessActivity.class);
        processIntent.putExtra("cmdString", ffmpegCmd.toString());
        processIntent.putExtra("filePath", outputPath);
        processIntent.putExtra("duration", durationSeconds * 1000 * 1000);
        processIntent.putExtra("result", 1);
        // The first photo serves as the preview image, or null when there are no photos.
        processIntent.putExtra("previewPath", AlbumActivity.selectedImages.isEmpty() ? null : AlbumActivity.selectedImages.get(0).getPath());
        startActivity(processIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppHelper.logVerbose("requestCode", String.valueOf(requestCode));
        // A cancelled or failed result changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null && data.hasExtra("effectPath")) {
                        String effectPath = data.getStringExtra("effectPath");
                        Log.e("onActivityResult: ", "effectPath => " + effectPath);
                        // One trailing slash is removed so that the last segment is the folder
                        // name, which is also the name of its gif.
                        if (effectPath != null && effectPath.length() > 0 && effectPath.charAt(effectPath.length() - 1) == '/') {
                            effectPath = effectPath.substring(0, effectPath.length() - 1);
                        }
                        // For ".../effects/Snow/" the trailing slash is removed and this yields
                        // "Snow".
                        selectedEffect = effectPath.substring(effectPath.lastIndexOf("/") + 1);
                        Log.e("onActivityResult: ", "selEffect => " + selectedEffect);
                    }
                    // loadEffects(false) then selects the newest folder and restarts playback
                    // through refreshEffectPreview.
                    pausePreview();
                    loadEffects(false);
                    break;
                case 2:
                    // Only the player is rebuilt; the preview stays paused until the user resumes
                    // it.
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
        // Each tool clears all highlights, then tints its own icon transparent and its label in
        // the primary colour.
        switch (v.getId()) {
            case R.id.linImgStyleClick:
                resetToolColors();
                imgStyle.setColorFilter(getResources().getColor(R.color.transparent));
                txtStyle.setTextColor(getResources().getColor(R.color.colorPrimary));
                showEffectDialog();
                break;
            case R.id.linImgEffectClick:
                resetToolColors();
                imgEffect.setColorFilter(getResources().getColor(R.color.transparent));
                txtEffect.setTextColor(getResources().getColor(R.color.colorPrimary));
                // This button opens the transition picker; the style button opens the effect
                // sheet.
                showPicker(2);
                break;
            case R.id.linImgAddMusicClick:
                resetToolColors();
                // The preview is stopped before the audio picker opens; a later tap resumes it.
                pausePreview();
                imgAddMusic.setColorFilter(getResources().getColor(R.color.transparent));
                txtAddMusic.setTextColor(getResources().getColor(R.color.colorPrimary));
                AppHelper.showInterstitialAd(this, this::openAudioActivity);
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
                TextEditorDialog.showDialog(EditorMultiActivity.this, 1);
                break;
            case R.id.linAddStickersClik:
                resetToolColors();
                imdAddStrickers.setColorFilter(getResources().getColor(R.color.transparent));
                txtAddStrickers.setTextColor(getResources().getColor(R.color.colorPrimary));
                showPicker(0);
                break;
            case R.id.imgPlayPause:
            case R.id.imgPreview:
                // Tapping the preview or the play icon toggles playback.
                if (isPlaying) {
                    pausePreview();
                } else {
                    startPreview();
                }
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivDone:
                // The ticks and music stop before the export command is built.
                pausePreview();
                exportVideo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_multi);
        ButterKnife.bind(this);
        tvTitle.setText(getString(R.string.title_editor));

        // The temp folder is wiped on entry so that a Video_music.mp3 left from an earlier session
        // is not picked up in place of the bundled default.
        String folderPath = Environment.getExternalStorageDirectory().toString() + File.separator + getString(R.string.mainFolder);
        File dir = new File(folderPath, getString(R.string.temp_folder));
        if (dir.exists()) {
            AppHelper.deleteDirectory(dir);
        }

        // initViews must run first, because it sets videoFormat and the output size.
        initViews();
        applyAspectRatio();

        // These need videoFormat and the output size set by initViews.
        loadFrames();
        loadStickers();
        loadTransitions();
        // setupPreview sets totalMs before loadEffects starts the ticks that read it.
        setupPreview();
        // The default effect name must be set before loadEffects, because refreshEffectPreview
        // builds the gif path from it.
        selectedEffect = Constants.defaultEffectFolders[1];
        applyFrameImage(mIvFrame);
        loadEffects(true);

        AppHelper.loadBannerAd(this, adBanner);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick ends the chain, so it does not run after the activity is gone.
        handler.removeCallbacks(previewRunnable);
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preview is paused when the activity leaves the foreground; nothing here restarts it
        // on return.
        if (isPlaying) {
            pausePreview();
        }
    }

    public String captureStickers() {
        // Locking first keeps the border and icons out of the capture; the view stays locked
        // afterwards.
        stickerView.setLocked(true);
        return saveBitmap(captureScaledView(stickerView));
    }

    public String captureFrameOverlay() {
        // Reached only when a frame is chosen; the capture is scaled to cover the output size.
        return saveBitmap(captureScaledView(mIvFrame));
    }

    /**
     * Builds one FFmpeg command: every photo is a looped clip of SLIDE_SECONDS, fitted into the
     * output size with black bars, and each joins the next with the chosen xfade transition. The
     * effect frames, the frame and the stickers are laid over that, in this order, and the music
     * is looped under it for the whole length. Inputs: the photos, then the effect, frame and
     * sticker when present, then the music.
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
        // temp.mp3 in the temp audio folder is the fallback when no track was picked.
        File tempAudioFile = new File(audioFileRoot, "temp" + "." + "mp3");

        File tempAudioFileRoot = new File(mainRoot, getString(R.string.temp_folder));
        if (!tempAudioFileRoot.exists()) {
            tempAudioFileRoot.mkdirs();
        }
        File musicFile = new File(tempAudioFileRoot, "Video_music" + "." + "mp3");

        // Output goes to DCIM/<my_creation>.
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        if (!root.exists()) {
            root.mkdir();
        }
        File myFileRoot = new File(root, getResources().getString(R.string.my_creation));
        if (!myFileRoot.exists()) {
            myFileRoot.mkdir();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateAndTime = dateFormat.format(new Date());
        // The name comes from the local time to the second, so two exports in the same second
        // share a name, and -y lets FFmpeg overwrite the first.
        File myFile = new File(myFileRoot, "Video_" + currentDateAndTime + ".mp4");
        String outputVideoPath = myFile.getAbsolutePath();

        // A track chosen by the user takes priority over the bundled default.
        String audioPath;
        if (musicFile.exists()) {
            audioPath = musicFile.getAbsolutePath();
        } else {
            audioPath = tempAudioFile.getAbsolutePath();
        }

        // The same length as the preview bar.
        long duration = getTotalSeconds();

        String stickerPath = "";
        if (stickerView != null && stickerView.getStickerCount() > 0) {
            // A layer that is absent adds no input and no overlay.
            stickerPath = captureStickers();
        }
        String frameImagePath = "";
        if (hasFrame) {
            frameImagePath = captureFrameOverlay();
        }

        // The effect's frame folder is named "png_<fps>"; without one the effect is left out.
        String pngFolderName = null;
        File effectFolder = effectDirPath == null ? null : new File(effectDirPath);
        File[] effectFiles = effectFolder == null ? null : effectFolder.listFiles();
        if (effectFiles != null) {
            // If several png_ folders exist, the last one listed is used.
            for (File f : effectFiles) {
                if (f.isDirectory() && f.getName().startsWith("png_")) {
                    pngFolderName = f.getName();
                }
            }
        }
        // The default effect is left out by name even when its folder contains frames.
        boolean hasEffect = pngFolderName != null && !selectedEffect.equalsIgnoreCase(getString(R.string.def_effect));

        StringBuilder ffmpegCmd = new StringBuilder();
        ffmpegCmd.append("-y");
        ArrayList<PhotoModel> images = AlbumActivity.selectedImages;
        for (PhotoModel photo : images) {
            // Each photo becomes a still image repeated for 3 seconds.
            ffmpegCmd.append(" -loop 1 -t ").append(SLIDE_SECONDS).append(" -i ").append(photo.getPath());
        }
        // Inputs after the photos are numbered in the order they are added here.
        int input = images.size();
        int effectInput = -1;
        int frameInput = -1;
        int stickerInput = -1;
        if (hasEffect) {
            // An image sequence numbered with three digits, such as <effect>_001.png.
            String effectPngPAth = effectFolder.getAbsolutePath() + File.separator + pngFolderName + File.separator + selectedEffect + "_%03d.png";
            String fps;
            try {
                // "png_24" gives "24"; a name with no number after the underscore falls back to
                // 30.
                fps = String.valueOf(Integer.parseInt(pngFolderName.split("_")[1]));
            } catch (Exception e) {
                fps = "30";
            }
            ffmpegCmd.append(" -loop 1 -framerate ").append(fps).append(" -i ").append(effectPngPAth);
            effectInput = input++;
        }
        if (hasFrame) {
            ffmpegCmd.append(" -loop 1 -i ").append(frameImagePath);
            frameInput = input++;
        }
        if (!stickerPath.equals("")) {
            ffmpegCmd.append(" -loop 1 -i ").append(stickerPath);
            stickerInput = input++;
        }

        // The audio repeats without end and -t below cuts it.
        ffmpegCmd.append(" -stream_loop -1 -i ").append(audioPath);
        int audioInput = input++;
        ffmpegCmd.append(" -filter_complex ");

        // Each photo keeps its aspect ratio inside the output size; xfade needs every clip at the
        // same size, frame rate and pixel format.
        for (int i = 0; i < images.size(); i++) {
            // For portrait each chain reads like
            // [0]scale=720:1280:force_original_aspect_ratio=decrease,pad=720:1280:(ow-iw)/2:(oh-ih)/2,...
            // ending in [v0];.
            ffmpegCmd.append("[").append(i).append("]scale=").append(outputWidth).append(":").append(outputHeight)
                    .append(":force_original_aspect_ratio=decrease,pad=").append(outputWidth).append(":").append(outputHeight)
                    .append(":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=25,format=yuv420p[v").append(i).append("];");
        }
        // With a single photo no xfade is added, and [v0] is the result.
        String last = "[v0]";
        for (int i = 1; i < images.size(); i++) {
            // Each xfade output is 2 s longer than its input, so the offset for photo i is i*2:
            // photo 1 at 2 s, photo 2 at 4 s. Three photos end at 7 s, matching getTotalSeconds.
            ffmpegCmd.append(last).append("[v").append(i).append("]xfade=transition=").append(TRANSITIONS[selectedTransition])
                    .append(":duration=").append(TRANSITION_SECONDS)
                    .append(":offset=").append(i * (SLIDE_SECONDS - TRANSITION_SECONDS))
                    .append("[x").append(i).append("];");
            last = "[x" + i + "]";
        }
        if (effectInput >= 0) {
            // Every overlay is stretched to the output size and laid at 0:0; transparent PNG areas
            // let the layers below show through.
            ffmpegCmd.append("[").append(effectInput).append("]scale=").append(outputWidth).append(":").append(outputHeight).append(",setsar=1[seffect];");
            ffmpegCmd.append(last).append("[seffect]overlay=0:0[veffect];");
            last = "[veffect]";
        }
        if (frameInput >= 0) {
            ffmpegCmd.append("[").append(frameInput).append("]scale=").append(outputWidth).append(":").append(outputHeight).append(",setsar=1[sFrame];");
            ffmpegCmd.append(last).append("[sFrame]overlay=0:0[vframe];");
            last = "[vframe]";
        }
        if (stickerInput >= 0) {
            ffmpegCmd.append("[").append(stickerInput).append("]scale=").append(outputWidth).append(":").append(outputHeight).append(",setsar=1[ssticker];");
            ffmpegCmd.append(last).append("[ssticker]overlay=0:0[vsticker];");
            last = "[vsticker]";
        }
        // Drops the separator after the last chain.
        ffmpegCmd.setLength(ffmpegCmd.length() - 1);

        // The overlays and the audio are endless inputs, so -t with the slideshow length (11 s for
        // 5 photos) is what ends the video.
        ffmpegCmd.append(" -map ").append(last).append(" -map ").append(audioInput).append(":a -c:v libx264 -t ")
                .append(duration)
                .append(" -preset ultrafast -pix_fmt yuv420p -c:a aac ")
                .append(outputVideoPath);
        AppHelper.logInfo("cmd", "------>" + ffmpegCmd);
        // The command is built now but handed over only from the ad callback.
        AppHelper.showInterstitialAd(this, () -> startProcessing(ffmpegCmd, outputVideoPath, duration));
    }
}
