package com.bramerel.animation.videomaker.activity;

import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.methods.AppHelper;

import java.io.File;

/**
 * Runs the FFmpeg command an editor built, shows its progress over a preview of the source, and
 * opens ShareActivity with the finished file. The editors finish once they start this screen.
 */
public class ProcessActivity extends AppCompatActivity {

    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.nativeAd)
    FrameLayout nativeAd;
    @BindView(R.id.imgThumb)
    ImageView imgThumb;
    private String filePath;
    /**
     * True while FFmpeg runs; back is ignored then, so the job always ends on this screen.
     */
    private boolean isProcessing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process);
        ButterKnife.bind(this);
        AppHelper.loadNativeAd(this, nativeAd);

        String cmdString = getIntent().getStringExtra("cmdString");
        filePath = getIntent().getStringExtra("filePath");
        // Microseconds, as both editors send it.
        long duration = getIntent().getLongExtra("duration", 0);
        int result = getIntent().getIntExtra("result", 0);
        showPreview(result);
        tvProgress.setText("Processing 0 %");
        runCommand(cmdString, duration);
    }

    /**
     * "previewPath" is an image path for 0 (single photo) and 1 (slideshow), and the PNG bytes of a
     * video thumbnail for 2, which may be empty.
     */
    private void showPreview(int result) {
        try {
            Bitmap bitmap = null;
            if (result == 2) {
                byte[] bytes = getIntent().getByteArrayExtra("previewPath");
                if (bytes != null && bytes.length > 0) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } else {
                String previewPath = getIntent().getStringExtra("previewPath");
                if (previewPath != null) {
                    bitmap = BitmapFactory.decodeFile(previewPath);
                }
            }
            if (bitmap != null) {
                imgThumb.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            AppHelper.logError("ProcessActivity", e.getMessage());
        }
    }

    /**
     * The editors build the command with single spaces and no quoting, so splitting on spaces
     * gives the argument list back (paths must hold no spaces).
     */
    private void runCommand(String cmdString, long duration) {
        isProcessing = true;
        String[] cmds = cmdString.split(" ");
        AppHelper.logDebug("ProcessActivity", "cmd ------>" + cmdString);
        EditorVideoActivity.execFFmpeg(cmds, duration, new OnEditorListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> onProcessSuccess());
            }

            @Override
            public void onFailure() {
                runOnUiThread(() -> onProcessFailure());
            }

            @Override
            public void onProgress(float progress) {
                runOnUiThread(() -> {
                    // Values outside 0..100 are logged instead of shown, as in EditorVideoActivity.
                    int percent = (int) (progress * 100.0f);
                    if (percent >= 0 && percent <= 100) {
                        tvProgress.setText("Processing " + percent + " %");
                    } else {
                        AppHelper.logError("ffmpeg", "onProgress() " + percent);
                    }
                });
            }
        });
    }

    private void onProcessSuccess() {
        isProcessing = false;
        AppHelper.logDebug("ffmpeg", "onSuccess() ==> " + filePath);
        tvProgress.setText("Processing 100 %");
        // No "onBack" extra, so ShareActivity shows its rate dialog.
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("finlpath", filePath);
        startActivity(intent);
        finish();
    }

    private void onProcessFailure() {
        isProcessing = false;
        AppHelper.logError("ffmpeg", "onFailure() ==> " + filePath);
        // A half-written file would otherwise be listed in My Creations.
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        Toast.makeText(this, "Video could not be created", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!isProcessing) {
            super.onBackPressed();
        }
    }
}
