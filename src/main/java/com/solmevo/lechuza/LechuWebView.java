/*
 * A WebView that, outside the layout editor preview, turns on JavaScript, DOM storage and database
 * storage and adds the app's suffix, version, package name and version code to the user agent.
 * loadUrlWithCustomClient loads a URL. It installs a client that keeps same-host links inside the
 * view, opens other links in the system browser and hides ads on Facebook pages. Its chrome client
 * drives the progress views, which setProgressIndicators must provide before loading starts.
 */
package com.solmevo.lechuza;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class LechuWebView extends WebView{
	protected LechuActivity localContext;
	protected View viewLoadIndicator;
	protected ProgressBar progressBarIndicator;

	public LechuWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The preview context is not a LechuActivity, so the cast and the settings are skipped
		// there.
		if (!this.isInEditMode()) {
			localContext = (LechuActivity) context;
			setupSettings();
		}
	}

	public LechuWebView(Context context) {
		super(context);
		if (!this.isInEditMode()) {
			localContext = (LechuActivity) context;
			setupSettings();
		}
	}
	
	public void setupSettings() {
		String ua;
		WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        ua = webSettings.getUserAgentString();
        ua += " " + localContext.getString(R.string.user_agent_suffix) + "/" + localContext.getString(R.string.lechuza_version);
        try {
            // For example, the result reads "<default agent> <suffix>/<version>
            // <package>/<versionCode>".
            ua += " " + localContext.getPackageManager().getPackageInfo(localContext.getPackageName(), 0).packageName + "/" + localContext.getPackageManager().getPackageInfo(localContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // do nothing; this should never happen;
        }
        webSettings.setUserAgentString(ua);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
	}
	
	public void setProgressIndicators(View vli, ProgressBar pbi) {
		viewLoadIndicator = vli;
		progressBarIndicator = pbi;
	}
	
	public void loadUrlWithCustomClient (String url, LechuActivity activity) {
		super.loadUrl(url);
		LechuWebViewClient client = new LechuWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			    super.onPageFinished(view, url);
			    if (url.contains("facebook.com")) {
			    	localContext.hideAds();
			    }
			}
			public void launchExternalBrowser(String url) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				// activity is the client's own field, filled in by setActivity just below.
				this.activity.startActivity(intent);
			}
		};
		client.setActivity(activity);
		// The host of this URL decides which links stay in the WebView.
		client.setEntryUrl(url);
		setWebViewClient(client);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Below 100 both overlays are shown. At 100 the indicator is removed from the
				// layout (GONE), while the loading screen is only hidden (INVISIBLE).
				if (newProgress < 100) {
					viewLoadIndicator.setVisibility(View.VISIBLE);
					localContext.findViewById(R.id.loadingScreen).setVisibility(View.VISIBLE);
				}
				progressBarIndicator.setProgress(newProgress);
				if (newProgress == 100) {
					viewLoadIndicator.setVisibility(View.GONE);
					localContext.findViewById(R.id.loadingScreen).setVisibility(View.INVISIBLE);
				}
			}
		});

	}

}
