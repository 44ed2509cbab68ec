/*
 * Shows, in a three-column grid, the images the media store lists under the app's storage folder,
 * and lets the user share an image, set it as wallpaper, or delete it. onCreateOptionsMenu starts
 * LoadAlbumTask, which queries the media store in the background and then installs the adapter.
 * Because the load starts there, the menu items already exist when the grid appears. State is
 * shared through static fields: the activity in instance, the images in albumImages, and the
 * adapter, all read directly by the static adapter and tasks. Selection mode gathers items in
 * selectedItems. DeleteImagesTask deletes them from the media store and from disk, then resets the
 * toolbar.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AdManager;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.adsconfig.AppController;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.ScreenUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.PermissionHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.RecyclerItemClickHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.StorageUtil;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.ImageItem;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;

@SuppressLint({"StaticFieldLeak"})
public class ViewAlbumActivity extends BaseActivity {
  // The current activity. The adapter, both tasks and the item callbacks reach views and the
  // selection through it, so onCreate sets it before any of them can run.
  private static ViewAlbumActivity instance;
  // Album contents, newest first. Each load replaces the whole list and deletes shrink it.
  // Positions passed to the viewer are indexes into this list.
  public static ArrayList<ImageItem> albumImages;
  // Created only when a load finds at least one image, and notifyAdapter relies on it having been
  // created.
  private static AlbumAdapter adapter;
  // Request code for the viewer. onActivityResult checks only the result code, never this value.
  private final int viewerRequestCode = 103;
  // Taken from the "fromFrames" extra. When true, openPicker also finishes
  // ImageEditingActivity.instance.
  private boolean openedFromFrames;
  // While true, grid taps toggle selection, and back, home or cancel leave selection mode instead
  // of closing the screen.
  private boolean selectionMode;
  private RelativeLayout noImageLayout;
  private RelativeLayout snackBarLayout;
  private RecyclerView recyclerView;
  private RelativeLayout adLayout;
  private FloatingActionButton fabDelete;
  // Images marked for deletion. contains, remove and removeAll match entries through
  // ImageItem.equals.
  private ArrayList<ImageItem> selectedItems = new ArrayList<>();
  private MenuItem editMenuItem;
  private MenuItem cancelMenuItem;
  private MenuItem selectAllMenuItem;
  private ActionBar actionBar;
  private int screenWidth;
  private int screenHeight;
  private AlertDialogHelper confirmDialog;

  public ViewAlbumActivity() {
  }

  // Wires views and listeners only. The grid stays empty until the options menu is created and
  // LoadAlbumTask finishes.
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_viewfile);
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.screenWidth = ScreenUtils.getScreenWidth(this);
    this.screenHeight = ScreenUtils.getScreenHeight(this);

    // Missing or unreadable extras leave openedFromFrames false.
    try {
      Bundle extras = this.getIntent().getExtras();
      if(extras != null) {
        this.openedFromFrames = extras.getBoolean("fromFrames", false);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Set before the grid, dialogs and layout manager below use instance as their context.
    instance = this;
    Toolbar toolbar = this.findViewById(R.id.toolbar);
    toolbar.setTitle("Albums");
    this.setSupportActionBar(toolbar);
    this.actionBar = this.getSupportActionBar();
    if(this.actionBar != null) {
      this.actionBar.setDisplayHomeAsUpEnabled(true);
    }

    this.recyclerView = this.findViewById(R.id.image_recyclerview);
    // Grid taps matter here only in selection mode, where each tap adds or removes the tapped
    // image from the selection.
    this.recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(this, this.recyclerView, new RecyclerItemClickHelper.OnItemClickListener() {
      public void onItemClick(int position) {
        if(ViewAlbumActivity.this.selectionMode) {
          ViewAlbumActivity.this.toggleSelection(position);
        }

      }

      public void onItemLongClick(int position) {
      }
    }));
    this.confirmDialog = new AlertDialogHelper(this);
    this.snackBarLayout = this.findViewById(R.id.relSnackBar);
    this.noImageLayout = this.findViewById(R.id.relNoImage);
    // Tapping the background while selecting leaves selection mode through the same path as the
    // back key.
    this.findViewById(R.id.rel_main).setOnClickListener(view -> {
      if(ViewAlbumActivity.this.selectionMode) {
        ViewAlbumActivity.this.onBackPressed();
      }

    });
    this.fabDelete = this.findViewById(R.id.imgDelete);
    // The delete button stays hidden until at least one image is selected.
    this.fabDelete.setVisibility(View.GONE);
    this.fabDelete = this.findViewById(R.id.imgDelete);
    this.fabDelete.setBackgroundTintList(this.getResources().getColorStateList(R.color.color_theme_album));
    // Asks for confirmation first. DELETE starts DeleteImagesTask only when the selection is not
    // empty, and CANCEL does nothing.
    this.fabDelete.setOnClickListener(view -> {
      AlertDialogHelper.DialogCallback dialogCallback = new AlertDialogHelper.DialogCallback() {
        public void onPositive() {
          if(ViewAlbumActivity.this.selectedItems.size() > 0) {
              new DeleteImagesTask().execute();
          }

        }

        public void onNegative() {
        }

        public void onNeutral() {
        }
      };
      ViewAlbumActivity.this.confirmDialog.show(ViewAlbumActivity.this.getResources().getString(R.string.confirm_delete), ViewAlbumActivity.this.getResources().getString(R.string.delete_file), "DELETE", "CANCEL", false, dialogCallback);
    });
    // The empty-album view doubles as a button that leads to picking a new photo.
    this.noImageLayout.setOnClickListener(view -> {
      this.openPicker();
    });
    this.noImageLayout.setVisibility(View.GONE);
    this.recyclerView.setLayoutManager(new GridLayoutManager(instance, 3, GridLayoutManager.VERTICAL, false));
  }

  // Runs only once storage permission is granted. It sets the next destination to photo editing,
  // resets AppController, opens PicsSelectActivity with NEW_TASK and CLEAR_TOP, and closes this
  // screen. Any exception is swallowed, leaving the user on the album.
  private void openPicker() {
    PermissionHelper.requestStoragePermission(instance, this.snackBarLayout, this.getString(R.string.permission_read_external_storage_rationale), () -> {
      try {
        FirstActivity.nextDestination = FirstActivity.Destination.PhotoEdit;
        if(this.openedFromFrames) {
          // Finishes the editing activity as well when this screen was opened with fromFrames.
          ImageEditingActivity.instance.finish();
        }

        AppController.getInstance().reset();
        this.startActivity((new Intent(instance, PicsSelectActivity.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        this.finish();
      } catch (Exception e) {
        ;
      }

    });
  }

  // Banners load only with a network connection. Without one the ad area is hidden, and any error
  // here is ignored.
  public void onStart() {
    super.onStart();

    try {
      this.adLayout = this.findViewById(R.id.adView);
      if(NetworkUtils.isNetworkAvailable()) {
        this.loadAd(true, false);
      } else {
        this.adLayout.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      ;
    }

  }

  // Tries the AdMob banner first, then the Facebook banner, then the last fallback banner.
  private void loadAd(final boolean tryAdMob, final boolean tryFacebook) {
    try {
      // The flags pick one step. (true,false) is AdMob and (true,*) too, (false,true) is Facebook,
      // and (false,false) is the last banner. Each failure callback calls back with the next pair,
      // so the chain stops at the last step, which has no listener.
      if(tryAdMob) {
        this.adLayout.addView(AdManager.getInstance(instance).createAdMobBanner(instance, new AdListener() {
          public void onAdFailedToLoad(int errorCode) {
            ViewAlbumActivity.this.loadAd(false, true);
          }
        }));
      } else if(tryFacebook) {
        this.adLayout.addView(AdManager.getInstance(instance).loadFacebookBanner(instance, new com.facebook.ads.AdListener() {
          public void onAdLoaded(Ad ad) {
          }

          public void onError(Ad ad, AdError adError) {
            ViewAlbumActivity.this.loadAd(false, false);
          }

          public void onAdClicked(Ad ad) {
          }

          public void onLoggingImpression(Ad ad) {
          }
        }));
      } else {
        this.adLayout.addView(AdManager.getInstance(instance).createStartAppBanner(instance));
      }
    } catch (Exception e) {
      // If creating a banner throws, the whole ad area is hidden rather than left blank.
      this.adLayout.setVisibility(View.GONE);
    }

  }

  public void onStop() {
    super.onStop();

    try {
      // Removes the banners so the next onStart adds a fresh set instead of piling more views into
      // the same layout.
      this.adLayout.removeAllViews();
    } catch (Exception e) {
      ;
    }

  }

  // Flips the image at the grid position in or out of the selection. With 2 of 10 picked, the
  // title reads " 2 / 10 ".
  private void toggleSelection(int position) {
    if(this.selectedItems.contains(albumImages.get(position))) {
      this.selectedItems.remove(albumImages.get(position));
    } else {
      this.selectedItems.add(albumImages.get(position));
    }

    if(this.selectedItems.size() > 0) {
      this.actionBar.setTitle(" " + this.selectedItems.size() + " / " + albumImages.size() + " ");
      this.fabDelete.setVisibility(View.VISIBLE);
    } else {
      // Deselecting the last image ends selection mode completely, the same as cancelling.
      this.selectionMode = false;
      this.fabDelete.setVisibility(View.GONE);
      this.editMenuItem.setVisible(true);
      this.cancelMenuItem.setVisible(false);
      this.selectAllMenuItem.setVisible(false);
      this.selectedItems.clear();
      this.actionBar.setTitle("Albums");
    }

    this.notifyAdapter();
  }

  private void notifyAdapter() {
    // A full refresh, so every cell's highlight is redrawn from selectedItems.
    adapter.notifyDataSetChanged();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The image viewer reports 103 when the album has become empty.
    if(resultCode == 103) {
      this.noImageLayout.setVisibility(View.VISIBLE);
      this.recyclerView.setVisibility(View.GONE);
    }

  }

  // All three items start hidden, and onLoadDone shows edit when images are found. The album loads
  // here, so every menu creation reloads it.
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
    this.editMenuItem = menu.findItem(R.id.action_edit);
    this.editMenuItem.setVisible(false);
    this.cancelMenuItem = menu.findItem(R.id.action_cancel);
    this.cancelMenuItem.setVisible(false);
    this.selectAllMenuItem = menu.findItem(R.id.action_all);
    this.selectAllMenuItem.setVisible(false);
    (new LoadAlbumTask()).execute();
    return true;
  }

  @SuppressLint("RestrictedApi")
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    switch(id) {
      // Replaces any earlier selection with every image. With an empty album the title and delete
      // button stay as they were.
      case R.id.action_all:
        this.selectedItems.clear();
        this.selectedItems.addAll(albumImages);
        if(this.selectedItems.size() > 0) {
          this.actionBar.setTitle(" " + this.selectedItems.size() + " / " + albumImages.size() + " ");
          this.fabDelete.setVisibility(View.VISIBLE);
          this.notifyAdapter();
        }
        break;
      // Cancel and the home arrow share the back-key behaviour.
      case R.id.action_cancel:
      case android.R.id.home:
        this.onBackPressed();
        break;
      case R.id.action_edit:
        // Starts selection mode with a fresh empty list, so the title shows " 0 / N " for N
        // images.
        if(!this.selectionMode) {
          this.selectedItems = new ArrayList<>();
          this.selectionMode = true;
          this.editMenuItem.setVisible(false);
          this.cancelMenuItem.setVisible(true);
          this.selectAllMenuItem.setVisible(true);
          this.actionBar.setTitle(" " + this.selectedItems.size() + " / " + albumImages.size());
        }
    }

    return true;
  }

  public void onBackPressed() {
    // In selection mode, back only clears the selection and restores the menu. Otherwise it closes
    // the screen.
    if(this.selectionMode) {
      this.selectionMode = false;
      this.cancelMenuItem.setVisible(false);
      this.selectAllMenuItem.setVisible(false);
      this.editMenuItem.setVisible(true);
      this.fabDelete.setVisibility(View.GONE);
      this.actionBar.setTitle("Albums");
      this.selectedItems.clear();
      this.notifyAdapter();
    } else {
      this.finish();
      super.onBackPressed();
    }

  }

  // Fills albumImages from the media store. It takes rows whose _data contains albumDir anywhere,
  // using the LIKE pattern %P% for a folder path P, so subfolders match too. Rows are sorted by
  // datetaken, newest first.
  private void loadAlbumImages(File albumDir) {
    try {
      // The list is replaced before querying, so a failed query leaves an empty album rather than
      // stale entries.
      albumImages = new ArrayList<>();
      String[] projection = new String[]{"_data", "_size", "title", "datetaken"};
      String selection = "_data like ?";
      String[] selectionArgs = new String[]{"%" + albumDir + "%"};
      // try-with-resources closes the cursor even when reading a row throws.
      try (Cursor cursor = instance.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, "datetaken" + " DESC")) {
        // A null cursor or zero rows leaves the list empty.
        if(cursor != null && cursor.moveToFirst()) {
          int sizeColumn = cursor.getColumnIndex("_size");
          int dataColumn = cursor.getColumnIndex("_data");
          int titleColumn = cursor.getColumnIndex("title");
          int dateColumn = cursor.getColumnIndex("datetaken");

          do {
            ImageItem img = new ImageItem();
            img.setSize(cursor.getInt(sizeColumn));
            img.setPath(cursor.getString(dataColumn));
            img.setTitle(cursor.getString(titleColumn));
            img.setDateTaken(cursor.getLong(dateColumn));
            // Skips media-store rows whose file no longer exists on disk.
            if(new File(img.getPath()).exists()) {
              albumImages.add(img);
            }
          } while(cursor.moveToNext());
        }
      }
    } catch (Exception e) {
      // Any error keeps whatever rows were added before it.
      ;
    }

  }

  private void setAsWallpaper(ImageItem imageItem) {
    try {
      WallpaperManager wallpaperManager = WallpaperManager.getInstance(instance);
      // Decodes the full-size file. A null result is turned into IOException so it shows the same
      // error toast as a failed setBitmap.
      Bitmap bitmap = BitmapFactory.decodeFile(imageItem.getPath());
      if(bitmap == null) {
        throw new IOException("Cannot decode " + imageItem.getPath());
      }
      wallpaperManager.setBitmap(bitmap);
      // Asks the launcher for a wallpaper sized to the screen measured in onCreate.
      wallpaperManager.suggestDesiredDimensions(this.screenWidth, this.screenHeight);
      Toast.makeText(instance, instance.getResources().getString(R.string.set_wall_msg), Toast.LENGTH_SHORT).show();
    } catch (IOException e) {
      Toast.makeText(instance, "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
    }

  }

  // Static, so it reaches the data and selection through albumImages and instance. The item count
  // follows albumImages live, so any change to that list needs notifyAdapter.
  public static class AlbumAdapter extends RecyclerView.Adapter {
    public AlbumAdapter() {
    }

    public int getItemCount() {
      return albumImages.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createItemViewHolder(parent, viewType);
    }

    public AlbumViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
      return new AlbumViewHolder(LayoutInflater.from(instance).inflate(R.layout.fragment_item_album, parent, false));
    }

    void bindItem(AlbumViewHolder holder, final int position) {
      // Stays empty if the holder's adapter position cannot be read. Glide then gets an empty path
      // and the cell shows no thumbnail.
      String path = "";
      try {
        path = albumImages.get(holder.getAdapterPosition()).getPath();
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Cells of selected images get the theme colour behind them, and all others are transparent.
      if(instance.selectedItems.contains(albumImages.get(position))) {
        holder.frameLayout.setBackgroundColor(ContextCompat.getColor(instance, R.color.color_theme_album));
      } else {
        holder.frameLayout.setBackgroundColor(ContextCompat.getColor(instance, android.R.color.transparent));
      }

      Glide.with(instance).asBitmap().load(path).apply(new RequestOptions().centerCrop()).into(holder.thumbnail);
      // Opens the viewer for this index and waits for its result.
      holder.clickArea.setOnClickListener(view -> {
        instance.startActivityForResult((new Intent(instance, ImageViewActivity.class)).putExtra("mPosition", position), instance.viewerRequestCode);
      });

      // A failure filling any field leaves the rest of the text as it was. The date uses the
      // default-locale date format for the datetaken milliseconds.
      try {
        holder.titleView.setText(albumImages.get(holder.getAdapterPosition()).getTitle());
        holder.dateView.setText(DateFormat.getDateInstance().format(albumImages.get(holder.getAdapterPosition()).getDateTaken()));
        holder.sizeView.setText(StorageUtil.formatFileSize(albumImages.get(holder.getAdapterPosition()).getSize().intValue()));
      } catch (Exception e) {
        ;
      }

      // The menu is rebuilt on every bind with a listener for this cell's current image, so
      // recycled cells never act on an earlier image.
      this.bindItemMenu(holder.menuToolbar, R.menu.view_album, new ItemMenuListener(albumImages.get(position)));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindItem((AlbumViewHolder)holder, position);
    }

    private void bindItemMenu(Toolbar toolbar, int menuRes, ItemMenuListener itemMenuListener) {
      // Clearing first stops a recycled cell from gaining a second copy of each menu item.
      toolbar.getMenu().clear();
      toolbar.inflateMenu(menuRes);
      toolbar.setOnMenuItemClickListener(itemMenuListener);
    }

    /**
     * Holds the image captured at bind time and acts on it when an item in the cell's menu is
     * chosen.
     */
    private class ItemMenuListener implements Toolbar.OnMenuItemClickListener {
      private ImageItem item;

      ItemMenuListener(ImageItem item) {
        this.item = item;
      }

      public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch(id) {
          case R.id.action_delete:
            ConfirmDialogs.showConfirmDialog(ViewAlbumActivity.instance, ViewAlbumActivity.instance.getString(R.string.delete_file), new AlertDialogHelper.DialogCallback() {
              public void onPositive() {
                // The image joins the shared selection, so the task deletes it together with
                // anything already selected.
                ViewAlbumActivity.instance.selectedItems.add(ItemMenuListener.this.item);
                new DeleteImagesTask().execute();
              }

              public void onNegative() {
              }

              public void onNeutral() {
              }
            });
            break;
          case R.id.action_set_wallpaper:
            AlertDialog.Builder builder = new AlertDialog.Builder(ViewAlbumActivity.instance);
            builder.setTitle("Do You Want to Set Image As Wallpaper?");
            builder.setPositiveButton("Yes", (dialog, which) -> {
              ViewAlbumActivity.instance.setAsWallpaper(this.item);
            });
            builder.setNegativeButton("No", (dialog, which) -> {
              dialog.dismiss();
            });
            builder.show();
            break;
          case R.id.action_share:
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String subject = ViewAlbumActivity.instance.getString(R.string.app_name);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry this small but powerful photo editing application and create some mesmerising photo with \'" + subject + "" + "\' at" + "\n" + "https://play.google.com/store/apps/details?id=" + ViewAlbumActivity.instance.getPackageName() + "\n" + "This photo has been shared with you..." + "\n");
            // Shares the image as a file Uri pointing at its path.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.item.getPath())));
            ViewAlbumActivity.instance.startActivity(Intent.createChooser(intent, "Share Via"));
        }

        // Returns false for every item, including the ones handled above.
        return false;
      }
    }

    /**
     * Looks up the cell's views once so each bind can reuse them.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
      private ImageView thumbnail;
      private FrameLayout frameLayout;
      private View clickArea;
      private TextView titleView;
      private TextView sizeView;
      private TextView dateView;
      private Toolbar menuToolbar;

      AlbumViewHolder(View itemView) {
        super(itemView);
        this.thumbnail = itemView.findViewById(R.id.squareImageView);
        this.frameLayout = itemView.findViewById(R.id.frameLayout);
        this.clickArea = itemView.findViewById(R.id.viewClick);
        this.titleView = itemView.findViewById(R.id.list_item_image_title);
        this.sizeView = itemView.findViewById(R.id.list_item_image_size);
        this.dateView = itemView.findViewById(R.id.list_item_image_date);
        this.menuToolbar = itemView.findViewById(R.id.list_item_video_toolbar);
      }
    }
  }

  // Deletes every selected image on a background thread, then updates the list and toolbar on the
  // main thread.
  private static class DeleteImagesTask extends AsyncTask<Void, Void, Void> {
    private ProgressDialog progressDialog;

    private DeleteImagesTask() {
    }

    protected Void deleteSelected(Void... voids) {
      // The count is read once. The non-cancelable dialog from onPreExecute keeps the selection
      // from changing while this loop runs.
      int selectedCount = ViewAlbumActivity.instance.selectedItems.size();

      for(int i = 0; i < selectedCount; ++i) {
        File imgFile = new File((ViewAlbumActivity.instance.selectedItems).get(i).getPath());
        // Removes the media-store row that matches the absolute path, then the file itself. The
        // results of both deletes are ignored.
        AppController.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{imgFile.getAbsolutePath()});
        imgFile.delete();
      }
      return null;
    }

    protected void onPreExecute() {
      this.progressDialog = new ProgressDialog(ViewAlbumActivity.instance);
      this.progressDialog.isIndeterminate();
      this.progressDialog.setCancelable(false);
      this.progressDialog.setMessage("Pl's Wait");
      this.progressDialog.show();
    }

    protected void onDeleteDone(Void result) {
      super.onPostExecute(result);
      // The grid's list shrinks only after the background work ends, so the adapter never sees it
      // change mid-delete.
      ViewAlbumActivity.albumImages.removeAll(ViewAlbumActivity.instance.selectedItems);
      this.progressDialog.dismiss();
      ViewAlbumActivity.instance.selectionMode = false;
      ViewAlbumActivity.instance.editMenuItem.setVisible(true);
      ViewAlbumActivity.instance.cancelMenuItem.setVisible(false);
      ViewAlbumActivity.instance.selectAllMenuItem.setVisible(false);
      ViewAlbumActivity.instance.fabDelete.setVisibility(View.GONE);
      ViewAlbumActivity.instance.selectedItems.clear();
      ViewAlbumActivity.instance.actionBar.setTitle("Albums");
      ViewAlbumActivity.instance.notifyAdapter();
      // An emptied album shows the empty view and hides edit, because there is nothing left to
      // select.
      if(ViewAlbumActivity.albumImages.size() == 0) {
        ViewAlbumActivity.instance.noImageLayout.setVisibility(View.VISIBLE);
        ViewAlbumActivity.instance.recyclerView.setVisibility(View.GONE);
        ViewAlbumActivity.instance.editMenuItem.setVisible(false);
      }

    }

    
    protected Void doInBackground(Void... params) {
      return this.deleteSelected(params);
    }

    
    protected void onPostExecute(Void result) {
      this.onDeleteDone(result);
    }
  }

  // Loads the album on a background thread and then shows either the grid or the empty view.
  private static class LoadAlbumTask extends AsyncTask<Void, Void, Void> {
    private ProgressDialog progressDialog;
    private File albumDir;

    private LoadAlbumTask() {
    }

    
    protected Void doInBackground(Void... params) {
      return this.loadInBackground(params);
    }

    
    protected void onPostExecute(Void result) {
      this.onLoadDone(result);
    }

    protected Void loadInBackground(Void... voids) {
      // Uses the folder resolved on the main thread in onPreExecute.
      ViewAlbumActivity.instance.loadAlbumImages(this.albumDir);
      return null;
    }

    protected void onLoadDone(Void result) {
      super.onPostExecute(result);

      try {
          if(ViewAlbumActivity.albumImages.size() != 0) {
              ViewAlbumActivity.instance.noImageLayout.setVisibility(View.GONE);
              ViewAlbumActivity.instance.recyclerView.setVisibility(View.VISIBLE);
              if(ViewAlbumActivity.instance.editMenuItem != null) {
                  ViewAlbumActivity.instance.editMenuItem.setVisible(true);
              }

              // A new adapter is made for each load that finds images. Until one exists,
              // notifyAdapter has nothing to refresh.
              ViewAlbumActivity.adapter = new ViewAlbumActivity.AlbumAdapter();
              ViewAlbumActivity.instance.recyclerView.setAdapter(ViewAlbumActivity.adapter);
          } else {
              ViewAlbumActivity.instance.noImageLayout.setVisibility(View.VISIBLE);
              ViewAlbumActivity.instance.recyclerView.setVisibility(View.GONE);
              // Null checks guard the edit item, which is set only by onCreateOptionsMenu.
              if(ViewAlbumActivity.instance.editMenuItem != null) {
                  ViewAlbumActivity.instance.editMenuItem.setVisible(false);
              }
          }

          // Any exception above skips this dismiss and is ignored.
          this.progressDialog.dismiss();
      } catch (Exception e) {
        ;
      }

    }

    
    protected void onPreExecute() {
      super.onPreExecute();
      this.progressDialog = new ProgressDialog(ViewAlbumActivity.instance);
      this.progressDialog.setCancelable(false);
      this.progressDialog.setMessage("Loading Pl\'s Wait ...");
      this.progressDialog.show();
      // Resolves the app's storage folder before the background step, which then reads albumDir.
      this.albumDir = StorageUtil.getStorageFile(ViewAlbumActivity.instance, AppController.storageFolder);
    }
  }
}
