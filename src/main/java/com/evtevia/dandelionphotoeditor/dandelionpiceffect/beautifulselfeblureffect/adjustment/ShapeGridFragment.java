/*
 * Shows a list of shapes in a grid and turns a confirmed tap into a shape selection, with an
 * optional database record and an ad shown alongside. shapeType decides the rules. Types 0 and 1
 * need both a mask and a background image, and they write through BlurShapeDao or BwShapeDao. Type
 * 2 needs only a mask and writes through PhotoShapeDao. Binding a cell displays its preview and
 * also starts loading the mask, and the background when present, through BitmapHolder, so that the
 * later synchronous loads in downloadShape can find them cached. onStart tries a native ad first
 * and falls back to a banner on error. onStop empties the ad container.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.recycler.item.decoration.SpacingItemDecoration;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.BlurShapeDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.BwShapeDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.PhotoShapeDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.ShapeGroup;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.ShapeSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;

import java.util.ArrayList;

public class ShapeGridFragment extends Fragment {

    /**
     * Chooses between an 8-column grid with the sticker cell layout and a 4-column grid with the
     * shape2 cell layout.
     */
    private boolean stickerMode;
    /**
     * Selects the save path in downloadShape and whether a background image exists: 0 and 1 have
     * one, and 2 does not.
     */
    private int shapeType;
    private ShapeSelectListener shapeListener;
    /**
     * A raw list whose elements are cast to ShapeGroup.ShapeItem wherever they are read, so any
     * other element type fails at that cast.
     */
    private ArrayList shapes;
    /**
     * Passed unchanged as the third argument of every prefetch made in bindHolder.
     */
    private boolean cacheImages;
    private FragmentActivity activity;
    /**
     * Looked up in onViewCreated; onStart, loadAd and onStop rely on it, and their try blocks
     * cover the case where it is still null.
     */
    private RelativeLayout adContainer;

    public ShapeGridFragment() {
    }

    @SuppressLint("ValidFragment")
    public ShapeGridFragment(final ShapeSelectListener listener, final boolean stickerMode, final int shapeType, final ArrayList shapes, final boolean cacheImages) {
        this.shapeListener = listener;
        this.shapeType = shapeType;
        this.shapes = shapes;
        this.stickerMode = stickerMode;
        this.cacheImages = cacheImages;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the empty constructor: its list and listener cannot be restored, so it closes
        if (shapes == null)
            getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_shape_grid, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recycler = view.findViewById(R.id.shapeRecyclerview);
        // If the spacing decoration fails, it is skipped, and the grid still works without gaps.
        try {
            final SpacingItemDecoration itemSpacing = new SpacingItemDecoration();
            itemSpacing.setSpacing(1);
            recycler.addItemDecoration(itemSpacing);
        } catch (final Exception ignored) {
        }
        adContainer = view.findViewById(R.id.adView);
        // Example: stickerMode true gives 8 narrow columns; false gives 4.
        final int cols = stickerMode ? 8 : 4;
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), cols, GridLayoutManager.VERTICAL, false));
        // Unlike the other grids, the adapter is attached even for an empty list; getItemCount
        // then returns 0.
        final ShapeAdapter shapeAdapter = new ShapeAdapter(activity, stickerMode, shapes);
        recycler.setAdapter(shapeAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Without a network connection, the ad area is hidden instead of being left as an
            // empty gap.
            if (NetworkUtils.isNetworkAvailable()) {
                loadAd(true);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The ad is loaded in two steps. With isFbAd true, a native ad is requested into adContainer.
     * On its error callback, the method runs again with false and adds a banner view instead. Any
     * exception hides the container.
     */
    private void loadAd(final boolean isFbAd) {
        try {
            if (isFbAd) {
                AdManager.getInstance(activity).loadNativeAd(activity, adContainer, new NativeAdListener() {
                    @Override
                    public void onError(final Ad ad, final AdError error) {
                        // The fallback runs only once, because the false branch never calls loadAd
                        // again.
                        loadAd(false);
                    }

                    @Override
                    public void onAdLoaded(final Ad ad) {

                    }

                    @Override
                    public void onAdClicked(final Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(final Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(final Ad ad) {

                    }
                });
            } else {
                // The banner view AdManager builds is appended to the container; onStop clears it,
                // so each onStart adds at most one.
                final View adView = AdManager.getInstance(activity).createStartAppBanner(activity);
                adContainer.addView(adView);
            }
        } catch (final Exception ignored) {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Clearing the container here keeps views from piling up: onStart adds fresh ad views
            // each time the fragment becomes visible again.
            adContainer.removeAllViews();
        } catch (final Exception ignored) {
        }
    }

    /**
     * Builds shape cells. stickerMode and the list are passed in, not read from the fragment, but
     * shapeType, cacheImages, activity and shapeListener come from the outer fragment.
     */
    public class ShapeAdapter extends RecyclerView.Adapter {

        private boolean stickerMode;
        private LayoutInflater inflater;
        private ArrayList shapes;
        private DisplayImageOptions options;

        /**
         * VH를 반환한다
         *
         * @param parent   perent
         * @param viewType 뷰타입
         * @return RecyclerView.ViewHolder 리턴
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return createHolder(parent, viewType);
        }


        public class ShapeViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;

            ShapeViewHolder(final View view) {
                super(view);
                image = view.findViewById(R.id.imageView);
            }
        }

        ShapeAdapter(final Context context, final boolean stickerMode, final ArrayList shapes) {
            this.stickerMode = stickerMode;
            this.shapes = shapes;
            inflater = LayoutInflater.from(context);
            // Shared display options: a loading placeholder, a no_image drawable for an empty URI
            // or a failed load, memory and disk caching, EXIF orientation applied, and ARGB_8888
            // bitmaps.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        /**
         * VH를 생성해서 반환한다.
         *
         * @param parent   부모
         * @param viewType 뷰타입
         * @return ShapeViewHolder
         */
        public ShapeViewHolder createHolder(final ViewGroup parent, final int viewType) {
            // The cell layout follows the same flag that set the column count, so wide cells are
            // never used in the 8-column grid.
            if (stickerMode) {
                return new ShapeViewHolder(inflater.inflate(R.layout.adapter_sticker, parent, false));
            } else {
                return new ShapeViewHolder(inflater.inflate(R.layout.adapter_shape2, parent, false));
            }
        }

        /**
         * VH를 바인딩한다
         *
         * @param holder   ShapeViewHolder
         * @param position 포지션
         */
        void bindHolder(final ShapeViewHolder holder, final int position) {

            // A tap opens a confirm dialog. Positive downloads and saves to the database, neutral
            // downloads without saving, and negative does nothing. The position is read when the
            // user taps, not when the cell is bound.
            holder.itemView.setOnClickListener(v -> {
                ConfirmDialogs.showConfirmDialog(activity, getString(R.string.confirm_save_title), new AlertDialogHelper.DialogCallback() {
                    @Override
                    public void onPositive() {
                        downloadShape(holder.getAdapterPosition(), true);
                    }

                    @Override
                    public void onNeutral() {
                        downloadShape(holder.getAdapterPosition(), false);
                    }

                    @Override
                    public void onNegative() {
                    }
                });
            });

            // Only the preview image is displayed in the cell; the mask and background are fetched
            // separately below.
            ImageLoader.getInstance().displayImage("http://cdn.example/" + ((ShapeGroup.ShapeItem) shapes.get(position)).getPreviewPath(), holder.image
                    , options, new SimpleImageLoadingListener() {
                    }, null);

            // 선택 시 바로 쓸 수 있도록 이미지를 미리 불러온다
            if (shapeType != 2) {
                // Type 2 items have no background, so only their mask is prefetched.
                BitmapHolder.loadBitmap("http://cdn.example/" + ((ShapeGroup.ShapeItem) shapes.get(holder.getAdapterPosition())).getBackgroundPath(), new SimpleImageLoadingListener() {
                }, cacheImages);
            }
            // These prefetch calls use holder.getAdapterPosition rather than the position
            // parameter, so they fetch for whatever item the holder reports at this moment.
            BitmapHolder.loadBitmap("http://cdn.example/" + ((ShapeGroup.ShapeItem) shapes.get(holder.getAdapterPosition())).getMaskPath(), new SimpleImageLoadingListener() {
            }, cacheImages);
        }

        /**
         * Loads the mask and, for types 0 and 1, the background synchronously, turning any
         * exception or OutOfMemoryError into a null bitmap. It then decides on the UI thread
         * whether to save and select the shape, and the progress dialog is dismissed after that
         * decision.
         */
        private void downloadShape(final int index, final boolean saveToDatabase) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();

            // The images load off the main thread; what follows runs back on it
            new Thread(() -> {
                final ShapeGroup.ShapeItem item = (ShapeGroup.ShapeItem) shapes.get(index);
                final String maskUrl = "http://cdn.example/" + item.getMaskPath();
                // The background starts as null, so it stays null for type 2, where no load is
                // attempted.
                Bitmap background = null, mask;

                try {
                    // OutOfMemoryError is caught on its own because it is an Error, not an
                    // Exception; a large mask then counts as a failed load instead of ending the
                    // thread.
                    mask = ImageLoader.getInstance().loadImageSync(maskUrl);
                } catch (final OutOfMemoryError e) {
                    e.printStackTrace();
                    mask = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                    mask = null;
                }

                // Stays empty for type 2 and is still passed to the listener. Example: a type 2
                // item calls onShapeSelected(0, maskUrl, "", true).
                String backgroundUrl = "";
                if (shapeType != 2) {
                    backgroundUrl = "http://cdn.example/" + item.getBackgroundPath();
                    try {
                        background = ImageLoader.getInstance().loadImageSync(backgroundUrl);
                    } catch (final OutOfMemoryError e) {
                        e.printStackTrace();
                        background = null;
                    } catch (final Exception e) {
                        e.printStackTrace();
                        background = null;
                    }
                }
                final String previewUrl = "http://cdn.example/" + item.getPreviewPath();
                // Copies into effectively final locals, because the UI-thread lambda cannot
                // capture the reassigned mask and background variables.
                final Bitmap maskImage = mask, backgroundImage = background;
                final String backgroundImageUrl = backgroundUrl;
                activity.runOnUiThread(() -> {
                    // A missing mask fails every type with save_error; the background is checked
                    // only inside cases 0 and 1.
                    if (maskImage != null) {
                        // Example: shapeType 1 with both images loaded writes through BwShapeDao
                        // if saving was chosen, then notifies the listener. With the background
                        // null, it shows save_error, and neither the database nor the listener is
                        // touched. Any other shapeType value matches no case and only dismisses
                        // the dialog.
                        switch (shapeType) {
                            case 0:
                                if (backgroundImage != null) {
                                    if (saveToDatabase) {
                                        new BlurShapeDao().insertBlurShape(activity, item.getId(), previewUrl, maskUrl, backgroundImageUrl);
                                    }

                                    if (shapeListener != null) {
                                        shapeListener.onShapeSelected(0, maskUrl, backgroundImageUrl, true);
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 1:
                                if (backgroundImage != null) {
                                    if (saveToDatabase) {
                                        new BwShapeDao().insertBwShape(activity, item.getId(), previewUrl, maskUrl, backgroundImageUrl);
                                    }

                                    if (shapeListener != null) {
                                        shapeListener.onShapeSelected(0, maskUrl, backgroundImageUrl, true);
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 2:
                                if (saveToDatabase) {
                                    // Photo shapes are recorded without a background URL, matching
                                    // their mask-only load.
                                    new PhotoShapeDao().insertPhotoShape(activity, item.getId(), previewUrl, maskUrl);
                                }

                                if (shapeListener != null) {
                                    shapeListener.onShapeSelected(0, maskUrl, backgroundImageUrl, true);
                                }
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every branch, including the save_error paths, so the
                    // non-cancelable dialog is always closed once the UI work finishes.
                    progressDialog.dismiss();
                });
            }).start();
        }

        /**
         * VH에 데이터를 넣는다
         *
         * @param holder   VH [A viewHolder to fill with the correct data]
         * @param position 아이템 포지션
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because createHolder returns a ShapeViewHolder for both layouts.
            bindHolder((ShapeViewHolder) holder, position);
        }

        /**
         * 아이템 갯수 반환
         *
         * @return 아이템 갯수
         */
        @Override
        public int getItemCount() {
            return shapes.size();
        }
    }
}
