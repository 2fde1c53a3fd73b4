/*
 * Shows one of three fixed web pages in a WebView, chosen by which extra the launching intent
 * carries: "tc" first, then "dmca", otherwise the privacy page. A WebViewClient subclass links the
 * progress bar to page loading. It shows the bar when a page starts and hides it when the page
 * finishes. The back view only forwards to onBackPressed.
 */
package com.jalvomex.rvidmaker.india.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import rvidmaker.com.R;

public class PrivacyActivity extends AppCompatActivity {

    //views
    private ImageView backButton;
    private WebView webView;
    private TextView titleText;
    private ProgressBar progressBar;

    private void initViews() {
        backButton = findViewById(R.id.back);
        webView = findViewById(R.id.webview);
        titleText = findViewById(R.id.toolarTitle);
        progressBar = findViewById(R.id.progressBar);
    }


    private void onBackClicked(View v) {
        onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);
        initViews();
        // JavaScript is enabled before any URL is loaded, so scripts on the first page already
        // run.
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so the first page's start and finish callbacks already
        // reach the progress bar.
        webView.setWebViewClient(new PrivacyWebViewClient());

        // Only the presence of the key is checked, not its value. If both keys are present, "tc"
        // wins. In the privacy branch the title keeps whatever the layout gives it.
        if (getIntent().hasExtra("tc")) {
            titleText.setText("Term & Conditions");
            webView.loadUrl("https://videoapp.example/term-conditions");
        }
        else if (getIntent().hasExtra("dmca")) {
            titleText.setText("DMCA");
            webView.loadUrl("https://videoapp.example/dmca");
        }
        else {
            webView.loadUrl("https://videoapp.example/privacy-policy");
        }


        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    private class PrivacyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The default returns false, so links open inside this WebView and still pass through
            // the progress callbacks below.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // onPageStarted runs for every navigation, so the bar reappears each time a link
            // inside the page is followed.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
