package com.bramerel.animation.videomaker.methods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.adapter.AdEffectAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.preference.PowerPreference;

import java.io.File;
import java.util.UUID;

/**
 * App-wide helpers: start-up, logging, ads, the progress dialog, files, device and window.
 */
public class AppHelper {

    /**
     * The one app-wide interstitial, created in init. Screens may set their own listener on it, so
     * showInterstitialAd sets its listener again on every call.
     */
    public static InterstitialAd interstitialAd;

    /**
     * The dialog the last showProgressDialog call created (layout with tvWait and tvProgress).
     */
    public static Dialog progressDialog;

    /**
     * Suffix of the decrypted effect files, set by CategoryActivity from the native library.
     */
    public static String effectExtension;

    private static Context appContext;

    private static final String DEVICE_ID_KEY = "device_uuid";

    public static void init(android.app.Application app) {
        appContext = app.getApplicationContext();
        PowerPreference.init(appContext);
        interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(appContext.getString(R.string.InterstitialAd));
        loadInterstitial();
    }

    private static void loadInterstitial() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                logError("INTER", "onAdFailedToLoad: " + errorCode);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void logDebug(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(String.valueOf(tag), String.valueOf(msg));
    }

    public static void loadBannerAd(Activity activity, RelativeLayout container) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.BannerAd));
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads a native ad and, only once one has loaded, fills custom_lay_native_content with it and
     * puts it into the container.
     */
    public static void loadNativeAd(Activity activity, FrameLayout container) {
        AdLoader adLoader = new AdLoader.Builder(activity, activity.getString(R.string.NativeAd))
                .forUnifiedNativeAd(nativeAd -> {
                    if (activity.isFinishing()) {
                        return;
                    }
                    View view = activity.getLayoutInflater().inflate(R.layout.custom_lay_native_content, container, false);
                    UnifiedNativeAdView adView = view.findViewById(R.id.ad_view);
                    AdEffectAdapter.populateAdView(nativeAd, adView);
                    container.removeAllViews();
                    container.addView(view);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        logError("NativeAds", "onAdFailedToLoad: " + errorCode);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial if one is loaded and runs the action when it closes; otherwise runs
     * the action at once. The action runs on every path.
     */
    public static void showInterstitialAd(Activity activity, Runnable action) {
        if (interstitialAd == null) {
            action.run();
            return;
        }
        if (!interstitialAd.isLoaded()) {
            loadInterstitial();
            action.run();
            return;
        }
        final boolean[] done = {false};
        Runnable once = () -> {
            if (!done[0]) {
                done[0] = true;
                action.run();
            }
        };
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
                once.run();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                logError("INTER", "onAdFailedToLoad: " + errorCode);
                once.run();
            }
        });
        try {
            interstitialAd.show();
        } catch (Exception e) {
            logError("INTER", e.getMessage());
            once.run();
        }
    }

    public static void showProgressDialog(Activity activity) {
        dismissProgressDialog();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_progress);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog = dialog;
        dialog.show();
    }

    /**
     * Does nothing when there is no dialog, it is not showing, or its activity is gone. The field
     * keeps the dialog, so late progress updates still find its views.
     */
    public static void dismissProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        Activity owner = progressDialog.getOwnerActivity();
        if (owner != null && owner.isDestroyed()) {
            return;
        }
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            logError("AppHelper", e.getMessage());
        }
    }

    /**
     * Deletes the directory with everything in it, and the directory itself.
     */
    public static void deleteDirectory(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        dir.delete();
    }

    /**
     * Makes the file visible to the media store (gallery).
     */
    public static void scanFile(Activity activity, String path) {
        if (path == null) {
            return;
        }
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Scanning a path whose file is gone makes the media store drop its entry.
     */
    public static void notifyFileDeleted(Activity activity, String path) {
        scanFile(activity, path);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * ANDROID_ID, or, where there is none, a random id kept in the preferences. Never null.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        id = PowerPreference.getDefaultFile().getString(DEVICE_ID_KEY);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            PowerPreference.getDefaultFile().putString(DEVICE_ID_KEY, id);
        }
        return id;
    }

    /**
     * Full screen, immersive: status and navigation bars hidden until swiped in.
     */
    public static void updateSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
