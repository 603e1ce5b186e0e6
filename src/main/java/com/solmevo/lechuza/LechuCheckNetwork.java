package com.solmevo.lechuza;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LechuCheckNetwork {

	/**
	 * Tells whether the active network is connected; nothing is sent to the url's host, so it
	 * may run on the UI thread.
	 */
	public static boolean isInternetAvailableForHost(Context context, String url) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
