/*
 * Shows the chosen photos as a reorderable list in which each row loads its image with Glide and
 * offers edit and delete buttons. Drag callbacks from ItemTouchCallback reorder the shared photo
 * list in place, and a full rebind when the drag ends refreshes the positions captured by each
 * row's delete listener. Editing passes through AppHelper's interstitial ad callback before
 * EditImageActivity opens with the photo path and video format. Deleting removes the entry from
 * the list only while at least three photos remain.
 */
package com.bramerel.animation.videomaker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.activity.EditImageActivity;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.methods.ItemTouchCallback;
import com.bramerel.animation.videomaker.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SwipeAdapter extends RecyclerView.Adapter<SwipeAdapter.SwipeViewHolder> implements ItemTouchCallback.ItemMoveListener {
    private Activity activity;
    /**
     * Held by reference, so moves and removals made here change the caller's list.
     */
    private ArrayList<PhotoModel> photos;
    /**
     * Passed unchanged to the editor as the videoFormat extra.
     */
    private String videoFormat;

    public class SwipeViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        private ImageView thumb, deleteButton, editButton;

        SwipeViewHolder(View rootView) {
            super(rootView);
            this.rootView = itemView;
            thumb = rootView.findViewById(R.id.ivThumb);
            editButton = rootView.findViewById(R.id.ivEdit);
            deleteButton = rootView.findViewById(R.id.ivDelete);
        }
    }

    public SwipeAdapter(Activity activity, ArrayList<PhotoModel> photos, String videoFormat) {
        this.photos = photos;
        this.activity = activity;
        this.videoFormat = videoFormat;

        AppHelper.logDebug("length", String.valueOf(this.photos.size()));
    }

    /**
     * Starts the editor with the photo's path, isSingle set to false and this adapter's video
     * format as extras.
     */
    private void openEditor(PhotoModel photoModel) {
        String imagePath = photoModel.getPath();
        activity.startActivity(new Intent(activity, EditImageActivity.class)
                .putExtra("imagePath", imagePath)
                .putExtra("isSingle", false)
                .putExtra("videoFormat", videoFormat));
    }

    /**
     * At least three photos are needed before a removal, so the list never drops below two: with 3
     * the entry is removed and 2 remain, with 2 a toast is shown instead. The entry is removed
     * only if its file still exists, and the file itself is left on disk. The position is the one
     * captured when the row was bound.
     */
    private void deletePhoto(PhotoModel photoModel, int position, View view) {
        if (photos.size() >= 3) {
            String path = photoModel.getPath();
            File file = new File(path);
            if (file.exists()) {
                photos.remove(position);
                notifyDataSetChanged();
            }
        } else {
            Toast.makeText(activity, "Please select minimum 3 Photos to delete", Toast.LENGTH_SHORT).show();
        }

    }


    private void runAfterAd(PhotoModel photoModel, View view) {
        // The editor is opened from the callback handed to AppHelper.showInterstitialAd, not directly.
        AppHelper.showInterstitialAd(activity, () -> openEditor(photoModel));
    }

    private PhotoModel getItem(int position) {
        return photos.get(position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public SwipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_swipe, parent, false);
        SwipeViewHolder vh = new SwipeViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(SwipeViewHolder viewHolder, int position) {
        PhotoModel item = getItem(position);

        // Memory and disk caching are both off, so a file rewritten at the same path is read again
        // on every bind.
        Glide.with(activity).load(item.path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(viewHolder.thumb);

        viewHolder.editButton.setOnClickListener(view -> runAfterAd(item, view));

        // The lambda captures this bind's position, which matches the list only until the rows are
        // reordered and rebound.
        viewHolder.deleteButton.setOnClickListener(view -> deletePhoto(item, position, view));
    }

    /**
     * Rebinding all rows after a drag replaces the delete listeners whose captured positions the
     * move left out of date.
     */
    @Override
    public void onItemCleared(SwipeViewHolder holder) {
        // Every row is redrawn when a drag ends.
        notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(SwipeViewHolder holder) {

    }

    /**
     * Moves one item by adjacent swaps so that the items in between shift by one. Example: moving
     * from 1 to 4 swaps (1,2), (2,3) and (3,4); the item at 1 ends at 4 and the items at 2 to 4
     * move up to 1 to 3. A move toward the start walks down in the same way.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(photos, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(photos, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

}
