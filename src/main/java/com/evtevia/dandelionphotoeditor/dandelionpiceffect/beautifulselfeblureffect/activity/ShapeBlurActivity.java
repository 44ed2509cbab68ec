/*
 * Takes the picture from the earlier step and shows it with a chosen shape applied. Inside the
 * shape's mask the picture stays as it is, outside it goes through treatOutside, and the shape's
 * frame is drawn on top. Shapes come from the stored list in the strip or from a list fetched from
 * the server into a fragment. Both lists report a tap through shapeSelectListener, which composes
 * the picture, closes the server list and can rebuild the strip. Subclasses change only shapeMode
 * and treatOutside: the mode picks the DAO, the server kind and the adapter layout. Saving writes
 * resultBitmap to a file, then opens PhotoSaveActivity with that path once BitmapHolder.saveBitmap
 * calls back.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.ShapeAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.ShapeGridFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api.ApiClient;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api.AppsService;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.ShapeSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.BlurShapeDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.BwShapeDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BlurHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.PagerHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.StorageUtil;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.ShapeGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;

/**
 * Blur Shape: the picture from the feather step stays sharp inside the chosen shape and is blurred outside it.
 */
public class ShapeBlurActivity extends AppCompatActivity implements View.OnClickListener, PagerHelper.PagerListener {

    private ImageView previewView;
    private ProgressBar progressBar;
    private RecyclerView shapeRecyclerView;
    private ShapeGridFragment shapeListFragment;
    private ShapeSelectListener shapeSelectListener;
    /**
     * Every composition starts from this bitmap, so shapes never stack on each other.
     */
    private Bitmap baseBitmap;
    /**
     * The bitmap that is shown and saved: the base picture until a shape is applied, then the
     * latest composition.
     */
    private Bitmap resultBitmap;
    /**
     * Set just before each save and read in onSaveFinished.
     */
    private String savedPath;
    /**
     * True from a More Shapes tap until the server list closes or the fetch ends without data, so
     * repeated taps cannot start parallel fetches.
     */
    private boolean loading;

    // ShapeAdapter / ShapeGridFragment position: 0 blur, 1 black and white
    protected int shapeMode() {
        return 0;
    }

