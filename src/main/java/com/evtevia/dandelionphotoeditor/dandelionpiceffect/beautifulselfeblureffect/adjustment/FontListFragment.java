/*
 * Shows a two-column grid of fonts for the text sticker and applies the tapped one to the shared
 * edit text in TextStickerFragment. The list starts with a default entry, followed by the fonts
 * bundled under the typeface asset folder. When the network is up, the fetch button requests a
 * font list from a remote service and stores it in AdState.fontList. FontLoadTask then downloads
 * the files and rebuilds the grid. The activity, views, adapter and name list sit in static fields
 * so that the static refresh path and the task can reach them, which means onCreateView must run
 * before either of them is used.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.R;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter.FontAdapter;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.callbacks.FontSelectionHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.utils.NetworkUtils;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api.ApiClient;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api.AppsService;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AdState;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.AlertDialogHelper;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.ConfirmDialogs;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.FileDownloader;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.helpers.StorageUtil;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.models.FontListModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The lint warning is suppressed because the fragment keeps views and the activity in static
 * fields and declares an AsyncTask that reads them.
 */
@SuppressLint("StaticFieldLeak")
public class FontListFragment extends Fragment {

    private static FontAdapter adapter;
    private static RecyclerView fontRecycler;
    private static Activity activity;
    /**
     * Index 0 stands for the default typeface, and the other entries are asset file names relative
     * to the typeface folder. Grid positions at or past this list's size address downloaded fonts
     * instead.
     */
    private static ArrayList<String> fontNames;
    private static RelativeLayout noDataLayout;
    private AssetManager assets;

    /**
     * The download task calls this to rebuild the grid; passing false allows the no-data dialog
     * when the download is missing or incomplete.
     */
    static void refreshFontList(boolean noDialog) {
        updateFontList(noDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_text_font, container, false);

        // Kept statically so that fetchFonts, updateFontList and FontLoadTask can use it after
        // this method returns.
        activity = getActivity();

        fontRecycler = view.findViewById(R.id.recyclerViewFont);
        noDataLayout = view.findViewById(R.id.layout_no_data);

        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        Button fetchButton = view.findViewById(R.id.buttonGetData);
        fetchButton.setText(getResources().getString(R.string.text_fonts));
        // Connectivity is checked before each request; when offline the user only gets a toast and
        // nothing is fetched.
        fetchButton.setOnClickListener(v -> {
            if (NetworkUtils.isNetworkAvailable())
                fetchFonts();
            else {
                Toast.makeText(activity, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        fontRecycler.setLayoutManager(layoutManager);

        assets = activity.getAssets();
        try {
            String[] assetFonts = assets.list("typeface");

            fontNames = new ArrayList<>();
            // The placeholder at index 0 makes grid position 0 line up with the default-typeface
            // branch of the touch listener below.
            fontNames.add("");

            if (assetFonts.length != 0) {
                Collections.addAll(fontNames, assetFonts);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Passing true keeps the no-data dialog from appearing on first display; only the no-data
        // layout shows that fonts are missing.
        updateFontList(true);

        fontRecycler.addOnItemTouchListener(new FontSelectionHelper(activity, position -> {

            // The adapter is refreshed on every tap, before the typeface is applied.
            adapter.refresh();
            if (position != 0) {

                // Example: the placeholder plus 3 asset fonts gives size 4, so positions 1 to 3
                // load assets, and position 5 loads downloaded font index 5 - 4 = 1.
                if (position < fontNames.size()) {
                    TextStickerFragment.editText.setTypeface(Typeface.createFromAsset(assets, "typeface/" + fontNames.get(position)));
                } else {
                    // Positions past the bundled asset fonts refer to downloaded font files
                    try {
                        TextStickerFragment.editText.setTypeface(Typeface.createFromFile(StorageUtil.getTypefacesDir(activity) + "/" + AdState.fontList.getFonts().get(position - fontNames.size())));
                    } catch (Exception ex) {
                        // Any failure here, such as a bad index or an unreadable file, falls back
                        // to the default typeface instead of crashing.
                        TextStickerFragment.editText.setTypeface(Typeface.DEFAULT);
                        ex.printStackTrace();
                    }


                }
            } else {
                TextStickerFragment.editText.setTypeface(Typeface.DEFAULT);
            }
        }));

        return view;
    }

    private void fetchFonts() {
        // Created outside the callback so that onResponse can use it to parse the body.
        Gson gson = new Gson();
        AppsService service = ApiClient.getClient().create(AppsService.class);
        String url = "http://fonts.example/api/public/";

        if (activity != null) {

            // Posts an empty JSON object to a path built from the base URL, this app's package
            // name and /Font. With Retrofit on Android, enqueue runs the request in the background
            // and delivers the callbacks on the main thread.
            Call<ResponseBody> call = service.getItems(url + activity.getPackageName() + "/Font", new JsonObject());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            String jsonResponse = response.body().string();
                            // The parsed model replaces any earlier list. FontLoadTask,
                            // updateFontList and the touch listener all read this shared value.
                            AdState.fontList = gson.fromJson(jsonResponse, FontListModel.class);

                            new FontLoadTask().execute();
                        } else {
                            // Thrown so that a missing body ends in the same no-data dialog as a
                            // parse error.
                            throw new IOException("The font list answered " + response.code());
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ConfirmDialogs.showNoData(activity, "Fonts ", new AlertDialogHelper.DialogCallback() {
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

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        // The callbacks do nothing, so the dialog only informs the user. Any
                        // exception raised while showing it is swallowed.
                        ConfirmDialogs.showNoData(activity, "Fonts ", new AlertDialogHelper.DialogCallback() {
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
                        t.printStackTrace();
                    } catch (Exception ignored) {
                    }
                }
            });

        }
    }

    private static void updateFontList(boolean noDialog) {
        // Counts the font files already present in the typefaces directory.
        int fileCount = StorageUtil.getTypefacesDir(activity).list().length;

        // The download counts as complete only when the file count equals the number of fonts
        // listed and is not zero. For example, 5 files against 6 listed shows the no-data layout,
        // and also the dialog when noDialog is false.
        if (AdState.fontList != null && fileCount == AdState.fontList.getFonts().size() && fileCount != 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            if (!noDialog)
                ConfirmDialogs.showNoData(activity, "Fonts ", new AlertDialogHelper.DialogCallback() {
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

        // A new adapter is built on every call, and it receives only the asset-based name list.
        adapter = new FontAdapter(activity, fontNames);

        fontRecycler.setAdapter(adapter);
    }

    /**
     * Downloads the fetched fonts behind a blocking dialog. onPreExecute runs on the main thread,
     * downloadFonts on a worker thread, and onFontsDownloaded back on the main thread.
     */
    static class FontLoadTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            // The dialog cannot be cancelled, so the user waits until the file sync finishes.
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Fetching Data");
            progressDialog.setMessage("Loading....");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return downloadFonts(voids);
        }

        protected Void downloadFonts(Void... voids) {
            // Fills the directory that updateFontList counts and that the touch listener loads
            // downloaded fonts from.
            FileDownloader.syncFiles(StorageUtil.getTypefacesDir(activity));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onFontsDownloaded(aVoid);
        }

        protected void onFontsDownloaded(Void aVoid) {

            super.onPostExecute(aVoid);
            // The grid is rebuilt before the dialog closes; false lets an incomplete download
            // raise the no-data dialog.
            refreshFontList(false);
            // This already runs on the main thread, so runOnUiThread dismisses the dialog at once.
            activity.runOnUiThread(() -> progressDialog.dismiss());

        }
    }
}
