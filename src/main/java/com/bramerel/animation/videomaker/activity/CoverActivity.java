/*
 * Lets the user pick a start cover and an end cover for a video of the format named in the intent,
 * then opens the multi-image editor with those images placed around the album selection. Two
 * horizontal lists are filled from local files in the format folder and from an encrypted server
 * response, and an entry whose file is not on disk is locked. Choosing a locked entry leads
 * through a rewarded ad, or an interstitial when the rewarded ad is not ready in time, to a
 * download. The fields startSelected, selectedIndex, selectedItemId and selectedUrl carry the
 * choice from the click through the ads to the download and its preview.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.adapter.CoverAdapter;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Application;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.model.CategoryItem;
import com.bramerel.animation.videomaker.model.PhotoModel;
import com.bramerel.animation.videomaker.security.DecryptEncrypt;
import com.preference.PowerPreference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for choosing covers; it handles clicks for the back, done and start/end toggle views
 * itself.
 */
public class CoverActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by showRewardAd each time the loading dialog appears; pollAdProgress posts the same
     * runnable again until the ad loads or the wait runs out.
     */
    public Runnable progressRunnable;
    public Handler handler;
    /**
     * Position 0 of both lists holds one shared no-cover entry with index -1. Later positions hold
     * covers whose index is the id used in file names such as start_3.jpg. The adapters read these
     * lists directly, so any change needs a notify call.
     */
    public ArrayList<CategoryItem> startItems;
    public ArrayList<CategoryItem> endItems;
    /**
     * True while the start list is shown. It decides which prefix, list, adapter and preview the
     * download and its completion use.
     */
    public boolean startSelected;
    /**
     * With a 4000 ms total and a 500 ms interval, the remaining time after each poll goes 3500,
     * 3000 … 0. So the rewarded ad is checked at most 8 times, and the fallback comes about 4 s
     * after the loading dialog appears.
     */
    public long adWaitTotalMs;
    public long adPollIntervalMs;
    public long adWaitRemainingMs;
    /**
     * Set only by onRewarded, and read and cleared when the rewarded ad closes, so closing the ad
     * before the reward starts no download.
     */
    public boolean rewardEarned;
    @BindView(R.id.adBanner)
    RelativeLayout adBanner;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivDone)
    ImageView ivDone;
    @BindView(R.id.linStart)
    LinearLayout linStart;
    @BindView(R.id.btnStartCover)
    TextView btnStartCover;
    @BindView(R.id.linEnd)
    LinearLayout linEnd;
    @BindView(R.id.btnEndCover)
    TextView btnEndCover;
    @BindView(R.id.recycleStart)
    RecyclerView recycleStart;
    @BindView(R.id.recycleEnd)
    RecyclerView recycleEnd;
    @BindView(R.id.imgStart)
    ImageView imgStart;
    @BindView(R.id.layStartNoPreview)
    LinearLayout layStartNoPreview;

    @BindView(R.id.imgEnd)
    ImageView imgEnd;
    @BindView(R.id.layEndNoPreview)
    LinearLayout layEndNoPreview;
    /**
     * Read from the intent. It names the subfolder of coverRootPath, is the key of the JSON array
     * in the server response, and is passed on to the editor.
     */
    private String videoFormat;
    private String coverRootPath;
    private String formatFolderPath;
    private String startPrefix;
    private String endPrefix;
    private String fileExtension;
    private CoverAdapter startAdapter;
    private CoverAdapter endAdapter;
    /**
     * An empty string means no cover on that side; openEditor adds only non-empty paths.
     */
    private String startPreviewPath;
    private String endPreviewPath;
    /**
     * Download address of the chosen item, taken from the title for start items and from the url
     * for end items, matching how each list was filled.
     */
    private String selectedUrl;
    /**
     * selectedIndex is the position in the list; selectedItemId is the cover id that goes into the
     * file name, e.g. position 2 may hold id 7 and so file end_7.jpg.
     */
    private int selectedIndex;
    private int selectedItemId;
    public RewardedVideoAd rewardedAd;

    /**
     * Runs before onCreate, so the lists, handler and ad wait exist before any view or callback
     * uses them.
     */
    public CoverActivity() {
        startPrefix = "start_";
        endPrefix = "end_";
        fileExtension = ".jpg";
        startPreviewPath = "";
        endPreviewPath = "";
        selectedItemId = 0;
        handler = new Handler();
        startItems = new ArrayList<CategoryItem>();
        endItems = new ArrayList<CategoryItem>();
        startSelected = true;
        adWaitTotalMs = 4000L;
        adPollIntervalMs = 500L;
        adWaitRemainingMs = adWaitTotalMs;
        rewardEarned = false;

    }

    /**
     * Cancel button handler: it closes the premium dialog without any ad, so nothing is
     * downloaded.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        if (dialog != null)
            dialog.dismiss();
    }

    // Waits for the rewarded ad to load; when the time runs out an interstitial is shown instead.
    private void pollAdProgress(ProgressDialog progressDialog) {
        // Each call either shows the loaded ad or uses up one interval. Both outcomes reset
        // adWaitRemainingMs to the full wait, so the next locked item gets a whole wait again.
        if (rewardedAd.isLoaded()) {
            progressDialog.dismiss();
            rewardedAd.show();
            adWaitRemainingMs = adWaitTotalMs;
        } else {
            adWaitRemainingMs -= adPollIntervalMs;
            if (adWaitRemainingMs > 0) {
                // The handler was made on the main thread, so each poll runs there and may touch
                // the dialog.
                handler.postDelayed(progressRunnable, adPollIntervalMs);
            } else {
                progressDialog.dismiss();
                // Once the wait is used up, the interstitial path takes over and starts the
                // download on its own, with no reward needed.
                showInterstitial();
                adWaitRemainingMs = adWaitTotalMs;
            }
        }
    }

    /**
     * Puts the start cover at the front of the shared AlbumActivity.selectedImages list and the
     * end cover at its back, then starts the editor. It runs from the interstitial callback of the
     * done button.
     */
    private void openEditor() {
        if (startPreviewPath != null && !startPreviewPath.equals("")) {
            PhotoModel model = new PhotoModel();
            model.setPath(startPreviewPath);
            AlbumActivity.selectedImages.add(0, model);
        }
        if (endPreviewPath != null && !endPreviewPath.equals("")) {
            PhotoModel model = new PhotoModel();
            model.setPath(endPreviewPath);
            AlbumActivity.selectedImages.add(model);
        }
        Intent intent = new Intent(this, EditorMultiActivity.class);
        intent.putExtra("videoFormat", videoFormat);
        startActivity(intent);
        // Finishing removes this screen, so going back from the editor does not return here and
        // add the covers a second time.
        finish();
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadTask extends AsyncTask {
        private TextView progressText;

        /**
         * The file name is built from startSelected and selectedItemId as they stand when the task
         * runs. For example, end list id 7 gives end_7.jpg in the format folder, the same name
         * showPreview and parseVideoList look for. Returns the path, or null on failure.
         */
        protected String downloadVideo(String... aurl) {
            File output;

            if (startSelected) {
                output = new File(formatFolderPath, startPrefix + selectedItemId + fileExtension);
            } else {
                output = new File(formatFolderPath, endPrefix + selectedItemId + fileExtension);
            }

            try {
                URL url = new URL(aurl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The length may be -1 when the server sends none.
                int lenghtOfFile = connection.getContentLength();
                // The body is read through url.openStream, which opens a second connection; the
                // first connection only supplies the length. Both streams are closed by
                // try-with-resources before the path is returned.
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream outputStream = new FileOutputStream(output)) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    int count;
                    while ((count = input.read(data)) != -1) {

                        total += count;

                        // Percent of bytes received so far, e.g. 51200 of 204800 bytes gives 25.
                        // total is a long, so total * 100 is computed without int overflow. Without
                        // a content length no percentage is shown.
                        if (lenghtOfFile > 0)
                            publishProgress(new String[]{"" + (int) ((total * 100) / lenghtOfFile)});

                        // writing data to file
                        outputStream.write(data, 0, count);
                    }

                    // flushing output
                    outputStream.flush();
                }
                // Reached only after every byte is written and flushed.
                return output.getPath();

            } catch (Exception e) {
                // A failed download leaves no file behind and returns null, so onDownloadFinished
                // marks nothing as downloaded.
                AppHelper.logDebug("Error: ", e.getMessage());
                output.delete();
            }

            return null;

        }

        /**
         * Runs on the main thread. It closes the progress dialog, marks the item at selectedIndex
         * as unlocked and selected, swaps the no-preview layout for the image view, and loads the
         * new file as the preview.
         */
        protected void onDownloadFinished(String file_url) {

            AppHelper.dismissProgressDialog();
            if (file_url == null) {
                Toast.makeText(CoverActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                return;
            }
            if (startSelected) {
                CategoryItem categoryItem = startItems.get(selectedIndex);
                categoryItem.setSelected(true);
                startItems.set(selectedIndex, categoryItem);
                startAdapter.notifyItemChanged(selectedIndex);
                startAdapter.setSelectedPosition(selectedIndex);
                layStartNoPreview.setVisibility(View.GONE);
                imgStart.setVisibility(View.VISIBLE);
            } else {
                CategoryItem categoryItem = endItems.get(selectedIndex);
                categoryItem.setSelected(true);
                endItems.set(selectedIndex, categoryItem);
                endAdapter.notifyItemChanged(selectedIndex);
                endAdapter.setSelectedPosition(selectedIndex);
                layEndNoPreview.setVisibility(View.GONE);
                imgEnd.setVisibility(View.VISIBLE);
            }
            // showPreview builds the same prefix and id path the file was just written to, and
            // also stores it for openEditor.
            showPreview(startSelected, selectedItemId);
        }

        /**
         * Shows text such as "Downloading 25 %" from the percentage published by downloadVideo.
         */
        protected void updateProgress(String... progress) {

            progressText.setText("Downloading " + Integer.parseInt(progress[0]) + " %");
        }

        @Override
        protected Object doInBackground(Object[] aurl) {
            return downloadVideo((String[]) aurl);
        }

        @Override
        protected void onPostExecute(Object file) {
            onDownloadFinished((String) file);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressText is looked up in AppHelper.progressDialog right after it is shown, so
            // updateProgress writes into that same dialog.
            AppHelper.showProgressDialog(CoverActivity.this);
            TextView txtWait = AppHelper.progressDialog.findViewById(R.id.tvWait);
            progressText = AppHelper.progressDialog.findViewById(R.id.tvProgress);
            txtWait.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstancestate) {
        super.onCreate(savedInstancestate);
        setContentView(R.layout.activity_cover);
        ButterKnife.bind(this);
        tvTitle.setText(getString(R.string.title_start_video));
        videoFormat = getIntent().getStringExtra("videoFormat");
        // e.g. files dir/main folder/cover folder/ and then, for the format, that path followed by
        // the format name and a separator.
        coverRootPath = getFilesDir().getAbsolutePath() + File.separator + getString(R.string.mainFolder) + File.separator + getString(R.string.cover_folder) + File.separator;
        formatFolderPath = coverRootPath + videoFormat + File.separator;
        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);
        btnStartCover.setOnClickListener(this);
        btnEndCover.setOnClickListener(this);
        // Starts with the start list visible, matching the initial startSelected of true.
        showLayout(linStart);
        resetPreviews();
        loadVideoLists();
        loadRewardAd();
        AppHelper.loadBannerAd(this, adBanner);
    }

    /**
     * Clears both chosen paths and shows the no-preview layouts, so the done button adds no cover
     * until one is picked.
     */
    private void resetPreviews() {
        startPreviewPath = "";
        layStartNoPreview.setVisibility(View.VISIBLE);
        imgStart.setVisibility(View.GONE);

        endPreviewPath = "";
        layEndNoPreview.setVisibility(View.VISIBLE);
        imgEnd.setVisibility(View.GONE);
    }

    /**
     * Builds both lists from disk at once and attaches the adapters. The server request then adds
     * further ids and recomputes which items are locked.
     */
    private void loadVideoLists() {
        startItems.clear();
        endItems.clear();

        // The no-cover entry is one object placed in both lists. Picking it clears that side's
        // preview rather than loading a file.
        String emptyUrl = coverRootPath + File.separator + startPrefix + "-1" + fileExtension;
        CategoryItem categoryItem = new CategoryItem();
        categoryItem.setIndex(-1);
        categoryItem.setTitle(emptyUrl);
        categoryItem.setUrl(emptyUrl);
        categoryItem.setSelected(true);
        startItems.add(categoryItem);
        endItems.add(categoryItem);

        File file = new File(formatFolderPath);
        // listFiles returns null when the folder is missing; then only the no-cover entry is
        // listed until the server answers.
        File[] coverFiles = file.listFiles();
        if (coverFiles != null && coverFiles.length > 0) {
            // When the folder holds any file, ids 0 to 4 are listed and left unlocked for now.
            // Start items keep their path in the title and end items in the url, matching the
            // getters in selectStartItem and selectEndItem.
            for (int i = 0; i < 5; i++) {
                CategoryItem item = new CategoryItem();
                item.setIndex(i);
                item.setTitle(formatFolderPath + startPrefix + i + fileExtension);
                item.setSelected(true);
                startItems.add(item);

                item = new CategoryItem();
                item.setIndex(i);
                item.setUrl(formatFolderPath + endPrefix + i + fileExtension);
                item.setSelected(true);
                endItems.add(item);
            }
        }

        startAdapter = new CoverAdapter(this, startItems, true, videoFormat);
        recycleStart.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycleStart.setItemAnimator(new DefaultItemAnimator());
        recycleStart.setAdapter(startAdapter);
        // Clicks in each list go to that list's own handler, which reads the matching field of the
        // item.
        startAdapter.setClickListener((position, item) -> selectStartItem(position, item));

        endAdapter = new CoverAdapter(this, endItems, false, videoFormat);
        recycleEnd.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycleEnd.setItemAnimator(new DefaultItemAnimator());
        recycleEnd.setAdapter(endAdapter);
        endAdapter.setClickListener((position, item) -> selectEndItem(position, item));

        String SERVER_URL = Constants.baseUrl + Constants.tilesEndpoint;
        // Local entries are already in the adapters. Server entries with other ids are appended
        // when this request answers.
        StringRequest request = new StringRequest(Request.Method.POST, SERVER_URL, response -> parseVideoList(SERVER_URL, response), error -> onRequestError(error)) {
            @Override
            protected Map<String, String> getParams() {
                Map params = new HashMap<>();
                // The token stored in preferences is encrypted and sent as a POST field under the
                // same key.
                params.put(Constants.tokenKey, DecryptEncrypt.encrypt(PowerPreference.getDefaultFile().getString(Constants.tokenKey)));
                AppHelper.logDebug(SERVER_URL, "" + params);
                return params;
            }
        };
        // Waits 20 s per attempt, with one retry and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        Application.getInstance().addToRequestQueue(request, "string_req");
    }

    /**
     * Records the choice first, because the premium dialog, the ads and the download all read it.
     * A locked item opens the dialog. An unlocked item at position 0 clears the start cover, and
     * any other unlocked item shows its local file.
     */
    private void selectStartItem(int position, CategoryItem item) {
        selectedIndex = position;
        selectedItemId = item.getIndex();
        selectedUrl = item.getTitle();
        if (!item.isSelected()) {
            showPremiumDialog();
        } else {
            startAdapter.setSelectedPosition(selectedIndex);
            if (position != 0) {
                layStartNoPreview.setVisibility(View.GONE);
                imgStart.setVisibility(View.VISIBLE);
                // The start list is only visible while startSelected is true, so this loads the
                // start file.
                showPreview(startSelected, selectedItemId);
            } else {
                startPreviewPath = "";
                layStartNoPreview.setVisibility(View.VISIBLE);
                imgStart.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as selectStartItem for the end list, with the download address taken from the item's
     * url.
     */
    private void selectEndItem(int position, CategoryItem item) {
        selectedIndex = position;
        selectedItemId = item.getIndex();
        selectedUrl = item.getUrl();
        if (!item.isSelected()) {
            showPremiumDialog();
        } else {
            endAdapter.setSelectedPosition(selectedIndex);
            if (position != 0) {
                layEndNoPreview.setVisibility(View.GONE);
                imgEnd.setVisibility(View.VISIBLE);
                showPreview(startSelected, selectedItemId);
            } else {
                endPreviewPath = "";
                layEndNoPreview.setVisibility(View.VISIBLE);
                imgEnd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decrypts the response, parses it and reads the array under videoFormat. It adds each new id
     * to both lists, then sets every item's lock state from whether its file exists.
     */
    private void parseVideoList(String url, String response) {
        try {
            String decryptedMsg = DecryptEncrypt.decrypt(response);
            AppHelper.logDebug(url, "_Response" + decryptedMsg);
            JSONObject jsonObj = new JSONObject(decryptedMsg);
            boolean success = jsonObj.getBoolean("success");
            if (success) {
                // getJSONArray throws when the format key is absent; the catch below then leaves
                // the lists as they were.
                JSONArray dataArr = jsonObj.getJSONArray(videoFormat);
                if (dataArr.length() > 0) {
                    for (int index = 0; index < dataArr.length(); index++) {
                        JSONObject object = dataArr.getJSONObject(index);
                        // A non-numeric id throws and stops the loop; items added before it stay
                        // in the lists.
                        int id = Integer.parseInt(object.getString(Constants.tileIdKey));
                        // An id already listed from the format folder is not added a second time.
                        boolean listed = false;
                        // Only startItems is checked, because both lists gain the same ids
                        // together.
                        for (CategoryItem old : startItems) {
                            if (old.getIndex() == id) listed = true;
                        }
                        if (listed) continue;

                        CategoryItem item = new CategoryItem();
                        item.setIndex(id);
                        item.setTitle(object.getString(Constants.startImageKey));
                        startItems.add(item);

                        item = new CategoryItem();
                        item.setIndex(id);
                        item.setUrl(object.getString(Constants.endImageKey));
                        endItems.add(item);
                    }
                }
                if (startItems != null && startItems.size() > 0) {
                    // Starting at 1 skips the no-cover entry, so it stays selectable. For example,
                    // id 12 is unlocked only if start_12.jpg exists; otherwise clicking it opens
                    // the premium dialog.
                    for (int i = 1; i < startItems.size(); i++) {
                        File file = new File(formatFolderPath, startPrefix + startItems.get(i).getIndex() + fileExtension);
                        CategoryItem categoryItem = startItems.get(i);
                        categoryItem.setSelected(file.exists());
                        startItems.set(i, categoryItem);
                    }
                    startAdapter.notifyDataSetChanged();
                }

                if (endItems != null && endItems.size() > 0) {
                    // Checked on its own, so the start cover of an id can be unlocked while its
                    // end cover is still locked.
                    for (int i = 1; i < endItems.size(); i++) {
                        File file = new File(formatFolderPath, endPrefix + endItems.get(i).getIndex() + fileExtension);
                        CategoryItem categoryItem = endItems.get(i);
                        categoryItem.setSelected(file.exists());
                        endItems.set(i, categoryItem);
                    }
                    endAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any decrypt, JSON or key failure is only printed, and the lists keep whatever they
            // held.
            e.printStackTrace();
        }
    }

    /**
     * Only TimeoutError and NoConnectionError show the toast. Every other error is only logged.
     */
    private void onRequestError(VolleyError error) {
        AppHelper.logError("Error: ", "Error: " + error.getMessage());
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            Toast.makeText(this, "Time Out", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides both list layouts and shows the given one; null leaves both hidden.
     */
    private void showLayout(LinearLayout layout) {
        linStart.setVisibility(View.GONE);
        linEnd.setVisibility(View.GONE);
        if (layout != null)
            layout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the path from the prefix and id, e.g. start_3.jpg in the format folder, and stores it
     * for openEditor. It loads the image without Glide's disk cache, so a file saved under the
     * same name is read from disk again.
     */
    public void showPreview(boolean isStart, int id) {
        if (isStart)
            startPreviewPath = formatFolderPath + startPrefix + id + fileExtension;
        else
            endPreviewPath = formatFolderPath + endPrefix + id + fileExtension;
        if (isStart)
            Glide.with(this).load(startPreviewPath).
                    diskCacheStrategy(DiskCacheStrategy.NONE).into(imgStart);
        else
            Glide.with(this).load(endPreviewPath).
                    diskCacheStrategy(DiskCacheStrategy.NONE).into(imgEnd);
        AppHelper.logDebug("setCoverPreview", startPreviewPath + " \n " + endPreviewPath);
    }

    /**
     * Gets the rewarded ad instance, starts a load and sets the listener. The listener reloads
     * after every close, so a later locked item can use a fresh ad.
     */
    private void loadRewardAd() {
        AppHelper.logDebug("RewardVideoAds", "sendRewardRequest() Call.....");
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        final String TAG = "RewardVideoAds";
        AppHelper.logDebug(TAG, "loadAdmobRewardedVideoAd() Call.....");
        rewardedAd.loadAd(getString(R.string.RewardAd),
                new AdRequest.Builder().build());
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                AppHelper.logDebug(TAG, "onRewardedVideoAdLoaded()");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                AppHelper.logDebug(TAG, "onRewardedVideoAdOpened() ELSE");
            }

            @Override
            public void onRewardedVideoStarted() {
                AppHelper.logDebug(TAG, "onRewardedVideoStarted()");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                AppHelper.logDebug(TAG, "onRewardedVideoAdClosed()");
                AppHelper.logDebug(TAG, "loadAdmobRewardedVideoAd() Call.....");
                rewardedAd.loadAd(getString(R.string.RewardAd),
                        new AdRequest.Builder().build());
                // A download starts only when a reward was granted during this showing, and it
                // uses the current selectedUrl.
                if (rewardEarned) {
                    rewardEarned = false;
                    new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{selectedUrl});
                }
            }

            @Override
            public void onRewarded(RewardItem reward) {
                AppHelper.logDebug(TAG, "onRewarded()");
                // The download waits for the close callback, so it does not begin while the ad is
                // still on screen.
                rewardEarned = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                AppHelper.logDebug(TAG, "onRewardedVideoAdLeftApplication()");
            }

            @Override
            public void onRewardedVideoCompleted() {
                AppHelper.logDebug(TAG, "onRewardedVideoCompleted()");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                String errorReason;
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    errorReason = "REWARD_ERROR_CODE_NO_FILL";
                } else if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    errorReason = "REWARD_ERROR_CODE_INTERNAL_ERROR";
                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    errorReason = "REWARD_ERROR_CODE_INVALID_REQUEST";
                } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    errorReason = "REWARD_ERROR_CODE_NETWORK_ERROR";
                } else {
                    errorReason = "onAdFailedToLoad:" + errorCode;
                    AppHelper.logDebug(TAG, errorReason);
                    return;
                }
                AppHelper.logDebug(TAG, errorReason);
            }
        });
    }

    /**
     * The dialog cannot be cancelled or closed by touching outside it, so only its two buttons
     * close it. If a view is missing from the layout, the exception is only logged and no dialog
     * appears.
     */
    public void showPremiumDialog() {
        try {

            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_dialog_premium);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView dialogTitle = dialog.findViewById(R.id.title);
            TextView desc = dialog.findViewById(R.id.txtDesc);
            AppCompatButton btnWatch = dialog.findViewById(R.id.btnWatch);
            AppCompatButton btnCancel = dialog.findViewById(R.id.btnCancel);
            dialogTitle.setText(R.string.premium_title_title);
            desc.setText(R.string.premium_title_des);
            btnWatch.setOnClickListener((view) -> onWatchAdClick(dialog, view));
            btnCancel.setOnClickListener(v -> dismissDialog(dialog, v));

            FrameLayout adLayout = dialog.findViewById(R.id.nativeAd);
            AppHelper.loadNativeAd(this, adLayout);

            dialog.show();

        } catch (Exception e) {
            AppHelper.logInfo("Catch", e.getMessage());
        }
    }

    /**
     * The ad is requested before the dialog closes; both happen on the main thread in this order.
     */
    private void onWatchAdClick(Dialog dialog, View v) {
        showRewardAd();
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * A loaded ad is shown at once. Otherwise a modal loading dialog appears and polling starts,
     * with the first check one interval later.
     */
    public void showRewardAd() {
        AppHelper.logDebug("RewardVideoAds", "ShowAdmobRewardAds() Call.....");
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading Ads...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The runnable holds this dialog and replaces any earlier runnable in the field.
            progressRunnable = () -> pollAdProgress(progressDialog);
            handler.postDelayed(progressRunnable, adPollIntervalMs);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivDone:
                // The editor opens from the interstitial helper's callback and not directly.
                AppHelper.showInterstitialAd(this, () -> openEditor());
                break;
            case R.id.btnStartCover:
                // Switching sides keeps each list's selection and preview, so both covers can be
                // set before pressing done.
                startSelected = true;
                showLayout(linStart);
                tvTitle.setText(getString(R.string.title_start_video));
                btnStartCover.setBackgroundResource(R.drawable.btn_selected_cover);
                btnEndCover.setBackgroundResource(R.drawable.btn_selected_none_cover);
                break;
            case R.id.btnEndCover:
                startSelected = false;
                showLayout(linEnd);
                tvTitle.setText(getString(R.string.title_end_video));
                btnEndCover.setBackgroundResource(R.drawable.btn_selected_cover);
                btnStartCover.setBackgroundResource(R.drawable.btn_selected_none_cover);
                break;
            default:
                break;
        }
    }

    /**
     * Fallback path of the reward flow: the download starts when the ad closes, when it fails to
     * load, or at once when there is no instance. A loaded ad is shown now; otherwise it is loaded
     * and shown from onAdLoaded.
     */
    public void showInterstitial() {
        // Without an interstitial instance the download starts at once.
        if (AppHelper.interstitialAd == null) {
            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{selectedUrl});
            return;
        }
        if (!AppHelper.interstitialAd.isLoaded()) {
            AppHelper.interstitialAd.loadAd(new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build());
        } else {
            AppHelper.interstitialAd.show();
            AppHelper.logInfo("INTER", "Show Admob Inters ");
        }
        // The listener is set after the show or load call; its callbacks arrive later on the main
        // thread.
        AppHelper.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AppHelper.logDebug("INTER", "=========>ADMOB onAdClosed and Send Request");
                // The reload gets a listener of its own, so it neither shows again nor starts a
                // second download.
                AppHelper.interstitialAd.setAdListener(new AdListener() {
                });
                AppHelper.interstitialAd.loadAd(new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build());
                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{selectedUrl});
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // An interstitial that loads only now is shown, and its closing starts the download.
                AppHelper.interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                String errorReason;
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    errorReason = "ADMOB_INTER_ERROR_CODE_NO_FILL";
                    AppHelper.logInfo("INTER", errorReason);
                } else if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    errorReason = "ADMOB_INTER_ERROR_CODE_INTERNAL_ERROR";
                    AppHelper.logInfo("INTER", errorReason);
                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    errorReason = "ADMOB_ERROR_CODE_INVALID_REQUEST";
                    AppHelper.logInfo("INTER", errorReason);
                } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    errorReason = "ADMOB_INTER_ERROR_CODE_NETWORK_ERROR";
                    AppHelper.logInfo("INTER", errorReason);
                } else {
                    errorReason = "ADMOB_onAdFailedToLoad:" + errorCode;
                    AppHelper.logInfo("INTER", errorReason);
                }
                // A failed load also starts the download, so the chosen cover is still fetched.
                new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{selectedUrl});
            }

        });
    }

}
