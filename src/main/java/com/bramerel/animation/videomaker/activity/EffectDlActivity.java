/*
 * Shows a two-column grid of effects fetched from the server and turns a tap into either an
 * immediate result, when the effect is already unpacked, or a download gated by ads. The list
 * request posts the encrypted stored token and parses the decrypted reply into AdItem rows. A tap
 * stores zipUrl, folderName and effectId in fields that the later ad callbacks and
 * DownloadEffectTask read. The rewarded path starts the download only after a reward; the
 * interstitial fallback starts it on close, on load failure, or at once when no interstitial
 * exists. The task downloads to the cache, unpacks under getThemeDir, reports the download and
 * returns the folder as the activity result.
 */
package com.bramerel.animation.videomaker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.adapter.AdEffectAdapter;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Application;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.model.AdItem;
import com.bramerel.animation.videomaker.security.DecryptEncrypt;
import com.preference.PowerPreference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the server's effects, downloads the tapped one behind the premium dialog and the ad flow,
 * unpacks it into the effect folder of the caller's format and returns that folder as
 * "effectPath".
 */
public class EffectDlActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rvEffect)
    RecyclerView rvEffect;
    @BindView(R.id.txtNoData)
    TextView txtNoData;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.adBanner)
    RelativeLayout adBanner;
    /**
     * Created in loadRewardedAd; showRewardAd checks isLoaded before every show.
     */
    RewardedVideoAd rewardedAd;
    /**
     * Rebuilt on each showPremiumDialog call, so it always refers to the newest dialog.
     */
    Dialog premiumDialog;
    /**
     * Last path segment of getThemeDir, read from the starting intent.
     */
    private String videoFormat;
    private AdEffectAdapter effectAdapter;
    private ArrayList<AdItem> effectList = new ArrayList<>();
    /**
     * Set from the tapped row and read by the download task when the ad flow ends.
     */
    private String zipUrl, folderName, effectId;
    /**
     * Set by onRewarded and cleared in onRewardedVideoAdClosed, so one granted reward starts one
     * download.
     */
    boolean rewardEarned = false;
    public Runnable adWaitRunnable;
    public long adWaitTimeoutMs = 4000; // 4 seconds wait for loading ads
    public long adPollIntervalMs = 500; // Polling interval
    /**
     * Counts down by adPollIntervalMs on each failed poll. With 4000 and 500, polls run at 500,
     * 1000, … 4000 ms; the eighth poll brings it to 0 and triggers the fallback. Either exit
     * resets it to adWaitTimeoutMs so the next wait starts full.
     */
    public long adWaitRemainingMs = adWaitTimeoutMs;
    /**
     * Built on the thread that constructs the activity, the main thread, so the poll runnable
     * touches dialogs and ads on the UI thread.
     */
    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_dl);
        // Must run before any bound view is used below.
        ButterKnife.bind(this);
        // Read before loadEffects, and before any tap can call getThemeDir.
        videoFormat = getIntent().getStringExtra("videoFormat");
        tvTitle.setText(R.string.title_effect);
        ivBack.setOnClickListener(this);
        // Started at creation so the ad has time to load before the user taps an effect.
        loadRewardedAd();
        AppHelper.loadBannerAd(this, adBanner);
        loadEffects();
    }

    /**
     * <filesDir>/<mainFolder>/<theme_folder>/<videoFormat>, the folder the editors list effects
     * from.
     */
    private File getThemeDir() {
        return new File(getFilesDir().getAbsolutePath() + File.separator + getString(R.string.mainFolder) + File.separator + getString(R.string.theme_folder) + File.separator + videoFormat);
    }

    private void loadEffects() {
        progressBar.setVisibility(View.VISIBLE);
        txtNoData.setVisibility(View.GONE);
        String url = Constants.baseUrl + Constants.effectsEndpoint;
        // The request carries the stored token, encrypted, as the music list does. The response is
        // decrypted before it is parsed as JSON.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> onEffectsLoaded(url, response), volleyError -> {
            AppHelper.logDebug("Error: ", "Error: " + volleyError.getMessage());
            progressBar.setVisibility(View.GONE);
            rvEffect.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
            if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError)
                Toast.makeText(this, "Time Out", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constants.tokenKey, DecryptEncrypt.encrypt(PowerPreference.getDefaultFile().getString(Constants.tokenKey)));
                return params;
            }
        };
        // 20-second timeout, one retry, backoff multiplier 1, so the retry also waits 20 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        Application.getInstance().addToRequestQueue(stringRequest, "string_req");
    }

    private void onEffectsLoaded(String url, String response) {
        try {
            // Anything that fails to decrypt into valid JSON throws in the next lines and lands in
            // the catch, which shows the no-data view.
            String decryptedResponse = DecryptEncrypt.decryptOrEmpty(response);
            AppHelper.logDebug(url, "_Response" + decryptedResponse);
            JSONObject jsonObject = new JSONObject(decryptedResponse);
            // Cleared before the success check, so a reply with success false leaves the list
            // empty and shows the no-data view.
            effectList.clear();
            if (jsonObject.getBoolean("success")) {
                JSONArray jsonArray = jsonObject.getJSONArray(Constants.effectsDataKey);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString throws on a missing key, so one malformed row abandons the whole
                    // list and shows the no-data view through the catch.
                    JSONObject object = jsonArray.getJSONObject(i);
                    // AdEffectAdapter hands title, call to action and store back on a tap, so they
                    // carry the zip URL, the folder name and the effect id.
                    AdItem item = new AdItem();
                    item.setStore(object.getString(Constants.effectsIdKey));
                    item.setBody(object.getString(Constants.effectsNameKey));
                    item.setTitle(object.getString(Constants.zipKey));
                    item.setIconUrl(object.getString(Constants.thumbKey));
                    item.setCallToAction(object.getString(Constants.folderNameKey));
                    effectList.add(item);
                }
            }
            progressBar.setVisibility(View.GONE);
            if (effectList.size() > 0) {
                rvEffect.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                // AdEffectAdapter casts its row params to the staggered grid's.
                rvEffect.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                // A new adapter is created on every successful load rather than refreshing an
                // existing one.
                effectAdapter = new AdEffectAdapter(this, effectList);
                effectAdapter.setClickListener(this::onEffectClick);
                rvEffect.setAdapter(effectAdapter);
            } else {
                rvEffect.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            rvEffect.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An effect already unpacked for this format goes straight back to the editor; any other
     * goes through the premium dialog and the ad flow, which end in the download.
     */
    private void onEffectClick(int position, String zipUrl, String folderName, String effectId) {
        this.zipUrl = zipUrl;
        this.folderName = folderName;
        this.effectId = effectId;
        // For folder "x" this checks <themeDir>/x/x plus effectExtension, the same name
        // unzipEffect gives the GIF entry "x/x".
        File effectFolder = new File(getThemeDir(), folderName);
        if (new File(effectFolder, folderName + AppHelper.effectExtension).exists()) {
            returnEffect(effectFolder);
        } else {
            showPremiumDialog();
        }
    }

    private void returnEffect(File effectFolder) {
        // The editors select the newest folder by lastModified once this returns, downloaded now
        // or unpacked earlier.
        effectFolder.setLastModified(System.currentTimeMillis());
        // Caller reads the folder from the "effectPath" extra.
        setResult(RESULT_OK, new Intent().putExtra("effectPath", effectFolder.getAbsolutePath()));
        finish();
    }

    public void showPremiumDialog() {
        try {
            premiumDialog = new Dialog(this);
            premiumDialog.setContentView(R.layout.custom_dialog_premium);
            premiumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Back and outside touches are ignored, so the dialog closes only through its two
            // buttons.
            premiumDialog.setCancelable(false);
            premiumDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            premiumDialog.setCanceledOnTouchOutside(false);
            TextView title = premiumDialog.findViewById(R.id.title);
            TextView txtDesc = premiumDialog.findViewById(R.id.txtDesc);
            AppCompatButton btnWatch = premiumDialog.findViewById(R.id.btnWatch);
            AppCompatButton btnCancel = premiumDialog.findViewById(R.id.btnCancel);

            title.setText(R.string.premium_effect_title);
            txtDesc.setText(R.string.premium_effect_des);

            // Cancel only closes the dialog; the stored zipUrl and folder stay set until the next
            // tap overwrites them.
            btnCancel.setOnClickListener(view -> premiumDialog.dismiss());
            btnWatch.setOnClickListener(view -> {
                // Dismissed before the ad flow starts, so the dialog never overlaps the ad or the
                // loading dialog.
                premiumDialog.dismiss();
                showRewardAd();
            });

            // Fills the dialog's nativeAd container before showing it.
            AppHelper.loadNativeAd(this, premiumDialog.findViewById(R.id.nativeAd));
            premiumDialog.show();
        } catch (Exception e) {
            // A failure here is only logged; no dialog appears and nothing is downloaded.
            AppHelper.logError("Catch", e.getMessage());
        }
    }

    /**
     * Loads once at start and again after every close.
     */
    private void loadRewardedAd() {
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // Ad unit id comes from the RewardAd string resource.
        rewardedAd.loadAd(getString(R.string.RewardAd), new AdRequest.Builder().build());
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                AppHelper.logDebug("RewardVideoAds", "onRewardedVideoAdLoaded()");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                AppHelper.logDebug("RewardVideoAds", "onRewardedVideoAdOpened()");
            }

            @Override
            public void onRewardedVideoStarted() {
                AppHelper.logDebug("RewardVideoAds", "onRewardedVideoStarted()");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                AppHelper.logDebug("RewardVideoAds", "onRewardedVideoAdClosed()");
                // Reloaded right after closing, so a later tap is more likely to find a loaded ad.
                rewardedAd.loadAd(getString(R.string.RewardAd), new AdRequest.Builder().build());
                // The download runs only if a reward was granted during this showing.
                if (rewardEarned) {
                    rewardEarned = false;
                    new DownloadEffectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{zipUrl});
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                AppHelper.logDebug("RewardVideoAds", "onRewarded()");
                // Only marks the reward; the download waits for the close callback so it doesn't
                // start under the playing ad.
                rewardEarned = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                AppHelper.logDebug("RewardVideoAds", "onRewardedVideoAdLeftApplication()");
            }

            @Override
            public void onRewardedVideoCompleted() {
                AppHelper.logDebug("RewardVideoAds", "onRewardedVideoCompleted()");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                AppHelper.logDebug("RewardVideoAds", "onAdFailedToLoad:" + errorCode);
            }
        });
    }

    public void showRewardAd() {
        // A loaded ad is shown at once; otherwise the poll below waits for it.
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            // Non-cancelable, so the user waits until the poll either shows the ad or falls back.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading Ads...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Polls until the rewarded ad is loaded, falling back to an interstitial on timeout
            adWaitRunnable = new Runnable() {
                @Override
                public void run() {
                    if (rewardedAd.isLoaded()) {
                        progressDialog.dismiss();
                        rewardedAd.show();
                        adWaitRemainingMs = adWaitTimeoutMs;
                        return;
                    }
                    adWaitRemainingMs -= adPollIntervalMs;
                    if (adWaitRemainingMs > 0) {
                        // Reposts itself until the countdown reaches zero or the ad loads.
                        handler.postDelayed(adWaitRunnable, adPollIntervalMs);
                        return;
                    }
                    progressDialog.dismiss();
                    // After about four seconds without a rewarded ad, the interstitial path takes
                    // over and ends in the download without a reward.
                    showInterstitialAd();
                    adWaitRemainingMs = adWaitTimeoutMs;
                }
            };
            handler.postDelayed(adWaitRunnable, adPollIntervalMs);
        }
    }

    public void showInterstitialAd() {
        // With no interstitial instance the download starts at once.
        if (AppHelper.interstitialAd == null) {
            new DownloadEffectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{zipUrl});
            return;
        }
        // An unloaded interstitial starts loading and the listener below shows it on onAdLoaded; a
        // loaded one is shown now and its close reaches the same listener.
        if (!AppHelper.interstitialAd.isLoaded()) {
            AppHelper.interstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            AppHelper.interstitialAd.show();
        }
        AppHelper.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // An interstitial that loads only now is shown, and its closing starts the download.
                AppHelper.interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Logged as an error before the download starts anyway.
                AppHelper.logError("INTER", "ADMOB_onAdFailedToLoad:" + errorCode);
                // A failed interstitial load still starts the download.
                new DownloadEffectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{zipUrl});
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The reload gets a listener of its own, so it neither shows again nor starts a
                // second download.
                AppHelper.interstitialAd.setAdListener(new AdListener() {
                });
                AppHelper.interstitialAd.loadAd(new AdRequest.Builder().build());
                // The download starts after the interstitial closes, with zipUrl from the last
                // tap.
                new DownloadEffectTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{zipUrl});
            }
        });
    }

    /**
     * Downloads the effect zip to the cache folder and unpacks it into the theme folder, on the
     * thread-pool executor. The result is the effect folder's path, or null on failure.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadEffectTask extends AsyncTask {
        /**
         * Progress label inside the shared dialog, looked up once in onPreExecute.
         */
        private TextView progressText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // AppHelper keeps the dialog in a static field; onDownloadFinished dismisses it
            // through the same helper.
            AppHelper.showProgressDialog(EffectDlActivity.this);
            // Hides the generic wait text; percentages are written to tvProgress instead.
            TextView tvWait = AppHelper.progressDialog.findViewById(R.id.tvWait);
            progressText = AppHelper.progressDialog.findViewById(R.id.tvProgress);
            tvWait.setVisibility(View.GONE);
        }

        protected String downloadFile(String... strings) {
            // Named after the folder in the cache; the finally block deletes it whether the
            // download or the unpack succeeded or failed.
            File zipFile = new File(getCacheDir(), folderName + ".zip");
            try {
                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength gives -1 when the server sends no length; then no progress is
                // published and the label keeps its layout text.
                int lengthOfFile = connection.getContentLength();
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(zipFile)) {
                    byte[] data = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        if (lengthOfFile > 0) {
                            // total is a long, so total * 100 can't overflow int; 512000 of
                            // 1024000 bytes publishes "50".
                            publishProgress(new String[]{"" + (int) (total * 100 / lengthOfFile)});
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                }

                File themeDir = getThemeDir();
                unzipEffect(zipFile, themeDir);
                File effectFolder = new File(themeDir, folderName);
                // Returned even if the folder was never created; onDownloadFinished checks that it
                // is a directory.
                return effectFolder.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                zipFile.delete();
            }
            // Reached only after an exception, telling onDownloadFinished the download failed.
            return null;
        }

        protected void onDownloadFinished(String effectPath) {
            AppHelper.dismissProgressDialog();
            // A null or missing folder shows a toast and keeps the activity open so the user can
            // tap again.
            if (effectPath == null || !new File(effectPath).isDirectory()) {
                Toast.makeText(EffectDlActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reported only after a good unpack, with the effectId from the tap.
            sendDownloadCount();
            returnEffect(new File(effectPath));
        }

        protected void updateProgress(String... progress) {
            // The string was built from an int in downloadFile, so parseInt always succeeds here.
            progressText.setText("Downloading " + Integer.parseInt(progress[0]) + " %");
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // The raw AsyncTask types values as Object[]; publishProgress got a String[] as its
            // varargs array, so the cast holds.
            updateProgress((String[]) values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // executeOnExecutor was passed a String[] as the params array, so this cast holds and
            // strings[0] is zipUrl.
            return downloadFile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread, where the dialog and the activity result can be touched.
            onDownloadFinished((String) result);
        }
    }

    /**
     * Entries are <folder>/<folder> (the effect GIF), <folder>/png_<fps>/... and
     * <folder>/<theme_img_name>. The GIF is stored under the name CategoryActivity gives the
     * bundled effect files, <folder> plus effectExtension, where the editors look for it.
     */
    private void unzipEffect(File zipFile, File themeDir) throws IOException {
        if (!themeDir.exists()) {
            // Creates every missing parent up to the format folder the first time an effect is
            // downloaded for that format.
            themeDir.mkdirs();
        }
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName();
                String[] parts = name.split("/");
                // "fire/fire" has two equal parts and becomes "fire/fire" plus effectExtension;
                // "fire/png_30/1.png" has three parts and "fire/theme.png" two unequal ones, so
                // both keep their names.
                if (!entry.isDirectory() && parts.length == 2 && parts[0].equals(parts[1])) {
                    name = name + AppHelper.effectExtension;
                }
                File outFile = new File(themeDir, name);
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                    continue;
                }
                // Parents are created here too, since a zip need not list directory entries before
                // the files inside them.
                outFile.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(outFile)) {
                    int count;
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry per outer pass.
                    while ((count = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        } finally {
            // Closing the zip stream also closes the wrapped file stream.
            zis.close();
        }
    }

    /**
     * Tells the server the effect was downloaded; the reply is only logged.
     */
    private void sendDownloadCount() {
        String url = Constants.baseUrl + Constants.effectDownloadEndpoint;
        // Copied into a local now because Volley calls getParams later on its own thread, after
        // the effectId field may have changed.
        final String id = effectId;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> AppHelper.logDebug(url, "_Response" + DecryptEncrypt.decryptOrEmpty(response)),
                volleyError -> AppHelper.logDebug("Error: ", "Error: " + volleyError.getMessage())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Constants.tokenKey, DecryptEncrypt.encrypt(PowerPreference.getDefaultFile().getString(Constants.tokenKey)));
                // Sent encrypted the same way as the token.
                params.put(Constants.effectIdKey, DecryptEncrypt.encrypt(id));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        Application.getInstance().addToRequestQueue(stringRequest, "string_req");
    }

    @Override
    public void onClick(View view) {
        // Back arrow behaves like the system back key.
        if (view.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the result RESULT_CANCELED, so the caller receives no
        // effectPath.
        finish();
    }
}
