/*
 * Lets page code work with WebClientCompat instead of WebViewClient: setClient stores the client
 * and installs a WebViewClient that forwards page start, page finish and link overrides, each with
 * this WebViewCompat as the view. Before setClient, this class installs no WebViewClient.
 */
package com.alrato.full.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that reports its pages to a {@link WebClientCompat}.
 */
public class WebViewCompat extends WebView {
    private WebClientCompat client;

    public WebViewCompat(Context context) {
        super(context);
    }

    public WebViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebClientCompat getClient() {
        return client;
    }

    public void setClient(WebClientCompat client) {
        this.client = client;
        // Each call replaces the previous WebViewClient, and the forwarders use the client passed
        // in here.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStart(WebViewCompat.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageStop(WebViewCompat.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only the URL reaches the client; returning true keeps the WebView from loading
                // it.
                return client.shouldOverrideUrlLoading(WebViewCompat.this, request.getUrl().toString());
            }
        });
    }
}
