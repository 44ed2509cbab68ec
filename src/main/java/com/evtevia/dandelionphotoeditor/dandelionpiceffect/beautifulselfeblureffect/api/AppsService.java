package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.api;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * The app's server calls; answers are read as raw JSON and parsed with Gson by the callers.
 */
public interface AppsService {

    /**
     * Paths here are relative to ApiClient's BASE_URL.
     */
    @GET("api/public/{packageName}/Ads")
    Call<ResponseBody> getAds(@Path("packageName") String packageName);

    @GET
    Call<ResponseBody> getVersionInfo(@Url String url);

    @GET("api/public/Apps")
    Call<ResponseBody> getApps();

    /**
     * A POST despite its name. The JsonObject is sent as the JSON body.
     */
    @POST
    Call<ResponseBody> getItems(@Url String url, @Body JsonObject body);
}
