/*
 * Clears the web view's stored data both when a page starts loading and when it finishes, passing
 * on the flag that tells the cleaner whether cookies stay.
 */
package com.lanlevia.common.ui.controls;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanlevia.core.WebDataCleaner;

public class WebViewCookieClient extends WebViewClient {

    /**
     * With this constructor leaveCookies keeps its default of false.
     */
    public WebViewCookieClient() { }

    private boolean leaveCookies;

    public WebViewCookieClient(boolean cookies) {
        leaveCookies = cookies;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebDataCleaner.clearWebData(view, leaveCookies);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebDataCleaner.clearWebData(view, leaveCookies);
    }


}
