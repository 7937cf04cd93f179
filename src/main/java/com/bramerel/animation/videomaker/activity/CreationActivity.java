/*
 * Lists the entries of a folder under the public DCIM directory, named by a string resource, and
 * shows them in a two-column grid, or a "no data" text when nothing is found. onCreate binds the
 * views, sets the title and back button, requests a banner ad, and then calls loadCreations.
 * loadCreations reads the static recycleView and noDataView, so onCreate must assign them first.
 * onDestroy clears those statics only while they still point at this instance's views.
 */
package com.bramerel.animation.videomaker.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bramerel.animation.videomaker.R;
import com.bramerel.animation.videomaker.adapter.CreationAdapter;
import com.bramerel.animation.videomaker.model.PhotoModel;
import com.bramerel.animation.videomaker.methods.AppHelper;

import java.io.File;
import java.util.ArrayList;

public class CreationActivity extends AppCompatActivity {
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.adBanner)
    RelativeLayout adBanner;

    /**
     * Static, so they can be reached without an instance. Each onCreate overwrites them with that
     * instance's views; onDestroy clears its own.
     */
    public static RecyclerView recycleView;
    public static TextView noDataView;

    /**
     * loadCreations only appends to this list, and the adapter receives this same list.
     */
    public ArrayList<PhotoModel> creations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        // Must run before ivBack, tvTitle or adBanner are used, since the generated binding fills
        // those fields.
        ButterKnife.bind(CreationActivity.this);

        // Assigned before loadCreations runs, because it reads these static fields rather than
        // local lookups.
        noDataView = findViewById(R.id.txtNoData);
        recycleView = findViewById(R.id.rvCreation);

        tvTitle.setText(getString(R.string.title_creation));

        ivBack.setOnClickListener(view -> onBackClick(view));


        AppHelper.loadBannerAd(CreationActivity.this, adBanner);

        loadCreations();
    }

    public void loadCreations() {
        // Two columns: with 5 entries the grid shows three rows, the last holding one item.
        GridLayoutManager layoutManager = new GridLayoutManager(CreationActivity.this, 2);

        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(layoutManager);

        // Resolves to DCIM/<my_creation string>; each missing level is handled separately below.
        File rootStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        String videoDirPath = getString(R.string.my_creation);

        // Three nested checks: DCIM exists, the creation folder exists, and it lists at least one
        // entry. Any failure shows noDataView and leaves the grid with no adapter. For example, an
        // existing but empty folder gives length 0, so only the text appears.
        if (rootStorage.exists()) {
            rootStorage = new File(rootStorage, videoDirPath);
            if (rootStorage.exists()) {
                File[] creationsData = rootStorage.listFiles();

                // listFiles() returns null when the folder cannot be read
                if (creationsData != null && creationsData.length > 0) {

                    // Every entry becomes one model, folders included, labelled with its name and
                    // carrying its absolute path, in the order listFiles() returns them.
                    for (int i = 0; i < creationsData.length; i++) {
                        PhotoModel model = new PhotoModel();
                        model.setLabel(creationsData[i].getName());
                        model.setPath(creationsData[i].getAbsolutePath());
                        creations.add(model);
                    }

                    // Built only when at least one entry exists, so an empty result never installs
                    // an adapter.
                    CreationAdapter creationAdapter = new CreationAdapter(CreationActivity.this, creations);
                    recycleView.setAdapter(creationAdapter);

                    noDataView.setVisibility(View.GONE);
                } else
                    noDataView.setVisibility(View.VISIBLE);
            } else
                noDataView.setVisibility(View.VISIBLE);
        } else
            noDataView.setVisibility(View.VISIBLE);

    }

    /*
     * On Back Press
     * */
    @Override
    public void onBackPressed() {
        finish();
    }

    /*
     * On Back Button Click
     * */
    private void onBackClick(View view) {
        // Routes the toolbar back icon through the same path as the system back key.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen created before this one was destroyed has set its own views; those stay.
        if (recycleView == findViewById(R.id.rvCreation)) {
            recycleView = null;
            noDataView = null;
        }
    }
}
