/*
 * Loads the URL passed to start into a WebView with JavaScript on, and shows a progress bar while
 * each page loads. When the status bar is made transparent, the header is pushed down by the
 * status bar height so the page does not slide under it. The back key walks back through the
 * WebView's history before leaving. The header's left button closes the screen at once.
 */
package com.quasania.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;

import genius.android.SB;
import genius.android.ViewMgmr;

/**
 * A web page (a consultant's or a hospital's) in a WebView under the title bar.
 */
public class X5WebViewlActivity extends BaseActivity {
    private WebView webview;
    private ProgressBar pb_webview;

    public static void start(Context c, String url) {
        Intent intent = new Intent(c, X5WebViewlActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);

        View titlebar = findViewById(R.id.header);
        // When setSystemBarColor reports true, the header gets a top margin equal to the status
        // bar height; on false the layout is left as is.
        if (ViewMgmr.setSystemBarColor(this, Color.parseColor("#00000000"))) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titlebar.getLayoutParams();
            lp.topMargin = SB.display.statusBarHeight;
            titlebar.setLayoutParams(lp);
        }
        findViewById(R.id.right_btn).setVisibility(View.GONE);
        findViewById(R.id.left_btn).setOnClickListener(this);

        pb_webview = (ProgressBar) findViewById(R.id.pb_webview);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // The bar is shown in onPageStarted and hidden in onPageFinished, so it follows every
        // navigation, including links followed inside the page.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pb_webview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb_webview.setVisibility(View.GONE);
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // For example, after following two links, two back presses return to the first page and a
        // third leaves the screen.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
