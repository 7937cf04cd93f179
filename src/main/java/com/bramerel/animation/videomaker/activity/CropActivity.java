/*
 * Lets the user crop and rotate the image file named by the "imagePath" extra, then overwrites
 * that same file with the cropped JPEG and returns its path as the activity result. onCreate loads
 * the file into the CropImageView, picks a crop shape from the "videoFormat" extra, and wires the
 * buttons to onClick. Pressing done calls cropAndSave, whose callback writes the file, sets
 * RESULT_OK and finishes. The rotate buttons change the image before cropping. Back closes the
 * screen without setting a result.
 */
package com.bramerel.animation.videomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.methods.AppHelper;

import java.io.File;
import java.io.FileOutputStream;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivDone)
    ImageView ivDone;
    @BindView(R.id.cropImageView)
    CropImageView cropImageView;
    @BindView(R.id.linLeftRotate)
    LinearLayout linLeftRotate;
    @BindView(R.id.linRightRotate)
    LinearLayout linRightRotate;

    @BindView(R.id.adBanner)
    RelativeLayout adBanner;

    /* Input */
    private RectF cropRect = null;
    /**
     * Built once in onCreate from imagePath and reused as the crop source in cropAndSave.
     */
    private Uri imageUri = null;
    private String imagePath;

    /* Callbacks */
    private final CropCallback cropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
            try {
                // Writes over the original file at quality 100. Try-with-resources closes the
                // stream before the result is sent, so the caller reads a complete file.
                try (FileOutputStream fos = new FileOutputStream(new File(imagePath))) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }

                Log.e("spideronSuccess: ", imagePath);

                // Reuses the launching intent as the result data, adding the path under the same
                // "imagePath" key.
                Intent intent = getIntent();
                intent.putExtra("imagePath", imagePath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable e) {
            // A crop failure is only logged; the screen stays open so the user can try again.
            AppHelper.logError("spideronError: ", e.getMessage());
        }
    };

    /**
     * Load outcomes are ignored, so a file that fails to load leaves the crop view without an
     * image and shows no message.
     */
    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(Throwable e) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop);
        ButterKnife.bind(this);

        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);
        linLeftRotate.setOnClickListener(this);
        linRightRotate.setOnClickListener(this);

        tvTitle.setText(getString(R.string.title_crop_image));

        /* Get Image Path */
        imagePath = getIntent().getStringExtra("imagePath");
        String format = getIntent().getStringExtra("videoFormat");

        imageUri = Uri.fromFile(new File(imagePath));

        /* Load Image Into Crop View */
        cropImageView.load(imageUri)
                .initialFrameRect(cropRect)
                .useThumbnail(true)
                .execute(loadCallback);

        // Case-insensitive match: "Square" gives a square frame, "PORTRAIT" a 9:16 frame, and any
        // other value keeps the view's default crop mode.
        if (format.equalsIgnoreCase("square"))
            cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        else if (format.equalsIgnoreCase("portrait"))
            cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);

        /* Ad Banner */
        AppHelper.loadBannerAd(CropActivity.this, adBanner);
    }

    /* Crop Image */
    public void cropAndSave() {
        cropImageView.crop(imageUri)
                .execute(cropCallback);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed here do nothing.
        switch (view.getId()) {

            case R.id.ivBack: {
                onBackPressed();
                break;
            }

            case R.id.linLeftRotate: {
                // The left button turns the image by -90 degrees and the right one by +90, so one
                // press of each cancels out.
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            }

            case R.id.linRightRotate: {
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            }

            case R.id.ivDone: {
                cropAndSave();
                break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the system UI setup each time the window regains focus, for example after a
        // dialog closes.
        if (hasFocus) {
            AppHelper.updateSystemUi(CropActivity.this);
        }
    }
}
