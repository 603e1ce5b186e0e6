package com.solmevo.lechuza;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A {@link WebViewClient} that keeps the links of the entry host inside the WebView.
 */
public abstract class LechuWebViewClient extends WebViewClient {

    protected static final String TAG = LechuWebViewClient.class.getSimpleName();

    protected String host;
    protected String entryUrl;
    protected LechuActivity activity;

    /**
     * Call this method on your WebViewClient before you set it as
     * your WebView's client.
     *
     * @param entryUrl - the full url to your web application
     */
    public void setEntryUrl(String entryUrl) {
        this.host = Uri.parse(entryUrl).getHost();
        this.entryUrl = entryUrl;
    }

    /**
     * Loads the urls of the entry host in the same webView, and others in the browser.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (TextUtils.equals(host, Uri.parse(url).getHost()))
            view.loadUrl(url);
        else
            launchExternalBrowser(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public abstract void launchExternalBrowser(String url);
    
    public void setActivity(LechuActivity activity) {
    	this.activity = activity;
    }
}
