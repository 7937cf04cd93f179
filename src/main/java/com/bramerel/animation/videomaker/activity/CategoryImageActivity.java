/*
 * Shows the image sub-category screen with a single choice and a multiple choice, loads a native
 * ad, and after an interstitial ad opens AlbumActivity with a flag saying which choice was made.
 */
package com.bramerel.animation.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.methods.AppHelper;

public class CategoryImageActivity extends AppCompatActivity implements View.OnClickListener {
    
    @BindView(R.id.ivBack)
    ImageView ivBack;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.imgSingle)
    ImageView imgSingle;
    @BindView(R.id.imgMulti)
    ImageView imgMulti;

    @BindView(R.id.nativeAd)
    FrameLayout nativeAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_image);
        // Binding has to come after setContentView, because the listener and title calls below use
        // the bound views.
        ButterKnife.bind(this);

        imgSingle.setOnClickListener(this);
        imgMulti.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        tvTitle.setText(R.string.title_category_image);
        AppHelper.loadNativeAd(this, nativeAd);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {  // react to clicks
        switch (view.getId()) {
            case R.id.imgSingle:
                // openAlbum turns the codes 0 and 1 into the isSingle extra.
                showAdThenOpen(0);
                break;
            case R.id.imgMulti :
                showAdThenOpen(1);
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    private void showAdThenOpen(final int type) {
        // AlbumActivity is started from the ad callback, not directly from this method.
        AppHelper.showInterstitialAd(this, () -> openAlbum(type));
    }

    private void openAlbum(int type) {
        Intent intent = new Intent(CategoryImageActivity.this, AlbumActivity.class);
        // Code 0 sets isSingle to true and code 1 sets it to false; any other code starts
        // AlbumActivity with no isSingle extra at all.
        switch (type) {
            case 0:
                intent.putExtra("isSingle", true);
                break;
            case 1:
                intent.putExtra("isSingle", false);
                break;
        }
        startActivity(intent);
    }
}
