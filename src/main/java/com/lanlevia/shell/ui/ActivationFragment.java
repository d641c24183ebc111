/*
 * Runs device activation inside a WebView pointed at the server. getUrl opens the check-status
 * page with the stored ticket when the saved activation is Pending; otherwise it opens the
 * activation start page with device details. The WebViewClient watches navigation. Reaching the
 * check-status path saves the query details as a Pending activation. A URL with the completion
 * scheme ends the flow: its host gives the status, which leads to a success toast or an error
 * dialog followed by a restart. Load failures become an ActivationErrorState and a retry or cancel
 * dialog. While paused, error dialogs and completion handling wait in errorState, checkStatus and
 * savedUri until onResume.
 */
package com.lanlevia.shell.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.client.ActivationManager;
import com.lanlevia.client.ActivationStatus;
import com.lanlevia.client.ClientContext;
import com.lanlevia.client.messages.ActivationResponse;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.controls.WebViewCookieClient;
import com.lanlevia.core.FileUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.WebDataCleaner;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.shared.core.common.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;

public class ActivationFragment extends com.lanlevia.common.ui.Fragment {

    public static final String TAG = "ACTIVATION_FRAGMENT";

    private static final String URI_KEY = "URI_KEY";
    /**
     * Set when the completion URL arrives while paused; onResume clears it and processes savedUri.
     */
    private boolean checkStatus;
    private ProgressBar progressBar;
    private ActivationManager activationService;
    private WebView webView;
    /**
     * Last check-status or completion URI seen; written to and read from the instance state under
     * URI_KEY.
     */
    private URI savedUri;
    private ClientContext server;
    /**
     * The open error dialog, dismissed in onDestroyView and nulled by the dialog button handlers.
     */
    private AlertDialog currentDialog;
    private boolean isPaused;
    /**
     * Any value other than OK means an error dialog still has to be shown; it is reset to OK once
     * shown.
     */
    private ActivationErrorState errorState;

