/*
 * Connects AudioActivity's twenty view fields to the views in its layout, and disconnects them
 * again. The constructor looks up each id under source, checks its type and assigns the view to
 * the matching field. unbind clears every one of those fields and the stored target, and throws if
 * it has already run once. The bound views cover the title bar, two music sections each with a
 * selector, list, no-data text and container, a range slider with two pointer labels, an add-music
 * card and the ad banner.
 */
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

public class AudioActivity_ViewBinding implements Unbinder {
    private AudioActivity target;

    public AudioActivity_ViewBinding(AudioActivity target, View source) {
        this.target = target;
        // Each lookup fails with an exception naming the field if the id is missing or the view is
        // not of the given class, so a layout change that breaks a field shows up here.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        // The online-music and local-music selectors each bind a container, an icon and a label
        // under their own ids.
        target.linOnlineMusic = Utils.findRequiredViewAsType(source, R.id.linOnlineMusic, "field 'linOnlineMusic'", LinearLayout.class);
        target.ivOnlineMusic = Utils.findRequiredViewAsType(source, R.id.ivOnlineMusic, "field 'ivOnlineMusic'", ImageView.class);
        target.tvOnlineMusic = Utils.findRequiredViewAsType(source, R.id.tvOnlineMusic, "field 'tvOnlineMusic'", TextView.class);


        target.linMusic = Utils.findRequiredViewAsType(source, R.id.linMusic, "field 'linMusic'", LinearLayout.class);
        target.ivMusic = Utils.findRequiredViewAsType(source, R.id.ivMusic, "field 'ivMusic'", ImageView.class);
        target.tvMusic = Utils.findRequiredViewAsType(source, R.id.tvMusic, "field 'tvMusic'", TextView.class);

        // The online section binds a list, a no-data text, a progress bar and a container. The
        // local section binds the same set except the progress bar.
        target.recycleOnlineMusic = Utils.findRequiredViewAsType(source, R.id.recycleOnlineMusic, "field 'recycleOnlineMusic'", RecyclerView.class);
        target.tvNoDataOnlineMusic = Utils.findRequiredViewAsType(source, R.id.tvNoDataOnlineMusic, "field 'tvNoDataOnlineMusic'", TextView.class);
        target.progressOnlineMusic = Utils.findRequiredViewAsType(source, R.id.progressOnlineMusic, "field 'progressOnlineMusic'", ProgressBar.class);
        target.relOnlineMusic = Utils.findRequiredViewAsType(source,R.id.relOnlineMusic, "field 'relOnlineMusic'", RelativeLayout.class);


        target.recycleMusic=Utils.findRequiredViewAsType(source,R.id.recycleMusic, "field 'recycleMusic'", RecyclerView.class);
        target.tvNoDataMusic = Utils.findRequiredViewAsType(source, R.id.tvNoDataMusic, "field 'tvNoDataMusic'", TextView.class);
        target.relMusic = Utils.findRequiredViewAsType(source,R.id.relMusic, "field 'relMusic'", RelativeLayout.class);

        // range_slider5 must be an io.apptik MultiSlider in the layout, since the lookup checks
        // that class. The two TextViews bound after it are bound alongside it as its pointer
        // labels.
        target.range_slider5 = Utils.findRequiredViewAsType(source, R.id.range_slider5, "field 'range_slider5'", MultiSlider.class);
        target.left_pointer_music = Utils.findRequiredViewAsType(source, R.id.left_pointer_music, "field 'left_pointer_music'", TextView.class);
        target.right_pointer_music = Utils.findRequiredViewAsType(source, R.id.right_pointer_music, "field 'right_pointer_music'", TextView.class);
        // card_add_music is bound as a LinearLayout, so the layout must use that class for this
        // id.
        target.card_add_music = Utils.findRequiredViewAsType(source, R.id.card_add_music, "field 'card_add_music'", LinearLayout.class);
        target.adBanner=Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AudioActivity target = this.target;
        // The target is cleared first, so a second call to unbind throws rather than clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This list mirrors the constructor; any field added there must also be cleared here, or
        // the activity keeps a reference to that view after unbinding.
        target.ivBack = null;
        target.tvTitle = null;
        target.linOnlineMusic = null;
        target.ivOnlineMusic = null;
        target.tvOnlineMusic = null;
        target.linMusic = null;
        target.ivMusic = null;
        target.tvMusic = null;
        target.recycleOnlineMusic = null;
        target.tvNoDataOnlineMusic = null;
        target.progressOnlineMusic = null;
        target.relOnlineMusic = null;
        target.recycleMusic = null;
        target.tvNoDataMusic = null;
        target.relMusic = null;
        target.range_slider5 = null;
        target.left_pointer_music = null;
        target.right_pointer_music = null;
        target.card_add_music = null;
        target.adBanner = null;
    }
}
