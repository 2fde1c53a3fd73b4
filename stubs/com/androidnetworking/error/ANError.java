// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which no
// registry here serves: GETs through OkHttp on a background thread and answers on the main thread.
package com.androidnetworking.error;

public class ANError extends Exception {
    private final String errorDetail;

    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
    }

    /** "connectionError" (no answer), "responseFromServerError" (an HTTP error) or "parseError". */
    public String getErrorDetail() {
        return errorDetail;
    }
}
