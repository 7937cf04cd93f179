/*
 * Lists the device's videos grouped by MediaStore bucket and lets the user pick one to open in the
 * editor. onCreate binds the views and starts LoadVideosTask. The task clears albumFolders on the
 * UI thread, fills it from a MediaStore query in the background, then attaches a horizontal
 * FolderAdapter and an ImageGridAdapter for folder 0. Tapping a folder swaps in a new grid adapter
 * for that folder's index. Tapping a non-GIF item opens the format dialog, whose Continue button
 * dismisses it and, through AppHelper's interstitial callback, starts EditorVideoActivity with the
 * path and the chosen format.
 */
package com.bramerel.animation.videomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.model.ImageFolder;
import com.bramerel.animation.videomaker.model.PhotoModel;
import com.bramerel.animation.videomaker.model.SelectedItem;

import java.io.File;
import java.util.ArrayList;

public class AlbumVideoActivity extends AppCompatActivity {

    /**
     * One per instance, so a recreated screen's scan does not share it with the old one's.
     * LoadVideosTask clears and refills it. Both adapters read it directly by index, so it should
     * only change before an adapter is attached.
     */
    public ArrayList<ImageFolder> albumFolders = new ArrayList<>();
    /**
     * Set in onCreate to the most recently created instance, and cleared when it is destroyed.
     */
    public static Activity activeInstance;
    /**
     * Result of the bucket search for the current cursor row in doInBackground; when true, index
     * names the folder to append to. As a field it keeps its value from one row to the next.
     */
    private boolean hasFolder;
    /**
     * Built anew each time a scan finishes, in onPostExecute.
     */
    private FolderAdapter folderAdapter;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.recycleImage)
    RecyclerView recycleImage;
    @BindView(R.id.recycleFolder)
    RecyclerView recycleFolder;
    @BindView(R.id.linGrid)
    LinearLayout linGrid;
    @BindView(R.id.txtNoData)
    TextView txtNoData;
    @BindView(R.id.adBanner)
    RelativeLayout adBanner;
    /**
     * Replaced rather than updated whenever a folder is opened, so each instance keeps the
     * folderIndex it was built with.
     */
    private ImageGridAdapter imageAdapter;
    /**
     * Cleared before every add in onItemClick, so it holds at most one entry: the last video
     * tapped.
     */
    private ArrayList<SelectedItem> selectedVideos = new ArrayList<>();
    /**
     * Either "square" or "portrait". Reset to "square" each time the dialog opens, and sent to the
     * editor as the "videoFormat" extra.
     */
    private String videoFormat;
    /**
     * Kept so onContinueClick can dismiss it; each showFormatDialog call replaces it with a new
     * dialog.
     */
    private Dialog formatDialog;

    /**
     * Same effect as onBackPressed. On the folder list it leaves through onBackPressed, which
     * finishes; otherwise it restores the gallery title and shows the folder list in place of the
     * grid.
     */
    private void onBackClick(View view) {
        if (this.recycleFolder.getVisibility() == View.VISIBLE) {
            onBackPressed();
            return;
        }
        try {
            tvTitle.setText(R.string.title_gallery);
            recycleImage.setVisibility(View.GONE);
            recycleFolder.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the portrait choice and swaps both icons so only portrait appears selected.
     */
    private void selectPortrait(ImageView ivPortrait, ImageView ivSquare, View view) {
        videoFormat = "portrait";
        ivPortrait.setImageResource(R.drawable.ic_portrait_select);
        ivSquare.setImageResource(R.drawable.ic_square_non_select);
    }

    private void onContinueClick(String videoPath, View view) {
        // Dismissed first so the dialog does not stay over the next screen. The editor is started
        // from the callback given to AppHelper.showInterstitialAd, not directly.
        if (formatDialog != null) {
            formatDialog.dismiss();
        }
        AppHelper.showInterstitialAd(this, () -> openEditor(videoPath));
    }

    /**
     * Mirror of selectPortrait: square is recorded and its icon shown selected.
     */
    private void selectSquare(ImageView ivSquare, ImageView ivPortrait, View view) {
        videoFormat = "square";
        ivSquare.setImageResource(R.drawable.ic_square_select);
        ivPortrait.setImageResource(R.drawable.ic_portrait_non_select);
    }

    /**
     * The editor gets the path plus the format last chosen. Because showFormatDialog resets the
     * format, a user who taps neither icon gets "square".
     */
    private void openEditor(String videoPath) {
        Intent intent = new Intent(getApplicationContext(), EditorVideoActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoFormat", this.videoFormat);
        startActivity(intent);
    }

    /**
     * Inner, non-static class so it can fill albumFolders and update the bound views directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadVideosTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the UI thread before the background scan, so a new run does not add
            // duplicate folders to the list.
            albumFolders.clear();
            AppHelper.showProgressDialog(AlbumVideoActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String BUCKET_DISPLAY_NAME = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
            String DATA = MediaStore.Video.Media.DATA;
            String DATE_TAKEN = MediaStore.Video.Media.DATE_TAKEN;
            // Only the file path and bucket name are read. Rows arrive newest first by DATE_TAKEN,
            // so both the folder order and each folder's video order follow that order.
            String[] IMAGE_PROJECTION = new String[]{
                    DATA,
                    BUCKET_DISPLAY_NAME
            };
            Cursor cursor = getApplicationContext().getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, DATE_TAKEN + " DESC");
            int columnData = cursor.getColumnIndexOrThrow(DATA);
            int columnBucketName = cursor.getColumnIndexOrThrow(BUCKET_DISPLAY_NAME);
            // Index of the matched folder; it means something only while hasFolder is true.
            int index = 0;
            while (cursor.moveToNext()) {
                // A row that throws is skipped, and the scan goes on with the next row.
                try {
                    String path = cursor.getString(columnData);
                    // Look for an existing folder with this bucket name
                    for (int i = 0; i < albumFolders.size(); i++) {
                        if (TextUtils.equals(albumFolders.get(i).getFolderName(), cursor.getString(columnBucketName))) {
                            hasFolder = true;
                            index = i;
                            break;
                        }
                        hasFolder = false;
                    }
                    if (hasFolder) {
                        // The folder's existing list is copied into a new list, the video is
                        // appended, and the new list is set back on the folder.
                        ArrayList<PhotoModel> imageList = new ArrayList<>();
                        PhotoModel image = new PhotoModel();
                        image.setPath(path);
                        image.setSelected(false);
                        image.setCount(0);
                        imageList.addAll(albumFolders.get(index).getImages());
                        imageList.add(image);
                        albumFolders.get(index).setImages(imageList);
                    } else {
                        ArrayList<PhotoModel> imageList = new ArrayList<>();
                        PhotoModel image = new PhotoModel();
                        image.setPath(path);
                        image.setSelected(false);
                        image.setCount(0);
                        imageList.add(image);
                        ImageFolder folder = new ImageFolder();
                        folder.setFolderName(cursor.getString(columnBucketName));
                        folder.setImages(imageList);
                        albumFolders.add(folder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Closed only after every row has been read.
            cursor.close();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the scan, so the adapters are attached only once the
            // list is complete.
            tvTitle.setText(R.string.title_gallery);
            recycleFolder.setLayoutManager(new LinearLayoutManager(AlbumVideoActivity.this, RecyclerView.HORIZONTAL, false));
            folderAdapter = new FolderAdapter();
            recycleFolder.setAdapter(folderAdapter);

            // With at least one folder, the grid opens on folder 0, which holds the newest video.
            // With none, only the no-data text shows.
            if (albumFolders.size() > 0) {
                linGrid.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                // File.getName keeps the part after the last separator, so a plain bucket name is
                // shown unchanged.
                File folder = new File(albumFolders.get(0).getFolderName());
                recycleImage.setLayoutManager(new GridLayoutManager(AlbumVideoActivity.this, 4));
                imageAdapter = new ImageGridAdapter(0);
                recycleImage.setAdapter(imageAdapter);
                tvTitle.setText(folder.getName());
            } else {
                linGrid.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }
            // Closes the progress dialog that onPreExecute opened.
            AppHelper.dismissProgressDialog();
        }
    }

    /**
     * videoPath is the video that Continue passes on to the editor.
     */
    public void showFormatDialog(String videoPath) {
        try {
            // Reset on every opening, so a choice made in an earlier dialog does not carry over.
            videoFormat = "square";
            formatDialog = new Dialog(this);
            formatDialog.setContentView(R.layout.custom_dialog_format);
            // The window background is made transparent, the width fills the screen and the height
            // wraps the content.
            formatDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            formatDialog.setCancelable(true);
            formatDialog.setCanceledOnTouchOutside(true);
            formatDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Button btnContinue = formatDialog.findViewById(R.id.btnContinue);
            ImageView ivSquare = formatDialog.findViewById(R.id.ivSquare);
            ImageView ivPortrait = formatDialog.findViewById(R.id.ivPortrait);
            // The lambda captures videoPath, so Continue opens the video that was tapped for this
            // dialog.
            btnContinue.setOnClickListener(view -> onContinueClick(videoPath, view));

            ivSquare.setOnClickListener(view -> selectSquare(ivSquare, ivPortrait, view));
            ivPortrait.setOnClickListener(view -> selectPortrait(ivPortrait, ivSquare, view));
            FrameLayout nativeAd = formatDialog.findViewById(R.id.nativeAd);
            AppHelper.loadNativeAd(this, nativeAd);
            formatDialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog is logged, and no dialog is shown.
            AppHelper.logError("Catch", e.getMessage());
        }

    }

    /**
     * One row per album folder, showing the first video of its list as a thumbnail and the folder
     * name. Tapping a row opens that folder in the grid.
     */
    public class FolderAdapter extends RecyclerView.Adapter {

        public FolderAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createFolderHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindFolder((FolderViewHolder) viewHolder, i);
        }

        @Override
        public int getItemCount() {
            // Read live from albumFolders, so the count matches the list as it stands at each
            // layout pass.
            return albumFolders.size();
        }

        public FolderViewHolder createFolderHolder(ViewGroup parent, int viewType) {
            return new FolderViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_folder, parent, false));
        }

        public void bindFolder(FolderViewHolder folderViewHolder, int i) {
            // Each folder is created holding one video, so get(0) has an item: the newest in that
            // bucket, given the query order.
            Glide.with(getApplicationContext()).load(albumFolders.get(i).getImages().get(0).getPath()).into(folderViewHolder.photo);
            try {
                File folder = new File(albumFolders.get(i).getFolderName());
                folderViewHolder.folderName.setText(folder.getName());
                // The listener captures the bind position i and the File built from the folder
                // name.
                folderViewHolder.container.setOnClickListener(view -> openFolder(i, folder, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds a fresh 4-column grid adapter for folder i instead of changing the old one, and
         * shows the folder name as the title.
         */
        private void openFolder(int i, File folder, View view) {
            try {
                recycleImage.setLayoutManager(new GridLayoutManager(AlbumVideoActivity.this, 4));
                imageAdapter = new ImageGridAdapter(i);
                recycleImage.setAdapter(imageAdapter);
                tvTitle.setText(folder.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class FolderViewHolder extends RecyclerView.ViewHolder {
            ImageView photo;
            TextView folderName;
            LinearLayout container;

            FolderViewHolder(View itemView) {
                super(itemView);
                photo = itemView.findViewById(R.id.imgPhoto);
                folderName = itemView.findViewById(R.id.tvFolName);
                container = itemView.findViewById(R.id.linMain);
            }
        }
    }

    /**
     * Grid of the videos in a single folder, chosen by folderIndex when the adapter is
     * constructed.
     */
    public class ImageGridAdapter extends RecyclerView.Adapter {
        int folderIndex;

        public ImageGridAdapter(int i) {
            folderIndex = i;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createImageHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindImage((ImageViewHolder) viewHolder, i);
        }

        @Override
        public int getItemCount() {
            // The item count is the size of that one folder's list.
            return albumFolders.get(folderIndex).getImages().size();
        }

        public void bindImage(ImageViewHolder imageViewHolder, int i) {
            try {
                Glide.with(AlbumVideoActivity.this)
                        .load(albumFolders.get(folderIndex).getImages().get(i).getPath())
                        .into(imageViewHolder.photo);
                // The scan sets every count to 0, so the selection overlay stays hidden unless a
                // count is raised elsewhere.
                if (albumFolders.get(folderIndex).getImages().get(i).getCount() == 0) {
                    imageViewHolder.selectOverlay.setVisibility(View.GONE);
                } else {
                    imageViewHolder.selectOverlay.setVisibility(View.VISIBLE);
                }
                // The listener captures the bind position i, which onItemClick uses to find the
                // item again in albumFolders.
                imageViewHolder.container.setOnClickListener(view -> onItemClick(i, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onItemClick(int position, View view) {
            try {
                // Paths ending in ".gif" or ".GIF" only get a toast; any other ending opens the
                // format dialog. Only the all-lowercase and all-uppercase forms are matched.
                if (!albumFolders.get(folderIndex).getImages().get(position).getPath().endsWith(".gif") && !albumFolders.get(folderIndex).getImages().get(position).getPath().endsWith(".GIF")) {
                    selectedVideos.clear();
                    // The SelectedItem records the folder index, the position and the path; the
                    // dialog receives the path.
                    selectedVideos.add(new SelectedItem(folderIndex, position, albumFolders.get(folderIndex).getImages().get(position).getPath()));
                    showFormatDialog(selectedVideos.get(0).getPath());
                } else {
                    Toast.makeText(AlbumVideoActivity.this, "Please Select only Video", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public ImageViewHolder createImageHolder(ViewGroup viewGroup, int viewType) {
            return new ImageViewHolder(
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_itm_folder_sub, viewGroup, false));
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView photo;
            RelativeLayout selectOverlay;
            LinearLayout container;

            ImageViewHolder(View itemView) {
                super(itemView);
                photo = itemView.findViewById(R.id.imgPhoto);
                selectOverlay = itemView.findViewById(R.id.relSelect);
                container = itemView.findViewById(R.id.linMain);
            }
        }
    }

    /**
     * Uses bound views, so it must run after ButterKnife.bind.
     */
    private void setupViews() {
        tvTitle.setText(R.string.title_gallery);
        ivBack.setOnClickListener(this::onBackClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_video);
        // Must come before setupViews and the scan, since both use the bound views.
        ButterKnife.bind(this);
        activeInstance = this;
        setupViews();
        // The scan starts only if the layout opens with the folder list visible. It runs on the
        // thread pool executor rather than the default serial one, so it does not wait behind
        // other AsyncTasks.
        if (this.recycleFolder.getVisibility() == View.VISIBLE) {
            new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        AppHelper.loadBannerAd(this, adBanner);
    }

    @Override
    public void onBackPressed() {
        // On the folder list, Back closes the screen; from the grid it returns to the folder list.
        if (this.recycleFolder.getVisibility() == View.VISIBLE) {
            finish();
            return;
        }
        try {
            tvTitle.setText(R.string.title_gallery);
            recycleImage.setVisibility(View.GONE);
            recycleFolder.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if no newer instance has replaced it, so destroying an older screen leaves
        // the current one's reference in place.
        if (activeInstance == this)
            activeInstance = null;
    }
}
