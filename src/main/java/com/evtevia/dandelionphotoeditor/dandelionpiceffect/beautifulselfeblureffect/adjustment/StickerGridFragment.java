/*
 * Shows one sticker group as an 8-column grid, and passes a sticker's image URL to a
 * StickerSelectListener once the user confirms. The group, listener and caching flag come through
 * the three-argument constructor. onCreateView captures the activity, and the adapter needs it for
 * dialogs and for the StickerDao insert. A tap leads to a confirm dialog and then to saveImage.
 * saveImage loads the image through BitmapHolder, optionally stores a row, and notifies the
 * listener; it does not re-download the image, because the cell already displays the full image
 * path.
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
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.recycler.item.decoration.SpacingItemDecoration;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.StickerDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.StickerModels;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.StickerSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;

import java.util.ArrayList;

public class StickerGridFragment extends Fragment {

    /**
     * Group whose items fill the grid; it is null after the system recreates the fragment, which
     * onCreate detects.
     */
    private StickerModels.StickerGroup stickerData;
    /**
     * Gets the selected sticker's URL; a null listener is allowed and skipped.
     */
    private StickerSelectListener stickerListener;
    /**
     * Captured in onCreateView and used by the adapter for the confirm dialog and the database
     * insert.
     */
    private FragmentActivity activity;
    private boolean cacheImages;

    public StickerGridFragment() {
    }

    @SuppressLint("ValidFragment")
    public StickerGridFragment(StickerSelectListener listener, final StickerModels.StickerGroup data, boolean cacheImages) {
        this.stickerListener = listener;
        this.stickerData = data;
        this.cacheImages = cacheImages;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the empty constructor: its list and listener cannot be restored, so it closes
        if (stickerData == null)
            getFragmentManager().beginTransaction().remove(this).commit();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_sticker_grid, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recycler = view.findViewById(R.id.stickerRecyclerview);
        // The decoration is optional; if it throws, the grid is still shown without 1-unit
        // spacing.
        try {
            final SpacingItemDecoration decoration = new SpacingItemDecoration();
            decoration.setSpacing(1);
            recycler.addItemDecoration(decoration);
        } catch (final Exception ignored) {
        }

        // Eight narrow columns, vertical and not reversed.
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 8, GridLayoutManager.VERTICAL, false));
        // The adapter is attached only for a non-empty item list; otherwise the grid stays blank.
        if (stickerData != null && stickerData.getItems() != null && stickerData.getItems().size() != 0) {
            final StickerAdapter adapter = new StickerAdapter(activity, stickerData.getItems());
            recycler.setAdapter(adapter);
        }
    }

    /**
     * Each cell shows the sticker's full image path, and that same URL is what the listener
     * receives.
     */
    public class StickerAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        private ArrayList<StickerModels.StickerGroup.StickerItem> items;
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

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;

            StickerViewHolder(final View view) {
                super(view);
                image = view.findViewById(R.id.imageView);
            }
        }

        StickerAdapter(final Context context, final ArrayList<StickerModels.StickerGroup.StickerItem> data) {
            items = data;
            inflater = LayoutInflater.from(context);
            // Cells get a loading placeholder, a no_image drawable for an empty URI or a failed
            // load, memory and disk caching, EXIF orientation applied, and ARGB_8888 bitmaps.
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
         * @return StickerViewHolder
         */
        public StickerViewHolder createHolder(final ViewGroup parent, final int viewType) {
            return new StickerViewHolder(inflater.inflate(R.layout.adapter_sticker, parent, false));
        }

        /**
         * VH를 바인딩한다
         *
         * @param holder   StickerViewHolder
         * @param position 포지션
         */
        void bindHolder(final StickerViewHolder holder, final int position) {
            // No progress bar is toggled here, unlike the frame grid; only the placeholder images
            // show the loading state.
            ImageLoader.getInstance().displayImage("http://cdn.example/" + items.get(position).getImagePath(), holder.image, options, new SimpleImageLoadingListener() {
            }, null);

            // Positive saves to StickerDao and selects, neutral selects without saving, and
            // negative does nothing. holder.getAdapterPosition is read when the dialog answer
            // arrives.
            holder.itemView.setOnClickListener(v -> {
                ConfirmDialogs.showConfirmDialog(activity, getString(R.string.confirm_save_title), new AlertDialogHelper.DialogCallback() {
                    @Override
                    public void onPositive() {
                        saveImage(holder.getAdapterPosition(), true);
                    }

                    @Override
                    public void onNeutral() {
                        saveImage(holder.getAdapterPosition(), false);
                    }

                    @Override
                    public void onNegative() {
                    }
                });
            });
        }


        /**
         * The dialog is dismissed and the listener called only after a non-null bitmap arrives.
         * Load failures and exceptions instead dismiss the dialog and show save_error.
         */
        private void saveImage(final int index, final boolean saveToDatabase) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();

            final StickerModels.StickerGroup.StickerItem item = items.get(index);
            final String imageUrl = "http://cdn.example/" + item.getImagePath();
            // The third argument is a literal false, so the fragment's cacheImages field plays no
            // part in this load.
            BitmapHolder.loadBitmap(imageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                    if (loadedImage != null) {
                        try {
                            if (saveToDatabase) {
                                // The insert runs before the listener. An exception from it skips
                                // the listener and shows save_error through the catch below.
                                new StickerDao().insertSticker(activity, item.getId(), imageUrl);
                            }
                            progressDialog.dismiss();
                            if (stickerListener != null) {
                                // Only the URL is passed on; the loaded bitmap is not handed over.
                                stickerListener.onStickerSelected(imageUrl);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                    // The dismissal and toast are guarded, because the fragment may be detached by
                    // the time the load fails.
                    super.onLoadingFailed(imageUri, view, failReason);
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    } catch (final Exception ignored) {
                    }
                }
            }, false);
        }

        /**
         * VH에 데이터를 넣는다
         *
         * @param holder   VH [A viewHolder to fill with the correct data]
         * @param position 아이템 포지션
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because createHolder always builds a StickerViewHolder.
            bindHolder((StickerViewHolder) holder, position);
        }

        /**
         * 아이템 갯수 반환
         *
         * @return 아이템 갯수
         */
        @Override
        public int getItemCount() {
            // No null check is needed, because the adapter is only created with a non-empty list.
            return items.size();
        }
    }
}
