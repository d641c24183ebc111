package com.lanlevia.core;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

public class WebDataCleaner {
	/**
	 * Clears the cache for a web view.
	 * That is, removes all values stored in web-view's database, including cookies.
	 *
	 * @param webView to clear cache for.
	 */
	public static void clearWebData(WebView webView) {
		clearWebData(webView, false);
	}

	/**
	 * Clears the cache for a web view.
	 * That is, removes all values stored in web-view's database.
	 *
	 * @param webView      to clear cache for.
	 * @param keepCookies  true to keep coockies in the database.
	 *                     false to remove them.
	 */
	public static void clearWebData(WebView webView, boolean keepCookies) {
		// Passing true also deletes the cache files on disk, not only the in-memory cache.
		webView.clearCache(true);
		WebViewDatabase webDB = WebViewDatabase.getInstance(webView.getContext());
		webDB.clearFormData();
		webDB.clearHttpAuthUsernamePassword();
		if (!keepCookies) {
			// A null callback means the cookies are removed without any report of when the removal
			// finishes.
			android.webkit.CookieManager.getInstance().removeAllCookies(null);
		}
	}
}
