/*
 * Shows a live folio report in a WebView, first working out which report parameters it needs.
 * onLoadData either fetches parameters from the server or reuses stored ones, fills them from the
 * context provider, and then either opens ParameterDialogFragment or builds the report URL and
 * loads it. Requests for pages under the server root are replayed through OkHttp with a fresh
 * Authorization header, and the WebView loading thread is paused while the user signs in when that
 * is needed. Parameter answers arrive as LiveFolioParametersUpdated events while the fragment is
 * started, and the parameter list, prompt flag and one-shot access flag survive recreation through
 * the generated state saver.
 */
package com.lanlevia.folio.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.client.ClientContext;
import com.lanlevia.common.NameValueSource;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.controls.WebViewCookieClient;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.WebDataCleaner;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.folio.FolioItemParameter;
import com.lanlevia.folio.UrlBuilder;
import com.lanlevia.folio.events.FolioParametersUpdated;
import com.lanlevia.folio.events.LiveFolioParametersUpdated;
import com.lanlevia.folio.service.GetLiveFolioParametersRequest;
import com.lanlevia.folio.service.GetLiveFolioParametersResponse;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.visits.events.FolioAccessed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import authentication.AuthenticationManager;
import authentication.AuthenticationMode;

import bearer.auth.CallbackHolder;
import bearer.auth.AuthCallback;
import bearer.auth.AuthRequiredException;

public class LiveViewerFragment extends Fragment implements IFolioViewer {
    private ProgressBar progress;
    private WebView webView;
    private String path;
    private NameValueSource contextProvider;
    private String title;
    private AuthenticationManager authenticationManager;
    private ClientContext server;
    /**
     * Set for a new navigation so that the next finished page clears the WebView history, leaving
     * the new report as the first back-stack entry.
     */
    private boolean clearHistory;
    /**
     * Set by onReceivedError and read by the next onPageFinished, which then keeps the WebView
     * hidden and skips the access event. It is reset there for the following load.
     */
    private boolean hasErrored;

