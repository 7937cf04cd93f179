/*
 * Plays a finished video as a looping preview and lets the user send it to other apps. onCreate
 * reads the video path and a rate-dialog switch from the launching intent, binds the views, wires
 * the click listener, starts the player, loads an ad and passes the path to AppHelper.scanFile.
 * The four share icons go through onClick: three call shareVideo with a fixed target package, and
 * the fourth builds a send intent with no target. The player exists only while the screen is in
 * front: onPause releases it and onResume builds a new one when the field is null.
 */
package com.bramerel.animation.videomaker.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Constants;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.videoPreview)
    PlayerView videoPreview;
    @BindView(R.id.imgWhatsapp)
    ImageView imgWhatsapp;
    @BindView(R.id.imgFb)
    ImageView imgFb;
    @BindView(R.id.imgInsta)
    ImageView imgInsta;
    @BindView(R.id.imgMore)
    ImageView imgMore;
    @BindView(R.id.nativeAd)
    FrameLayout nativeAd;
    /**
     * Path of the video to show and share, taken from the intent's "finlpath" extra; the preview,
     * the share actions and the scan all read it.
     */
    private String filePath;
    /**
     * True when the rate dialog should open at launch; an intent without the "onBack" extra counts
     * as true.
     */
    private boolean showRate;
    /**
     * Set by initPlayer and cleared by onPause, so null means no live player and tells onResume to
     * build one.
     */
    private SimpleExoPlayer player;
    private DataSpec dataSpec;

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not on the device, which
     * becomes false; any call that returns counts as installed.
     */
    public static boolean isAppInstalled(String packageName, PackageManager pm) {
        boolean installed;
        try {
            pm.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns the very source it is given, so the factory in initPlayer hands out the same
     * FileDataSource instance on every call instead of creating new ones.
     */
    private static DataSource sameDataSource(FileDataSource source) {
        return source;
    }

    private static void dismissDialog(Dialog dialog, View v) {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Dismisses the rate dialog first, then opens the app's store page with an ACTION_VIEW intent.
     */
    private void openStoreListing(Dialog dialog, View v) {
        if (dialog != null)
            dialog.dismiss();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.bramerel.animation.videomaker")));
    }

    /**
     * Must run after ButterKnife.bind because every view used here is a bound field; all five
     * clickable views share this activity's onClick.
     */
    private void setupViews() {
        tvTitle.setText(R.string.title_share);
        ivBack.setOnClickListener(this);
        imgWhatsapp.setOnClickListener(this);
        imgFb.setOnClickListener(this);
        imgInsta.setOnClickListener(this);
        imgMore.setOnClickListener(this);
    }

    /**
     * Builds a player that loops the local file: a DataSpec for filePath, a FileDataSource opened
     * once by hand to obtain its Uri, a progressive source built from that Uri and wrapped in
     * LoopingMediaSource, then prepare and play at once. Any exception in these steps is logged
     * under a debug tag, and the preview view is then not made visible.
     */
    private void initPlayer() {
        try {
            this.player = new SimpleExoPlayer.Builder(this).build();

            this.dataSpec = new DataSpec(Uri.parse(filePath));


            FileDataSource fileDataSource = new FileDataSource();

            // Opening here is what lets getUri below return the file's Uri; a
            // FileDataSourceException is only printed and the build continues.
            try {
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            }

            DataSource.Factory dataSourceFactory = () -> sameDataSource(fileDataSource);

            ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(fileDataSource.getUri()));
            // The hand-opened source has given its Uri; the extractor opens it again itself.
            fileDataSource.close();

            LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);

            this.player.setMediaSource(loopingSource);
            this.player.prepare();
            this.player.setPlayWhenReady(true);

            videoPreview.setPlayer(this.player);
            videoPreview.setVisibility(View.VISIBLE);
            // LoopingMediaSource and REPEAT_MODE_ALL both repeat playback, so the clip restarts
            // each time it ends.
            this.player.setRepeatMode(Player.REPEAT_MODE_ALL);
        } catch (Exception e) {
            AppHelper.logDebug("MainAcvtivity", " exoplayer error " + e.toString());
        }
    }

    /**
     * Sends the file at path to one app. A missing file gives the default "Something went wrong"
     * toast, and an absent package gives "<appName> is not Installed.". Otherwise it starts an
     * ACTION_SEND aimed at that package, carrying the video, a subject and a download text, and
     * returns before any toast. For example, with the file present and the package missing,
     * installed becomes false and the second toast is shown.
     */
    public void shareVideo(String appName, String packageName, String path) {

        String msg = "Something went wrong...!!";

        File file = new File(path);
        boolean installed = true;

        if (file.exists()) {
            if (!isAppInstalled(packageName, getPackageManager())) {
                installed = false;
                msg = appName + " is not Installed.";
            }

            if (installed) {
                try {
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    String shareText = "Download " + getString(R.string.app_name) + " App : " + content_url;
                    Uri uri = Uri.fromFile(file);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    if (packageName != null) {
                        shareIntent.setPackage(packageName);
                    }
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(shareIntent);
                } catch (Exception e) {
                }
                return;
            }
        }

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the rate prompt from custom_dialog_rate: transparent background, full screen width,
     * the exit button hidden, rate opening the store page and cancel only closing it. An ad is
     * loaded into the dialog's own nativeAd frame before show; any failure along the way is logged
     * and the dialog is not shown.
     */
    public void showRateDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_dialog_rate);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Because neither back nor an outside tap closes it, btnCancel and btnRate are the
            // only ways out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final Button cancel = dialog.findViewById(R.id.btnCancel);
            final Button accept = dialog.findViewById(R.id.btnRate);
            final Button exit = dialog.findViewById(R.id.btnExit);
            exit.setVisibility(View.GONE);
            accept.setOnClickListener(view -> openStoreListing(dialog, view));
            cancel.setOnClickListener(view -> dismissDialog(dialog, view));
            FrameLayout adLayout = dialog.findViewById(R.id.nativeAd);
            AppHelper.loadNativeAd(this, adLayout);
            dialog.show();
        } catch (Exception e) {
            AppHelper.logError("Catch", e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by id: back finishes the screen, three icons call shareVideo with a fixed
        // display name and a package from Constants, and imgMore shares without a target.
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.imgWhatsapp:
                shareVideo("WhatsApp", Constants.whatsappPackage, filePath);
                break;
            case R.id.imgFb:
                shareVideo("Facebook", Constants.facebookPackage, filePath);
                break;
            case R.id.imgInsta:
                shareVideo("Instagram", Constants.instagramPackage, filePath);
                break;
            case R.id.imgMore:
                try {
                    Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    String shareText = "Download " + getString(R.string.app_name) + " App : " + content_url;

                    Uri uri = Uri.fromFile(new File(filePath));
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    share.putExtra(Intent.EXTRA_TEXT, shareText);
                    share.putExtra(Intent.EXTRA_STREAM, uri);

                    startActivity(share);
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        filePath = getIntent().getStringExtra("finlpath");
        showRate = getIntent().getBooleanExtra("onBack", true);
        if (showRate) {
            showRateDialog();
        }
        setupViews();
        // This sets player, so the onResume that follows onCreate finds it non-null and does not
        // build a second one.
        initPlayer();
        AppHelper.loadNativeAd(this, nativeAd);
        AppHelper.scanFile(this, filePath);
    }

    @Override
    public void onPause() {
        // Releasing stops playback and frees the player; nulling the field is what makes onResume
        // rebuild it.
        super.onPause();
        if (player != null) {
            this.player.release();
            this.player = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player == null) {
            initPlayer();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only when focus is gained, not when it is lost.
        if (hasFocus)
            AppHelper.updateSystemUi(this);
    }
}
