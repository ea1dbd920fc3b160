package com.threeti.teamlibrary.widgets;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.threeti.teamlibrary.R;
import com.threeti.teamlibrary.activity.BaseActivity;

/**
 * Drives the web page of a screen: WebView web_view and its progress bar pb_web, found in parent
 * or, when parent is null, in the activity's layout. Links open inside the page.
 */
public class FragmentWebView {

    private final WebView webView;
    private final ProgressBar progressBar;

    public FragmentWebView(BaseActivity activity, View parent) {
        if (parent == null)
            parent = activity.getWindow().getDecorView();
        webView = (WebView) parent.findViewById(R.id.web_view);
        progressBar = (ProgressBar) parent.findViewById(R.id.pb_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /** Shows HTML text. */
    public void loadData(String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
