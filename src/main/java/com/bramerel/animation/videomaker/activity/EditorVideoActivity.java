/*
 * Edits a picked video before export: ffmpeg re-encodes it to the chosen output size over a
 * blurred copy of itself, and an ExoPlayer preview loops the result under a frame image, a sticker
 * layer and an animated GIF effect. onCreate reads the intent extras, sizes the preview, loads
 * frame and sticker assets and starts processVideo, whose success callback starts playback and
 * lists the effects from the app's theme folder. Bottom-sheet pickers change the sticker, frame or
 * effect, and onActivityResult takes up an effect returned by EffectDlActivity. On done,
 * exportVideo renders stickers and frame to PNGs, builds one ffmpeg overlay command and hands it
 * to ProcessActivity with a thumbnail. videoFormat, videoWidth/videoHeight, tempVideoPath and
 * effectName are shared by these steps, so initViews must set the format and size before anything
 * reads them.
 */
package com.bramerel.animation.videomaker.activity;

import Jni.FFmpegCmd;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bramerel.animation.videomaker.Emoji.DeleteIconEvent;
import com.bramerel.animation.videomaker.Emoji.DrawableEmoji;
import com.bramerel.animation.videomaker.Emoji.StickerIcon;
import com.bramerel.animation.videomaker.Emoji.Sticker;
import com.bramerel.animation.videomaker.Emoji.EmojiView;
import com.bramerel.animation.videomaker.Emoji.FlipIconEvent;
import com.bramerel.animation.videomaker.Emoji.ZoomIconEvent;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.adapter.EmojiAdapter;
import com.bramerel.animation.videomaker.adapter.FrameAdapter;
import com.bramerel.animation.videomaker.adapter.ThemeAdapter;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.methods.RecyclerClickListener;
import com.bramerel.animation.videomaker.methods.TextEditorDialog;

import java.io.ByteArrayOutputStream;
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
 * One onClick switch serves the back, done, four tool, play/pause and preview-area clicks, since
 * initViews registers this activity as the listener on each of those views.
 */
