/*
 * Opens the image file named by the "imagePath" extra and fits it to a canvas whose size comes
 * from the "videoFormat" extra. The user can then change brightness or contrast with seek bars,
 * apply one of ten GPUImage filters, add stickers, add text, or crop the image in CropActivity.
 * originalBitmap is the base image and filteredBitmap is the result on screen. Every adjustment is
 * computed again from originalBitmap, so a new brightness, contrast or filter result replaces the
 * previous one rather than adding to it. On Done, the bitmapSize container is drawn, fitted to the
 * canvas size and written as a JPEG over the same imagePath file.
 */
package com.bramerel.animation.videomaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bramerel.animation.videomaker.Emoji.DeleteIconEvent;
import com.bramerel.animation.videomaker.Emoji.DrawableEmoji;
import com.bramerel.animation.videomaker.Emoji.Sticker;
import com.bramerel.animation.videomaker.Emoji.StickerIcon;
import com.bramerel.animation.videomaker.Emoji.EmojiView;
import com.bramerel.animation.videomaker.Emoji.FlipIconEvent;
import com.bramerel.animation.videomaker.Emoji.ZoomIconEvent;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.adapter.EmojiAdapter;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.RecyclerClickListener;
import com.bramerel.animation.videomaker.methods.TextEditorDialog;
import com.bramerel.animation.videomaker.utils.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;

