// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no
// registry here serves: GETs through OkHttp on a background thread and answers on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