public class EditorVideoActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.imgFrameRecycle)
    ImageView imgFrameRecycle;
    @BindView(R.id.txtFrameRecycle)
    TextView txtFrameRecycle;
    @BindView(R.id.linImgFrameRecycleClick)
    LinearLayout linImgFrameRecycleClick;
    @BindView(R.id.txtStyle)
    TextView txtStyle;
    @BindView(R.id.imgStyle)
    ImageView imgStyle;
    @BindView(R.id.linImgStyleClick)
    LinearLayout linImgStyleClick;
    @BindView(R.id.mIvFrame)
    ImageView mIvFrame;
    @BindView(R.id.imgPlayPause)
    ImageView img_PlayPause;
    @BindView(R.id.layDimension)
    FrameLayout layDimension;
    @BindView(R.id.txtAddText)
    TextView txtAddText;
    @BindView(R.id.imgAddText)
    ImageView imgAddText;
    @BindView(R.id.linAddTextClik)
    LinearLayout linAddTextClik;
    @BindView(R.id.txtAddStrickers)
    TextView txtAddStrickers;
    @BindView(R.id.imdAddStrickers)
    ImageView imdAddStrickers;
    @BindView(R.id.linAddStickersClik)
    LinearLayout linAddStickersClik;
    @BindView(R.id.adBanner)
    RelativeLayout adBanner;
    @BindView(R.id.constraintLayout)
    ConstraintLayout constraintLayout;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivDone)
    ImageView ivDone;
    @BindView(R.id.previewExoplayer)
    PlayerView previewExoplayer;
    /**
     * Held in a static field, so it is reachable as EditorVideoActivity.stickerView and outlives
     * this instance; initViews reassigns it on every onCreate.
     */
    public static EmojiView stickerView;
    @BindView(R.id.flMain)
    FrameLayout flMain;
    @BindView(R.id.gifEffect)
    GifImageView gifEffect;
    private TextView progressText;
    private EmojiAdapter stickerAdapter;
    private FrameAdapter frameAdapter;
    private ThemeAdapter effectAdapter;
    /**
     * Theme-folder entries sorted oldest first by loadEffects; selectEffect indexes it with the
     * adapter position, so it must be the same array the adapter was built over.
     */
    private File[] effectFiles;
    private SimpleExoPlayer player;
    private DataSpec dataSpec;
    private List<Drawable> stickerDrawables = new ArrayList<>();
    private List<Drawable> frameDrawables = new ArrayList<>();
    /**
     * Re-encoded preview set by processVideo; playback, the export's duration and thumbnail, and
     * the export command's first input all read this file.
     */
    private String tempVideoPath;
    /**
     * onActivityResult matches this code to recognize the result coming back from
     * EffectDlActivity.
     */
    private static final int ADD_EFFECT_CODE = 0x01;
    private GifDrawable effectGif;
    /**
     * Folder of the current effect, set by reloadEffectGif. exportVideo lists it to find the png_
     * subfolder; while it is unset the export has no effect.
     */
    String effectDir;
    /**
     * ffmpeg image-sequence pattern built by exportVideo; the %03d part matches three-digit
     * numbers such as name_001.png, name_002.png.
     */
    private String effectPngPattern;
    private String videoFormat;
    /**
     * Play/pause state shared by flMain and imgPlayPause; it starts true because the player is set
     * to play as soon as it is ready.
     */
    private boolean isPlaying = true;
    /**
     * Name of the selected effect; it is both the subfolder under the theme folder and the base
     * name of the GIF and PNG files inside it.
     */
    private String effectName;
    Handler handler;
    /**
     * True only while a frame other than position 0 is shown; exportVideo captures mIvFrame and
     * adds a frame input only then.
     */
    private boolean hasFrame;
    /**
     * Output size in pixels used by the layout ratio, both ffmpeg commands and the bitmap
     * captures; 720x720 unless initViews sees the portrait format, which gives 720x1280.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Defaults that hold before onCreate; the Handler binds to the thread constructing the
     * activity, the main thread, and later runs the delayed loadEffects.
     */
    public EditorVideoActivity() {
        this.effectName = "";
        this.handler = new Handler();
        this.hasFrame = false;
        this.videoWidth = 720;
        this.videoHeight = 720;
    }

    /**
     * Draws the view at its measured size into an ARGB bitmap, then center-crops it to videoWidth
     * x videoHeight. The scale is the larger of the two ratios so the target is fully covered: a
     * 1080x1080 view into 720x1280 gives max(0.667, 1.185) = 1.185, a 1280x1280 image placed at
     * left (720-1280)/2 = -280, top 0, so 280 pixels are cut from each side.
     */
    public Bitmap captureViewAsBitmap(View view) {
        // Only requests a new layout, so the bitmap below still uses the size from the last
        // measure pass.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        float newWidth = videoWidth;
        float newHeight = videoHeight;
        float originalWidth = b.getWidth();
        float originalHeight = b.getHeight();
        float scale = Math.max(newWidth / originalWidth, newHeight / originalHeight);
        float scaledWidth = originalWidth * scale;
        float scaledHeight = originalHeight * scale;
        float left = (newWidth - scaledWidth) / 2;
        float top = (newHeight - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        // The output keeps the drawn bitmap's ARGB_8888 config, so transparent areas stay
        // transparent when ffmpeg overlays the PNG.
        Bitmap croppedBitmap = Bitmap.createBitmap(videoWidth, videoHeight, b.getConfig());
        Canvas canvas = new Canvas(croppedBitmap);
        // A null source rect draws the whole bitmap scaled into targetRect; whatever falls outside
        // the canvas is clipped, which is the crop.
        canvas.drawBitmap(b, null, targetRect, null);
        return croppedBitmap;
    }

    /**
     * Writes the bitmap to a fresh path from createTempImagePath and returns that path; an
     * IOException is only printed and the path is still returned.
     */
    public String saveBitmapToFile(Bitmap bitmap) {
        String mPath = createTempImagePath();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mPath);
            // PNG keeps the alpha channel the overlays need; the quality value has no effect on
            // PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mPath;
    }

    /**
     * Replaces the view's image with a copy scaled to the output size without filtering; with no
     * drawable it only logs. The cast means any drawable present must be a BitmapDrawable.
     */
    public void applyFrame(ImageView SavedImageView) {
        if (SavedImageView.getDrawable() == null) {
            AppHelper.logError("frmimg", "=====null====");
        } else {
            AppHelper.logError("frmimg", "===notnull===");
            Bitmap selectedImageBitmap = ((BitmapDrawable) SavedImageView.getDrawable()).getBitmap();
            Bitmap SavedImageBitmap = Bitmap.createScaledBitmap(selectedImageBitmap, videoWidth, videoHeight, false);
            SavedImageView.setImageBitmap(SavedImageBitmap);
        }
    }

    /**
     * Order matters: ButterKnife binds the fields first, then initViews sets videoFormat and the
     * size that setupLayoutRatio, loadFrames and processVideo read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_video);
        ButterKnife.bind(EditorVideoActivity.this);
        tvTitle.setText(getString(R.string.title_editor));
        // Removes the temp image folder left from an earlier session; createTempImagePath
        // recreates it when the next PNG is saved.
        String strVideosDir = Environment.getExternalStorageDirectory().toString() + File.separator + getString(R.string.mainFolder);
        File tempFolder = new File(strVideosDir, getString(R.string.temp_folder));
        if (tempFolder.exists()) {
            AppHelper.deleteDirectory(tempFolder);
        }
        initViews();
        setupLayoutRatio();
        // The effect starts as the second entry of Constants.defaultEffectFolders; reloadEffectGif
        // loads it once processVideo succeeds and the effects are listed.
        effectName = Constants.defaultEffectFolders[1];
        loadFrames();
        loadStickers();
        applyFrame(mIvFrame);
        // The source video comes from the launching intent's videoPath extra.
        String videoPath = getIntent().getStringExtra("videoPath");
        processVideo(videoPath);
        AppHelper.loadBannerAd(EditorVideoActivity.this, adBanner);
    }

    /**
     * Re-encodes the source to videoWidth x videoHeight at 25 fps into temp_video.mp4 while the
     * shared progress dialog shows a percentage. Each callback from execFFmpeg moves to the UI
     * thread with runOnUiThread before it touches any view.
     */
    private void processVideo(String videoPath) {

        AppHelper.showProgressDialog(EditorVideoActivity.this);
        // The label is looked up after showProgressDialog has created the dialog; the callbacks below
        // write progress into it.
        progressText = AppHelper.progressDialog.findViewById(R.id.tvProgress);
       // The wait label is hidden so only the progress line shows during the encode.
       TextView textView =  AppHelper.progressDialog.findViewById(R.id.tvWait);
       textView.setVisibility(View.GONE);

        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.mainFolder));
        if (!dir.exists())
            dir.mkdir();

        // The temp video folder is wiped and recreated on each run, so no earlier temp_video.mp4
        // survives; -y below also lets ffmpeg overwrite the output.
        File tempVideoFolder = new File(dir, getString(R.string.temp_video_folder));
        if (tempVideoFolder.exists()) {
            AppHelper.deleteDirectory(tempVideoFolder);
        }
        tempVideoFolder.mkdirs();
        tempVideoPath = (new File(tempVideoFolder, "temp_video.mp4")).getAbsolutePath();

        // Only the pixel size is read here, to pick one of the two filter layouts; parseInt throws
        // if the size metadata is absent.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        String m_width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        int width = Integer.parseInt(m_width);

        String m_height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int height = Integer.parseInt(m_height);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The setdar value follows the format: 1:1 for square and 9/16 for portrait.
        String displayAspect = null;
        if (videoFormat.equalsIgnoreCase("square")) {
            displayAspect = "1:1";
        } else if (videoFormat.equalsIgnoreCase("portrait")) {
            displayAspect = "9/16";
        }
        // Both commands map the filtered video plus the source audio when there is one (the ?
        // makes that map optional), force 25 fps and write to tempVideoPath.
        String[] cmd = null;
        // Landscape source: the background is the video stretched to the full output and
        // box-blurred; the foreground is scaled to output height, width kept in proportion by -1,
        // and centered horizontally. E.g. 1280x720 into 720x1280 gives a foreground of about
        // 2276x1280 at x = (720-2276)/2 = -778, so only the middle is kept.
        if (height < width) {
            cmd = new String[]{
                    "-y",
                    "-i",
                    videoPath,
                    "-filter_complex",
                    "[0:v]scale=" + videoWidth + ":" + videoHeight + ",setdar=" + displayAspect + ",boxblur=luma_radius=50:chroma_radius=25:luma_power=1[bg];[0:v]scale=-1:" + videoHeight + "[ov];[bg][ov]overlay=(W-w)/2:0[mix]",
                    "-map",
                    "[mix]",
                    "-map",
                    "0:a?",
                    "-r",
                    "25",
                    tempVideoPath};
        } else {
            // Portrait or square source (height >= width): the foreground is scaled to output
            // width and centered vertically. E.g. 1080x1080 into 720x1280 becomes 720x720 at y =
            // (1280-720)/2 = 280, leaving 280 rows of blurred background above and below.
            cmd = new String[]{
                    "-y",
                    "-i",
                    videoPath,
                    "-filter_complex",
                    "[0:v]scale=" + videoWidth + ":" + videoHeight + ",setdar=" + displayAspect + ",boxblur=luma_radius=50:chroma_radius=25:luma_power=1[bg];[0:v]scale=" + videoWidth + ":-1[ov];[bg][ov]overlay=0:(H-h)/2:0[mix]",
                    "-map",
                    "[mix]",
                    "-map",
                    "0:a?",
                    "-r",
                    "25",
                    tempVideoPath};
        }

        AppHelper.logDebug("cmd", "------>" + cmd.toString());
        // The whole-second duration is passed in microseconds, e.g. 12 s becomes 12,000,000.
        long exeVideoDuration = getVideoDurationSeconds(videoPath);
        execFFmpeg(cmd, exeVideoDuration * 1000000, new OnEditorListener() {

            // Starts looping playback of the new file, clears the dialog text, and after 500 ms
            // lists the effects with isDef true, which leaves the adapter's selection as it was.
            @Override
            public void onSuccess() {
                EditorVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupExoPlayer(tempVideoPath);
                        AppHelper.dismissProgressDialog();
                        progressText.setText("");
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                loadEffects(true);
                            }
                        }, 500);
                    }
                });
                AppHelper.logError("ffmpeg", "onSuccess()   ==> " );
            }

            // Only closes the dialog and logs; no player is built on this path.
            @Override
            public void onFailure() {
                EditorVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            AppHelper.dismissProgressDialog();
                            AppHelper.logError("ffmpeg", "onFailure()   ==> " );
                    }
                });
            }

            // progress is a fraction: 0.429 shows "Processing 42 %" because the cast truncates,
            // and a percentage outside 0 to 100 is only logged.
            @Override
            public void onProgress(float progress) {
                EditorVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    if ( (int)  (progress * 100.0f) >= 0 && (int)  (progress * 100.0f) <= 100)
                    {
                        progressText.setText("Processing "  + (int) (progress * 100.0f) + " %");
                    } else {
                        AppHelper.logError("ffmpeg", "onProgress() " + "********************"+ (int)  (progress * 100.0f)+"********************");
                    }
                    }
                });
            }
        });
    }

    /**
     * Returns the duration in whole seconds, truncated: 12,999 ms gives 12. Any failure, such as
     * an unreadable file or missing duration metadata, is logged and yields 0.
     */
    private long getVideoDurationSeconds(String videoPath) {
        long duration = 0L;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath);
            String time = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mediaMetadataRetriever.release();
            duration = Long.parseLong(time);

        } catch (Exception e) {
            AppHelper.logDebug("Exception", "------>" + e.getMessage());
        }
        return duration / 1000;
    }

    /**
     * Builds a fresh player that loops the given local file through a single FileDataSource and
     * binds it to previewExoplayer; any exception is only logged.
     */
    private void setupExoPlayer(String videoPath) {
        try {

            // 1. control source; a player built earlier, e.g. by onResume before the re-encode
            // existed, is released first.
            if (player != null)
                player.release();
            player =
                    new SimpleExoPlayer.Builder(this).build();

            // 2. media source
            Uri videoURI = Uri.parse(videoPath);
            dataSpec = new DataSpec(videoURI);

            // prepare data source for playing file
            FileDataSource filedatasource = new FileDataSource();
            // Opening the source here gives it the Uri that the media item below is built from; it
            // is closed again right after the media source is created.
            try {
                filedatasource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            }

            // The factory always hands back this one source instead of creating new ones; the
            // player opens and closes it itself.
            DataSource.Factory dataSourceFactory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return filedatasource;
                }
            };


            ProgressiveMediaSource videoSource =
                    new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                            .createMediaSource(MediaItem.fromUri(filedatasource.getUri()));
            filedatasource.close();
            // Wraps the progressive source so the single item repeats without end; the repeat mode
            // set below also repeats it.
            LoopingMediaSource loopingSource =
                    new LoopingMediaSource(videoSource);

            // 3.  connect the source to the player
            player.setMediaSource(loopingSource);
            player.prepare();
            // 4. start playback
            player.setPlayWhenReady(true);

            // 5. Show the view which is associated with player
            previewExoplayer.setPlayer(player);
            previewExoplayer.setVisibility(View.VISIBLE);

            player.setRepeatMode(Player.REPEAT_MODE_ALL);
        } catch (Exception e) {
            AppHelper.logDebug("MainAcvtivity", " exoplayer error " + e.toString());
        }
    }

    /**
     * Ascending by modification time, so older files come first and the newest effect is last in
     * effectFiles.
     */
    private static int compareByLastModified(File f1, File f2) {
        return Long.compare(f1.lastModified(), f2.lastModified());
    }

    /**
     * Reads the videoFormat extra and sets the output size; a null or unknown format keeps the
     * 720x720 default. stickerView must be found before setupStickerView configures it.
     */
    private void initViews() {
        stickerView = findViewById(R.id.sticker_view);
        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);
        linImgStyleClick.setOnClickListener(this);
        linImgFrameRecycleClick.setOnClickListener(this);
        linAddTextClik.setOnClickListener(this);
        linAddStickersClik.setOnClickListener(this);
        img_PlayPause.setOnClickListener(this);
        flMain.setOnClickListener(this);

        videoFormat = getIntent().getStringExtra("videoFormat");
        if (videoFormat != null) {
            if (videoFormat.equalsIgnoreCase("square")) {
                videoWidth = 720;
                videoHeight = 720;
            } else if (videoFormat.equalsIgnoreCase("portrait")) {
                videoWidth = 720;
                videoHeight = 1280;
            }
        }

        setupStickerView();
    }

    /**
     * Opens a bottom sheet with a 4-column grid: 0 shows the stickers, 1 the frames, and any other
     * value returns with the dialog already shown but no adapter. Taps go through
     * RecyclerClickListener to onStickerSelected or onFrameSelected, which close the sheet.
     */
    public void showPickerDialog(final int position) {

        final BottomSheetDialog dialog = new BottomSheetDialog(EditorVideoActivity.this);
        dialog.setContentView(R.layout.custom_dialog_recycler);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclePreview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(EditorVideoActivity.this, 4));
        RecyclerClickListener listener;
        switch (position) {
            case 0:
                recyclerView.setAdapter(stickerAdapter);
                listener = new RecyclerClickListener(getApplicationContext(),
                        (view, itemPosition) -> onStickerSelected(dialog, view, itemPosition));
                break;
            case 1:
                recyclerView.setAdapter(frameAdapter);
                listener = new RecyclerClickListener(getApplicationContext(),
                        (view, itemPosition) -> onFrameSelected(dialog, view, itemPosition));
                break;
            default:
                return;
        }

        recyclerView.addOnItemTouchListener(listener);
    }

    /**
     * Sets layDimension's ratio to the output size, e.g. 720:1280 for portrait, so the preview has
     * the exported shape; it must run after initViews sets the size.
     */
    private void setupLayoutRatio() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.setDimensionRatio(layDimension.getId(), videoWidth + ":" + videoHeight);
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Turns all four tool buttons white; onClick then marks the tapped one with colorPrimary text
     * and a transparent icon filter.
     */
    private void resetToolColors() {
        imgAddText.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtAddText.setTextColor(getResources().getColor(R.color.colorWhite));

        imdAddStrickers.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtAddStrickers.setTextColor(getResources().getColor(R.color.colorWhite));

        imgStyle.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtStyle.setTextColor(getResources().getColor(R.color.colorWhite));

        imgFrameRecycle.setColorFilter(getResources().getColor(R.color.colorWhite));
        txtFrameRecycle.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    /**
     * Adds the drawable at the tapped grid position to the sticker layer; every pick of the same
     * item wraps the same Drawable held in stickerDrawables.
     */
    private void onStickerSelected(final BottomSheetDialog dialog, View view, int position) {

        Drawable d = stickerDrawables.get(position);
        stickerView.addSticker(new DrawableEmoji(d), 1);
        dialog.dismiss();
    }

    /**
     * Decodes each file in the sticker asset folder into a Drawable in the order the listing
     * returns them; the adapter is built over this same list, so a grid position indexes
     * stickerDrawables. An IOException ends the loop and keeps the stickers decoded so far.
     */
    private void loadStickers() {
        try {
            for (String name : this.getAssets().list(getString(R.string.asset_sticker))) {
                InputStream in = this.getAssets().open(getString(R.string.asset_sticker) + File.separator + name);
                final Drawable d = Drawable.createFromStream(in, null);
                in.close();
                stickerDrawables.add(d);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        stickerAdapter = new EmojiAdapter(this.stickerDrawables, this);
    }

    /**
     * Loads frames the same way from the subfolder named after videoFormat under the frame asset
     * folder; onFrameSelected treats position 0 of this list as no frame.
     */
    private void loadFrames() {
        try {
            String framePath = getString(R.string.asset_frame) + File.separator + videoFormat;
            for (String name : this.getAssets().list(framePath)) {
                InputStream in = this.getAssets().open(framePath + File.separator + name);
                final Drawable d = Drawable.createFromStream(in, null);
                in.close();
                frameDrawables.add(d);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        frameAdapter = new FrameAdapter(this.frameDrawables, videoFormat);
    }

    /**
     * Stores the selection in the adapter, then position 0 clears the overlay and hasFrame while
     * any other position shows that frame and sets hasFrame, which decides whether exportVideo
     * adds a frame input.
     */
    private void onFrameSelected(final BottomSheetDialog dialog, View view, int position) {

        try {
            Drawable d = frameDrawables.get(position);
            frameAdapter.setSelectedPosition(position);
            if (position == 0) {
                hasFrame = false;
                mIvFrame.setImageDrawable(null);
            } else {
                hasFrame = true;
                mIvFrame.setImageDrawable(d);
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Attaches delete, zoom and flip icons, each tied to its event class, and leaves the layer
     * unlocked so stickers can be moved and edited until captureStickers locks it. The listener
     * only logs each sticker event.
     */
    private void setupStickerView() {
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_close), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        StickerIcon resizeIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_scale), 3);
        resizeIcon.setIconEvent(new ZoomIconEvent());

        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_flip), 1);
        flipIcon.setIconEvent(new FlipIconEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new EmojiView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                AppHelper.logInfo("stiker", "onStickerAdded");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                AppHelper.logInfo("stiker", "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                AppHelper.logInfo("stiker", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                AppHelper.logInfo("stiker", "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                AppHelper.logInfo("stiker", "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                AppHelper.logInfo("stiker", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                AppHelper.logInfo("stiker", "onStickerFlipped");
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                AppHelper.logInfo("stiker", "onDoubleTapped: double tap will be with two click");
            }
        });
    }

    /**
     * Returns a .png path in the temp folder named by the current time in milliseconds, creating
     * the folder again when onCreate has removed it.
     */
    private String createTempImagePath() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), getResources().getString(R.string.mainFolder) + "/" + getResources().getString(R.string.temp_folder));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                return;
            // Each tool case first resets every tool to white, then highlights its own before
            // opening its dialog.
            case R.id.linAddTextClik:
                resetToolColors();
                imgAddText.setColorFilter(getResources().getColor(R.color.transparent));
                txtAddText.setTextColor(getResources().getColor(R.color.colorPrimary));
                TextEditorDialog.showDialog(EditorVideoActivity.this, 2);
                return;
            case R.id.linAddStickersClik:
                resetToolColors();
                imdAddStrickers.setColorFilter(getResources().getColor(R.color.transparent));
                txtAddStrickers.setTextColor(getResources().getColor(R.color.colorPrimary));
                showPickerDialog(0);
                return;
            case R.id.linImgStyleClick:
                resetToolColors();
                imgStyle.setColorFilter(getResources().getColor(R.color.transparent));
                txtStyle.setTextColor(getResources().getColor(R.color.colorPrimary));
                showEffectDialog();
                return;
            case R.id.linImgFrameRecycleClick:
                resetToolColors();
                imgFrameRecycle.setColorFilter(getResources().getColor(R.color.transparent));
                txtFrameRecycle.setTextColor(getResources().getColor(R.color.colorPrimary));
                showPickerDialog(1);
                return;
            case R.id.imgPlayPause:
            // Both ids share one toggle, so tapping the preview pauses or resumes just like the
            // button.
            case R.id.flMain:
                // Tapping either the preview area or the button toggles the effect GIF, once
                // loaded, and the player together.
                if (isPlaying) {
                    if (effectGif != null)
                        effectGif.stop();
                    img_PlayPause.setVisibility(View.VISIBLE);
                    isPlaying = false;
                    if (player != null)
                        player.setPlayWhenReady(false);
                } else {
                    if (effectGif != null)
                        effectGif.start();
                    img_PlayPause.setVisibility(View.GONE);
                    AppHelper.logError("SavedImage", "PlayPause");
                    if (player != null)
                        player.setPlayWhenReady(true);
                    isPlaying = true;
                }
                return;
            // Builds and starts the export first, then pauses the preview; the case falls into
            // default and returns.
            case R.id.ivDone:
                exportVideo();
                if (player != null)
                    player.setPlayWhenReady(false);
            default:
                return;
        }
    }

    /**
     * Lists the theme folder for the current format in internal storage, sorted oldest first,
     * builds the effect adapter over it and reloads the GIF for effectName. With isDef false, as
     * after a new effect comes back, the last and so newest entry is selected; with true the
     * adapter keeps its own default. An empty folder only logs and leaves the adapter as it was.
     */
    public void loadEffects(boolean isDef) {
        String mainFolder = getString(R.string.mainFolder);
        String theme_folder = getString(R.string.theme_folder);

        File themeFolder = new File(getFilesDir().getAbsolutePath() + File.separator + mainFolder + File.separator + theme_folder + File.separator
                + videoFormat);

        // The folder is created when missing, so the exists check that follows fails only when
        // mkdirs did.
        if (!themeFolder.exists()) {
            themeFolder.mkdirs();
        }

        if (themeFolder.exists()) {

            effectFiles = themeFolder.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory.
            if (effectFiles == null) {
                return;
            }

            Arrays.sort(effectFiles, (f1, f2) -> compareByLastModified(f1, f2));

            if (effectFiles.length > 0) {

                for (int i = 0; i < effectFiles.length; i++) {

                    AppHelper.logError("selection", "log 3" + effectFiles[i].getAbsolutePath());
                    effectAdapter = new ThemeAdapter(effectFiles, this);
                }

                if (!isDef) {
                    effectAdapter.setSelectedPosition(effectFiles.length - 1);
                }
                reloadEffectGif();

            } else {
                AppHelper.logError("log", "log 4");
            }
        } else {
            AppHelper.logError("log", "log 5");
        }
    }

    /**
     * Loads effectName's GIF from the theme folder as effectName/effectName plus effectExtension. It
     * also records that folder in effectDir for export. Exceptions, such as a missing GIF, are
     * only printed.
     */
    public void reloadEffectGif() {
        try {
            String mainFolder = getString(R.string.mainFolder);
            String theme_folder = getString(R.string.theme_folder);

            File themeFolder = new File(getFilesDir().getAbsolutePath() + File.separator + mainFolder + File.separator + theme_folder + File.separator
                    + videoFormat);
            if (!themeFolder.exists()) {
                themeFolder.mkdirs();
            }
            if (themeFolder.exists()) {

                File[] files = themeFolder.listFiles();
                // The GIF is set only when the theme folder has at least one entry; otherwise
                // effectGif and effectDir keep their earlier values.
                if (files != null && files.length > 0) {
                    String gifPath = themeFolder.getAbsolutePath() + File.separator + effectName + File.separator + effectName + AppHelper.effectExtension;
                    gifEffect.setImageURI(Uri.fromFile(new File(gifPath)));
                    // The cast relies on the view having decoded the file into a GifDrawable; any
                    // other drawable throws and ends in the catch.
                    effectGif = (GifDrawable) gifEffect.getDrawable();
                    effectDir = themeFolder.getAbsolutePath() + File.separator + effectName;
                }
            }

            if (player != null)
                player.setPlayWhenReady(true);
            // Restarts the effect with the video and hides the play overlay, so preview and effect
            // run together again.
            effectGif.start();
            img_PlayPause.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the effects in one horizontal row; a tap goes to selectEffect and the imgEffect button
     * opens the effect screen. Until loadEffects has built an adapter the row is empty and no tap
     * handler is set.
     */
    public void showEffectDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.custom_dialog_recycler_effect);
        dialog.show();
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclePreview);
        final ImageView imgEffect = dialog.findViewById(R.id.imgEffect);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(effectAdapter);
        if (effectAdapter != null)
            effectAdapter.setClickListener(position -> selectEffect(dialog, position));

        imgEffect.setOnClickListener(view -> openEffectDownloader(dialog, view));
    }

    /**
     * Takes effectName from the last path segment of the tapped file, e.g. .../portrait/abc gives
     * abc, pauses the player and the old GIF, and lets reloadEffectGif restart both with the new
     * effect; isPlaying is set true to match.
     */
    private void selectEffect(BottomSheetDialog dialog, int position) {
        try {
            effectAdapter.setSelectedPosition(position);
            String path = effectFiles[position].getAbsolutePath();
            effectName = path.substring(path.lastIndexOf('/') + 1);

            isPlaying = true;
            if (player != null)
                player.setPlayWhenReady(false);
            effectGif.stop();
            reloadEffectGif();
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the sheet and passes openEffectActivity to AppHelper.showInterstitialAd as the action
     * to run.
     */
    private void openEffectDownloader(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        AppHelper.showInterstitialAd(this, () -> openEffectActivity());
    }

    /**
     * Passes videoFormat on so the effect screen works with the same theme subfolder, and waits
     * for the result under ADD_EFFECT_CODE.
     */
    private void openEffectActivity() {
        startActivityForResult(new Intent(this, EffectDlActivity.class)
                .putExtra("videoFormat", videoFormat), ADD_EFFECT_CODE);
    }

    /**
     * On an OK result for ADD_EFFECT_CODE, takes effectName from the effectPath extra, then
     * loadEffects(false) relists the folder and selects its newest entry. Without an effectPath
     * extra effectName stays as it was, but the list is still reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == ADD_EFFECT_CODE) {
            if (data != null) {
                if (data.hasExtra("effectPath")) {
                    String path = data.getStringExtra("effectPath");
                    Log.e("onActivityResult: ", "effectPath => " + path);
                    if (path != null && path.length() > 0) {
                        // Removes one trailing slash first; otherwise lastIndexOf would find that
                        // slash and effectName would be empty: "a/b/xyz/" gives "xyz".
                        if (path.charAt(path.length() - 1) == '/') {
                            path = path.substring(0, path.length() - 1);
                        }
                    }
                    effectName = path.substring(path.lastIndexOf("/") + 1);
                    Log.e("onActivityResult: ", "selEffect => " + effectName);
                }
            }
            loadEffects(false);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Releases the player whenever the screen leaves the foreground; setting it to null lets
     * onResume rebuild it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Rebuilds playback from tempVideoPath when onPause has released the player, and resets the
     * state to playing with the overlay hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
            if (player == null) {
            setupExoPlayer(tempVideoPath);
            img_PlayPause.setVisibility(View.GONE);
            isPlaying = true;
        }
    }

    /**
     * Locks the sticker layer so touches no longer change it, then renders flMain at output size
     * to a PNG and returns that path.
     */
    public String captureStickers() {
        stickerView.setLocked(true);
        Bitmap stickerBmp = captureViewAsBitmap(flMain);
        return saveBitmapToFile(stickerBmp);
    }

    /**
     * Renders the frame image view at output size to a PNG and returns its path for the export.
     */
    public String captureFrame() {
        Bitmap frameBmp = captureViewAsBitmap(mIvFrame);
        return saveBitmapToFile(frameBmp);
    }

    /**
     * Builds a single ffmpeg command that overlays sticker, effect and frame, in that order, on
     * the preview video, every layer scaled to the output size. Input numbers depend on which
     * layers exist: the video is [0] and the others take the next numbers in the order sticker,
     * effect, frame, so with only effect and frame the effect is [1] and the frame [2]. The result
     * is a timestamped MP4 in the creations folder under DCIM.
     */
    public void exportVideo() {
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        if (!gallery.exists())
            gallery.mkdir();

        File myVideos = new File(gallery, getResources().getString(R.string.my_creation));

        if (!myVideos.exists())
            myVideos.mkdir();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String format = dateFormat.format(new Date());
        String outputFile = new File(myVideos, "Video_" + format + ".mp4").getAbsolutePath();

        String stickerPath = "";
        String framePath = "";

        // A layer is captured only when present; an empty path keeps it out of the command.
        if (stickerView != null && stickerView.getStickerCount() > 0)
            stickerPath = captureStickers();

        if (hasFrame)
            framePath = captureFrame();

        // This whole-second duration becomes -t below, which ends the output because the looped
        // effect input has no end of its own.
        long duration = getVideoDurationSeconds(tempVideoPath);

        File dirFile = effectDir == null ? null : new File(effectDir);
        File[] effectDirFiles = dirFile == null ? null : dirFile.listFiles();
        String pngFolder = null;
        // effectDirFiles is null if no effect is loaded or effectDir is not a readable directory;
        // without a png_ subfolder the effect is left out. The last png_ subfolder found wins, and
        // its name carries the frame rate after the underscore, e.g. png_24 gives 24.
        for (File file : effectDirFiles == null ? new File[0] : effectDirFiles) {
            if (file.isDirectory() &&
                    file.getName().startsWith("png_")) {
                pngFolder = file.getName();
                AppHelper.logError("gifPath - ", pngFolder);
            }
        }
        // The effect is used only when a png_ subfolder exists and effectName differs from the
        // def_effect string, ignoring case.
        boolean hasEffect = pngFolder != null && !this.effectName.equalsIgnoreCase(getString(R.string.def_effect));
        effectPngPattern = effectDir + File.separator + pngFolder + File.separator + effectName + "_%03d.png";
        AppHelper.logError("effectPngPAth", effectPngPattern);
        // E.g. png_24 splits into [png, 24], and index 1 is the rate.
        String[] frameRate = hasEffect ? pngFolder.split("_") : new String[0];
        AppHelper.logError("effectPngPAth", Arrays.toString(frameRate));

        StringBuilder cmdBuilder = new StringBuilder();
        // Input [0] is the re-encoded preview rather than the picked source, so its blurred
        // background and scaling carry into the export.
        cmdBuilder.append("-y -i " + tempVideoPath);

        if (!stickerPath.equals("")) {
            cmdBuilder.append(" -i " + stickerPath);
        }

        // -loop 1 repeats the PNG sequence and -r sets its rate; a name with nothing after the
        // underscore, such as png_, splits to just [png], index 1 throws and 30 fps is used.
        if (hasEffect) {
            try {
                cmdBuilder.append(" -loop 1 -r " + frameRate[1] + " -i " + effectPngPattern);
            } catch (Exception e) {
                cmdBuilder.append(" -loop 1 -r 30 -i " + effectPngPattern);
            }
        }

        if (hasFrame) {
            cmdBuilder.append(" -i " + framePath);
        }

        // The base video gets the [svideo] label only when a branch below follows; with no
        // sticker, effect or frame none matches and the filter is just this scale.
        cmdBuilder.append(" -filter_complex [0]scale=" + videoWidth + ":" + videoHeight + ",setsar=1");

//sticker, effect and frame
        if (hasEffect && !stickerPath.equals("") && hasFrame) {
            cmdBuilder.append("[svideo];");
            cmdBuilder.append("[1]scale=" + videoWidth + ":" + videoHeight + ",setsar=1[ssticker];");
            cmdBuilder.append("[2]scale=" + videoWidth + ":" + videoHeight + ",setsar=1[seffect];");
            cmdBuilder.append("[3]scale=" + videoWidth + ":" + videoHeight + ",setsar=1[sframe];");
            cmdBuilder.append("[svideo][ssticker]overlay=0:0[joined];");
            cmdBuilder.append("[joined][seffect]overlay=0:0" + "[a1];[a1][sframe]overlay=0:0");
        }

//sticker and frame    - -- -- -- -- - -- - --
        else if (!hasEffect && !stickerPath.equals("") && hasFrame) {
            cmdBuilder.append("[svideo];");
            cmdBuilder.append("[1]scale=" + videoWidth + ":" + videoHeight + ",setsar=1[ssticker];");
            cmdBuilder.append("[2]scale=" + videoWidth + ":" + videoHeight + ",setsar=1[sframe];");
            cmdBuilder.append("[svideo][ssticker]overlay=0:0[joined];");
            cmdBuilder.append("[joined][sframe]overlay=0:0");
        }

//effect and frame
        else if (hasEffect && stickerPath.equals("") && hasFrame) {
            cmdBuilder.append("[svideo];");
            cmdBuilder.append("[1]scale=" + videoWidth + ":" + videoHeight + ",setsar=1[seffect];");
            cmdBuilder.append("[2]scale=" + videoWidth + ":" + videoHeight + ",setsar=1[sframe];");
            cmdBuilder.append("[svideo][seffect]overlay=0:0[joined];");
            cmdBuilder.append("[joined][sframe]overlay=0:0");
        }

//sticker and effect -----  -- -- -- - - - - - -
        else if (hasEffect && !stickerPath.equals("") && !hasFrame) {
            cmdBuilder.append("[svideo];");
            cmdBuilder.append("[1]scale=" + videoWidth + ":" + videoHeight + ",setsar=1[ssticker];");
            cmdBuilder.append("[2]scale=" + videoWidth + ":" + videoHeight + ",setsar=1[seffect];");
            cmdBuilder.append("[svideo][ssticker]overlay=0:0[joined];");
            cmdBuilder.append("[joined][seffect]overlay=0:0");
        }

// ONLY sticker
        else if (!hasEffect && !stickerPath.equals("") && !hasFrame) {
            cmdBuilder.append("[svideo];");
            cmdBuilder.append("[1]scale=" + videoWidth + ":" + videoHeight + ",setsar=1[ssticker];");
            cmdBuilder.append("[svideo][ssticker]overlay=0:0");
        }


//only frame
        else if (!hasEffect && stickerPath.equals("") && hasFrame) {
            cmdBuilder.append("[svideo];");
            cmdBuilder.append("[1]scale=" + videoWidth + ":" + videoHeight + ",setsar=1[sframe];");
            cmdBuilder.append("[svideo][sframe]overlay=0:0");
        }

//only effect
        else if (hasEffect && stickerPath.equals("") && !hasFrame) {
            cmdBuilder.append("[svideo];");
            cmdBuilder.append("[1]scale=" + videoWidth + ":" + videoHeight + ",setsar=1[seffect];");
            cmdBuilder.append("[svideo][seffect]overlay=0:0");
        }


        // Encodes with libx264 at the ultrafast preset in yuv420p, cut to the preview's length by
        // -t.
        cmdBuilder.append(" -c:v libx264 -t " + duration + " -preset ultrafast -pix_fmt yuv420p " + outputFile);

        AppHelper.logDebug("cmd", "------>" + cmdBuilder);
        // The preview video's thumbnail is sent as PNG bytes; when none can be made, an empty
        // array is sent.
        byte[] thumbnail = new byte[0];
        try {
            Bitmap b = ThumbnailUtils.createVideoThumbnail(tempVideoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (b != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                thumbnail = bytes.toByteArray();
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A final copy lets the lambda capture the thumbnail bytes.
        byte[] finalThumbnail = thumbnail;
        AppHelper.showInterstitialAd(EditorVideoActivity.this, () -> startProcessActivity(cmdBuilder, outputFile, duration, finalThumbnail));
    }

    /**
     * Hands the command, output path, duration in microseconds (12 s as 12,000,000, as
     * processVideo passes it) and thumbnail to ProcessActivity, then finishes the editor so going
     * back skips it.
     */
    private void startProcessActivity(StringBuilder cmdBuilder, String path, long duration, byte[] thumbnail) {
            Intent intent = new Intent(this, ProcessActivity.class);
            intent.putExtra("cmdString", cmdBuilder.toString());
            intent.putExtra("filePath", path);
            intent.putExtra("duration", duration * 1000000L);
            intent.putExtra("result", 2);
            intent.putExtra("previewPath", thumbnail);
            startActivity(intent);
        finish();
    }

    /**
     * Forwards FFmpegCmd.exec's success, progress and failure callbacks one for one to the given
     * listener; videoDuration is in microseconds, as processVideo passes it.
     */
    public static void execFFmpeg(String[] cmds, long videoDuration, final OnEditorListener callback) {
        FFmpegCmd.exec(cmds, videoDuration, new OnEditorListener() {

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onProgress(float progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }
}