public class EditImageActivity extends AppCompatActivity {
    /**
     * Full decoded image from imagePath. It is the input to the scaling and combining steps and is
     * set again after a crop.
     */
    public Bitmap sourceBitmap;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivDone)
    ImageView ivDone;
    @BindView(R.id.main_image)
    ImageView main_image;

    @BindView(R.id.cropLL)
    LinearLayout cropLL;
    @BindView(R.id.filterLL)
    LinearLayout filterLL;
    @BindView(R.id.brightnessLL)
    LinearLayout brightnessLL;
    @BindView(R.id.contrastLL)
    LinearLayout contrastLL;

    @BindView(R.id.stickerLL)
    LinearLayout stickerLL;
    @BindView(R.id.textLL)
    LinearLayout textLL;

    @BindView(R.id.recycle_strickers)
    RecyclerView recycle_strickers;

    @BindView(R.id.cropImg)
    ImageView cropImg;
    @BindView(R.id.brightnessImg)
    ImageView brightnessImg;
    @BindView(R.id.contrastImg)
    ImageView contrastImg;
    @BindView(R.id.textImg)
    ImageView textImg;
    @BindView(R.id.stickerImg)
    ImageView stickerImg;
    @BindView(R.id.filterImg)
    ImageView filterImg;

    @BindView(R.id.stickerTxt)
    TextView stickerTxt;
    @BindView(R.id.textTxt)
    TextView textTxt;
    @BindView(R.id.cropTxt)
    TextView cropTxt;
    @BindView(R.id.contrastTxt)
    TextView contrastTxt;
    @BindView(R.id.brightnessTxt)
    TextView brightnessTxt;
    @BindView(R.id.filterTxt)
    TextView filterTxt;

    @BindView(R.id.brightnessViewLL)
    LinearLayout brightnessViewLL;
    @BindView(R.id.contrastViewLL)
    LinearLayout contrastViewLL;
    @BindView(R.id.filterViewRL)
    RelativeLayout filterViewRL;

    @BindView(R.id.brightnessLeftTxt)
    TextView brightnessLeftTxt;
    @BindView(R.id.contrastLeftTxt)
    TextView contrastLeftTxt;

    @BindView(R.id.brightnessSeek)
    SeekBar brightnessSeek;
    @BindView(R.id.contrastSeek)
    SeekBar contrastSeek;

    @BindView(R.id.filter0)
    ImageView filter0;
    @BindView(R.id.filter1)
    ImageView filter1;
    @BindView(R.id.filter2)
    ImageView filter2;
    @BindView(R.id.filter3)
    ImageView filter3;
    @BindView(R.id.filter4)
    ImageView filter4;
    @BindView(R.id.filter5)
    ImageView filter5;
    @BindView(R.id.filter6)
    ImageView filter6;
    @BindView(R.id.filter7)
    ImageView filter7;
    @BindView(R.id.filter8)
    ImageView filter8;
    @BindView(R.id.filter9)
    ImageView filter9;

    @BindView(R.id.adBanner)
    RelativeLayout adBanner;
    /**
     * Container whose aspect ratio is set by updateBitmapSize. This is the view that onSaveClick
     * draws into the saved image.
     */
    @BindView(R.id.bitmapSize)
    RelativeLayout bitmapSize;
    @BindView(R.id.backImg)
    ImageView ivBack;

    /**
     * Read from the "isSingle" extra. When true, saveBitmap opens EditorSingleActivity after
     * writing the file.
     */
    private boolean singleMode;
    /**
     * Both the source and the output: saveBitmap overwrites this same file.
     */
    private String imagePath;
    private String videoFormat;

    /**
     * Filled once by loadStickerAssets in asset listing order. The same list backs stickerAdapter,
     * so a grid position is also an index here.
     */
    private List<Drawable> stickerDrawables = new ArrayList<>();
    private EmojiAdapter stickerAdapter;
    /**
     * Result of ImageUtils.scaleBitmap for the canvas size. It is only used as an input to
     * combineBitmaps.
     */
    public Bitmap scaledBitmap;
    /**
     * Base for every adjustment. After a load or crop it is the same object as filteredBitmap
     * until an edit replaces filteredBitmap.
     */
    public Bitmap originalBitmap;
    /**
     * Bitmap currently shown in main_image. It is replaced on each seek bar move or filter tap.
     */
    public Bitmap filteredBitmap;

    LayoutInflater layoutInflater;
    @BindView(R.id.constraintLayout)
    ConstraintLayout constraintLayout;

    // Default size
    public int canvasHeight = 720, canvasWidth = 720;

    /**
     * Raw seek bar value. The brightness offset applied is this value minus 30.
     */
    public int brightnessProgress = 0;
    public int contrastProgress = 0;

    /**
     * Each RGB channel is offset by value, and alpha is left alone. ColorMatrix clamps results to
     * 0..255. Example: a channel of 200 with value 0 stays 200, and with value 30 gives 230. src is
     * only read, and a new bitmap of the same size and config is returned.
     */
    public static Bitmap adjustBrightness(Bitmap src, int value) {
        // Row-major 4x5 matrix: the fifth column adds a constant to each channel, so only RGB
        // shift and alpha is copied unchanged.
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0,
        });

        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(1f * value / 0x80);

        Bitmap resultBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixColorFilter);

        canvas.drawBitmap(src, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * The grid position indexes stickerDrawables directly because the adapter shows that same
     * list. The dialog is dismissed so that each pick adds exactly one sticker.
     */
    private void onStickerItemSelected(BottomSheetDialog mBottomSheetDialog, View view, int position) {
        stickerView.addSticker(new DrawableEmoji(stickerDrawables.get(position)), 1);
        mBottomSheetDialog.dismiss();
    }

    /**
     * Scales each RGB channel about mid-gray 127.5: scale = 1 + value/128 and c' = scale*(c -
     * 127.5) + 127.5. Value 0 leaves the image unchanged, and value -128 turns every pixel to flat
     * gray. Alpha is kept, results are clamped to 0..255, and a new bitmap of src's size and
     * config is returned.
     */
    public static Bitmap adjustContrast(Bitmap src, int value) {
        float scale = 1f + value / 128f;
        // Worked example for value 64: scale is 1.5 and translate is (-0.75 + 0.5) * 255 = -63.75.
        // A channel of 200 becomes 300 - 63.75 = 236.25, and 127.5 stays 127.5.
        float translate = (-.5f * scale + .5f) * 255.f;
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0
        });
        Bitmap resultBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixColorFilter);

        canvas.drawBitmap(src, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * The sticker view is locked before the capture, so it is drawn in its locked state. The
     * captured bitmap then overwrites imagePath.
     */
    private void onSaveClick(View view) {
        stickerView.setLocked(true);
        saveBitmap(captureViewBitmap(bitmapSize));
    }

    /**
     * Same pattern as filters 1 to 8: a new GPUImage starts from originalBitmap each time, so any
     * earlier filter, brightness or contrast result is discarded. The output is a new bitmap.
     */
    private void applyFilter9(View view) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(originalBitmap);
        gpuImage.setFilter(new GPUImageSketchFilter());
        filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        main_image.setImageBitmap(filteredBitmap);
    }

    private void applyFilter8(View view) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(originalBitmap);
        gpuImage.setFilter(new GPUImageGrayscaleFilter());
        filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        main_image.setImageBitmap(filteredBitmap);
    }

    private void applyFilter7(View view) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(originalBitmap);
        gpuImage.setFilter(new GPUImageSepiaToneFilter());
        filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        main_image.setImageBitmap(filteredBitmap);
    }

    private void applyFilter6(View view) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(originalBitmap);
        gpuImage.setFilter(new GPUImagePosterizeFilter());
        filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        main_image.setImageBitmap(filteredBitmap);
    }

    private void applyFilter5(View view) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(originalBitmap);
        gpuImage.setFilter(new GPUImageColorInvertFilter());
        filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        main_image.setImageBitmap(filteredBitmap);
    }

    private void applyFilter4(View view) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(originalBitmap);
        gpuImage.setFilter(new GPUImageCrosshatchFilter());
        filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        main_image.setImageBitmap(filteredBitmap);
    }

    private void applyFilter3(View view) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(originalBitmap);
        gpuImage.setFilter(new GPUImageMonochromeFilter());
        filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        main_image.setImageBitmap(filteredBitmap);
    }

    private void applyFilter2(View view) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(originalBitmap);
        gpuImage.setFilter(new GPUImageToonFilter());
        filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        main_image.setImageBitmap(filteredBitmap);
    }

    private void applyFilter1(View view) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(originalBitmap);
        gpuImage.setFilter(new GPUImageHazeFilter());
        filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        main_image.setImageBitmap(filteredBitmap);
    }

    /**
     * Restores the base image by pointing filteredBitmap at the originalBitmap object itself. No
     * new bitmap is made.
     */
    private void applyFilter0(View view) {
        filteredBitmap = originalBitmap;
        main_image.setImageBitmap(filteredBitmap);
    }

    /**
     * Static field assigned in initSeekBars from this activity's layout. setupStickerView,
     * onStickerItemSelected and onSaveClick all rely on that assignment having run.
     */
    public static EmojiView stickerView;

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Same tab pattern as the other show methods: hideAllPanels resets every tab and hides every
     * panel, then this tab is highlighted and its panel is shown.
     */
    private void showFilterPanel(View view) {
        hideAllPanels();

        filterImg.setColorFilter(getResources().getColor(R.color.transparent));
        filterTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
        filterViewRL.setVisibility(View.VISIBLE);
    }

    private void showContrastPanel(View view) {
        hideAllPanels();

        contrastImg.setColorFilter(getResources().getColor(R.color.transparent));
        contrastTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
        contrastViewLL.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the container's ratio string from the canvas size, for example "720:1280" for portrait
     * or "720:720" for square. onCreate calls it only after that size is chosen.
     */
    private void updateBitmapSize() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.setDimensionRatio(bitmapSize.getId(), canvasWidth + ":" + canvasHeight);
        constraintSet.applyTo(constraintLayout);
    }

    private void showTextPanel(View view) {
        hideAllPanels();

        textImg.setColorFilter(getResources().getColor(R.color.transparent));
        textTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
        // The text tab only opens the editor dialog. No panel is made visible here.
        TextEditorDialog.showDialog(EditImageActivity.this, 3);
    }

    /**
     * Thumbnail filterN runs applyFilterN. Thumbnail 0 restores the unfiltered base.
     */
    private void setFilterClickListeners() {
        filter0.setOnClickListener(view -> applyFilter0(view));
        filter1.setOnClickListener(view -> applyFilter1(view));
        filter2.setOnClickListener(view -> applyFilter2(view));
        filter3.setOnClickListener(view -> applyFilter3(view));
        filter4.setOnClickListener(view -> applyFilter4(view));
        filter5.setOnClickListener(view -> applyFilter5(view));
        filter6.setOnClickListener(view -> applyFilter6(view));
        filter7.setOnClickListener(view -> applyFilter7(view));
        filter8.setOnClickListener(view -> applyFilter8(view));
        filter9.setOnClickListener(view -> applyFilter9(view));
    }

    /**
     * Opens the sticker bottom sheet. It relies on stickerAdapter, which loadStickerAssets has
     * already built.
     */
    private void showStickerPanel(View view) {
        hideAllPanels();

        stickerImg.setColorFilter(getResources().getColor(R.color.transparent));
        stickerTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
        recycle_strickers.setVisibility(View.VISIBLE);
        showStickerDialog();
    }

    /**
     * Also finds stickerView, wires the Done button, configures sticker handles and loads sticker
     * assets. It must run after ButterKnife.bind, and before any sticker, save or filter action.
     */
    private void initSeekBars() {
        stickerView = findViewById(R.id.sticker_view);
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessProgress = seekBar.getProgress();

                // The offset is progress - 30. Progress 30 leaves the image unchanged, 0 gives -30
                // (darker) and 60 gives +30 (brighter). It is always computed from originalBitmap.
                filteredBitmap = adjustBrightness(originalBitmap, brightnessProgress - 30);
                main_image.setImageBitmap(filteredBitmap);
                AppHelper.logDebug("Brightness", "Progress - " + brightnessProgress + " Brightness - " + (brightnessProgress - 30));

                // Integer division comes first: progress 45 shows "22%" and progress 30 shows
                // "15%".
                brightnessLeftTxt.setText(Math.round(brightnessProgress / 2) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        contrastSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                contrastProgress = seekBar.getProgress();

                // The raw progress is the contrast value. Progress 0 leaves the image unchanged
                // and 64 gives scale 1.5. Like brightness, this replaces any filter result.
                filteredBitmap = adjustContrast(originalBitmap, contrastProgress);
                main_image.setImageBitmap(filteredBitmap);

                // The label shows the raw progress, unlike the halved brightness label.
                contrastLeftTxt.setText(contrastProgress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ivDone.setOnClickListener(view -> onSaveClick(view));

        // setupStickerView depends on stickerView being assigned at the top of this method.
        setupStickerView();
        loadStickerAssets();
    }

    private void showBrightnessPanel(View view) {
        hideAllPanels();

        brightnessImg.setColorFilter(getResources().getColor(R.color.transparent));
        brightnessTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
        brightnessViewLL.setVisibility(View.VISIBLE);
    }

    /**
     * Decodes every file in the sticker asset folder into a Drawable. An IOException ends the
     * loop, but the adapter is still built with whatever loaded before the error.
     */
    private void loadStickerAssets() {
        try {
            for (String fileName : getAssets().list(getString(R.string.asset_sticker))) {
                // try-with-resources closes each asset stream once it has been decoded.
                try (InputStream stickerStream = getAssets().open(getString(R.string.asset_sticker) + File.separator + fileName)) {
                    stickerDrawables.add(Drawable.createFromStream(stickerStream, null));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        stickerAdapter = new EmojiAdapter(stickerDrawables, this);
    }

    /**
     * Request code 444 is the one onActivityResult checks. The path and format are passed on, so
     * the crop screen works on the same file and aspect.
     */
    private void showCropPanel(View view) {
        hideAllPanels();

        cropImg.setColorFilter(getResources().getColor(R.color.transparent));
        cropTxt.setTextColor(getResources().getColor(R.color.colorPrimary));
        startActivityForResult(new Intent(this, CropActivity.class)
                .putExtra("imagePath", imagePath)
                .putExtra("videoFormat", videoFormat), 444);
    }

    /**
     * Installs three handle icons (delete, scale, flip), each tied to its event handler. The
     * operation listener only logs and does not change any state in this activity.
     */
    private void setupStickerView() {
        StickerIcon deleteIcon = new StickerIcon(ContextCompat
                .getDrawable(this, R.drawable.sticker_close), 0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon scaleIcon = new StickerIcon(ContextCompat
                .getDrawable(this, R.drawable.sticker_scale), 3);
        scaleIcon.setIconEvent(new ZoomIconEvent());
        StickerIcon flipIcon = new StickerIcon(ContextCompat
                .getDrawable(this, R.drawable.sticker_flip), 1);
        flipIcon.setIconEvent(new FlipIconEvent());

        // The icon list passed here is the full set of handles the sticker view gets.
        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        // setConstrained(true) is set together with the handles before any sticker is added.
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

    /**
     * Draws the view at its current measured size, then scales that image to cover a canvasWidth x
     * canvasHeight bitmap, centred, with any overflow cropped. A view measured as 0 wide or 0 high
     * makes Bitmap.createBitmap throw, so the view must already have been laid out.
     */
    public Bitmap captureViewBitmap(View view) {
        view.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        Bitmap viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(viewBitmap);
        view.draw(canvas);

        int width = canvasWidth;
        int height = canvasHeight;

        // Taking the larger factor makes the image cover the whole canvas. For example, a
        // 1080x1080 view on a 720x1280 canvas gives max(0.667, 1.185) = 1.185, so the image is
        // drawn 1280x1280 at left -280, and 280 px is cut from each side.
        float scale = Math.max((float) width / viewBitmap.getWidth(), (float) height / viewBitmap.getHeight());

        float fittedWidth = viewBitmap.getWidth() * scale;
        float fittedHeight = viewBitmap.getHeight() * scale;

        float left = (width - fittedWidth) / 2;
        float top = (height - fittedHeight) / 2;

        RectF targetRect = new RectF(left, top, left + fittedWidth, top + fittedHeight);

        // The output is always exactly canvasWidth x canvasHeight, whatever the view's size.
        Bitmap fittedBitmap = Bitmap.createBitmap(width, height, viewBitmap.getConfig());
        Canvas fittedCanvas = new Canvas(fittedBitmap);

        // A null source rect draws the whole bitmap into targetRect, and a null paint draws
        // without filtering.
        fittedCanvas.drawBitmap(viewBitmap, null, targetRect, null);
        return fittedBitmap;
    }

    /**
     * Writes a JPEG at quality 100 over imagePath. finish() is inside the try, so on an
     * IOException the stack trace is printed and the activity stays open. In single mode,
     * EditorSingleActivity gets the same path and format.
     */
    public void saveBitmap(Bitmap viewBitmap) {
        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(imagePath))) {
            viewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            if (singleMode) {
                Intent intent = new Intent(EditImageActivity.this, EditorSingleActivity.class);
                intent.putExtra("imagePath", imagePath);
                intent.putExtra("videoFormat", videoFormat);
                startActivity(intent);
            }

            finish();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new bottom sheet each time it is called, with a 4-column grid sharing
     * stickerAdapter. The click listener captures this dialog so a pick dismisses the right one.
     */
    public void showStickerDialog() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(EditImageActivity.this);

        mBottomSheetDialog.setContentView(R.layout.custom_dialog_recycler);
        mBottomSheetDialog.show();

        // The recycler is looked up in the dialog's own layout, not the activity's.
        RecyclerView stickersRecycler = mBottomSheetDialog.findViewById(R.id.recyclePreview);
        stickersRecycler.setHasFixedSize(true);
        stickersRecycler.setLayoutManager(new GridLayoutManager(this, 4));

        stickersRecycler.setAdapter(stickerAdapter);
        stickersRecycler.addOnItemTouchListener(new RecyclerClickListener(getApplicationContext(), (v, pos) -> {
            onStickerItemSelected(mBottomSheetDialog, v, pos);
        }));
    }

    /**
     * Resets all six tab icons and labels to white and hides the four panels. Each show method
     * calls this first so that only one tab looks active.
     */
    public void hideAllPanels() {
        cropImg.setColorFilter(getResources().getColor(R.color.colorWhite));
        brightnessImg.setColorFilter(getResources().getColor(R.color.colorWhite));
        stickerImg.setColorFilter(getResources().getColor(R.color.colorWhite));
        textImg.setColorFilter(getResources().getColor(R.color.colorWhite));
        contrastImg.setColorFilter(getResources().getColor(R.color.colorWhite));
        filterImg.setColorFilter(getResources().getColor(R.color.colorWhite));

        cropTxt.setTextColor(getResources().getColor(R.color.colorWhite));
        textTxt.setTextColor(getResources().getColor(R.color.colorWhite));
        stickerTxt.setTextColor(getResources().getColor(R.color.colorWhite));
        brightnessTxt.setTextColor(getResources().getColor(R.color.colorWhite));
        contrastTxt.setTextColor(getResources().getColor(R.color.colorWhite));
        filterTxt.setTextColor(getResources().getColor(R.color.colorWhite));

        brightnessViewLL.setVisibility(View.GONE);
        recycle_strickers.setVisibility(View.GONE);
        contrastViewLL.setVisibility(View.GONE);
        filterViewRL.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop (request 444) is handled. Any other result leaves the current
        // image and edits as they are.
        if (resultCode == RESULT_OK) {
            if (requestCode == 444) {
                // Reload the cropped image
                imagePath = getIntent().getStringExtra("imagePath");
                // Repeats onCreate's load on the file at imagePath, so the new image becomes
                // originalBitmap and earlier brightness, contrast and filter results are dropped.
                sourceBitmap = ImageUtils.decodeBitmap(imagePath);
                scaledBitmap = ImageUtils.scaleBitmap(sourceBitmap, canvasWidth, canvasHeight);
                filteredBitmap = ImageUtils.combineBitmaps(sourceBitmap, scaledBitmap, canvasWidth, canvasHeight, 1.0f, 0);
                originalBitmap = filteredBitmap;
                main_image.setImageBitmap(originalBitmap);
            }
        }
    }

    /**
     * Order matters: views are bound, extras are read, the canvas size is chosen, listeners and
     * the sticker view are set up, the container ratio is applied, and then the image is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        ButterKnife.bind(this);

        layoutInflater = LayoutInflater.from(EditImageActivity.this);

        imagePath = getIntent().getStringExtra("imagePath");
        singleMode = getIntent().getBooleanExtra("isSingle", false);
        videoFormat = getIntent().getStringExtra("videoFormat");

        // A null or unrecognised format keeps the 720x720 default. Only "portrait" changes the
        // size, to 720x1280.
        if (videoFormat != null) {
            if (videoFormat.equalsIgnoreCase("square")) {
                // Default size
                canvasHeight = 720; canvasHeight = 720;
            } else if (videoFormat.equalsIgnoreCase("portrait")) {
                canvasWidth = 720; canvasHeight = 1280;
            }
        }

        tvTitle.setText(getString(R.string.title_edit_image));
        initSeekBars();
        setFilterClickListeners();

        updateBitmapSize();
        AppHelper.loadBannerAd(this, adBanner);

        imagePath = getIntent().getStringExtra("imagePath");

        // Decode, scale to the canvas size, then combine into the canvas-sized base image.
        // originalBitmap and filteredBitmap start as the same object.
        sourceBitmap = ImageUtils.decodeBitmap(imagePath);
        scaledBitmap = ImageUtils.scaleBitmap(sourceBitmap, canvasWidth, canvasHeight);
        filteredBitmap = ImageUtils.combineBitmaps(sourceBitmap, scaledBitmap, canvasWidth, canvasHeight, 1.0f, 0);
        originalBitmap = filteredBitmap;
        main_image.setImageBitmap(originalBitmap);

        // Each tab's listener highlights that tab and then shows its panel or opens its screen.
        cropLL.setOnClickListener(view -> showCropPanel(view));
        brightnessLL.setOnClickListener(view -> showBrightnessPanel(view));
        stickerLL.setOnClickListener(view -> showStickerPanel(view));
        textLL.setOnClickListener(view -> showTextPanel(view));
        contrastLL.setOnClickListener(view -> showContrastPanel(view));
        filterLL.setOnClickListener(view -> showFilterPanel(view));

        ivBack.setOnClickListener(view -> onBackClick(view));
    }

}
