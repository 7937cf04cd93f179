/*
 * Lists saved videos from PhotoModel paths, each with a Glide thumbnail and share, open and delete
 * actions. Share sends the file Uri with ACTION_SEND; tapping the thumbnail shows an interstitial
 * through AppHelper and then opens ShareActivity with the path; delete removes the file and the
 * list item and, when the list empties, swaps CreationActivity's static recycler view for its
 * empty view. The items list is the caller's own and is changed in place.
 */
package com.bramerel.animation.videomaker.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.activity.CreationActivity;
import com.bramerel.animation.videomaker.activity.ShareActivity;
import com.bramerel.animation.videomaker.methods.AppHelper;
import com.bramerel.animation.videomaker.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private ArrayList<PhotoModel> items;

    public CreationAdapter(Activity activity, ArrayList<PhotoModel> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CreationHolder) holder, position);
    }

    public void bindHolder(CreationHolder holder, int position) {
        String path = items.get(position).getPath();
        // getPath must not be null, since new File(null) throws NullPointerException.
        final File videoFile = new File(path);

        final Uri file = Uri.fromFile(videoFile);
        // RoundedCorners(10) rounds the corners by 10 pixels, and the placeholder shows while the
        // frame loads.
        Glide.with(activity)
                .load(file)
                .apply(new RequestOptions()
                        .transform(new RoundedCorners(10))
                        .placeholder(R.drawable.preview_beo)).into(holder.thumb);

        // These listeners capture position from this bind. They stay correct because every
        // removal calls notifyDataSetChanged, which rebinds all rows with fresh indexes.
        holder.shareIcon.setOnClickListener(v -> {
            shareVideo(file, v);
        });

        holder.thumb.setOnClickListener(v -> {
            shareAfterAd(path, v);
        });

        holder.deleteIcon.setOnClickListener(v -> {
            deleteVideo(file, position, path, v);
        });
    }


    public CreationHolder createHolder(ViewGroup parent, int viewType) {
        return new CreationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_itm_creation, parent, false));
    }

    private void shareVideo(final Uri file, View v) {
        try {
            // The share text names the app and links its store page, built from the package name.
            String shareBody = "Download " + activity.getString(R.string.app_name) + " App : " + Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            shareIntent.putExtra(Intent.EXTRA_STREAM, file);
            // Any exception, including having no app to handle the intent, is swallowed and
            // nothing is shown to the user.
            activity.startActivity(shareIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Nothing happens when the file is already missing, and a failed delete only logs, so in both
     * cases the row stays.
     */
    private void deleteVideo(Uri file, int position, String path, View v) {
        File videoFile = new File(file.getPath());
        if (videoFile.exists()) {
            if (videoFile.delete()) {
                AppHelper.logDebug("file Deleted : ", file.getPath());

                // The int overload removes by index, using the position captured in bindHolder.
                items.remove(position);
                notifyDataSetChanged();
                if (items.size() == 0) {
                    // Relies on CreationActivity's static views having been set; once the last
                    // item goes, the empty view replaces the list.
                    CreationActivity.noDataView.setVisibility(View.VISIBLE);
                    CreationActivity.recycleView.setVisibility(View.GONE);
                }
                AppHelper.notifyFileDeleted(activity, path);
            } else {
                AppHelper.logDebug("file not Deleted : ", file.getPath());
            }
        }
    }

    private void shareAfterAd(String path, View v) {
        // The share screen opens from inside AppHelper.showInterstitialAd, not directly.
        AppHelper.showInterstitialAd(activity, () -> openShareActivity(path));
    }

    private void openShareActivity(String path) {
        Intent intent = new Intent(activity, ShareActivity.class);
        // The receiving screen reads these extras by key, so the names here must match it exactly.
        intent.putExtra("finlpath", path);
        intent.putExtra("onBack", false);
        activity.startActivity(intent);
    }

    class CreationHolder extends RecyclerView.ViewHolder {
        private ImageView thumb, deleteIcon, shareIcon;

        CreationHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
            deleteIcon = itemView.findViewById(R.id.ivDelete);
            shareIcon = itemView.findViewById(R.id.ivShare);
        }
    }
}
