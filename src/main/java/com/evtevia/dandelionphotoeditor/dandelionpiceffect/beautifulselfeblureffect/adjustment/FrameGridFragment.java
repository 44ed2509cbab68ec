/*
 * Shows one frame category as a four-column grid of thumbnails and, after the user confirms, loads
 * the full frame image and hands its URL to a FrameSelectListener. The hosting code supplies the
 * category, the listener and a caching flag through the three-argument constructor. onCreateView
 * captures the activity, and the adapter uses it later for dialogs. When the user taps a
 * thumbnail, a confirm dialog calls saveImage. saveImage can record the frame through OverlayDao,
 * then dismisses the progress dialog and notifies the listener. Image fetching goes through
 * Universal Image Loader for thumbnails and through BitmapHolder for the full image.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.recycler.item.decoration.SpacingItemDecoration;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.database.OverlayDao;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FrameCatalog;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FrameSelectListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.BitmapHolder;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;

import java.util.ArrayList;

public class FrameGridFragment extends Fragment {

    /**
     * Category whose item list fills the grid; it stays null when the fragment is recreated
     * through the empty constructor, which is what onCreate checks for.
     */
    private FrameCatalog.FrameCategory frameData;
    private boolean cacheImages;
    /**
     * Receives the chosen frame's URL; it can be null, so every call to it is guarded.
     */
    private FrameSelectListener listener;
    /**
     * Set in onCreateView rather than in a constructor, so the adapter, which is built in
     * onViewCreated, always receives an attached activity.
     */
    private FragmentActivity activity;

    public FrameGridFragment() {
    }

    @SuppressLint("ValidFragment")
    public FrameGridFragment(FrameSelectListener listener, FrameCatalog.FrameCategory data, boolean cacheImages) {
        this.listener = listener;
        this.frameData = data;
        this.cacheImages = cacheImages;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the empty constructor: its list and listener cannot be restored, so it closes
        if (frameData == null)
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
        // The spacing decoration is optional; if building or adding it throws, the grid is still
        // shown, only without the 1-unit gaps.
        try {
            final SpacingItemDecoration decoration = new SpacingItemDecoration();
            decoration.setSpacing(1);
            recycler.addItemDecoration(decoration);
        } catch (final Exception ignored) {
        }

        // Four columns, scrolling vertically and not reversed.
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        // An adapter is attached only when the category has at least one item; with a null or
        // empty list the RecyclerView has no adapter and shows nothing.
        if (frameData != null && frameData.getItems() != null && frameData.getItems().size() != 0) {
            final FrameAdapter adapter = new FrameAdapter(activity, frameData.getItems());
            recycler.setAdapter(adapter);
        }
        // The shared layout holds an ad area, but this fragment loads no ad into it, so it is
        // hidden so that it takes no space.
        final RelativeLayout adView = view.findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
    }

    /**
     * Binds FrameItem thumbnails into cells; the list it is given is used directly and read by
     * index both when binding and when a cell is clicked.
     */
    public class FrameAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        private ArrayList<FrameCatalog.FrameCategory.FrameItem> items;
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

        public class FrameViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private ProgressBar progress;

            FrameViewHolder(final View view) {
                super(view);
                image = view.findViewById(R.id.imageView);
                progress = itemView.findViewById(R.id.progressBar);
            }
        }

        FrameAdapter(final Context context, final ArrayList<FrameCatalog.FrameCategory.FrameItem> data) {
            items = data;
            inflater = LayoutInflater.from(context);
            // The same options serve every cell: a loading placeholder, a no_image drawable for an
            // empty URI or a failed load, memory and disk caching, EXIF orientation applied, and
            // full ARGB_8888 colour.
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
         * @return FrameViewHolder
         */
        public FrameViewHolder createHolder(final ViewGroup parent, final int viewType) {
            return new FrameViewHolder(inflater.inflate(R.layout.adapter_frame, parent, false));
        }

        /**
         * VH를 바인딩한다
         *
         * @param holder   FrameViewHolder
         * @param position 포지션
         */
        void bindHolder(final FrameViewHolder holder, final int position) {
            // The cell shows the small thumbnail, built as the fixed host prefix plus
            // getThumbPath. The full image (getImagePath) is fetched only on selection. The
            // progress bar is visible while loading and hidden on either completion or failure,
            // and each visibility change swallows its own exception.
            ImageLoader.getInstance().displayImage("http://cdn.example/" + items.get(position).getThumbPath(), holder.image, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(final String imageUri, final View view) {
                    try {
                        holder.progress.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                    try {
                        holder.progress.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                    try {
                        holder.progress.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
            }, null);

            // A tap only opens a confirm dialog. Positive saves the frame to the database and
            // selects it, neutral selects it without saving, and negative does nothing.
            holder.itemView.setOnClickListener(v -> {
                ConfirmDialogs.showConfirmDialog(activity, getString(R.string.confirm_save_title), new AlertDialogHelper.DialogCallback() {
                    @Override
                    public void onPositive() {
                        // The position is read from the holder at click time rather than from the
                        // bind-time parameter, so a recycled holder acts on the item it currently
                        // shows.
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
         * Blocks the UI with a non-cancelable progress dialog while the full image loads. On
         * success it optionally records the frame and then passes the URL to the listener. On load
         * failure or an exception it dismisses the dialog and shows save_error.
         */
        private void saveImage(final int index, final boolean saveToDatabase) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Saving Image ...");
            progressDialog.show();

            final String imageUrl = "http://cdn.example/" + items.get(index).getImagePath();
            final FrameCatalog.FrameCategory.FrameItem item = items.get(index);
            // The third argument is a literal true here, not the fragment's cacheImages field.
            BitmapHolder.loadBitmap(imageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                    // Only a non-null bitmap leads to saving and selection; the bitmap itself is
                    // not passed on, only the URL it was loaded from.
                    if (loadedImage != null) {
                        try {
                            if (saveToDatabase) {
                                // The database row is written before the dialog is dismissed and
                                // the listener is called, so if insertOverlay throws, the listener
                                // is skipped and the catch shows save_error instead.
                                new OverlayDao().insertOverlay(getContext(),
                                        item.getId(), "http://cdn.example/" + item.getImagePath());
                            }
                            progressDialog.dismiss();
                            if (listener != null) {
                                // The listener always receives 0 as the first argument and true as
                                // the third; only the URL varies with the chosen item.
                                listener.onFrameSelected(0, imageUrl, true);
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
                    // The dialog dismissal and the toast are guarded, because getResources can
                    // throw once the fragment is detached while the load is still running.
                    super.onLoadingFailed(imageUri, view, failReason);
                    try {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.save_error), Toast.LENGTH_SHORT).show();
                    } catch (final Exception ignored) {
                    }
                }
            }, true);
        }

        /**
         * VH에 데이터를 넣는다
         *
         * @param holder   VH [A viewHolder to fill with the correct data]
         * @param position 아이템 포지션
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because createHolder is the only factory and always returns a
            // FrameViewHolder.
            bindHolder((FrameViewHolder) holder, position);
        }

        /**
         * 아이템 갯수 반환
         *
         * @return 아이템 갯수
         */
        @Override
        public int getItemCount() {
            // Safe to call without a null check, because the adapter is only ever built with a
            // non-empty list.
            return items.size();
        }
    }
}