    @State
    ArrayList<FolioItemParameter> folioParameters;
    @State
    boolean parametersEnabled;
    @State
    boolean shouldPublishFolioAccessed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);

        IContextProviderService contextProviderService = ServiceLocator.getDefault().getInstance(IContextProviderService.class);
        contextProvider = contextProviderService.getContextProvider();
        server = ServiceLocator.getDefault().getInstance(ClientContext.class);
        authenticationManager = ServiceLocator.getDefault().getInstance(AuthenticationManager.class);

        // TITLE and PATH come from the arguments set by show. PATH is the report path later passed
        // to the parameters request and to UrlBuilder.
        title = getArguments().getString("TITLE");
        path = getArguments().getString("PATH");

        setHasOptionsMenu(true);

        // Get parameters from FolioItem
        if (savedInstanceState == null) {
            // On recreation the state saver has already restored folioParameters, so the arguments
            // are read only on a fresh start.
            folioParameters = FormHelper.getParameters(getArguments());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing first stops items from piling up when refreshMenu invalidates the menu and this
        // method runs again.
        menu.clear();
        inflater.inflate(R.menu.folio_live_options_menu, menu);
        setupMenuOptions(menu);

        getBaseActivity().setActionbarTitle(title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.folio_html_viewer_fragment, container, false);

        progress = (ProgressBar)rootView.findViewById(R.id.folioHtmlViewerProgress);
        progress.setVisibility(View.VISIBLE);

        webView = (WebView)rootView.findViewById(R.id.folioHtmlViewerWebView);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // Pairs with saveState in onSaveInstanceState to bring back the page history. onLoadData
        // then skips a new load when that history lets the WebView go back.
        webView.restoreState(savedInstanceState);
        webView.setWebViewClient(new WebViewCookieClient() {
            // Set when a wait for sign-in ends because the render process died, which tells the
            // waiting request to give up.
            private boolean authenticationCanceled;

            // Replays the WebView GET request through OkHttp so a fresh Authorization header can be
            // attached.
            private WebResourceResponse handleInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    // The request body is not available here, so other methods load in the WebView itself.
                    if (!"GET".equalsIgnoreCase(request.getMethod())) {
                        return null;
                    }

                    OkHttpClient client = new OkHttpClient();

                    Request.Builder requestBuilder = new Request.Builder()
                            .url(request.getUrl().toString());

                    // Copies every other header but drops the WebView's own Authorization header,
                    // so only the fresh one from getAuthorizationHeader(true) is sent.
                    for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                        if (!header.getKey().equalsIgnoreCase("Authorization")) {
                            requestBuilder.addHeader(header.getKey(), header.getValue());
                        }
                    }

                    requestBuilder.addHeader("Authorization", authenticationManager.getAuthorizationHeader(true));

                    Request okHttpRequest = requestBuilder.build();
                    // Runs synchronously, which is allowed here because shouldInterceptRequest is
                    // called off the main thread.
                    Response response = client.newCall(okHttpRequest).execute();

                    MutableHolder<String> contentType = new MutableHolder<>();
                    MutableHolder<String> encoding = new MutableHolder<>();

                    // Content type and charset come from parseContentHeader. When neither a
                    // charset nor a Content-Encoding is found, UTF-8 is used below.
                    parseContentHeader(response, contentType, encoding);

                    return new WebResourceResponse(
                            contentType.getValue(),
                            encoding.getValue() != null ? encoding.getValue() : StandardCharsets.UTF_8.name(),
                            response.body().byteStream()
                    );
                } catch (IOException e) {
                    // Returning null lets the WebView perform the load itself, without the
                    // replayed header.
                    return null;
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Wakes any request blocked in shouldInterceptRequest with the canceled flag set,
                // so that request returns null. Returning true reports that the lost render
                // process has been handled.
                indicateAuthenticationComplete(true);
                return true;
            }

            // Stores the outcome and wakes the request thread waiting on this client's monitor. It
            // is synchronized because notify needs that monitor.
            public synchronized void indicateAuthenticationComplete(boolean canceled) {
                authenticationCanceled = canceled;
                notify();
            }

            @Override
            public synchronized WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only URLs that start with the server root, compared case-insensitively, get the
                // header treatment. Any other URL goes to the default handling.
                if (!request.getUrl().toString().toLowerCase().startsWith(server.getServer().getRootUrl().toLowerCase())) {
                    return super.shouldInterceptRequest(view, request);
                }

                // Basic mode needs no sign-in step, so the request is replayed straight away.
                if (authenticationManager.getAuthenticationMode() == AuthenticationMode.Basic) {
                    return handleInterceptRequest(view, request);
                }

                try {
                    if (!authenticationManager.isAuthenticated()) {
                        // Reset before each wait so that a cancel from an earlier wait does not
                        // carry over.
                        authenticationCanceled = false;
                        // Both callback outcomes wake the wait with canceled set to false, so the
                        // request is still replayed after a failed sign-in.
                        eventAggregator.publish(CallbackHolder.class, new CallbackHolder(new AuthCallback() {
                            @Override
                            public void onSuccess() {
                                indicateAuthenticationComplete(false);
                            }

                            @Override
                            public void onFail(Exception ex) {
                                indicateAuthenticationComplete(false);
                            }
                        }));

                        // Blocks this WebView loading thread, releasing the monitor, until
                        // indicateAuthenticationComplete calls notify.
                        wait();

                        if (authenticationCanceled) {
                            return null;
                        }
                    }
                } catch (Exception ex) {
                    // Any failure, including an interrupted wait, falls back to the WebView
                    // loading the URL itself.
                    return null;
                }

                return handleInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Once the fragment is detached, the link stays in the WebView instead of starting
                // an activity.
                if (getActivity() == null) {
                    return false;
                }


                // Allow the report browser to be loaded inside the web view.
                if (url.toLowerCase().contains("reportbrowser.aspx")) {
                    return false;
                }

                try {
                    // Every other link opens outside the app through ACTION_VIEW, and true is
                    // returned so the WebView does not load it. The external-activity flag is set
                    // beforehand and cleared only if no app can be started.
                    BaseApplication.setExternalActivityActive(true);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    BaseApplication.setExternalActivityActive(false);
                    Toast.makeText(view.getContext(),
                            SettingsHolder.getSettings().getString(R.string.folio_html_unable_to_load_link),
                            Toast.LENGTH_SHORT)
                            .show();
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Callbacks can still arrive after the fragment is detached, so view and event
                // work stops here.
                if (getActivity() == null) { return; }

                if (!hasErrored) {
                    webView.setVisibility(View.VISIBLE);
                    // Publishes FolioAccessed(true) only for the first successful page, through
                    // the one-shot flag in folioAccessed.
                    folioAccessed(true);
                }

                hasErrored = false;
                progress.setVisibility(View.GONE);
                refreshMenu();
                // History is cleared after the page finishes so that the new report page becomes
                // the only entry. The menu is refreshed again so the back item turns disabled.
                if (clearHistory) {
                    webView.clearHistory();
                    clearHistory = false;
                    refreshMenu();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failUrl) {
                super.onReceivedError(view, errorCode, description, failUrl);

                if (getActivity() == null) { return; }

                // Hides the page and shows a long toast. hasErrored stops the following
                // onPageFinished from showing the WebView again.
                webView.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                hasErrored = true;

                Toast.makeText(getActivity(),
                        SettingsHolder.getSettings().getString(R.string.folio_unable_to_load_live),
                        Toast.LENGTH_LONG)
                        .show();
            }
        });

        webView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // If no page finished loading, the one-shot flag is still set and FolioAccessed(false)
        // goes out here. Otherwise nothing is published.
        folioAccessed(false);
    }

    @Override
    protected boolean onLoadData() {
        // There are three paths. With no parameters yet, a server fetch starts and its reply
        // continues in handleGetLiveFolioParameters. Otherwise the parameters are filled from
        // context and then either prompted for or used at once, and a restored WebView that can go
        // back keeps its page instead of loading afresh.
        if (folioParameters == null) {
            loadParameters();
        } else {
            processParameters(folioParameters);

            // If any parameters need to be prompted then show them...
            if (parametersRequired(folioParameters)) {
                showParameters();
            } else {
                // ...otherwise do the initial report run.
                navigate(!webView.canGoBack());
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.folioLiveOptionsParameters) {
            showParameters();
            return true;
        } else if (menuItem.getItemId() == R.id.folioLiveOptionsRefresh) {
            webView.reload();
            return true;
        } else if (menuItem.getItemId() == R.id.folioLiveOptionsBack) {
            // Back only steps through the WebView history and does nothing when there is none.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        WebDataCleaner.clearWebData(webView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        webView.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lasts only while the fragment is started, so parameter answers
        // published while it is stopped are not handled here. The same handler instance is passed
        // to unsubscribe in onStop.
        eventAggregator.subscribeDefault(LiveFolioParametersUpdated.class, handleFolioParametersUpdated);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventAggregator.unsubscribe(LiveFolioParametersUpdated.class, handleFolioParametersUpdated);
    }

    protected void refreshMenu() {
        if (getActivity() == null) { return; }
        // Invalidating makes the activity call onCreateOptionsMenu again, which re-runs
        // setupMenuOptions with the current flag and back history.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void show(FolioItem folioitem) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", folioitem.getTitle());
        bundle.putString("PATH", folioitem.getContentUrl());
        bundle.putSerializable("PARAMETERS", folioitem.getParameters());
        bundle.putSerializable("FOLIO_ITEM", folioitem);
        setArguments(bundle);
    }

    private void folioAccessed(boolean isReady) {
        // Once the event is published the flag stays false, so later pages and onDestroy publish
        // nothing.
        if (!shouldPublishFolioAccessed) { return; }
        eventAggregator.publish(FolioAccessed.class, new FolioAccessed(isReady));
        shouldPublishFolioAccessed = false;
    }

    private void folioParametersUpdated(ArrayList<FolioItemParameter> parameters) {
        // Non-null parameters are the dialog's answers. They replace the list, start a fresh
        // report load and are passed on with the report path as FolioParametersUpdated.
        if (parameters != null) {
            folioParameters = parameters;
            navigate(true);
            eventAggregator.publish(FolioParametersUpdated.class, new FolioParametersUpdated(path, folioParameters));
        } else {
            // Null comes from the dialog's back key. If input is still missing, the drawer's
            // FolioFragment is collapsed to its list instead of loading the report.
            if (parametersRequired(folioParameters)) {
                FolioFragment fragment = (FolioFragment) getFragmentManager().findFragmentById(R.id.folioDrawerFragment);
                if (fragment != null) {
                    fragment.collapseToList();
                }
            }
        }
    }

    private void handleGetLiveFolioParameters(RequestResult<GetLiveFolioParametersRequest, GetLiveFolioParametersResponse> response) {
        // The reply may arrive after the fragment has left its activity, and it is then dropped.
        if (getActivity() == null) {
            return;
        }

        if (response.getResponse().getParameters() == null) {
            Toast.makeText(getActivity(),
                    SettingsHolder.getSettings().getString(R.string.folio_unable_to_load_live),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Wrapped in a new ArrayList, the type kept in state and passed to the dialog.
        folioParameters = new ArrayList<>(response.getResponse().getParameters());

        if (contextProvider != null) {
            processParameters(folioParameters);
        }

        // With no WebView yet, the parameters are only stored.
        if (webView != null) {
            if (parametersRequired(folioParameters)) {
                showParameters();
            } else {
                navigate(true);
            }
        }
    }

    private void internalNavigate(boolean newNavigate) {
        webView.setVisibility(View.VISIBLE);
        if (newNavigate) {
            // Marks the next finished page to clear history, which makes the report the WebView's
            // first entry.
            clearHistory = true;

            final Map<String, String> extraHeaders = new HashMap<>();
            // The initial load carries the Authorization header directly. Later requests under the
            // server root get theirs in shouldInterceptRequest.
            extraHeaders.put("Authorization", authenticationManager.getAuthorizationHeader(true));
            webView.loadUrl(UrlBuilder.get(server.getServer().getRootUrl(), path, folioParameters), extraHeaders);
        }

        refreshMenu();
    }

    private void loadParameters() {
        // Fetches the parameter list for the report path. An AuthRequiredException in the reply
        // asks for sign-in first.
        sendRequest(new GetLiveFolioParametersRequest(path), (RequestResult<GetLiveFolioParametersRequest, GetLiveFolioParametersResponse> response) -> {
            final Exception ex = ((GetLiveFolioParametersResponse) response.getResponse()).getException();

            if (ex instanceof AuthRequiredException) {
                eventAggregator.publish(CallbackHolder.class, new CallbackHolder(new AuthCallback() {
                    @Override
                    public void onSuccess() {
                        // Retries once after sign-in and hands the new reply straight to
                        // handleGetLiveFolioParameters without checking for another auth error.
                        sendRequest(new GetLiveFolioParametersRequest(path), (RequestResult<GetLiveFolioParametersRequest, GetLiveFolioParametersResponse> retried) -> handleGetLiveFolioParameters(retried));
                    }

                    @Override
                    public void onFail(Exception ex) {
                        // When sign-in fails, the original reply is handled as it stands.
                        handleGetLiveFolioParameters(response);
                    }
                }));

                return;
            }

            handleGetLiveFolioParameters(response);
        });
    }

    private void navigate(final boolean newNavigate) {
        // In Basic mode, or when already signed in, the report loads right away. Otherwise sign-in
        // is requested, and the load goes ahead whether it succeeds or fails.
        if (authenticationManager.getAuthenticationMode() != AuthenticationMode.Basic && !authenticationManager.isAuthenticated()) {
            eventAggregator.publish(CallbackHolder.class, new CallbackHolder(new AuthCallback() {
                @Override
                public void onSuccess() {
                    internalNavigate(newNavigate);
                }

                @Override
                public void onFail(Exception ex) {
                    internalNavigate(newNavigate);
                }
            }));
        } else {
            internalNavigate(newNavigate);
        }
    }

    private boolean parametersRequired(List<FolioItemParameter> parameters) {
        // Nothing is required while parametersEnabled is false, even if a parameter lacks values.
        // Otherwise one prompted parameter whose hasValues is false is enough to return true.
        if (!parametersEnabled) return false;

        for (FolioItemParameter parameter : parameters) {
            if (parameter.isPromptUser() && !parameter.hasValues()) {
                return true;
            }
        }
        return false;
    }

    private void parseContentHeader(Response response, MutableHolder<String> contentTypeHolder, MutableHolder<String> encodingHolder) {
        // A missing Content-Type header defaults to text/html. The encoding holder starts out with
        // the Content-Encoding header, or null when that header is absent.
        String contentType = response.header("Content-Type", "text/html");
        String encoding = response.header("Content-Encoding");

        contentTypeHolder.setValue(contentType);
        encodingHolder.setValue(encoding);

        List<String> elements = Arrays.asList(contentType.trim().split(";"));

        if (elements.size() < 1) {
            return;
        }

        // Example: 'text/html; charset=utf-8' splits into 'text/html' and ' charset=utf-8'. The
        // last charset element sits at index 1, so the mime type is 'text/html', and with no
        // Content-Encoding the encoding becomes 'utf-8'.
        List<String> charsets = elements
                .stream()
                .filter(i -> i.contains("charset="))
                .collect(Collectors.toList());

        if (charsets.size() == 0) {
            return;
        }

        // indexOf finds the first element equal to the last charset match. For
        // 'charset=utf-8;text/html' it returns 0, so element 1 is taken as the mime type.
        int index = elements.indexOf(charsets.get(charsets.size() - 1));

        if (index <= -1) {
            return;
        }

        // Use the second element as the mime type when the charset comes first, otherwise the first element
        String mime = elements.get(index == 0 && elements.size() > 1 ? 1 : 0).trim();

        contentTypeHolder.setValue(mime);

        // The charset only fills in the encoding when no 'Content-Encoding' header was present
        if (encodingHolder.getValue() != null) {
            return;
        }

        String charset = elements.get(index).trim();
        // Everything after the first '=' is the charset name, so 'charset=utf-8' gives 'utf-8'.
        encoding = charset.substring(charset.indexOf("=") + 1);

        encodingHolder.setValue(encoding);
    }

    private void processParameters(ArrayList<FolioItemParameter> parameters) {
        // Parameters starting with "TM_" are always prompted for and lose their current values
        Hashtable<String, FolioItemParameter> promptParameters = new Hashtable<>();
        for (FolioItemParameter parameter : parameters) {
            // Keys are lower-cased so that context values match regardless of case, and of two
            // names differing only in case the later parameter wins. The TM_ prefix check, by
            // contrast, is case-sensitive.
            promptParameters.put(parameter.getName().toLowerCase(), parameter);
            if (parameter.getName().startsWith("TM_")) {
                parameter.setPromptUser(true);
                if (parameter.getValues() != null) {
                    parameter.getValues().clear();
                }
            }
        }

        // Fill matching parameters from the context provider values and stop prompting for them
        for (NameValuePair nameValuePair : contextProvider.get()) {
            FolioItemParameter promptParameter = promptParameters.get(nameValuePair.getKey().toLowerCase());
            if (promptParameter != null) {
                // Replaces any values with the single context value. For example, a context pair
                // Region=North turns parameter 'region' into ['North'] and stops its prompt, even
                // for a TM_ parameter cleared above.
                promptParameter.setValues(new ArrayList<>());
                promptParameter.getValues().add(nameValuePair.getValue());
                promptParameter.setPromptUser(false);
            }
        }

        // Recomputed from scratch: true only if some parameter is still prompted for after the
        // context fill.
        parametersEnabled = false;

        for (FolioItemParameter parameter : parameters) {
            if (parameter.isPromptUser()) {
                parametersEnabled = true;
                break;
            }
        }
    }

    private void setupMenuOptions(Menu menu) {
        MenuItem parameterItem = menu.findItem(R.id.folioLiveOptionsParameters);
        MenuItem backItem = menu.findItem(R.id.folioLiveOptionsBack);

        // Items may be absent from the inflated menu, so each one is checked for null.
        if (parameterItem != null) {
            parameterItem.setEnabled(parametersEnabled);
        }

        if (backItem != null) {
            if (webView != null && webView.canGoBack()) {
                backItem.setEnabled(true);
            } else {
                backItem.setEnabled(false);
            }
        }
    }

    private void showParameters() {
        // The dialog gets the title and the current list. Its answer comes back as a
        // LiveFolioParametersUpdated event.
        ParameterDialogFragment f = ParameterDialogFragment.getInstance(title, folioParameters);
        f.showSafely(this, ParameterDialogFragment.TAG);
    }

    /**
     * Held in a final field so that the instance subscribed in onStart is the one removed in
     * onStop.
     */
    private final MessageHandler<LiveFolioParametersUpdated> handleFolioParametersUpdated = new MessageHandler<LiveFolioParametersUpdated>() {
        @Override
        public void perform(LiveFolioParametersUpdated message) {
            folioParametersUpdated(message.getParameters());
        }
    };
}
