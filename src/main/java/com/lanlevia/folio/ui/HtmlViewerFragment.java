/*
 * Displays a folio's HTML. show() stores the title and file path as arguments, and onCreate reads
 * them. onLoadData reads and decrypts the file on a background AsyncTask, and onPostExecute either
 * displays the page or reports failure. showContent is called from both onCreateView and
 * onPostExecute but acts only when both the data and the WebView exist, so whichever of the two
 * finishes last shows the page. Links are handed to external activities, except reportbrowser.aspx
 * URLs, and web data is cleared on every pause.
 */
package com.lanlevia.folio.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import di.ServiceLocator;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.controls.WebViewCookieClient;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.WebDataCleaner;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.secure.StreamCipher;
import com.lanlevia.visits.events.FolioAccessed;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HtmlViewerFragment extends Fragment implements IFolioViewer {
    private ProgressBar progress;
    private String title;
    private String path;
    /**
     * Decrypted HTML; stays null until loading succeeds, and a failed read leaves it null.
     */
    private String data;
    private WebView webView;

    private void folioAccessed(boolean success) {
        eventAggregator.publish(FolioAccessed.class, new FolioAccessed(success));
    }

    private void showContent() {
        if (data != null && webView != null) {
            progress.setVisibility(View.GONE);

            webView.setVisibility(View.VISIBLE);
            // The HTML is loaded from the in-memory string with no base URL, not from the file
            // path.
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        setHasOptionsMenu(true);

        // Arguments are read without a null check, so show() must have been called before this
        // fragment is created.
        title = getArguments().getString("TITLE");
        path = getArguments().getString("PATH");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes the menu items before putting the folio title in the action bar.
        menu.clear();

        getBaseActivity().setActionbarTitle(title);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folio_html_viewer_fragment, container, false);

        webView = (WebView) view.findViewById(R.id.folioHtmlViewerWebView);
        progress = (ProgressBar) view.findViewById(R.id.folioHtmlViewerProgress);

        progress.setVisibility(View.VISIBLE);

        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewCookieClient() {
            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // The check is case-insensitive. Returning false lets the WebView load these URLs
                // itself.
                if (url.toLowerCase().contains("reportbrowser.aspx")) {
                    return false;
                }

                try {
                    // The flag is set before launching and reset only if the launch throws.
                    // Returning true stops the WebView from navigating.
                    BaseApplication.setExternalActivityActive(true);

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    BaseApplication.setExternalActivityActive(false);

                    Toast.makeText(view.getContext(), SettingsHolder.getSettings().getString(R.string.folio_html_unable_to_load_link), Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        });

        showContent();

        return view;
    }

    @Override
    protected boolean onLoadData() {
        MessageHandler<Void> task = new MessageHandler<Void>() {
            @Override
            public void perform(final Void param) {
                InputStream input = null;
                InputStream inputAfterDecrypt = null;

                try {
                    final StreamCipher streamCipher = ServiceLocator.getDefault().getInstance(StreamCipher.class);

                    // The file is read from the path stored by show(), decrypted through
                    // StreamCipher, buffered in memory, and decoded with the platform default
                    // charset.
                    input = new FileInputStream(path);

                    inputAfterDecrypt = streamCipher.decryptStream(input);

                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    StreamUtils.copy(inputAfterDecrypt, output);
                    data = output.toString();
                } catch (IOException ignored) {
                } finally {
                    try {
                        if (input != null) {
                            input.close();
                        }

                        if (inputAfterDecrypt != null) {
                            inputAfterDecrypt.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
            }
        };

        // The task runs on AsyncTask's default executor. This method returns without waiting for
        // the result.
        new HtmlLoader().execute(task);

        return super.onLoadData();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Web data is cleared each time the fragment pauses.
        WebDataCleaner.clearWebData(webView);
    }

    @Override
    public void show(FolioItem folio) {
        Bundle args = new Bundle();
        args.putString("TITLE", folio.getTitle());
        // The content URL is used as a local file path for FileInputStream in onLoadData.
        args.putString("PATH", folio.getContentUrl());
        setArguments(args);
    }

    private class HtmlLoader extends AsyncTask<MessageHandler<Void>, Void, Void> {
        @Override
        protected Void doInBackground(final MessageHandler<Void>... tasks) {
            // Only the first handler passed to execute() is run.
            MessageHandler<Void> task = tasks[0];
            task.perform(null);
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // If the fragment is no longer attached to an activity, the result is dropped and no
            // event is published.
            if (getActivity() == null) {
                return;
            }

            // Failure hides the spinner, records a failed access and shows a toast. Success
            // records a successful access and displays the page.
            if (data == null) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                folioAccessed(false);
                Toast.makeText(getActivity(), SettingsHolder.getSettings().getString(R.string.folio_unable_to_load_folio_message), Toast.LENGTH_SHORT).show();
            } else {
                folioAccessed(true);
                showContent();
            }
        }
    }
}
