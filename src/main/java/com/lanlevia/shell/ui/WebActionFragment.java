/*
 * Shows a web page for an action URL in a WebView, with back, forward, home and refresh menu
 * items. The URL comes from setup, the host intent's ACTION extra or saved state, or it is
 * requested from the server with the ACTION argument that show sets. The reply reaches urlLoaded,
 * which stores it and calls navigate. Before loading a mobile-server URL under Basic
 * authentication, the fragment logs in once and stores the session cookie. The WebViewClient
 * switches between page, progress and error views, keeps the back and forward items in sync, and
 * publishes one FolioAccessed event; isWaitingForAction and that publish flag survive recreation
 * through the state saver.
 */
package com.lanlevia.shell.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.client.Credentials;
import com.lanlevia.client.LoginService;
import com.lanlevia.client.ClientContext;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.controls.WebViewCookieClient;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.logging.AppLogger;
import com.lanlevia.core.WebDataCleaner;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.folio.ui.IFolioViewer;
import com.lanlevia.shared.core.common.StringUtils;
import com.lanlevia.shell.service.FolioWebLinkRequest;
import com.lanlevia.shell.service.FolioWebLinkResponse;
import com.lanlevia.visits.events.FolioAccessed;

import authentication.AuthenticationMode;
import authentication.AuthenticationManager;

public class WebActionFragment extends Fragment implements IFolioViewer
{
    /**
     * URL the web view loads and that Home returns to; empty until set by setup, the intent extra,
     * saved state or the server reply.
     */
    private String action = "";
    /**
     * Set once a login returns a session cookie; from then on neither navigate nor
     * shouldInterceptRequest logs in again.
     */
    private boolean authenticated;
    private AuthenticationManager authenticationManager;
    private MenuItem back;
    private TextView errorTextView;
    private MenuItem forward;
    /**
     * Set when a load fails; keeps the error views up through later page callbacks until goBack or
     * a menu choice clears it.
     */
    private boolean hasErrored;
    private ImageView imageView;
         
    /**
     * True while the web link request is outstanding: onCreateView skips navigate,
     * onSaveInstanceState skips saving action, and onCreate sends the request again after
     * recreation.
     */
    @State
    boolean isWaitingForAction;
    private LoginService loginService;
    private ClientContext mobileServer;
    private ProgressBar progress;
    /**
     * Starts true and is cleared by the first FolioAccessed publish, so at most one event is sent,
     * even across recreation.
     */
    @State
    boolean shouldPublishFolioAccessed = true;
    private IUserService userService;
    private WebView webView;

    private LoadCompleteListener urlLoaded = new LoadCompleteListener<FolioWebLinkRequest, FolioWebLinkResponse>()
    {
        @Override
        public void loadComplete(RequestResult<FolioWebLinkRequest, FolioWebLinkResponse> requestResult)
        {
            action = requestResult.getResponse().getUrl();
            // An empty reply shows a toast and records an incomplete access; navigate runs either
            // way.
            if (action.equals(""))
            {
                Toast.makeText(getActivity(), SettingsHolder.getSettings().getString(R.string.folio_unable_to_load_folio_message), Toast.LENGTH_SHORT).show();
                folioAccessed(false);
            }
            
            // Cleared before navigate so later saves store the received action.
            isWaitingForAction = false;
            navigate();
        }
    };

    private final WebViewClient client = new WebViewCookieClient(true)
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            // Only a load without error reveals the page and records a complete access.
            if (!hasErrored)
            {
                webView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                errorTextView.setVisibility(View.INVISIBLE);
                folioAccessed(true);
            }
            progress.setVisibility(View.GONE);
            refreshNavigationMenuItems();

            // getString below needs the fragment attached, so a detached fragment skips the title
            // update.
            if (!isAdded())
            {
                return;
            }
            
