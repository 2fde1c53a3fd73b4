// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no
// registry here serves: GETs through OkHttp on a background thread and answers on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest {
    private static final OkHttpClient client = new OkHttpClient();

    private final String url;

    private ANRequest(GetRequestBuilder builder) {
        url = builder.url;
    }

    /** GETs the url on its own thread; the listener hears the answer's JSON object or the error. */
    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each request gets a new thread here, whereas the library runs requests on its own thread
        // pool.
        Thread thread = new Thread(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    IOException cause = new IOException("HTTP " + response.code() + ": " + body);
                    throw new ANError("responseFromServerError", cause);
                }
                JSONObject json = new JSONObject(body);
                mainHandler.post(() -> listener.onResponse(json));
            } catch (ANError e) {
                mainHandler.post(() -> listener.onError(e));
            } catch (IOException e) {
                mainHandler.post(() -> listener.onError(new ANError("connectionError", e)));
            } catch (JSONException e) {
                mainHandler.post(() -> listener.onError(new ANError("parseError", e)));
            }
        }, "AndroidNetworking");
        thread.setDaemon(true);
        thread.start();
    }

    public static class GetRequestBuilder {
        private final String url;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        /** Requests start at once here, in the order they are made, whatever their priority. */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