    /**
     * composeShape draws straight onto the returned bitmap. An override must therefore return a
     * new mutable bitmap of the picture's size, not the picture itself, or the base picture would
     * be painted over. Here the picture and 25 go to BlurHelper.blurBitmap.
     */
    protected Bitmap treatOutside(Bitmap picture) {
        return BlurHelper.blurBitmap(picture, 25);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_blur);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        // The previous screen must set this before starting this screen; composeShape reads its
        // width and height.
        baseBitmap = BitmapHolder.selectedBitmap;
        // With no shape chosen yet, saving writes the picture unchanged.
        resultBitmap = baseBitmap;
        previewView = findViewById(R.id.myTouchView1);
        previewView.setImageBitmap(resultBitmap);
        shapeRecyclerView = findViewById(R.id.recyclerViewShape);
        shapeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        findViewById(R.id.moreShapeView).setOnClickListener(this);
        findViewById(R.id.imgSave).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // Loads the chosen shape's mask (its image) and frame (its second image), composes the picture
        // and closes the shape list if it is open.
        shapeSelectListener = (position, imagePath, secondaryPath, selectedFromList) -> {
            Bitmap mask = null;
            Bitmap frame = null;
            // loadImageSync blocks until each image is decoded. Running out of memory or any other
            // exception is only logged; mask or frame then stays null, and the check below leaves
            // the preview as it was.
            try {
                mask = ImageLoader.getInstance().loadImageSync(imagePath);
                frame = ImageLoader.getInstance().loadImageSync(secondaryPath);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mask != null && frame != null) {
                // Composing always starts from baseBitmap, so a second shape replaces the first.
                resultBitmap = composeShape(baseBitmap, mask, frame);
                previewView.setImageBitmap(resultBitmap);
            }

            // A tap inside the server list closes that list and allows a new fetch.
            if (shapeListFragment != null && shapeListFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().remove(shapeListFragment).commit();
                loading = false;
            }

            // When the last flag is true, the strip is rebuilt from the DAO.
            if (selectedFromList)
                setupShapeList();
        };
        // Must run after shapeSelectListener is assigned, because the adapter is given that field.
        setupShapeList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moreShapeView:
                // With no network a toast explains it; with a network, a tap is ignored while a
                // fetch or server list is active.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (!loading) {
                        loading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        fetchShapesFromServer();
                    }
                } else
                    Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                break;
            case R.id.imgSave:
                saveImage();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    // Inside the mask the picture stays as it is, outside it gets treatOutside; the frame goes on top.
    private Bitmap composeShape(Bitmap picture, Bitmap mask, Bitmap frame) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // Starts fully transparent, so only the mask's pixels give it alpha.
        Bitmap inside = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(inside);
        // Mask and frame are stretched to the picture's exact size, so a shape of any aspect ratio
        // covers the whole picture, distorted if needed.
        canvas.drawBitmap(Bitmap.createScaledBitmap(mask, width, height, true), 0, 0, null);
        Paint paint = new Paint();
        // SRC_IN keeps picture pixels only where the mask has alpha, weighted by that alpha; e.g.
        // mask alpha 128 keeps a pixel at about half opacity, and alpha 0 drops it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(picture, 0, 0, paint);

        // The sharp inside is drawn over the treated copy: the original pixels win where the mask
        // is opaque, and the two blend where it is partly transparent.
        Bitmap result = treatOutside(picture);
        canvas = new Canvas(result);
        canvas.drawBitmap(inside, 0, 0, null);
        // The frame goes last, so its outline sits above both layers.
        canvas.drawBitmap(Bitmap.createScaledBitmap(frame, width, height, true), 0, 0, null);
        return result;
    }

    private ArrayList<ShapeGroup.ShapeItem> loadShapes() {
        // Mode 0 reads the blur shapes; any other value reads the black-and-white ones.
        return shapeMode() == 0 ? new BlurShapeDao().loadBlurShapes(this) : new BwShapeDao().loadBwShapes(this);
    }

    private void setupShapeList() {
        // The strip is rebuilt from the DAO on every call, which is how it reflects stored
        // changes; the three extra lists are passed empty.
        ShapeAdapter shapeAdapter = new ShapeAdapter(
                this,
                R.drawable.frame_stroke_visible,
                shapeMode(),
                loadShapes(),
                new ArrayList<>(),
                new ArrayList<>(),
                new ArrayList<>(),
                shapeSelectListener);

        shapeRecyclerView.setAdapter(shapeAdapter);
    }

    private void fetchShapesFromServer() {
        // The ids of stored shapes go into the body under the kind plus "s"; e.g. blur mode with
        // stored ids 3 and 7 sends {"BlurShapes": [3, 7]}.
        ArrayList<ShapeGroup.ShapeItem> shapeItems = loadShapes();
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < shapeItems.size(); i++) {
            ids.add(shapeItems.get(i).getShapeId());
        }
        String kind = shapeMode() == 0 ? "BlurShape" : "BWShape";
        AppsService appsService = ApiClient.getClient().create(AppsService.class);
        // This is a full URL, so Retrofit ignores ApiClient's base URL for this call; the path
        // ends with the package name and the kind.
        appsService.getItems("http://media.photofx.example/api/public/" + getPackageName() + "/" + kind,
                AdState.buildRequest(kind + "s", ids)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // body() is null for an error status. Reading it then throws, and like any parse
                // error that ends in showNoShapes.
                try {
                    ShapeGroup shapeGroup = new Gson().fromJson(response.body().string(), ShapeGroup.class);
                    // A missing or empty list counts as no data. Otherwise the list is added into
                    // R.id.source_fragment, and loading stays true until it is removed.
                    if (shapeGroup.getShapes() != null && shapeGroup.getShapes().size() != 0) {
                        progressBar.setVisibility(View.GONE);
                        shapeListFragment = new ShapeGridFragment(shapeSelectListener, false, shapeMode(), shapeGroup.getShapes(), false);
                        getSupportFragmentManager().beginTransaction().add(R.id.source_fragment, shapeListFragment).commit();
                    } else {
                        showNoShapes();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showNoShapes();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request ends the same way as an empty answer.
                showNoShapes();
            }
        });
    }

    /**
     * Clears loading and hides the spinner so a later tap can retry; none of the dialog's buttons
     * does anything.
     */
    private void showNoShapes() {
        loading = false;
        progressBar.setVisibility(View.GONE);
        ConfirmDialogs.showNoData(this, "Shapes ", new AlertDialogHelper.DialogCallback() {
            @Override
            public void onPositive() {
            }

            @Override
            public void onNeutral() {
            }

            @Override
            public void onNegative() {
            }
        });
    }

    private void saveImage() {
        File file = StorageUtil.createImageFile(this);
        // Set before the write, because saveBitmap calls onSaveFinished before it returns, and
        // that callback reads this path.
        savedPath = file.getAbsolutePath();
        // A mutable copy, so the bitmap kept in BitmapHolder does not share resultBitmap's pixels.
        BitmapHolder.savedBitmap = BitmapHolder.copyBitmap(resultBitmap);
        // A write error comes back as an IllegalStateException from saveBitmap; onSaveFinished is
        // then not called.
        BitmapHolder.saveBitmap(this, file, resultBitmap, false, false);
    }

    @Override
    public void onSaveFinished(boolean isShare, boolean isWallpaper) {
        // Both flags are ignored; the file path is passed under "imgFilePath".
        startActivity(new Intent(getApplicationContext(), PhotoSaveActivity.class).putExtra("imgFilePath", savedPath));
    }

    @Override
    public void onBackPressed() {
        // Back first closes the server list if it is showing; only when it is not does a confirm
        // dialog appear.
        if (shapeListFragment != null && shapeListFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().remove(shapeListFragment).commit();
            loading = false;
        } else {
            ConfirmDialogs.showConfirmDialog(this, "Do You Wants to Quite Current Page Editor?",
                    new AlertDialogHelper.DialogCallback() {
                        @Override
                        public void onPositive() {
                            // Only the positive button leaves the screen.
                            finish();
                        }

                        @Override
                        public void onNeutral() {
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
        }
    }
}
