/*
 * Shows two lists of audio, one from the device's media store and one fetched from a server, lets
 * the user play one track and choose a trim range on a two-thumb slider, then cuts that range into
 * a fixed mp3 and finishes with RESULT_OK. Local tracks play straight from their paths. An online
 * track plays only once its mp3 exists in the app's private download folder; otherwise a premium
 * dialog offers a rewarded ad, and the reward (or an interstitial fallback) starts
 * DownloadAudioTask, whose result is played like any other item. Playback state is shared through
 * static fields: one MediaPlayer, one playing index per list, and the trim bounds in milliseconds.
 * Both adapters read and set these fields, and notifyAdapters rebinds both lists after each change
 * so that only one row looks active.
 */
package com.bramerel.animation.videomaker.activity;

import audiotrim.AudioSource;
import audiotrim.AudioTrimmer;
import audiotrim.TrimCallback;

import android.app.Dialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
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
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.Application;
import com.bramerel.animation.videomaker.methods.Constants;
import com.bramerel.animation.videomaker.model.EffectItem;
import com.bramerel.animation.videomaker.model.NamedPath;
import com.bramerel.animation.videomaker.security.DecryptEncrypt;
import com.preference.PowerPreference;

import io.apptik.widget.MultiSlider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own loader callback for the device audio query and as the click listener for the
 * back arrow, the two tab rows and the add-music card.
 */
