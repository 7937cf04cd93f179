/*
 * Shows the images in AlbumActivity.selectedImages in a two-column grid and attaches an
 * ItemTouchHelper driven by ItemTouchCallback over the adapter. It then passes the video format on
 * to CoverActivity. videoFormat comes from the launching intent and goes both to the adapter and
 * to the next intent. Done shows an interstitial ad and opens CoverActivity from the ad callback,
 * finishing this screen. Back only finishes.
 */
package com.bramerel.animation.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.adapter.SwipeAdapter;
import com.bramerel.animation.videomaker.methods.ItemTouchCallback;
import com.bramerel.animation.videomaker.methods.AppHelper;

public class SwipeActivity extends AppCompatActivity {

    private SwipeAdapter adapter;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivDone)
    ImageView ivDone;
    @BindView(R.id.recycleSwipe)
    RecyclerView recycleSwipe;
    @BindView(R.id.adBanner)
    RelativeLayout adBanner;

    private String videoFormat;

    private void onDoneClicked(View view) {
        AppHelper.showInterstitialAd(this, () -> openCoverActivity());
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void setupRecycler() {
        // Two-column grid, where false keeps normal item order.
        recycleSwipe.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        recycleSwipe.setItemAnimator(new DefaultItemAnimator());
        // The adapter reads the static AlbumActivity.selectedImages; onResume refreshes it so
        // changes to that list show when returning.
        adapter = new SwipeAdapter(this, AlbumActivity.selectedImages, videoFormat);
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        adapter.notifyDataSetChanged();
        helper.attachToRecyclerView(recycleSwipe);
        recycleSwipe.setAdapter(adapter);
    }

    private void openCoverActivity() {
        Intent intent = new Intent(this, CoverActivity.class);
        intent.putExtra("videoFormat", videoFormat);
        startActivity(intent);
        // Finishing removes this screen, so back from CoverActivity does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe);
        ButterKnife.bind(this);
        AppHelper.loadBannerAd(this, adBanner);
        tvTitle.setText(getString(R.string.title_swipe_image));
        // Must be read before setupRecycler, because the adapter takes videoFormat when it is
        // constructed.
        videoFormat = getIntent().getStringExtra("videoFormat");
        ivBack.setOnClickListener(view -> onBackClicked(view));
        ivDone.setOnClickListener(view -> onDoneClicked(view));
        setupRecycler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers onResume running when setupRecycler has not created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
