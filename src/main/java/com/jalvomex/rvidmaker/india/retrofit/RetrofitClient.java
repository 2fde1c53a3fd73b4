/*
 * Builds ApiServices implementations for two base URLs, each passed through server() so the
 * rvidmaker.server system property can send the requests to another root. createApiServices builds
 * a new client with 60-second read and connect timeouts on every call and replaces the shared
 * retrofit field. getStatusApiServices builds the status-path instance once, with default
 * timeouts, and returns that cached instance afterwards.
 */
package com.jalvomex.rvidmaker.india.retrofit;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    public static Retrofit retrofit;
    public static ApiServices statusApiServices;

    /**
     * The server address for url. With the system property rvidmaker.server set to a root such as
     * http://127.0.0.1:8080/, "https://host/path" becomes "<root>host/path"; unset, url stays.
     */
    public static String server(String url) {
        String root = System.getProperty("rvidmaker.server");
        return root == null || !url.startsWith("https://") ? url : root + url.substring("https://".length());
    }

    public static ApiServices createApiServices(){

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.connectTimeout(60, TimeUnit.SECONDS);

        retrofit = new Retrofit.Builder().baseUrl(server("https://media-host.example/videoapp/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        return retrofit.create(ApiServices.class);
    }

    public static ApiServices getStatusApiServices(){

        // The property is read only on this first build, so setting it later does not move the
        // cached instance to another root.
        if (statusApiServices == null) {
            statusApiServices = new Retrofit.Builder().baseUrl(server("https://media-host.example/videoapp/status/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiServices.class);
        }
        return statusApiServices;
    }

}
