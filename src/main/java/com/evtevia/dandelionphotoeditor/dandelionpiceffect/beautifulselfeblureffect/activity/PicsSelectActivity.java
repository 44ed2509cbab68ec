/*
 * Lets the user pick a photo from a vertical album list and a three-column image grid. Tapping an
 * album refreshes the grid; tapping an image opens the cropper. The cropped file is compressed
 * into BitmapHolder.selectedBitmap and CutPasteActivity is started. The grid is refreshed when the
 * screen resumes after any pause, and a banner ad is added in onStart and removed in onStop.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppController;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.EffectAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.FolderAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FolderItem;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;

public class PicsSelectActivity extends AppCompatActivity {

    private RecyclerView albumRecycler;
    private RecyclerView imageRecycler;
    private EffectAdapter albumAdapter;
    private FolderAdapter imageAdapter;
    private Toolbar toolbar;
    private AppController appController;
    /**
     * Set on every pause, so the grid reloads on return, for example after the cropper closes.
     */
    private boolean reloadPending = false;
    private RelativeLayout adContainer;
    private PicsSelectActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        appController = AppController.getInstance();
        activity = this;
        // Order matters: views must be bound before the recyclers are set up, and the adapters
        // must exist before listeners are attached.
        bindViews();
        setupRecyclers();
        setupListeners();
    }

    private void setupRecyclers() {
        setSupportActionBar(toolbar);

        albumAdapter = new EffectAdapter(this);
        imageAdapter = new FolderAdapter(this);
        albumRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false));
        albumRecycler.setItemAnimator(new DefaultItemAnimator());
        albumRecycler.setAdapter(albumAdapter);
        imageRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        imageRecycler.setItemAnimator(new DefaultItemAnimator());
        imageRecycler.setAdapter(imageAdapter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void bindViews() {
        albumRecycler = findViewById(R.id.rvAlbum);
        imageRecycler = findViewById(R.id.rvImageAlbum);
        toolbar = findViewById(R.id.toolbar);
    }

    private void setupListeners() {

        // An album tap only refreshes the grid; the position is not passed on.
        albumAdapter.setListener((view, position) -> imageAdapter.refresh());
        imageAdapter
                .setListener((view, item) -> CropImage.activity(Uri.parse("file://" + ((FolderItem) item).getPath()))
                        .setGuidelines(CropImageView.Guidelines.ON).start(PicsSelectActivity.this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result of the crop screen
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // A cancelled crop does nothing and leaves the user on the picker.
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    // The cropped file is compressed into a bitmap and stored in the static holder
                    // for CutPasteActivity to read. An IOException shows a toast and stays on this
                    // screen.
                    BitmapHolder.selectedBitmap = new Compressor(activity)
                            .compressToBitmap(new File(resultUri.getPath()));
                    startActivity(new Intent(activity, CutPasteActivity.class));
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadPending) {
            reloadPending = false;
            imageAdapter.refresh();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any failure while adding the banner is swallowed, so the screen works without an ad.
        try {
            adContainer = findViewById(R.id.adView);
            adContainer.addView(AdManager.getInstance(activity).loadFacebookBanner(activity, new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            }));

        } catch (Exception e) {
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Removing the banner on stop stops the next onStart from stacking a second one in the
            // container.
            adContainer.removeAllViews();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        reloadPending = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so the app controller's back hook also
        // runs.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The controller is notified before the default back handling closes the screen.
        appController.onBackNavigation();
        super.onBackPressed();
    }

}
