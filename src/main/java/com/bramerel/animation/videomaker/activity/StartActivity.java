/*
 * Runs the home screen, where four image buttons start category browsing, open saved creations,
 * open the store page, or share a store link, and a banner ad loads on start. The two navigation
 * buttons need both storage permissions. If both are held, an interstitial ad is shown and the
 * target screen opens from its callback. Otherwise pendingTarget records the button and a request
 * with code 200 is made. onRequestPermissionsResult reads pendingTarget to resume that launch
 * after a grant, or shows a dialog that leads to a new request or to app settings. Back press
 * opens a non-cancelable rate dialog.
 */
package com.bramerel.animation.videomaker.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.methods.AppHelper;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.imgStart)
    ImageView imgStart;
    @BindView(R.id.imgCreation)
    ImageView imgCreation;
    @BindView(R.id.imgRate)
    ImageView imgRate;
    @BindView(R.id.imgShare)
    ImageView imgShare;
    @BindView(R.id.adBanner)
    RelativeLayout adBanner;

    private Dialog rateDialog;
    /**
     * Set before the permission check in onClick so the result callback knows which screen to
     * open; only the most recent press counts, since each navigation click overwrites it.
     */
    private int pendingTarget; // 0=category, 1=creation

    /**
     * The fields are filled by ButterKnife.bind, so this must run after binding (as onCreate does)
     * or every listener call hits null.
     */
    public void setupListeners() {
        imgStart.setOnClickListener(this);
        imgCreation.setOnClickListener(this);
        imgRate.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        AppHelper.loadBannerAd(this, adBanner);
    }

    /**
     * Builds a new Dialog on every back press and replaces rateDialog; any exception while
     * building it, such as a null button from the layout, is caught and logged so back press
     * cannot crash the screen.
     */
    public void showRateDialog() {
        try {
            this.rateDialog = new Dialog(this);
            this.rateDialog.setContentView(R.layout.custom_dialog_rate);
            this.rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With both cancel paths off, back and outside taps are ignored and only the three
            // buttons close the dialog.
            this.rateDialog.setCancelable(false);
            this.rateDialog.setCanceledOnTouchOutside(false);
            this.rateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Button cancelBtn = this.rateDialog.findViewById(R.id.btnCancel);
            Button rateBtn = this.rateDialog.findViewById(R.id.btnRate);
            Button exitBtn = this.rateDialog.findViewById(R.id.btnExit);
            rateBtn.setOnClickListener(this::rateApp);
            exitBtn.setOnClickListener(this::exitApp);
            cancelBtn.setOnClickListener(this::dismissRateDialog);
            FrameLayout rateAd = this.rateDialog.findViewById(R.id.nativeAd);
            AppHelper.loadNativeAd(this, rateAd);
            this.rateDialog.show();
        } catch (Exception e) {
            AppHelper.logDebug("Catch", e.getMessage());
        }
    }

    /**
     * Back never finishes this screen directly; leaving goes through the dialog's Exit button.
     */
    @Override
    public void onBackPressed() {
        showRateDialog();
    }

    @Override
    public void onClick(View view) {
        // Routes by view id: creation and start reach requestStoragePermissions at the end only
        // when permissions are missing, rate and share each open an intent and return, and any
        // other id returns doing nothing. For example, tapping imgStart without permission sets
        // pendingTarget to 0, skips the launch block and falls through to the request.
        Intent intent;
        int id = view.getId();
        if (id == R.id.imgCreation) {
            pendingTarget = 1;
            if (hasStoragePermissions()) {
                launchWithAd(CreationActivity.class);
                AppHelper.logDebug("Permission", "Permission already granted.");
                return;
            }
        } else if (id != R.id.imgRate) {
            if (id != R.id.imgShare) {
                if (id == R.id.imgStart) {
                    pendingTarget = 0;
                    if (hasStoragePermissions()) {
                        launchWithAd(CategoryActivity.class);
                        AppHelper.logDebug("Permission", "Permission already granted.");
                        return;
                    }
                } else {
                    return;
                }
            } else {
                // The share link is built from the running package name, while the rate link below
                // uses a fixed package id.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                String shareBody = "Download " + getString(R.string.app_name) + " App : " + uri;
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // createChooser makes the system show a picker each time instead of using a
                // default app.
                intent = Intent.createChooser(shareIntent, "Share Application");
                startActivity(intent);
                return;
            }
        } else {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.bramerel.animation.videomaker");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return;
        }
        requestStoragePermissions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and setContentView, so the window is
        // fullscreen from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);
        setupListeners();
    }

    private void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * The target only opens inside the ad callback, so whether and when it opens depends on
     * AppHelper.showInterstitialAd running that callback.
     */
    private void launchWithAd(final Class<?> cls) {
        AppHelper.showInterstitialAd(this, () -> openActivity(cls));
    }

    private boolean hasStoragePermissions() {
        int writePerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPerm = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both permissions must be held.
        return writePerm == PackageManager.PERMISSION_GRANTED && readPerm == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermissions() {
        // Code 200 is the value onRequestPermissionsResult accepts; write is placed at index 0 and
        // read at index 1, the order in which the result arrays are read there.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    /**
     * Only the positive button runs the listener; the null negative listener just closes the
     * dialog.
     */
    private void showPermissionRequiredDialog(DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage("You need to allow access to the permissions").setPositiveButton("OK", listener).setNegativeButton("Cancel", null).create().show();
    }

    private void showPermissionDeniedDialog(DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle("Permission Denied").setMessage("You need to allow access to the permissions. Without this permission you can't access your storage. Are you sure deny this permission?").setPositiveButton("Give Permission", listener).setNegativeButton("Deny Permission", null).create().show();
    }

    /**
     * Signature matches DialogInterface.OnClickListener so it can be passed as a lambda; the M
     * check guards Activity.requestPermissions, which exists from API 23.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
        }
    }

    /**
     * Opens the system details page for this package, where the user can grant permissions once
     * the system no longer prompts.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void rateApp(View view) {
        if (this.rateDialog != null) {
            this.rateDialog.dismiss();
        }
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.bramerel.animation.videomaker");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * finishAffinity closes this activity and those below it in the task with the same affinity,
     * not just the dialog.
     */
    private void exitApp(View view) {
        if (this.rateDialog != null) {
            this.rateDialog.dismiss();
        }
        finishAffinity();
    }

    private void dismissRateDialog(View view) {
        if (this.rateDialog != null) {
            this.rateDialog.dismiss();
        }
    }

    /**
     * Ignores other request codes and an empty result array, which a cancelled request produces;
     * indexes 0 and 1 follow the order used in requestStoragePermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 200) {
            return;
        }
        if (grantResults.length > 0) {
            boolean writeGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean showWriteRationale = shouldShowRequestPermissionRationale(permissions[0]);
            boolean showReadRationale = shouldShowRequestPermissionRationale(permissions[1]);
            if (!readGranted || !writeGranted) {
                // After a denial, no rationale for either permission means the system will not
                // prompt again, so the dialog sends the user to settings instead.
                if (!showWriteRationale && !showReadRationale) {
                    showPermissionDeniedDialog((dialog, which) -> openAppSettings(dialog, which));
                    AppHelper.logDebug("Permission", "Permission Deny Dialog");
                    return;
                }
                AppHelper.logDebug("Permission", "Permission Denied, You cannot access Read State Permission Data.");
                // A rationale is due here, so the explanatory dialog offers to ask again; with no
                // rationale on this path nothing more happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                    showPermissionRequiredDialog((dialog, which) -> requestStoragePermission(dialog, which));
                    return;
                }
                return;
            }
            AppHelper.logDebug("Permission", "Permission Granted, Now you can access Read State Permission Data.");
            // pendingTarget 0 opens CategoryActivity and 1 opens CreationActivity; any other value
            // opens nothing.
            if (pendingTarget == 0) {
                launchWithAd(CategoryActivity.class);
            } else if (pendingTarget == 1) {
                launchWithAd(CreationActivity.class);
            }
        }
    }
}
