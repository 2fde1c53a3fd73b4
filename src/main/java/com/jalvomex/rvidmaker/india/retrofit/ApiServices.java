/*
 * Declares the HTTP endpoints as Retrofit method signatures. RetrofitClient turns them into a
 * working ApiServices whose base URL and Gson converter set the full address and how JSON maps
 * onto the model types. The GET methods all hit default.php and differ only in the query
 * parameters they send. The POST methods send a Gson JsonObject as a JSON body and receive either
 * a list or a single wrapper object. Each method returns a Call that sends nothing until it is
 * executed or enqueued.
 */
package com.jalvomex.rvidmaker.india.retrofit;

import com.google.gson.JsonObject;
import com.jalvomex.rvidmaker.india.model.AdItem;
import com.jalvomex.rvidmaker.india.model.Banner;
import com.jalvomex.rvidmaker.india.model.Category;
import com.jalvomex.rvidmaker.india.model.CategoryList;
import com.jalvomex.rvidmaker.india.model.Song;
import com.jalvomex.rvidmaker.india.model.VideoResponse;
import com.jalvomex.rvidmaker.india.videostatus.model.VideoItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiServices {

    @GET("default.php")
    Call<List<Category>> getCategoriesList(@Query("type") String type);

    @GET("default.php")
    Call<List<VideoItem>> getCategoriesVideos(@Query("page") int currentPage, @Query("device-id") String deviceId, @Query("type") String type, @Query("s") String query);

    @GET("default.php")
    Call<List<VideoItem>> getVideosList(@Query("page") int currentPage, @Query("device-id") String deviceId, @Query("type") String type, @Query("lang") int lang);

    @GET("default.php")
    Call<List<VideoItem>> getVideosListByVideoId(@Query("page") int currentPage, @Query("device-id") String deviceId, @Query("type") String type, @Query("video_id") int videoId);

    @Headers({"Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("getAllMusicList.php")
    Call<List<Song>> getAllSongs(@Body JsonObject jsonObject);

    @GET("getAllAds.php")
    Call<List<AdItem>> getAdsData(@Query("app") String app);

    @Headers({"Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("getallcategory.php")
    Call<CategoryList> getAllCategory(@Body JsonObject jsonObject);

    @Headers({"Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("getdatacategorywise1.php")
    Call<VideoResponse> getCatVideo(@Body JsonObject jsonObject);


    @Headers({"Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("getdatacategorywise1.php")
    Call<VideoResponse> getSearchedVideo(@Body JsonObject jsonObject);

    @Headers({"Accept: application/json",
            "Content-Type: application/json"
    })
    @POST("getAllBanners.php")
    Call<List<Banner>> getAllBanners(@Body JsonObject jsonObject);

}
