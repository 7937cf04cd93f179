/*
 * Lets the user pick gallery images, grouped by MediaStore bucket, and hands JPEG copies of them
 * to the next screen. On creation LoadImagesTask reads MediaStore off the main thread into
 * folders, then fills a horizontal folder strip and a 4-column grid showing the first folder. In
 * single mode a tap on an image opens the format dialog at once; in multi mode each tap adds a
 * SelectedItem (folder index, image index, path), raises that image's count and grows the bottom
 * strip, where tapping a thumbnail removes it again. The dialog stores "square" or "portrait" in
 * videoFormat, and Continue starts a save task that empties the output folder, re-encodes the
 * chosen images and opens the next screen after an interstitial ad.
 */
package com.bramerel.animation.videomaker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import com.bramerel.animation.videomaker.utils.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AlbumActivity extends AppCompatActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the instance being
     * destroyed, so a newer instance created before the old one is destroyed keeps its reference.
     */
    public static Activity activity;
    /**
     * Rebuilt from MediaStore on every load, because LoadImagesTask clears it first; one per
     * instance, so a recreated screen's scan does not share it with the old one's. Adapters
     * address it by folder index and image index, so its order must not change while a selection
     * refers to it.
     */
    public ArrayList<ImageFolder> folders = new ArrayList();
    /**
     * Static, so it outlives this screen; SaveSelectedTask refills it with one path-only
     * PhotoModel per written file, in selection order.
     */
    public static ArrayList<PhotoModel> selectedImages = new ArrayList();
    /**
     * Replaced with a new adapter each time setupViews runs.
     */
    public static SelectedImageAdapter selectedAdapter;
    @BindView(R.id.adBanner)
    RelativeLayout adBanner;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivDone)
    ImageView ivDone;
    @BindView(R.id.linBottom)
    LinearLayout linBottom;
    @BindView(R.id.linGrid)
    LinearLayout linGrid;
    @BindView(R.id.recycleFolder)
    RecyclerView recycleFolder;
    @BindView(R.id.recycleImage)
    RecyclerView recycleImage;
    @BindView(R.id.recycleSelected)
    RecyclerView recycleSelected;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.txtImageCount)
    TextView txtImageCount;
    @BindView(R.id.txtNoData)
    TextView txtNoData;
    private FolderAdapter folderAdapter;
    /**
     * Scratch flag for LoadImagesTask's folder search; it only has meaning right after that search
     * loop.
     */
    private boolean folderFound;
    /**
     * Grid adapter for the folder now on screen; removeSelected compares its folder index to
     * decide whether the grid needs a refresh.
     */
    private ImageGridAdapter imageAdapter;
    private boolean isSingle;
    /**
     * Kept in tap order and may hold the same image more than once: tapping one image twice adds
     * two entries and leaves its count at 2.
     */
    private ArrayList<SelectedItem> selectedItems = new ArrayList();
    /**
     * The most recent format dialog, dismissed when Continue is pressed.
     */
    private Dialog dialog;
    /**
     * Reset to "square" each time the dialog opens, then passed as the "videoFormat" extra to the
     * next screen.
     */
    private String videoFormat;

    /**
     * Action 0 saves only imagePath, action 1 saves every entry of selectedItems; any other value
     * just closes the dialog.
     */
    private void onContinueClick(int action, String imagePath, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (action == 0) {
            new SaveSingleTask(imagePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else if (action == 1) {
            new SaveSelectedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    private void onDoneClick(View v) {
        checkSelection();
    }

    /**
     * Swaps both icons, so exactly one of the two options looks selected.
     */
    private void selectPortrait(ImageView ivPortrait, ImageView ivSquare, View v) {
        videoFormat = "portrait";
        ivPortrait.setImageResource(R.drawable.ic_portrait_select);
        ivSquare.setImageResource(R.drawable.ic_square_non_select);
    }

    /**
     * Same steps as onBackPressed: from the folder strip it leaves the screen, otherwise it hides
     * the grid and shows the folder strip again.
     */
    private void onBackClick(View v) {
        if (recycleFolder.getVisibility() == View.VISIBLE) {
            onBackPressed();
        } else {
            try {
                tvTitle.setText(R.string.title_gallery);
                recycleImage.setVisibility(View.GONE);
                recycleFolder.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void selectSquare(ImageView ivSquare, ImageView ivPortrait, View v) {
        videoFormat = "square";
        ivSquare.setImageResource(R.drawable.ic_square_select);
        ivPortrait.setImageResource(R.drawable.ic_portrait_non_select);
    }

    /**
     * Uses the bound views, so it must run after ButterKnife.bind; single mode hides the done
     * button and the selection bar and shows a banner ad, multi mode does the reverse.
     */
    private void setupViews() {
        tvTitle.setText(R.string.title_gallery);
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        if (isSingle) {
            ivDone.setVisibility(View.INVISIBLE);
            linBottom.setVisibility(View.GONE);
            adBanner.setVisibility(View.VISIBLE);
            AppHelper.loadBannerAd(this, adBanner);
        } else {
            ivDone.setVisibility(View.VISIBLE);
            linBottom.setVisibility(View.VISIBLE);
            adBanner.setVisibility(View.GONE);
        }
        // Selected thumbnails form one scrolling row.
        recycleSelected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new SelectedImageAdapter();
        recycleSelected.setAdapter(selectedAdapter);
        ivBack.setOnClickListener(this::onBackClick);
        ivDone.setOnClickListener(this::onDoneClick);
    }


    /**
     * Accepts 2 to 50 entries inclusive; for example 1 entry shows "atleast 2", 51 shows "Max 50",
     * and 10 opens the dialog with action 1.
     */
    private void checkSelection() {
        String msg = "";
        if (selectedItems.size() < 2) {
            msg = "Please Add atleast 2 Images";
        } else if (selectedItems.size() > 50) {
            msg = "Max 50 Images";
        } else {
            showFormatDialog(1, null);
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called with action 0 and a path for a single pick, or action 1 and null for a multi pick;
     * any exception is logged, and the dialog may then not appear.
     */
    public void showFormatDialog(int action, String imagePath) {
        try {
            videoFormat = "square";
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_dialog_format);
            // A transparent window background, so only the layout's own background shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Full width, with the height taken from the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Button btnContinue = dialog.findViewById(R.id.btnContinue);
            ImageView ivSquare = dialog.findViewById(R.id.ivSquare);
            ImageView ivPortrait = dialog.findViewById(R.id.ivPortrait);
            btnContinue.setOnClickListener(v -> onContinueClick(action, imagePath, v));
            ivSquare.setOnClickListener(v -> selectSquare(ivSquare, ivPortrait, v));
            ivPortrait.setOnClickListener(v -> selectPortrait(ivPortrait, ivSquare, v));
            // Loads a native ad into the dialog's own ad container.
            AppHelper.loadNativeAd(this, dialog.findViewById(R.id.nativeAd));
            dialog.show();
        } catch (Exception e) {
            AppHelper.logError("Catch", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this)
            activity = null;
    }

    @Override
    public void onBackPressed() {
        // From the folder strip the screen closes; from the grid, back returns to the folder strip
        // instead.
        if (recycleFolder.getVisibility() == View.VISIBLE) {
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
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before setupViews uses them, and selectedItems is emptied
        // before any tap can add to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        ButterKnife.bind(this);
        activity = this;
        selectedItems.clear();
        setupViews();
        // The scan starts only when the layout shows the folder strip at this point.
        if (recycleFolder.getVisibility() == View.VISIBLE) {
            new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Shows the images of one entry in the folders list, chosen by folderIndex.
     */
    public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {
        /**
         * Fixed at construction; opening another folder creates a new adapter rather than changing
         * this one.
         */
        int folderIndex;

        public ImageGridAdapter(int position) {
            folderIndex = position;
        }

        @Override
        public ImageGridAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createImageHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ImageGridAdapter.ImageViewHolder holder, int position) {
            bindImage(holder, position);
        }

        @Override
        public int getItemCount() {
            return folders.get(folderIndex).getImages().size();
        }

        public ImageGridAdapter.ImageViewHolder createImageHolder(ViewGroup parent, int index) {
            return new ImageGridAdapter.ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_folder_sub,parent,false));
        }

        /**
         * The overlay shows whenever the image's count is above 0, that is while at least one
         * selection entry refers to it; the click listener keeps the position bound here.
         */
        public void bindImage(ImageGridAdapter.ImageViewHolder holder, int position) {
            try {
                Glide.with(AlbumActivity.this).load(folders.get(folderIndex).getImages().get(position).getPath()).into(holder.thumbnail);
                if (folders.get(folderIndex).getImages().get(position).getCount() == 0) {
                    holder.selectedOverlay.setVisibility(View.GONE);
                } else {
                    holder.selectedOverlay.setVisibility(View.VISIBLE);
                }
                holder.itemLayout.setOnClickListener(v -> onImageClick(position, holder, v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Paths ending in ".gif" or ".GIF" are refused. In single mode the selection is replaced
         * by this one image and the dialog opens with action 0; in multi mode every tap adds
         * another entry and raises the count, then the counter, overlay, both adapters and the
         * strip's scroll are updated.
         */
        private void onImageClick(int position, ImageGridAdapter.ImageViewHolder holder, View v) {
            try {
                if (folders.get(folderIndex).getImages().get(position).getPath().endsWith(".gif")
                        || folders.get(folderIndex).getImages().get(position).getPath().endsWith(".GIF")) {
                    Toast.makeText(AlbumActivity.this, "Please Select only Images", Toast.LENGTH_SHORT).show();
                } else if (isSingle) {
                    selectedItems.clear();
                    selectedItems.add(new SelectedItem(folderIndex, position, folders.get(folderIndex).getImages().get(position).getPath()));
                    showFormatDialog(0, selectedItems.get(0).getPath());
                } else {
                    folders.get(folderIndex).getImages().get(position).increment();
                    selectedItems.add(new SelectedItem(folderIndex, position, folders.get(folderIndex).getImages().get(position).getPath()));
                    txtImageCount.setText("" + selectedItems.size());
                    holder.selectedOverlay.setVisibility(View.VISIBLE);
                    selectedAdapter.notifyDataSetChanged();
                    imageAdapter.notifyDataSetChanged();
                    recycleSelected.smoothScrollToPosition(selectedItems.size());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Holds the thumbnail, the selection overlay and the clickable row of one grid cell.
         */
        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            RelativeLayout selectedOverlay;
            LinearLayout itemLayout;

            ImageViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.imgPhoto);
                selectedOverlay = itemView.findViewById(R.id.relSelect);
                itemLayout = itemView.findViewById(R.id.linMain);
            }
        }

        /**
         * Read by removeSelected to see whether the grid shows the folder of the entry being
         * removed.
         */
        int getFolderIndex() {
            return folderIndex;
        }


    }

    /**
     * One cell per folders entry; the cell's position is the folder's index in folders.
     */
    public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

        @Override
        public FolderAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFolderHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(FolderAdapter.FolderViewHolder holder, int position) {
            bindFolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        public FolderAdapter.FolderViewHolder createFolderHolder(ViewGroup parent, int index) {
            return new FolderAdapter.FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_folder, parent, false));
        }

        public void bindFolder(FolderAdapter.FolderViewHolder holder, int position) {
            // A folder only exists once it has an image, so index 0 is safe here; it is the
            // folder's newest image because rows arrive newest first and are appended in order.
            Glide.with(AlbumActivity.this.getApplicationContext()).load(folders.get(position).getImages().get(0).getPath()).into(holder.thumbnail);
            try {
                // The bucket name is wrapped in a File only so getName returns its last path
                // segment, which for a plain name is the name itself.
                File folder = new File(folders.get(position).getFolderName());
                holder.folderName.setText(folder.getName());
                holder.itemLayout.setOnClickListener(v -> openFolder(position, folder, v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces the grid adapter with one for the tapped folder and shows that folder's name as
         * the title.
         */
        private void openFolder(int position, File folder, View v) {
            try {
                recycleImage.setLayoutManager(new GridLayoutManager(AlbumActivity.this, 4));
                imageAdapter = new ImageGridAdapter(position);
                recycleImage.setAdapter(imageAdapter);
                tvTitle.setText(folder.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Holds the thumbnail, name label and clickable row of one folder cell.
         */
        class FolderViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView folderName;
            LinearLayout itemLayout;

            FolderViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.imgPhoto);
                folderName = itemView.findViewById(R.id.tvFolName);
                itemLayout = itemView.findViewById(R.id.linMain);
            }


        }
    }

    /**
     * One thumbnail per selectedItems entry, in the order the images were tapped.
     */
    public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {

        @Override
        public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSelectedHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(SelectedViewHolder holder, int position) {
            bindSelectedImage(holder, position);
        }

        @Override
        public int getItemCount() {
            return selectedItems.size();
        }

        public SelectedViewHolder createSelectedHolder(ViewGroup parent, int index) {
            return new SelectedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_selected_images,parent,false));
        }

        /**
         * The listener keeps the position bound here; notifyDataSetChanged after each removal
         * rebinds, so positions stay current.
         */
        public void bindSelectedImage(SelectedViewHolder holder, int position) {
            try {
                Glide.with(AlbumActivity.this).load(selectedItems.get(position).getPath()).into(holder.thumbnail);
                holder.thumbnail.setOnClickListener(v -> removeSelected(position, v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the entry before removing it: the source image's count drops, which hides its
         * overlay once it reaches 0. For example, with entries [A, B, C], tapping B at position 1
         * decrements B, leaves [A, C], and C rebinds at position 1.
         */
        private void removeSelected(int position, View view) {
            try {
                folders.get(selectedItems.get(position).getFolderIndex()).getImages().get(selectedItems.get(position).getImageIndex()).decrement();
                if (imageAdapter.getFolderIndex() == selectedItems.get(position).getFolderIndex()) {
                    imageAdapter.notifyDataSetChanged();
                }
                selectedItems.remove(position);
                txtImageCount.setText("" + selectedItems.size());
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Holds the single thumbnail of a selection strip cell.
         */
        class SelectedViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            SelectedViewHolder(View v) {
                super(v);
                thumbnail = v.findViewById(R.id.imgSelected);
            }


        }
    }

    /**
     * Raw AsyncTask; doInBackground and onPostExecute only cast and forward to loadImages and
     * onLoadFinished.
     */
    private class LoadImagesTask extends AsyncTask {
        @Override
        protected void onPreExecute()  {
            super.onPreExecute();
            // Emptied on the main thread before the background scan starts appending.
            folders.clear();
            AppHelper.showProgressDialog(AlbumActivity.this);
        }

        /**
         * Queries each image's file path and bucket name, newest first, and groups rows by bucket
         * name, using TextUtils.equals so null names compare equal. Folders appear in order of
         * their newest image: rows Camera, Screenshots, Camera give [Camera with 2 images,
         * Screenshots with 1].
         */
        protected Void loadImages( Void... params) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{"_data", "bucket_display_name"};
            Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, "datetaken DESC");
            int columnIndexData = cursor.getColumnIndexOrThrow("_data");
            int columnIndexFolderName = cursor.getColumnIndexOrThrow("bucket_display_name");
            int folderIndex = 0;
            while (cursor.moveToNext()) {
                try {
                    String photoPath = cursor.getString(columnIndexData);
                    // Look for an existing folder with the same bucket name
                    int i;
                    // Linear search over the folders for every row, which costs rows × folders
                    // comparisons on large galleries.
                    for (i = 0; i < folders.size(); i++) {
                        if (TextUtils.equals(folders.get(i).getFolderName(), cursor.getString(columnIndexFolderName))) {
                            // Set on a match; each non-matching pass sets it back to false, so
                            // after a full scan without a match it is false.
                            folderFound = true;
                            folderIndex = i;
                            break;
                        }
                        folderFound = false;
                    }
                    if (folderFound) {
                        // Builds a new list from the old images plus the new photo and sets it
                        // back, so every append copies the folder's whole list.
                        ArrayList<PhotoModel> newPhoto = new ArrayList();
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setPath(photoPath);
                        photoModel.setSelected(false);
                        photoModel.setCount(0);
                        newPhoto.addAll(folders.get(folderIndex).getImages());
                        newPhoto.add(photoModel);
                        folders.get(folderIndex).setImages(newPhoto);
                    } else {
                        // A new folder always starts with this one image, which bindFolder relies
                        // on.
                        ArrayList<PhotoModel> photosNew = new ArrayList();
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setPath(photoPath);
                        photoModel.setSelected(false);
                        photoModel.setCount(0);
                        photosNew.add(photoModel);
                        ImageFolder folder = new ImageFolder();
                        folder.setFolderName(cursor.getString(columnIndexFolderName));
                        folder.setImages(photosNew);
                        folders.add(folder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
            return null;
        }

        /**
         * Runs on the main thread after the scan; with any folders it opens folder 0 in the grid
         * and shows its name, otherwise it shows the no-data text, and in both cases it dismisses
         * the progress dialog.
         */
        protected void onLoadFinished(Void aVoid) {
            super.onPostExecute(aVoid);
            tvTitle.setText(R.string.title_gallery);
            // The folder list is a horizontal strip.
            recycleFolder.setLayoutManager(new LinearLayoutManager(AlbumActivity.this, LinearLayoutManager.HORIZONTAL, false));
            folderAdapter = new FolderAdapter();
            recycleFolder.setAdapter(folderAdapter);
            if (folders.size() > 0) {
                linGrid.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                File folder = new File(folders.get(0).getFolderName());
                recycleImage.setLayoutManager(new GridLayoutManager(AlbumActivity.this, 4));
                imageAdapter = new ImageGridAdapter(0);
                recycleImage.setAdapter(imageAdapter);
                tvTitle.setText(folder.getName());
            } else {
                linGrid.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            }
            AppHelper.dismissProgressDialog();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadImages((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object aVoid) {
            onLoadFinished((Void) aVoid);
        }
    }

    /**
     * Copies one chosen image to selected_0.jpg, then opens EditImageActivity with that copy's
     * path, isSingle true and the chosen videoFormat.
     */
    @SuppressLint({"StaticFieldLeak"})
    private class SaveSingleTask extends AsyncTask {
        File outputFile;
        String imagePath;

        public SaveSingleTask(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppHelper.showProgressDialog(AlbumActivity.this);
        }

        // Deletes the old output folder first, so only this run's file is left in it; mkdir
        // creates only the last directory level, so the mainFolder directory must already exist.
        protected Void saveSingleImage(Void... params) {
            String folderName = getString(R.string.mainFolder);
            String imageFolder = getString(R.string.select_image_folder);
            File dfolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + folderName);
            File folder = new File(dfolder, imageFolder);
            if (folder.exists()) {
                AppHelper.deleteDirectory(folder);
            }
            folder.mkdir();
            outputFile = new File(folder, "selected_0.jpg");
            try {
                Bitmap bitmap = ImageUtils.decodeBitmap(imagePath);
                try (FileOutputStream fOut = new FileOutputStream(outputFile)) {
                    // Re-encoded as JPEG at quality 100 whatever the source format was.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object aVoid) {
            onSaveFinished((Void) aVoid);
        }

        protected void onSaveFinished(Void result) {
            super.onPostExecute(result);
            AppHelper.dismissProgressDialog();
            // A copy that could not be written opens no editor.
            if (!outputFile.exists()) {
                Toast.makeText(AlbumActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                return;
            }
            // The editor opens from the ad's callback.
            AppHelper.showInterstitialAd(AlbumActivity.this, () -> startEditActivity());
        }

        private void startEditActivity() {
            Intent intent = new Intent(getApplicationContext(), EditImageActivity.class);
            intent.putExtra("imagePath", outputFile.getAbsolutePath());
            intent.putExtra("isSingle", true);
            intent.putExtra("videoFormat", videoFormat);
            startActivity(intent);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveSingleImage((Void[]) params);
        }
    }

    /**
     * Writes each selected image as selected_0.jpg, selected_1.jpg and so on in selection order,
     * then opens SwipeActivity.
     */
    @SuppressLint({"StaticFieldLeak"})
    private class SaveSelectedTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppHelper.showProgressDialog(AlbumActivity.this);
        }

        protected Void saveSelectedImages(Void... params) {
            String folderName = getString(R.string.mainFolder);
            String imageFolder = getString(R.string.select_image_folder);
            File dfolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + folderName);
            File folder = new File(dfolder, imageFolder);
            if (folder.exists()) {
                AppHelper.deleteDirectory(folder);
            }
            folder.mkdir();
            // Cleared and refilled with one entry per index, so entry i always names the file
            // selected_i.jpg.
            selectedImages.clear();
            for (int i = 0; i < selectedItems.size(); i++) {
                File outputFile = new File(folder, "selected_" + i + ".jpg");
                AppHelper.logDebug("imageDragPath", outputFile.getAbsolutePath());
                try {
                    Bitmap bitmap = ImageUtils.decodeBitmap(selectedItems.get(i).getPath());
                    try (FileOutputStream fOut = new FileOutputStream(outputFile)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PhotoModel photo = new PhotoModel();
                photo.setPath(outputFile.getAbsolutePath());
                selectedImages.add(photo);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object aVoid) {
            onSaveFinished((Void) aVoid);
        }

        // Dismisses the progress dialog and starts SwipeActivity from the interstitial ad's
        // callback.
        protected void onSaveFinished(Void result) {
            super.onPostExecute(result);
            AppHelper.dismissProgressDialog();
            AppHelper.showInterstitialAd(AlbumActivity.this, () -> startSwipeActivity());
        }

        private void startSwipeActivity() {
            Intent intent = new Intent(AlbumActivity.this, SwipeActivity.class);
            intent.putExtra("videoFormat", videoFormat);
            intent.putExtra("videoFormat", videoFormat);
            startActivity(intent);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveSelectedImages((Void[]) params);
        }
    }
}
