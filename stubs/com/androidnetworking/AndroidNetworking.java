// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no
// registry here serves: GETs through OkHttp on a background thread and answers on the main thread.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
