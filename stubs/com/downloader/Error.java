// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which no registry here serves:
// downloads through OkHttp on a background thread and reports on the main thread.
package com.downloader;

/** A failed download: the server answered with an error, or the connection or the file failed. */
public class Error {
}