public class AudioActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks,View.OnClickListener {
    
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivMusic)
    ImageView ivMusic;
    @BindView(R.id.tvMusic)
    TextView tvMusic;
    @BindView(R.id.linMusic)
    LinearLayout linMusic;
    @BindView(R.id.ivOnlineMusic)
    ImageView ivOnlineMusic;
    @BindView(R.id.tvOnlineMusic)
    TextView tvOnlineMusic;
    @BindView(R.id.linOnlineMusic)
    LinearLayout linOnlineMusic;
    @BindView(R.id.recycleMusic)
    RecyclerView recycleMusic;
    @BindView(R.id.tvNoDataMusic)
    TextView tvNoDataMusic;
    @BindView(R.id.relMusic)
    RelativeLayout relMusic;
    @BindView(R.id.recycleOnlineMusic)
    RecyclerView recycleOnlineMusic;
    @BindView(R.id.tvNoDataOnlineMusic)
    TextView tvNoDataOnlineMusic;
    @BindView(R.id.relOnlineMusic)
    RelativeLayout relOnlineMusic;
    @BindView(R.id.progressOnlineMusic)
    ProgressBar progressOnlineMusic;
    @BindView(R.id.adBanner)
    RelativeLayout adBanner;
    @BindView(R.id.card_add_music)
    LinearLayout card_add_music;
    /**
     * Two-thumb slider whose values are whole seconds: thumb 0 is the trim start and thumb 1 the
     * trim end, and playAudio sets its range to 0 through the track length.
     */
    @BindView(R.id.range_slider5)
    MultiSlider range_slider5;
    @BindView(R.id.right_pointer_music)
    TextView right_pointer_music;
    @BindView(R.id.left_pointer_music)
    TextView left_pointer_music;
    /**
     * One player is shared by the activity and both adapters, so every play path releases the old
     * one before creating a new one, and the lifecycle methods pause or release it.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Static so the click lambdas and notifyAdapters can reach the current adapter instance; it is
     * replaced each time loadLocalMusic runs.
     */
    public static LocalMusicAdapter localAdapter;
    public static OnlineMusicAdapter onlineAdapter;
    RewardedVideoAd rewardedAd;
    Dialog premiumDialog;
    File selectedFile;
    private String selectedPath;
    /**
     * Holds NamedPath rows whose name is the file path and whose path is the raw duration column;
     * the same list object is handed to the local adapter.
     */
    private ArrayList localMusicList = new ArrayList<>();
    /**
     * Filled only by the server response; the online adapter keeps this same list, so the adapter
     * exists only when this list has items.
     */
    private ArrayList onlineMusicList = new ArrayList<>();
    /**
     * Set by online row clicks from the selected item, then read by DownloadAudioTask and the ad
     * callbacks, which download musicUrl and save it as musicName.mp3.
     */
    public static String musicUrl, musicName;
    /**
     * Row index that is drawn as playing, or -1 for none; each row click sets one of the two
     * indices and sets the other to -1, so at most one list shows an active row.
     */
    public static int playingOnlineIndex = -1;
    public static int playingLocalIndex = -1;
    /**
     * Online row that asked for a download; DownloadAudioTask copies it into playingOnlineIndex
     * when it finishes, so the new file shows as playing.
     */
    public static int pendingOnlineIndex;
    /**
     * Set by the onRewarded callback and read in onRewardedVideoAdClosed, where it is cleared and
     * a download starts; closing the ad without a reward leaves it false and downloads nothing.
     */
    boolean rewardEarned = false;
    /**
     * 1 when the last playAudio call got through its setup and 0 when it failed; the add-music
     * card refuses to trim while it is 0.
     */
    int audioValid;
    public Runnable adWaitRunnable;
    /**
     * With a 500 ms poll the rewarded ad is checked eight times, at 500, 1000 and so on up to 4000
     * ms, before falling back to an interstitial.
     */
    public long adWaitTimeoutMs = 4000; // 4 seconds wait for loading ads
    public long adPollIntervalMs = 500; // Polling interval
    /**
     * Countdown for one wait cycle; showRewardAd resets it to adWaitTimeoutMs when the ad shows or
     * the wait runs out, so the next call gets the full time again.
     */
    public long adWaitRemainingMs = adWaitTimeoutMs;
    /**
     * Created on the main thread, so the polling runnable and the ad and dialog calls it makes run
     * on the UI thread.
     */
    public Handler handler = new Handler();
    private Runnable trimRunnable;
    /**
     * Trim bounds in milliseconds, written by the slider listener as seconds times 1000; playAudio
     * resets both to 0 for each new track, and 0 for the end means the full length.
     */
    public static int trimStartMs;
    public static int trimEndMs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        // Binding must come before initViews and any other view access, since every bound field is
        // null until this call.
        ButterKnife.bind(this);
        audioValid=1;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Starts the media-store query with loader id 15; the result arrives in onLoadFinished and
        // fills the local list.
        getLoaderManager().initLoader(15, null, AudioActivity.this);
        // Loads the rewarded ad early so it may already be loaded when the premium dialog's watch
        // button calls showRewardAd.
        loadRewardedAd();
        initViews();
    }
    private void initViews() {
        // The spinner stays visible until the server replies or the request fails; both handlers
        // hide it.
        progressOnlineMusic.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.title_music);
        
        linOnlineMusic.setOnClickListener(this);
        linMusic.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        card_add_music.setOnClickListener(this);
        
        // AppHelper inflates the banner into the adBanner container.
        AppHelper.loadBannerAd(this,adBanner);
        
        String url = Constants.baseUrl + Constants.soundsEndpoint;
        
        // The POST form body carries the stored token, encrypted. The
        // response is decrypted before it is parsed as JSON.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        // The body is decrypted before parsing; if the result is not valid JSON
                        // the constructor throws and the catch below only prints the stack trace.
                        String decryptedResponse = DecryptEncrypt.decryptOrEmpty(response);
                        AppHelper.logDebug(url, "_Response" + decryptedResponse);
                        JSONObject jsonObject = new JSONObject(decryptedResponse);
                        // A false success flag is treated like an empty list: the no-data text
                        // shows and the spinner hides.
                        if (jsonObject.getBoolean("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray(Constants.dataKey);
                            if (jsonArray.length() > 0) {
                                recycleOnlineMusic.setVisibility(View.VISIBLE);
                                tvNoDataOnlineMusic.setVisibility(View.GONE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    EffectItem audioModel = new EffectItem();
                                    // Server fields go into EffectItem under other names: the file
                                    // name into ZipUrl, the download url into Thumb and the
                                    // duration text into FolderName, and the adapter reads them
                                    // back under those getters.
                                    audioModel.setId(object.getString(Constants.idKey));
                                    audioModel.setName(object.getString(Constants.nameKey));
                                    audioModel.setZipUrl(object.getString(Constants.fileNameKey));
                                    audioModel.setThumb(object.getString(Constants.urlKey));
                                    audioModel.setFolderName(object.getString(Constants.durationKey));
                                    onlineMusicList.add(audioModel);
                                }
                                // The online adapter is created only here, after at least one item
                                // was parsed, which is why notifyAdapters checks the list size
                                // before touching it.
                                recycleOnlineMusic.setLayoutManager(new LinearLayoutManager(this));
                                onlineAdapter = new OnlineMusicAdapter(onlineMusicList);
                                recycleOnlineMusic.setAdapter(onlineAdapter);
                            } else {
                                recycleOnlineMusic.setVisibility(View.GONE);
                                tvNoDataOnlineMusic.setVisibility(View.VISIBLE);
                            }
                            progressOnlineMusic.setVisibility(View.GONE);
                        } else {
                            recycleOnlineMusic.setVisibility(View.GONE);
                            tvNoDataOnlineMusic.setVisibility(View.VISIBLE);
                            progressOnlineMusic.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A parse error leaves the views as they were, including any items already
                        // added to onlineMusicList before the failing element.
                        e.printStackTrace();
                    }
                }, volleyError -> {
            // Any network error shows the no-data state; only timeouts and lost connections also
            // show a toast.
            AppHelper.logDebug("Error: ", "Error: " + volleyError.getMessage());
            progressOnlineMusic.setVisibility(View.GONE);
            recycleOnlineMusic.setVisibility(View.GONE);
            tvNoDataOnlineMusic.setVisibility(View.VISIBLE);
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
        // A 20 second socket timeout, one retry and a backoff multiplier of 1.0, so the retry also
        // waits 20 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        // The application-wide Volley queue sends the request; the tag groups it with other string
        // requests.
        Application.getInstance().addToRequestQueue(stringRequest, "string_req");
    }
    
    
    @Override
    public void onClick(View view) {
        // Tab clicks swap the visible panel and highlight the chosen tab; the add-music card runs
        // the trim.
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.linMusic:
                selectTab(tvMusic);
                ivMusic.setImageResource(R.drawable.ic_sel_music_storage);
                relOnlineMusic.setVisibility(View.GONE);
                relMusic.setVisibility(View.VISIBLE);
                break;
            case R.id.linOnlineMusic:
                selectTab(tvOnlineMusic);
                ivOnlineMusic.setImageResource(R.drawable.ic_sel_music_online);
                relMusic.setVisibility(View.GONE);
                relOnlineMusic.setVisibility(View.VISIBLE);
                break;
            case R.id.card_add_music:
                // The player is released before validation, so playback stops even when the checks
                // below refuse to trim.
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                
                // Checks run in order: something was selected, the last playAudio succeeded, then
                // the extension; each failure shows its own toast and nothing is trimmed.
                if (selectedPath != null) {
                    
                    if (audioValid == 0) {
                        Toast.makeText(this, "Please Select Correct Audio File", Toast.LENGTH_SHORT).show();
                    } else {
                        // The suffix test is case-sensitive, so only a path ending in lowercase
                        // .mp3 reaches the trimmer.
                        if (selectedPath.endsWith(".mp3")) {
                            trimAndSaveAudio(selectedPath);
                        } else {
                            Toast.makeText(this, "Please Select only mp3 Audio file", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "Please Select Audio File", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    
    /**
     * Resets both tab icons and labels to the unselected look, then colors only the given label;
     * the caller sets its own selected icon afterwards.
     */
    private void selectTab(TextView selectedTextView) {
        ivOnlineMusic.setImageResource(R.drawable.ic_music_online);
        ivMusic.setImageResource(R.drawable.ic_music_storage);
        tvOnlineMusic.setTextColor(getResources().getColor(R.color.colorWhite));
        tvMusic.setTextColor(getResources().getColor(R.color.colorWhite));
        selectedTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
    
    /**
     * Rebuilds the local list from the cursor and shows either the list or the no-data text. On an
     * empty cursor moveToFirst fails, the first getString throws inside the inner try, moveToNext
     * returns false, and the empty list shows the no-data text.
     */
    public void loadLocalMusic(Loader<Cursor> cursorLoader, Cursor cursor) {
        try {
            localMusicList.clear();
            cursor.moveToFirst();
            do {
                try {
                    // A path cannot end in both the lowercase and the uppercase suffix, so at
                    // least one side of this OR is true and each readable row is added.
                    if (!cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)).endsWith(".mp3") || !cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)).endsWith(".MP3")) {
                        NamedPath namedPath = new NamedPath();
                        // Name gets the absolute file path and path gets the duration column;
                        // LocalMusicAdapter opens getName as the file.
                        namedPath.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                        namedPath.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)));
                        localMusicList.add(namedPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            while (cursor.moveToNext());
            // The adapter is built even for an empty list, so localAdapter is non-null after the
            // first load.
            recycleMusic.setLayoutManager(new LinearLayoutManager(this));
            localAdapter = new LocalMusicAdapter(localMusicList);
            recycleMusic.setAdapter(localAdapter);
            if (localMusicList.size() > 0) {
                recycleMusic.setVisibility(View.VISIBLE);
                tvNoDataMusic.setVisibility(View.GONE);
            } else {
                recycleMusic.setVisibility(View.GONE);
                tvNoDataMusic.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Replaces the shared player with one for the given path, starts looping playback, reads the
     * duration and resets the trim slider. Any exception, including a path the player cannot open,
     * goes to the catch, which marks audioValid 0 and disables the slider.
     */
    private void playAudio(String url) {
        try {
            // Releases the previous player so that only one track plays; the field is then
            // overwritten.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            
            // Initialize MediaPlayer
            mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(url));
            
            if (mediaPlayer != null) {
                // Looping keeps playback running past the end of the track; the trim runnable adds
                // its own loop within the chosen range.
                mediaPlayer.setLooping(true);
            }
            mediaPlayer.start();
            
            
            AppHelper.logDebug("pathh", "--3--");
            
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            // Duration comes from a separate metadata read of the same path, not from the player.
            mediaMetadataRetriever.setDataSource(String.valueOf(Uri.parse(url)));
            
            
            // Get duration
            String durationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mediaMetadataRetriever.release();
            // Metadata gives milliseconds and this turns them into whole seconds; for example
            // "185400" becomes 185, and the right label shows "03:05".
            long duration = Long.parseLong(durationString) / 1000;
            
            
            left_pointer_music.setText("00:00:00");
            String durations = formatSeconds((int) duration);
            right_pointer_music.setText(durations);
            
            
            // Setup MultiSlider
            range_slider5.setMin(0);
            // The slider range is the track length in whole seconds, so trim points have
            // one-second steps.
            range_slider5.setMax((int) duration);
            range_slider5.setEnabled(true);
            // Zero for the end bound means the trim runnable will fill in the full length on its
            // first tick.
            trimStartMs = 0;
            trimEndMs = 0;
            audioValid = 1;
            
            // Initialize listeners
            mediaPlayer.setOnPreparedListener(mp -> {
                // The slider listener and the loop runnable are wired up only from this prepared
                // callback.
                initTrimSlider(duration, mp);
            });
            
        } catch (Exception e) {
            // Failure resets both labels, sets an empty disabled range and marks the selection
            // invalid for the add-music card.
            AppHelper.logDebug("path", "----" + e.getMessage());
            left_pointer_music.setText("00:00");
            right_pointer_music.setText("00:00");
            audioValid = 0;
            range_slider5.setMin(0);
            range_slider5.setMax(0);
            range_slider5.setEnabled(false);
        }
    }
    
    /**
     * Connects the slider to the player and starts a once-a-second check that sends playback back
     * to the trim start whenever it passes the trim end.
     */
    private void initTrimSlider(long duration, MediaPlayer mp) {
        
        range_slider5.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                try {
                    // Moving the start thumb also seeks the player, so the user hears the new
                    // start at once; moving the end thumb only updates the bound.
                    if (thumbIndex == 0) {
                        left_pointer_music.setText(formatSeconds(value));
                        // Slider values are seconds, for example 45 becomes 45000 ms and the label
                        // "00:45".
                        trimStartMs = value * 1000;
                        mp.seekTo(trimStartMs);
                    } else {
                        right_pointer_music.setText(formatSeconds(value));
                        trimEndMs = value * 1000;
                    }
                } catch (Exception e) {
                }
            }
        });
        
        // Puts the start thumb at the slider minimum and the end thumb at its maximum, selecting
        // the whole track.
        range_slider5.getThumb(0).setValue(range_slider5.getThumb(0).getMin());
        range_slider5.getThumb(1).setValue(range_slider5.getThumb(1).getMax());
        
        // Loops playback back to the trim start once the trim end is reached
        Handler handler = new Handler();
        // Each tick reposts itself after 1000 ms, so the loop keeps running until an exception
        // ends it; the check is only as fine as that one-second step.
        trimRunnable = () -> {
            try {
                if (trimEndMs != 0) {
                    if (mp.getCurrentPosition() >= trimEndMs) {
                        mp.seekTo(trimStartMs);
                    }
                    handler.postDelayed(trimRunnable, 1000);
                } else {
                    // With no end chosen yet, the end becomes the full length: a 185 second track
                    // gives 185000 ms.
                    trimEndMs = (int) (duration * 1000);
                    if (mp.getCurrentPosition() >= trimEndMs) {
                        mp.seekTo(trimStartMs);
                    }
                    handler.postDelayed(trimRunnable, 1000);
                }
            } catch (Exception e) {
                AppHelper.logDebug("fmp", "startTrim----00---: : " + e.getMessage());
            }
        };
        // The first check runs one second after the player is prepared.
        handler.postDelayed(trimRunnable, 1000);
    }
    
    /**
     * Writes the chosen range of the given mp3 to a fixed temp file under external storage, and on
     * success finishes the activity with RESULT_OK.
     */
    private void trimAndSaveAudio(String audioFilePath) {
        String mainFolder = getString(R.string.mainFolder);
        File mainFolderPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + mainFolder);
        // The main folder is created before the temp folder because mkdir makes only one level.
        if (!mainFolderPath.exists()) {
            mainFolderPath.mkdir();
        }
        
        File tempFolderPath = new File(mainFolderPath, getString(R.string.temp_folder));
        if (!tempFolderPath.exists()) {
            tempFolderPath.mkdir();
        }
        // The output name is always the same, so any earlier result is deleted first; the log only
        // reports whether the delete worked.
        File trimmedFile = new File(tempFolderPath, "Video_music" + ".mp3");
        if (trimmedFile.exists()) {
            boolean delete = trimmedFile.delete();
            AppHelper.logDebug("TrimeActivity", delete ? "file delete" : "file not Deleted ");
            AppHelper.logDebug("TrimeActivity", "exit");
        } else {
            AppHelper.logDebug("TrimeActivity", "not exit");
        }
        final String desFile = trimmedFile.getAbsolutePath();
        AudioSource mediaFile = new AudioSource(audioFilePath);
        // The trimmer takes a start and a length in whole seconds: a range of 30000 to 90000 ms
        // gives setTrim(30, 60).
        mediaFile.setTrim(trimStartMs / 1000, (trimEndMs - trimStartMs) / 1000);
        AudioTrimmer.trim(mediaFile, new AudioTrimmer.Output(desFile), new TrimCallback() {
            @Override
            public void onSuccess() {
                AppHelper.logDebug("TrimeActivity", "TrimeActivity***************************  onSuccess   1");
                // The result handling runs on the UI thread so the window flag, result and finish
                // are applied on the main thread.
                runOnUiThread(() -> {
                    AppHelper.logDebug("TrimeActivity", "TrimeActivity***************************  onSuccess   2");
                    // Clears FLAG_NOT_TOUCHABLE from the window before the activity finishes.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    setResult(RESULT_OK);
                    finish();
                });
            }
            
            @Override
            public void onProgress(float progress) {
                AppHelper.logDebug("TrimeActivity", "TrimeActivity***********---------------------------------------onProgress");
            }
            
            @Override
            public void onFailure() {
                // On failure the activity stays open; only a log line is written.
                AppHelper.logDebug("TrimeActivity", "TrimeActivity***************************  onFailure   1");
            }
        });
    }
    
    /**
     * Formats seconds as minutes and seconds of the remainder after whole hours; hours are
     * subtracted but not printed, so 3725 gives hours 1, secondsLeft 125 and the result "02:05".
     */
    public static String formatSeconds(int timeInSeconds) {
        int hours = timeInSeconds / 3600;
        int secondsLeft = timeInSeconds - hours * 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft - minutes * 60;
        String formattedTime = "";
        formattedTime += String.format("%02d", minutes) + ":";
        formattedTime += String.format("%02d", seconds);
        return formattedTime;
    }
    
    /**
     * Formats milliseconds as m:ss with an hour part only when needed: 185000 gives "03:05" and
     * 3725000 gives "1:02:05".
     */
    public static String formatMillis(int millis) {
        String output = "00:00";
        // Zero, negative values and values of a day or more keep the default "00:00".
        if (millis > 0 && millis < DateUtils.DAY_IN_MILLIS) {
            int seconds = millis / 1000;
            int sec = seconds % 60;
            int min = (seconds / 60) % 60;
            int hour = seconds / 3600;
            StringBuilder mFormatBuilder = new StringBuilder();
            Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
            if (hour > 0) {
                output = mFormatter.format("%d:%02d:%02d", hour, min, sec).toString();
            } else {
                output = mFormatter.format("%02d:%02d", min, sec).toString();
            }
        }
        return output;
    }
    
    /**
     * The path is always recorded for trimming. An action of 0 plays that path from the start, 1
     * toggles pause on the current player, and any other value does nothing more.
     */
    public void onItemSelected(String path, int position, int action) {
        selectedPath = path;
        if (action == 0) {
            playAudio(path);
        } else if (action == 1) {
            togglePlayPause();
        }
    }
    
    /**
     * Does nothing when no player exists; otherwise switches between paused and playing on the
     * current track.
     */
    private void togglePlayPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }
    }
    
    
    /**
     * Shows a non-cancelable dialog offering a rewarded ad to unlock an online track. Cancel
     * resumes the paused player, and Watch closes the dialog and goes to showRewardAd. Any
     * exception while building it is only logged.
     */
    public void showPremiumDialog() {
        try {
            premiumDialog = new Dialog(this);
            premiumDialog.setContentView(R.layout.custom_dialog_premium);
            premiumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Neither the back key nor an outside touch closes it, so the user must pick one of
            // the two buttons.
            premiumDialog.setCancelable(false);
            premiumDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            premiumDialog.setCanceledOnTouchOutside(false);
            premiumDialog.show();
            TextView title = premiumDialog.findViewById(R.id.title);
            TextView txtDesc = premiumDialog.findViewById(R.id.txtDesc);
            AppCompatButton btnWatch = premiumDialog.findViewById(R.id.btnWatch);
            AppCompatButton btnCancel = premiumDialog.findViewById(R.id.btnCancel);
            
            title.setText(R.string.premium_music_title);
            txtDesc.setText(R.string.premium_music_des);
            
            // Callers pause the player before opening the dialog, so cancelling resumes it.
            btnCancel.setOnClickListener(view -> {
                premiumDialog.dismiss();
                if (mediaPlayer != null)
                    mediaPlayer.start();
            });
            
            btnWatch.setOnClickListener(view -> {
                dismissPremiumDialog();
                showRewardAd();
            });
            
            // A native ad is loaded into the dialog's own container.
            AppHelper.loadNativeAd(this, premiumDialog.findViewById(R.id.nativeAd));
            premiumDialog.show();
            
        } catch (Exception e) {
            AppHelper.logError("Catch", e.getMessage());
        }
    }
    
    /**
     * Assumes showPremiumDialog has already run, since premiumDialog is null until then.
     */
    public void dismissPremiumDialog() {
        premiumDialog.dismiss();
    }
    
    /**
     * Fallback when the rewarded ad does not load in time. An ad already loaded is shown at once;
     * otherwise one is requested and shown when it loads. Closing it or failing to load it both
     * start DownloadAudioTask for musicUrl.
     */
    public void showInterstitialAd() {
        // Without a shared interstitial there is no fallback, so no download starts from this
        // path.
        if (AppHelper.interstitialAd == null) {
            return;
        }
        if (!AppHelper.interstitialAd.isLoaded()) {
            AppHelper.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("6EBE038378EF47DC7090085A3A136402").build());
        } else {
            AppHelper.interstitialAd.show();
            AppHelper.logError("INTER", "Show Admob Inters ");
        }
        // The listener set here takes over from any earlier one, so the load result and the close
        // of the ad come to these callbacks.
        AppHelper.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The interstitial requested above is shown once it loads; closing it starts the
                // download.
                AppHelper.interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    AppHelper.logError("INTER", "ADMOB_INTER_ERROR_CODE_NO_FILL");
                } else if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    AppHelper.logError("INTER", "ADMOB_INTER_ERROR_CODE_INTERNAL_ERROR");
                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    AppHelper.logError("INTER", "ADMOB_ERROR_CODE_INVALID_REQUEST");
                } else if (errorCode != AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    AppHelper.logError("INTER", "ADMOB_onAdFailedToLoad:" + errorCode);
                } else {
                    AppHelper.logError("INTER", "ADMOB_INTER_ERROR_CODE_NETWORK_ERROR");
                }
                // Any load failure still downloads the track, so the user is not left without it
                // when no ad is available.
                new DownloadAudioTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{musicUrl});
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AppHelper.logDebug("INTER", "=========>ADMOB onAdClosed and Send Request");
                // Closing the interstitial requests the next one and then downloads musicUrl. That
                // load gets a plain listener, so it neither shows an ad nor starts a second download.
                AppHelper.interstitialAd.setAdListener(new AdListener() {
                });
                AppHelper.interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("6EBE038378EF47DC7090085A3A136402").build());
                new DownloadAudioTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{musicUrl});
            }
        });
    }
    
    /**
     * Downloads musicUrl into the app's private download folder as musicName.mp3 on a pool thread,
     * shows percentage progress in the shared progress dialog, then plays the result and marks the
     * pending online row as playing.
     */
    private class DownloadAudioTask extends AsyncTask {
        private String outputDir;
        private String outputFileName;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared progress dialog is shown before the download; its wait text is hidden so
            // only the percentage text is visible.
            AppHelper.showProgressDialog(AudioActivity.this);
            TextView tvWait = AppHelper.progressDialog.findViewById(R.id.tvWait);
            tvWait.setVisibility(View.GONE);
        }
        
        /**
         * Returns the saved file path, or the fixed message "Something went wrong" when any step
         * throws.
         */
        protected String downloadFile(String... strings) {
            try {
                // Only the first argument is used; the callers pass a one-element array holding
                // musicUrl.
                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                
                // Content length is read from this connection; it is -1 when the server sends
                // none, which turns off progress updates.
                int lengthOfFile = connection.getContentLength();
                
                // Download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream
                outputFileName = musicName + ".mp3";
                
                // These names match the folder the online adapter checks, so a finished download
                // is found there the next time its row is clicked.
                String mainFolder = getString(R.string.mainFolder);
                String downloadFolder = getString(R.string.audio_Download_folder);
                outputDir = AudioActivity.this.getFilesDir().toString() + File.separator + mainFolder + File.separator + downloadFolder + File.separator;
                
                File file = new File(outputDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                
                File outputFile = new File(outputDir + outputFileName);
                // musicName comes from the server list; if it has separators or parent-directory
                // parts, the canonical path leaves outputDir, and the file is refused with an
                // IOException that returns the failure message.
                if (!outputFile.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                    input.close();
                    throw new IOException("Invalid file name: " + outputFileName);
                }
                
                // Both streams close when the block ends, including when a read or write throws.
                try (input; OutputStream output = new FileOutputStream(outputFile)) {
                    
                    byte[] data = new byte[1024];
                    
                    long total = 0;
                    
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // This is the percentage of Content-Length read so far. For example, 524,288
                        // of 2,097,152 bytes gives 25. Without a Content-Length none is shown.
                        if (lengthOfFile > 0) {
                            publishProgress(new String[]{"" + (int) (total * 100 / lengthOfFile)});
                        }
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
                // The same path that the online adapter rebuilds from the folder and musicName.
                return (outputDir + outputFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Something went wrong";
        }
        
        // Onpost Method Use For UI update
        protected void onDownloadFinished(String result) {
            // Runs on the UI thread; moving the pending index into playingOnlineIndex and clearing
            // the local index before notifyAdapters makes the downloaded row the only active one.
            playingOnlineIndex = pendingOnlineIndex;
            AppHelper.dismissProgressDialog();
            playingLocalIndex = -1;
            notifyAdapters();
            // Plays the result like a click; a failure message instead of a path fails inside
            // playAudio and marks the selection invalid.
            onItemSelected(result, 1, 0);
        }
        
        // Progress Loader Update
        protected void updateProgress(String... progress) {
            // The first value is the whole-number percent string made in downloadFile.
            TextView tvProgress = AppHelper.progressDialog.findViewById(R.id.tvProgress);
            tvProgress.setText("Downloading " + Integer.parseInt(progress[0]) + " %");
        }
        
        @Override
        protected void onProgressUpdate(Object[] values) {
            // publishProgress gets a String[] directly, so the varargs array is that String[] and
            // this cast holds.
            updateProgress((String[]) values);
        }
        
        @Override
        protected Object doInBackground(Object[] params) {
            // executeOnExecutor is also given a String[], so the raw Object[] params is that same
            // array.
            return downloadFile((String[]) params);
        }
        
        @Override
        protected void onPostExecute(Object result) {
            onDownloadFinished((String) result);
        }
    }
    
    /**
     * Rebinds both lists so that the playing index changes show. The size checks leave an adapter
     * untouched when its list is empty; onlineAdapter is only created once the online list has
     * items.
     */
    private void notifyAdapters() {
        if (localMusicList.size() > 0) {
            localAdapter.notifyDataSetChanged();
        }
        if (onlineMusicList.size() > 0) {
            onlineAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Gets the shared rewarded ad instance, starts a load and registers a listener. Only
     * onRewarded and onRewardedVideoAdClosed change state; the other callbacks only log.
     */
    private void loadRewardedAd() {
        AppHelper.logDebug("RewardVideoAds", "sendRewardRequest() Call.....");
        // The load starts before the listener is set; the load result arrives through callbacks
        // later.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        AppHelper.logDebug("RewardVideoAds", "loadAdmobRewardedVideoAd() Call.....");
        rewardedAd.loadAd(getString(R.string.RewardAd), new AdRequest.Builder().build());
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                AppHelper.logDebug("RewardVideoAds", "onRewardedVideoAdLoaded()");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                AppHelper.logDebug("RewardVideoAds", "onRewardedVideoAdLeftApplication()");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                AppHelper.logDebug("RewardVideoAds", "onRewarded()");
                // The flag is read when the ad closes, so the download starts only after the user
                // leaves the ad.
                rewardEarned = true;
            }

            @Override
            public void onRewardedVideoAdClosed() {
                AppHelper.logDebug("RewardVideoAds", "onRewardedVideoAdClosed()");
                AppHelper.logDebug("RewardVideoAds", "loadAdmobRewardedVideoAd() Call.....");
                // A new ad is requested on every close so the next premium dialog can show one.
                rewardedAd.loadAd(getString(R.string.RewardAd), new AdRequest.Builder().build());
                if (rewardEarned) {
                    rewardEarned = false;
                    new DownloadAudioTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{musicUrl});
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                AppHelper.logDebug("RewardVideoAds", "onRewardedVideoAdOpened() ELSE");
            }

            @Override
            public void onRewardedVideoStarted() {
                AppHelper.logDebug("RewardVideoAds", "onRewardedVideoStarted()");
            }

            @Override
            public void onRewardedVideoCompleted() {
                AppHelper.logDebug("RewardVideoAds", "onRewardedVideoCompleted()");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Load failures are only logged; showRewardAd finds isLoaded false and falls back
                // to an interstitial after its wait.
                String error;
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    error = "REWARD_ERROR_CODE_NO_FILL";
                    AppHelper.logDebug("RewardVideoAds", error);
                } else if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    error = "REWARD_ERROR_CODE_INTERNAL_ERROR";
                    AppHelper.logDebug("RewardVideoAds", error);
                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    error = "REWARD_ERROR_CODE_INVALID_REQUEST";
                    AppHelper.logDebug("RewardVideoAds", error);
                } else if (errorCode != AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    AppHelper.logDebug("RewardVideoAds", "onAdFailedToLoad:" + errorCode);
                } else {
                    error = "REWARD_ERROR_CODE_NETWORK_ERROR";
                    AppHelper.logDebug("RewardVideoAds", error);
                }
            }
        });
    }
    
    /**
     * Shows the rewarded ad now if it is loaded; otherwise shows a blocking "Loading Ads..."
     * dialog and polls until it loads or the wait runs out.
     */
    public void showRewardAd() {
        AppHelper.logDebug("RewardVideoAds", "ShowAdmobRewardAds() Call.....");
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading Ads...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Polls until the rewarded ad is loaded, falling back to an interstitial on timeout
            adWaitRunnable = new Runnable() {
                @Override
                public void run() {
                    // The ad loaded during the wait: close the dialog, show it and reset the
                    // countdown for the next call.
                    if (rewardedAd.isLoaded()) {
                        progressDialog.dismiss();
                        rewardedAd.show();
                        adWaitRemainingMs = adWaitTimeoutMs;
                        return;
                    }
                    // Each tick takes one interval off the remainder; from 4000 ms the eighth tick
                    // reaches 0 and falls through to the interstitial.
                    adWaitRemainingMs -= adPollIntervalMs;
                    if (adWaitRemainingMs > 0) {
                        
                        handler.postDelayed(adWaitRunnable, adPollIntervalMs);
                        return;
                    }
                    // The wait ran out: close the dialog and try an interstitial, which also leads
                    // to the download.
                    progressDialog.dismiss();
                    showInterstitialAd();
                    adWaitRemainingMs = adWaitTimeoutMs;
                }
            };
            
            // The first check is one interval after the call, not at once.
            handler.postDelayed(this.adWaitRunnable, this.adPollIntervalMs);
        }
    }
    
    /**
     * Binds the server tracks. Rows whose mp3 is already downloaded play at once; rows without it
     * pause playback and open the premium dialog. Its click lambdas capture the bound position and
     * this row's download folder.
     */
    public class OnlineMusicAdapter extends RecyclerView.Adapter {
        private ArrayList<EffectItem> items;
        
        public OnlineMusicAdapter(ArrayList<EffectItem> arrayList) {
            // Keeps the list passed in rather than a copy, so items added to that list later show
            // after a notify.
            items = arrayList;
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newHolder(parent, viewType);
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindView((OnlineMusicViewHolder) holder, position);
        }
        
        /**
         * Sets the name and the duration text, draws the playing or idle state from
         * playingOnlineIndex, and attaches the three click handlers.
         */
        public void onBindView(OnlineMusicViewHolder holder, int position) {
            holder.nameText.setText(items.get(position).getName());
            holder.durationText.setText(items.get(position).getFolderName());
            try {
                // An idle row shows the pause icon as its start control; the playing row shows the
                // play icon, the animation and the primary color while a player exists.
                if (playingOnlineIndex != position) {
                    holder.playButton.setVisibility(View.GONE);
                    holder.playAnimation.setVisibility(View.GONE);
                    holder.nameText.setTextColor(getResources().getColor(R.color.colorWhite));
                    holder.durationText.setTextColor(getResources().getColor(R.color.colorWhite));
                    holder.pauseButton.setVisibility(View.VISIBLE);
                } else {
                    if (mediaPlayer != null) {
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.playAnimation.setVisibility(View.VISIBLE);
                        holder.nameText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        holder.durationText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        holder.pauseButton.setVisibility(View.GONE);
                    } else {
                        holder.pauseButton.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Same folder that DownloadAudioTask writes into, so exists() below reports whether
            // this track is already downloaded.
            String mainFolder = getString(R.string.mainFolder);
            String downloadFolder = getString(R.string.audio_Download_folder);
            File file = new File(getFilesDir().getAbsolutePath() + "/" + mainFolder + "/" + downloadFolder);
            
            // The play icon acts only on the row already marked as playing; it flips the icons to
            // match the new state and toggles the player.
            holder.playButton.setOnClickListener(v -> {
                if (playingOnlineIndex == position) {
                    // musicUrl is the download url kept in Thumb and musicName the file name kept
                    // in ZipUrl, as mapped in initViews.
                    musicUrl = items.get(position).getThumb();
                    musicName = items.get(position).getZipUrl();
                    selectedFile = new File(file, musicName + ".mp3");
                    AppHelper.logDebug("durat", "----5----");
                    if (selectedFile.exists()) {
                        if (mediaPlayer != null) {
                            if (mediaPlayer.isPlaying()) {
                                holder.pauseButton.setVisibility(View.VISIBLE);
                                holder.playButton.setVisibility(View.GONE);
                                holder.playAnimation.setVisibility(View.GONE);
                                holder.nameText.setTextColor(getResources().getColor(R.color.colorWhite));
                                holder.durationText.setTextColor(getResources().getColor(R.color.colorWhite));
                            } else {
                                holder.pauseButton.setVisibility(View.GONE);
                                holder.playButton.setVisibility(View.VISIBLE);
                                holder.playAnimation.setVisibility(View.VISIBLE);
                                holder.nameText.setTextColor(getResources().getColor(R.color.colorPrimary));
                                holder.durationText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                        }
                        // Action 1 toggles the current player rather than restarting the track.
                        onItemSelected(selectedFile.getAbsolutePath(), position, 1);
                    } else {
                        // Pause if Playing
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                        // Unlike the other two handlers this branch does not set
                        // pendingOnlineIndex.
                        showPremiumDialog();
                    }
                }
            });
            
            // The pause icon starts this track: a downloaded file plays from the start, otherwise
            // the row becomes pending and the premium dialog opens.
            holder.pauseButton.setOnClickListener(v -> {
                musicUrl = items.get(position).getThumb();
                musicName = items.get(position).getZipUrl();
                selectedFile = new File(file, musicName + ".mp3");
                if (selectedFile.exists()) {
                    playingOnlineIndex = position;
                    playingLocalIndex = -1;
                    // Indices change and the adapters are notified before this holder is restyled,
                    // so the other rows show idle.
                    notifyAdapters();
                    holder.pauseButton.setVisibility(View.GONE);
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.playAnimation.setVisibility(View.VISIBLE);
                    holder.nameText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    holder.durationText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    onItemSelected(selectedFile.getAbsolutePath(), position, 0);
                } else {
                    // Remembered so DownloadAudioTask can mark this row as playing after a reward
                    // or interstitial leads to the download.
                    pendingOnlineIndex = position;
                    // Pause if Playing
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    showPremiumDialog();
                }
            });
            
            // A tap anywhere on the row works the same as the pause icon.
            holder.mainLayout.setOnClickListener(v -> {
                musicUrl = items.get(position).getThumb();
                musicName = items.get(position).getZipUrl();
                selectedFile = new File(file, musicName + ".mp3");
                if (selectedFile.exists()) {
                    playingOnlineIndex = position;
                    playingLocalIndex = -1;
                    notifyAdapters();
                    holder.pauseButton.setVisibility(View.GONE);
                    holder.playButton.setVisibility(View.VISIBLE);
                    holder.playAnimation.setVisibility(View.VISIBLE);
                    holder.nameText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    holder.durationText.setTextColor(getResources().getColor(R.color.colorPrimary));
                    onItemSelected(selectedFile.getAbsolutePath(), position, 0);
                } else {
                    pendingOnlineIndex = position;
                    // Pause if Playing
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    showPremiumDialog();
                }
            });
        }
        
        @Override
        public int getItemCount() {
            return items.size();
        }
        
        
        /**
         * Both adapters inflate the same row layout.
         */
        public OnlineMusicViewHolder newHolder(ViewGroup parent, int viewType) {
            return new OnlineMusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_audio_list, parent, false));
        }
        
        /**
         * Caches the row views once per holder so binding does not look them up again.
         */
        public class OnlineMusicViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, durationText;
            LinearLayout mainLayout;
            LottieAnimationView playAnimation;
            ImageView playButton, pauseButton;
            
            public OnlineMusicViewHolder(View itemView) {
                super(itemView);
                mainLayout = itemView.findViewById(R.id.relMain);
                playButton = itemView.findViewById(R.id.ivMusicPlay);
                playAnimation = itemView.findViewById(R.id.lottiePlay);
                pauseButton = itemView.findViewById(R.id.ivMusicPause);
                nameText = itemView.findViewById(R.id.tvMusicName);
                durationText = itemView.findViewById(R.id.tvMusicDuration);
            }
        }
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Asks for every column of external audio, ordered by the date the files were added.
        return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATE_ADDED);
    }
    
    
    /**
     * Nothing is released here because the loaded list keeps only strings copied out of the
     * cursor.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }
    
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw callback type is cast to the Cursor the loader was built to return.
        loadLocalMusic(loader, (Cursor) data);
    }
    
    /**
     * Binds device tracks by file path; every row can play, with no download or ad step.
     */
    public class LocalMusicAdapter extends RecyclerView.Adapter {
        private ArrayList<NamedPath> items;
        
        LocalMusicAdapter(ArrayList<NamedPath> arrayList) {
            items = arrayList;
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newHolder(parent, viewType);
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            onBindView((LocalMusicViewHolder) holder, position);
        }
        
        /**
         * Shows the file name, then the length and size read from the file, then the playing or
         * idle state from playingLocalIndex, and attaches the click handlers.
         */
        public void onBindView(final LocalMusicViewHolder holder, final int position) {
            holder.nameText.setText(new File(items.get(position).getName()).getName());
            try {
                // Metadata is read from the file each time a row is bound.
                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                metaRetriever.setDataSource(items.get(position).getName());
                String durationMs = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                metaRetriever.release();
                // The metadata duration is milliseconds; 185000 shows as "03:05".
                String duration = formatMillis(Integer.parseInt(durationMs));
                // Size in megabytes with two decimals: 5242880 bytes gives "5.00".
                String size = String.format("%.2f", (new File(items.get(position).getName()).length() / 1024.0 / 1024.0));
                holder.durationText.setText(duration + " | " + size + " MB");
            } catch (Exception e) {
                // If the file cannot be read the duration line is left as it was.
                e.printStackTrace();
            }
            
            try {
                // Only the row at playingLocalIndex, with a live player, shows the play icon, the
                // animation and the primary color.
                if (playingLocalIndex != position) {
                    AppHelper.logDebug("onBindView", "---" + playingLocalIndex + " != " + position);
                    holder.playButton.setVisibility(View.GONE);
                    holder.playAnimation.setVisibility(View.GONE);
                    holder.nameText.setTextColor(getResources().getColor(R.color.colorWhite));
                    holder.durationText.setTextColor(getResources().getColor(R.color.colorWhite));
                    holder.pauseButton.setVisibility(View.VISIBLE);
                } else {
                    if (mediaPlayer != null) {
                        AppHelper.logDebug("onBindView", "--mp---");
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.playAnimation.setVisibility(View.VISIBLE);
                        holder.nameText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        holder.durationText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        holder.pauseButton.setVisibility(View.GONE);
                    } else {
                        AppHelper.logDebug("onBindView", "--els---");
                        holder.pauseButton.setVisibility(View.VISIBLE);
                        holder.playButton.setVisibility(View.GONE);
                        holder.playAnimation.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Acts only on the row already marked as playing; it flips the icons to match and then
            // toggles the player.
            holder.playButton.setOnClickListener(v -> {
                if (playingLocalIndex == position) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            holder.pauseButton.setVisibility(View.VISIBLE);
                            holder.playButton.setVisibility(View.GONE);
                            holder.playAnimation.setVisibility(View.GONE);
                            holder.nameText.setTextColor(getResources().getColor(R.color.colorWhite));
                            holder.durationText.setTextColor(getResources().getColor(R.color.colorWhite));
                        } else {
                            holder.pauseButton.setVisibility(View.GONE);
                            holder.playButton.setVisibility(View.VISIBLE);
                            holder.playAnimation.setVisibility(View.VISIBLE);
                            holder.nameText.setTextColor(getResources().getColor(R.color.colorPrimary));
                            holder.durationText.setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                    }
                    onItemSelected(new File(items.get(position).getName()).getAbsolutePath(), position, 1);
                }
            });
            
            // Starts this file from the beginning. The notify rebinds this row with the primary
            // color, and the white set here applies until that rebind.
            holder.pauseButton.setOnClickListener(v -> {
                playingLocalIndex = position;
                playingOnlineIndex = -1;
                notifyAdapters();
                holder.pauseButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playAnimation.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(getResources().getColor(R.color.colorWhite));
                holder.durationText.setTextColor(getResources().getColor(R.color.colorWhite));
                onItemSelected(new File(items.get(position).getName()).getAbsolutePath(), position, 0);
            });
            
            // A tap on the row starts this file the same way and colors it as playing.
            holder.mainLayout.setOnClickListener(v -> {
                playingLocalIndex = position;
                playingOnlineIndex = -1;
                notifyAdapters();
                holder.pauseButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playAnimation.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(getResources().getColor(R.color.colorPrimary));
                holder.durationText.setTextColor(getResources().getColor(R.color.colorPrimary));
                onItemSelected(new File(items.get(position).getName()).getAbsolutePath(), position, 0);
            });
        }
        
        @Override
        public int getItemCount() {
            return items.size();
        }
        
        public LocalMusicViewHolder newHolder(ViewGroup parent, int viewType) {
            return new LocalMusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_audio_list, parent, false));
        }
        
        class LocalMusicViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, durationText;
            LinearLayout mainLayout;
            ImageView playButton, pauseButton;
            LottieAnimationView playAnimation;
            
            LocalMusicViewHolder(View itemView) {
                super(itemView);
                mainLayout = itemView.findViewById(R.id.relMain);
                playButton = itemView.findViewById(R.id.ivMusicPlay);
                playAnimation = itemView.findViewById(R.id.lottiePlay);
                pauseButton = itemView.findViewById(R.id.ivMusicPause);
                nameText = itemView.findViewById(R.id.tvMusicName);
                durationText = itemView.findViewById(R.id.tvMusicDuration);
            }
        }
    }
    
    @Override
    protected void onPause() {
        // Only pauses, so the player and its position survive until the user resumes the activity.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        // Leaving releases the shared player and clears the field, so later binds draw every row
        // as idle.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        // Releases the player if back navigation did not already do it.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
