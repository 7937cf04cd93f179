package com.bramerel.animation.videomaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bramerel.animation.videomaker.R;

import io.apptik.widget.MultiSlider;

/**
 * Assigns AudioActivity's view fields from source by resource id. Those fields must be visible
 * within the package, and each id must exist in the layout that source comes from.
 */
public class AudioActivity_ViewBinding implements Unbinder {
    private AudioActivity target;

    public AudioActivity_ViewBinding(AudioActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.a(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.a(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        // Views for the online-music tab.
        target.linOnlineMusic = Utils.a(source, R.id.linOnlineMusic, "field 'linOnlineMusic'", LinearLayout.class);
        target.ivOnlineMusic = Utils.a(source, R.id.ivOnlineMusic, "field 'ivOnlineMusic'", ImageView.class);
        target.tvOnlineMusic = Utils.a(source, R.id.tvOnlineMusic, "field 'tvOnlineMusic'", TextView.class);


        // Views for the local-music tab.
        target.linMusic = Utils.a(source, R.id.linMusic, "field 'linMusic'", LinearLayout.class);
        target.ivMusic = Utils.a(source, R.id.ivMusic, "field 'ivMusic'", ImageView.class);
        target.tvMusic = Utils.a(source, R.id.tvMusic, "field 'tvMusic'", TextView.class);

        // List, empty-state text, progress bar and container for online music.
        target.recycleOnlineMusic = Utils.a(source, R.id.recycleOnlineMusic, "field 'recycleOnlineMusic'", RecyclerView.class);
        target.tvNoDataOnlineMusic = Utils.a(source, R.id.tvNoDataOnlineMusic, "field 'tvNoDataOnlineMusic'", TextView.class);
        target.progressOnlineMusic = Utils.a(source, R.id.progressOnlineMusic, "field 'progressOnlineMusic'", ProgressBar.class);
        target.relOnlineMusic = Utils.a(source,R.id.relOnlineMusic, "field 'relOnlineMusic'", RelativeLayout.class);


        // List, empty-state text and container for local music.
        target.recycleMusic=Utils.a(source,R.id.recycleMusic, "field 'recycleMusic'", RecyclerView.class);
        target.tvNoDataMusic = Utils.a(source, R.id.tvNoDataMusic, "field 'tvNoDataMusic'", TextView.class);
        target.relMusic = Utils.a(source,R.id.relMusic, "field 'relMusic'", RelativeLayout.class);

        // MultiSlider from io.apptik.widget, with the two text views assigned after it.
        target.range_slider5 = Utils.a(source, R.id.range_slider5, "field 'range_slider5'", MultiSlider.class);
        target.left_pointer_music = Utils.a(source, R.id.left_pointer_music, "field 'left_pointer_music'", TextView.class);
        target.right_pointer_music = Utils.a(source, R.id.right_pointer_music, "field 'right_pointer_music'", TextView.class);
        target.card_add_music = Utils.a(source, R.id.card_add_music, "field 'card_add_music'", LinearLayout.class);
        target.adBanner=Utils.a(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    }
}