            if (hasErrored)
            {
                setScreenTitle(getString(R.string.unable_to_load_url_title));
            }
            else if (!StringUtils.isBlank(webView.getTitle()))
            {
                setScreenTitle(webView.getTitle());
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            progress.setVisibility(View.VISIBLE);
            // After an error the icon and message stay visible while the next load starts.
            if (!hasErrored) {
                imageView.setVisibility(View.INVISIBLE);
                errorTextView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            webView.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            errorTextView.setVisibility(View.VISIBLE);
            // Set last, so the onPageFinished that follows keeps the error views instead of
            // showing the page.
            hasErrored = true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            // requests to the mobile server need the session cookie when basic authentication is used
            if (!authenticated &&
                url.toLowerCase().startsWith(mobileServer.getServer().getRootUrl().toLowerCase()) &&
                authenticationManager.getAuthenticationMode() == AuthenticationMode.Basic)
            {
                // This callback runs off the UI thread, so authenticate's login finishes and sets
                // the cookie before super is asked for a response.
                authenticate(CookieManager.getInstance());
            }

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Anything starting with "http", such as https, returns false so the WebView loads it
            // itself.
            if (url.toLowerCase().indexOf("http") == 0)
            {
                return false;
            }

            // other schemes are handed to an external app
            try
            {
                // Flag set before leaving for the external app and cleared again if startActivity
                // throws, e.g. when no app handles a "mailto:" link.
                BaseApplication.setExternalActivityActive(true);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            catch (Exception e)
            {
                BaseApplication.setExternalActivityActive(false);
                Toast.makeText(view.getContext(), SettingsHolder.getSettings().getString(R.string.unable_to_load_link), Toast.LENGTH_SHORT).show();
            }

            // True even on failure, so the WebView never tries to load a non-http URL itself.
            return true;
        }
    };

    /**
     * Logs in with the current user's credentials and stores the returned cookie for the server
     * root URL; a null cookie leaves authenticated false, so a later call tries again.
     */
    private void authenticate(CookieManager cookieManager)
    {
        if (authenticated || cookieManager == null)
        {
            return;
        }

        String serverUrl = mobileServer.getServer().getRootUrl();
        Credentials credentials = userService.getUser().getCredentials();
        String sessionCookie = loginService.login(credentials.getUsername(), credentials.getPassword());

        if (sessionCookie != null)
        {
            authenticated = true;
            cookieManager.setCookie(serverUrl, sessionCookie);
        }
    }

    /**
     * A single AsyncTask instance can execute only once, which is why navigate checks for PENDING
     * before starting it.
     */
    @SuppressLint("StaticFieldLeak")
    private final AsyncTask<MessageHandler<Void>, Void, MessageHandler<Void>> authenticateTask = new AsyncTask<MessageHandler<Void>, Void, MessageHandler<Void>>()
    {
        @SafeVarargs
        @Override
        protected final MessageHandler<Void> doInBackground(MessageHandler<Void>... params)
        {
            authenticate(CookieManager.getInstance());
            // The first handler is passed through to onPostExecute, which runs it on the main
            // thread.
            return params[0];
        }

        @Override
        protected void onPostExecute(MessageHandler<Void> onLoginSuccess)
        {
            super.onPostExecute(onLoginSuccess);
            onLoginSuccess.perform(null);
        }
    };

    /**
     * Publishes FolioAccessed with the given completeness only on the first call; e.g. after a
     * complete page load, the call in onDestroy does nothing.
     */
    private void folioAccessed(boolean isComplete)
    {
        if (!shouldPublishFolioAccessed)
        {
            return;
        }

        eventAggregator.publish(FolioAccessed.class, new FolioAccessed(isComplete));
        shouldPublishFolioAccessed = false;
    }
    
    private boolean goBack()
    {
        if (webView == null || !webView.canGoBack())
        {
            return false;
        }
        // Clearing the error lets the earlier page show again when it finishes loading.
        hasErrored = false;
        webView.goBack();
        refreshNavigationMenuItems();
        return true;
    }

    private boolean goForward()
    {
        if (webView == null || !webView.canGoForward())
        {
            return false;
        }
        webView.goForward();
        refreshNavigationMenuItems();
        return true;
    }

    private boolean goHome()
    {
        if (webView == null)
        {
            return false;
        }
        // Reloads the starting action URL rather than moving through history.
        webView.loadUrl(action);
        refreshNavigationMenuItems();
        return true;
    }

    private void navigate()
    {
        if (webView == null)
        {
            return;
        }

        // Prefix match, ignoring case, against the server URL. Only Basic authentication needs the
        // cookie login before loading.
        // Once the task has run, the direct load below relies on shouldInterceptRequest to log in.
        if (!authenticated &&
            action.toLowerCase().startsWith(mobileServer.getServer().getRootUrl().toLowerCase()) &&
            authenticationManager.getAuthenticationMode() == AuthenticationMode.Basic &&
            authenticateTask.getStatus() == AsyncTask.Status.PENDING)
        {
            authenticateTask.execute(new MessageHandler<Void>()
            {
                // Runs after the login attempt, whether or not it produced a cookie.
                @Override
                public void perform(Void param)
                {
                    if (webView != null)
                    {
                        webView.loadUrl(action);
                    }
                }
            });
        }
        else
        {
            webView.loadUrl(action);
        }
    }
     
    /**
     * Menu items are null until onCreateOptionsMenu has run.
     */
    private void refreshNavigationMenuItems()
    {
        if (webView == null)
        {
            return;
        }
        if (back != null)
        {
            back.setEnabled(webView.canGoBack());
        }
        if (forward != null)
        {
            forward.setEnabled(webView.canGoForward());
        }
    }

    private void setScreenTitle(String title)
    {
        BaseActivity activity = getBaseActivity();
        if (activity != null)
        {
            activity.setActionbarTitle(title);
        }
    }

    /**
     * An action set here is replaced in onCreate unless the host is a HomeActivity on a tablet.
     */
    public static WebActionFragment setup(String action)
    {
        WebActionFragment fragment = new WebActionFragment();
        fragment.action = action;
        return fragment;
    }

    public String getAction()
    {
        return action;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (UIUtils.isTablet(getActivity()))
        {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Services come from the ServiceLocator here, before onCreateView or urlLoaded can call
        // navigate, which uses them.
        mobileServer = ServiceLocator.getDefault().getInstance(ClientContext.class);
        loginService = new LoginService(mobileServer, ServiceLocator.getDefault().getInstance(AppLogger.class),  ServiceLocator.getDefault().getInstance(AuthenticationManager.class));
        userService = ServiceLocator.getDefault().getInstance(IUserService.class);
        authenticationManager =  ServiceLocator.getDefault().getInstance(AuthenticationManager.class);

        // Outside a tablet HomeActivity the intent's ACTION extra replaces action, and a missing
        // extra makes it null.
        if (!(getActivity() instanceof HomeActivity) ||  !UIUtils.isTablet(getActivity())) {
            action = getActivity().getIntent().getStringExtra("ACTION");
        }

        // Runs on first creation, or after recreation while the request was still pending.
        // Otherwise action comes back from saved state instead.
        if ((savedInstanceState == null || isWaitingForAction) && getArguments() != null && getArguments().containsKey("ACTION"))
        {
            isWaitingForAction = true;
            String screenName = getArguments().getString("ACTION");
            // The server's reply goes to urlLoaded, which sets action and navigates.
            sendRequest(new FolioWebLinkRequest(screenName), urlLoaded);

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Outside HomeActivity the menu is cleared first, so only the web action items remain.
        if (!(getActivity() instanceof HomeActivity)) {
            menu.clear();
        }
        inflater.inflate(R.menu.web_actions_options_menu, menu);

        back = menu.findItem(R.id.webActionOptionsBack);
        forward = menu.findItem(R.id.webActionOptionsForward);
        MenuItem home = menu.findItem(R.id.webActionOptionsHome);

        // Back and forward start disabled; refreshNavigationMenuItems enables them as history
        // grows.
        back.setEnabled(false);
        forward.setEnabled(false);
        home.setEnabled(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.lanlevia.R.layout.web_action_fragment, null);

        progress = (ProgressBar) view.findViewById(R.id.webActionProgress);
        progress.setVisibility(View.VISIBLE);

        imageView = view.findViewById(R.id.webErrorIconView);
        errorTextView = view.findViewById(R.id.webErrorMessageView);

        webView = (WebView) view.findViewById(R.id.webActionWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSaveFormData(false);
        webView.setWebViewClient(client);

        // A null action means the intent gave none, so the value saved before recreation is used.
        if (action == null && savedInstanceState != null && savedInstanceState.containsKey("ACTION"))
        {
            action = savedInstanceState.getString("ACTION");
        }

        // While the request is pending, urlLoaded calls navigate instead.
        if (!isWaitingForAction)
        {
            navigate();
        }

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Records an incomplete access if no event was published yet.
        folioAccessed(false);
        WebDataCleaner.clearWebData(webView);
        // Restores the soft input mode that onCreate changed on tablets.
        if (UIUtils.isTablet(getActivity()))
        {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any menu choice clears the error state so the next finished page is shown.
        hasErrored = false;

        // Handle item selection
        if (item.getItemId() == R.id.webActionOptionsRefresh)
        {
            webView.reload();
            return true;
        }
        else if (item.getItemId() == R.id.webActionOptionsBack)
        {
            goBack();
            return true;
        }
        else if (item.getItemId() == R.id.webActionOptionsForward)
        {
            goForward();
            return true;
        }
        else if (item.getItemId() == R.id.webActionOptionsHome)
        {
            // Unlike the other items, Home also falls through to the superclass handler.
            goHome();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        WebDataCleaner.clearWebData(webView, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // action is saved only once known; while waiting, the restored fragment sends the request
        // again instead.
        if (!isWaitingForAction)
        {
            outState.putString("ACTION", action);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restores the action bar title of an already loaded page when the fragment starts again.
        if (!StringUtils.isBlank(webView.getTitle()))
        {
            setScreenTitle(webView.getTitle());
        }
    }

    @Override
    public void show(FolioItem item) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", item.getContentUrl());
        this.setArguments(bundle);
    }
}
