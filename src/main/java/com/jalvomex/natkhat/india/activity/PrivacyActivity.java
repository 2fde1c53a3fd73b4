/*
 * Shows one of three web documents in a WebView, with a loading spinner and a back button. The
 * launching intent's extras choose the page. The nested client shows the spinner when a page
 * starts loading and hides it when the page finishes.
 */
package com.jalvomex.natkhat.india.activity;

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

public class PrivacyActivity extends AppCompatActivity
{
    private ImageView backButton;
    private TextView titleText;
    private WebView webView;
    private ProgressBar progressBar;

    private class ProgressWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url)
        {
            super.onPageFinished(webView, url);
            // The spinner is hidden once each page finishes loading.
            PrivacyActivity.this.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // The spinner is shown again whenever a new page starts, including links followed
            // inside the view.
            PrivacyActivity.this.progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * The base class returns false here, so links the user follows load inside this WebView
         * instead of being handed to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request)
        {
            return super.shouldOverrideUrlLoading(webView, request);
        }
    }

    private void findViews()
    {
        backButton = findViewById(R.id.back);
        webView = findViewById(R.id.webview);
        titleText = findViewById(R.id.toolarTitle);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * Sends the back button through normal back handling, which finishes this activity.
     */
    private void onBackClicked(View view)
    {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViews();

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new PrivacyActivity.ProgressWebViewClient());
        // Only the presence of each key is checked, and "tc" wins when both are present. The title
        // is set for the two named pages; the default privacy page keeps whatever title the layout
        // declares.
        if (getIntent().hasExtra("tc"))
        {
            this.titleText.setText("Term & Conditions");
            this.webView.loadUrl("https://docs.example/app/term-conditions");
        }
        else if (getIntent().hasExtra("dmca"))
        {
            this.titleText.setText("DMCA");
            this.webView.loadUrl("https://docs.example/app/dmca");
        }
        else
        {
            this.webView.loadUrl("https://docs.example/app/privacy-policy");
        }

        backButton.setOnClickListener(view -> onBackClicked(view));
    }
}