    /**
     * isError and isSslError are set by the error callbacks during a load and consumed and reset
     * in onPageFinished for that load.
     */
    private WebViewClient client = new WebViewCookieClient() {
        boolean isError = false;
        boolean isSslError = false;

        // Set when the completion URL is intercepted and cleared at each page start; it stops the
        // reveal script from being injected after completion.
        boolean isComplete = false;
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            String css = FileUtils.readAssetAsString(getActivity(), "activationCss.css");
            if (isError) {
                boolean isStart = false;
                // If the URL cannot be parsed, uri is null, isStart stays false and the state
                // remains the generic Error.
                URI uri = createUri(url);

                // A page that is neither check-status nor completion is treated as the start page.
                if (uri != null && !ActivationUrlParser.isCheckStatus(uri) && !ActivationUrlParser.isComplete(uri)) {
                    isStart = true;
                }

                // Later checks override earlier ones, so an SSL failure on the start page ends as
                // SslError, not ActivationStartError.
                errorState = ActivationErrorState.Error;

                if (isStart) {
                    errorState = ActivationErrorState.ActivationStartError;
                }

                if (isSslError) {
                    errorState = ActivationErrorState.SslError;
                }

                // When paused, errorState stays set, and onResume shows the dialog with getUrl()
                // in place of this failed URL.
                if (!isPaused) {
                    showErrorDialog(view, url);
                    errorState = ActivationErrorState.OK;
                }

                // Cleared so the next load starts without the previous failure.
                isError = false;
                isSslError = false;
            } else if (!isComplete) {
                // The page stays hidden behind the progress bar until injectedObject.showView
                // runs. Without CSS the reveal is queued at once. With CSS, the asset text is
                // appended to the head's HTML and the reveal is delayed 500 ms.
                String script = "javascript:(function() {setTimeout(function(){injectedObject.showView();}, 0); })()";
                if (!StringUtils.isBlank(css)) {
                    script =
                        "javascript:(function() { " + //NON-NLS
                            "document.getElementsByTagName('head')[0].innerHTML+=' " + css + "'; " + //NON-NLS
                                "setTimeout(function(){injectedObject.showView();}, 500); " + //NON-NLS
                                "})()"; //NON-NLS
                }
                view.loadUrl(script);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isComplete = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            URI uri = createUri(url);

            // Every navigation hides the page and shows the progress bar; it becomes visible again
            // only through showView or restartActivation.
            toggleShowWebView(view, false);

            // The check-status page is allowed to load, since this branch does not return. Its
            // query fields are copied into the current activation, which is saved as Pending, so
            // getUrl returns to check-status on the next load.
            if (ActivationUrlParser.isCheckStatus(uri)) {
                savedUri = uri;
                webView.setOnTouchListener(null);
                ActivationResponse response = activationService.getActivation();
                response.setStatus(ActivationStatus.Pending);

                ActivationUrlParser.populateResponse(response, uri);
                activationService.saveActivation(response);
            }

            // Returning true stops the WebView from trying to load the completion scheme. The
            // status is processed now, or deferred to onResume when paused.
            if (ActivationUrlParser.isComplete(uri)) {
                isComplete = true;
                webView.setOnTouchListener(null);
                if (isPaused) {
                    savedUri = uri;
                    checkStatus = true;
                } else {
                    getActivationStatus(uri);
                    checkStatus = false;
                }
                return true;
            }
            return false;
        }

        // This callback can fire for sub-resources as well as the main page, so any failed
        // resource marks the load as failed.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            isError = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation cancels the load, so the page finishes as an SSL error.
            super.onReceivedSslError(view, handler, error);
            isError = true;
            isSslError = true;
        }
    };
    /**
     * Returns null when the string is not a valid URI, and callers branch on that.
     */
    private URI createUri(String uriString) {
        URI uri;
        try {
            uri = new URI(uriString);
        } catch (URISyntaxException ignored) {
            uri = null;
        }
        return uri;
    }

    /**
     * Requests focus on touch down and up so the page's form fields can take input. Returning
     * false leaves the event for the WebView. The listener is removed once check-status or
     * completion is reached.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
            }
            return false;
        }
    };

    /**
     * Clears the stored activation first. A null status, from an empty or unmatched host, restarts
     * at once without a dialog. Rejected shows the rejected message filled with the server's
     * Message parameter; any other status shows the deleted message. The dialog cannot be
     * cancelled, so the restart happens only through OK.
     */
    private void doError(ActivationStatus status, String message) {
        activationService.clear();

        if (status != null) {
            String deleteMessage = SettingsHolder.getSettings().getString(R.string.shell_activation_deleted);
            if (status == ActivationStatus.Rejected) {
                deleteMessage = String.format(SettingsHolder.getSettings().getString(R.string.shell_activation_rejected), message);
            }
            currentDialog = new AlertDialogBuilder(getActivity())
                .setTitle(String.format(SettingsHolder.getSettings().getString(R.string.shell_activation_title), status))
                .setMessage(deleteMessage)
                .setCancelable(false)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentDialog = null;
                        restartActivation();
                    }
                })
                .show();
        } else {
            restartActivation();
        }
    }

    /**
     * Status is saved as Success before resetActivation, so the persisted record keeps the final
     * result.
     */
    private void doSuccess() {
        Toast.makeText(getActivity(), SettingsHolder.getSettings().getString(R.string.shell_activation_success), Toast.LENGTH_LONG).show();
        ActivationResponse activation = activationService.getActivation();
        activation.setStatus(ActivationStatus.Success);
        activationService.saveActivation(activation);
        activationService.resetActivation();
    }

    /**
     * Only Success counts as success; every other status, including null, goes to doError with the
     * URI's Message parameter.
     */
    private void getActivationStatus(URI uri) {
        ActivationStatus status = ActivationUrlParser.getStatus(uri);

        if (status == ActivationStatus.Success) {
            doSuccess();
        } else {
            String message = ActivationUrlParser.getErrorMessage(uri);
            doError(status, message);
        }
    }

    /**
     * The choice follows the stored activation's status: Pending selects the check-status URL with
     * its ticket, and anything else selects a new activation URL.
     */
    private String getUrl() {
        String url = null;
        ActivationResponse response = activationService.getActivation();

        if (response.getStatus() == ActivationStatus.Pending) {
            url = ActivationUrlParser.buildCheckStatusUrl(server, response);
        } else {
            url = ActivationUrlParser.buildActivationUrl(server, response, ServiceLocator.getDefault().getInstance(ExternalApp.class));
        }
        return url;
    }

    /**
     * History is cleared so back navigation cannot return to pages of the abandoned attempt, then
     * the view scrolls to the top.
     */
    private void restartActivation() {
        toggleShowWebView(webView, true);
        webView.clearHistory();
        webView.loadUrl(getUrl());
        webView.pageUp(true);
    }

    /**
     * Retry reloads the given URL; cancel pops the back stack, leaving the activation screen.
     */
    private void showErrorDialog(final WebView view, final String url) {
        MessageHandler<Void> retry = new MessageHandler<Void>() {
            @Override
            public void perform(Void message) {
                currentDialog = null;
                view.loadUrl(url);
            }
        };
        MessageHandler<Void> cancel = new MessageHandler<Void>() {
            @Override
            public void perform(Void message) {
                currentDialog = null;
                getFragmentManager().popBackStack();
            }
        };

        currentDialog = ActivationConnectionErrorDialog.build(getActivity(), retry, cancel, errorState);
    }

    private void toggleShowWebView(WebView view, boolean show) {
        // INVISIBLE keeps the WebView's layout space while it is hidden, and the progress bar is
        // removed from layout when the page shows.
        view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(show ? View.GONE: View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        server = ServiceLocator.getDefault().getInstance(ClientContext.class);
        activationService = ServiceLocator.getDefault().getInstance(ActivationManager.class);
        errorState = ActivationErrorState.OK;

        // Resizes the window for the soft keyboard so the form stays visible while typing.
        getActivity().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Restores the last check-status or completion URI.
        if (savedInstanceState != null) {
            savedUri = (URI) savedInstanceState.getSerializable(URI_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shell_activation_fragment, null);

        webView = (WebView) view.findViewById(R.id.activationWebView);

        webView.setWebViewClient(client);

        // No cache, so each load, including restarts and retries, fetches fresh pages from the
        // server.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Disable autocomplete for forms
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);

        webView.setWebChromeClient(new WebChromeClient());
        // The name must match injectedObject in the scripts that onPageFinished injects.
        webView.addJavascriptInterface(new JavaScriptInjectionObject(), "injectedObject"); //NON-NLS
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(getUrl());


        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setOnTouchListener(touchListener);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        progressBar = (ProgressBar) view.findViewById(R.id.activationProgressBar);

        TextView textView = (TextView) view.findViewById(R.id.activationTitle);
        textView.setTypeface(UIUtils.getTypeface(getActivity(), UIUtils.UITypeface.PRIMARY));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Web data is handed to WebDataCleaner each time the fragment pauses.
        WebDataCleaner.clearWebData(webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;

        // Shows an error that arrived while paused, with getUrl() as the retry target.
        if (errorState != ActivationErrorState.OK) {
            showErrorDialog(webView, getUrl());
            errorState = ActivationErrorState.OK;
        }

        // Handles a completion URL that arrived while paused.
        if (checkStatus) {
            checkStatus = false;
            getActivationStatus(savedUri);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putSerializable(URI_KEY, savedUri);
        }
    }

    /**
     * JavaScript interface methods run on a WebView background thread, so the view change is
     * posted to the UI thread.
     */
    private class JavaScriptInjectionObject {
        @JavascriptInterface
        public void showView() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toggleShowWebView(webView, true);
                }
            });
        };
    }
}
