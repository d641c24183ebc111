/*
 * Runs the home screen: a list whose row 0 is a header with the user's profile and sync status,
 * followed by an optional visits row, an optional bulletins row, and then one row for each
 * homescreen application loaded through LoadApplicationsRequest. Form events and sync-registry
 * changes reload the application rows. Sync start, end and error events are subscribed only
 * between onStart and onStop; they update the header and request visit and bulletin counts, which
 * are written to a shared store and read back on creation. Tapping a row opens visits, bulletins,
 * a form list, a form capture, or a web or external action. The options menu handles sign-out,
 * visit requests, settings and password change, and its items are shown or hidden by permission
 * settings that arrive asynchronously. Sign-out runs through a restart manager and bearer
 * authentication, then stops the foreground service and returns to the startup activity.
 */
package com.lanlevia.shell.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.NonNull;

import bearer.auth.AuthCallback;
import bearer.auth.AuthRequiredException;
import bearer.auth.BearerAuthentication;
import bearer.auth.CallbackHolder;

import di.ServiceLocator;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.bulletins.service.GetNewBulletinsCountRequest;
import com.lanlevia.bulletins.service.GetNewBulletinsCountResponse;
import com.lanlevia.bulletins.ui.BulletinHomeActivity;
import com.lanlevia.bulletins.ui.BulletinsHomeListItem;
import com.lanlevia.client.NotAuthenticatedException;
import com.lanlevia.common.PlaceholderResolver;
import com.lanlevia.common.SecuritySettings;
import com.lanlevia.common.service.BulletinVisitState;
import com.lanlevia.common.service.ConfigurationLoadTask;
import com.lanlevia.common.service.RegistrationTokenStore;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.ForegroundActivityTracker;
import com.lanlevia.common.service.sync.SyncError;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.service.sync.SyncResult;
import com.lanlevia.common.service.sync.SyncRunningEvent;
import com.lanlevia.common.service.sync.SyncState;
import com.lanlevia.common.service.sync.SyncStatus;
import com.lanlevia.common.service.sync.SyncStatusMessages;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringResources;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingData;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.ThreadMode;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.ApplicationForm;
import com.lanlevia.forms.data.FormData;
import com.lanlevia.forms.data.FormVersionData;
import com.lanlevia.forms.events.FormCaptureBusyToggled;
import com.lanlevia.forms.events.FormCompleted;
import com.lanlevia.forms.events.FormDiscard;
import com.lanlevia.forms.events.FormSaved;
import com.lanlevia.forms.service.DiscardFormResponseRequest;
import com.lanlevia.forms.service.DiscardFormResponseResponse;
import com.lanlevia.forms.ui.CaptureActivity;
import com.lanlevia.forms.ui.FormListActivity;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.shell.Application;
import com.lanlevia.shell.ApplicationAction;
import com.lanlevia.shell.ApplicationType;
import com.lanlevia.shell.Signout;
import com.lanlevia.shell.SyncHelper;
import com.lanlevia.shell.TM5Compatibility;
import com.lanlevia.shell.data.ApplicationActionData;
import com.lanlevia.shell.data.ApplicationData;
import com.lanlevia.shell.data.SolutionData;
import com.lanlevia.shell.data.SolutionUserData;
import com.lanlevia.shell.service.ForegroundNotificationService;
import com.lanlevia.shell.service.LoadApplicationsRequest;
import com.lanlevia.shell.service.LoadApplicationsResponse;
import com.lanlevia.shell.service.RegisterPushRequest;
import com.lanlevia.shell.service.WebAppUrlMapperDataSource;
import com.lanlevia.startup.StartupActivity;
import com.lanlevia.visits.diary.DiaryDateManager;
import com.lanlevia.visits.service.GetVisitsCountRequest;
import com.lanlevia.visits.service.GetVisitsCountResponse;
import com.lanlevia.visits.service.IDiaryQueueProcessor;
import com.lanlevia.visits.service.RequestVisitRequest;
import com.lanlevia.visits.service.RequestVisitResponse;
import com.lanlevia.visits.ui.VisitsAgendaActivity;
import com.lanlevia.visits.ui.VisitsHomeListItem;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeFragment extends Fragment
{

    /**
     * Entity types whose sync changes make changeListener reload the application rows. The set is
     * registered in onCreate and unregistered in onDestroy with the same listener instance.
     */
    @SuppressWarnings("unchecked")
    private static Class<?>[] types = new Class<?>[]{ ApplicationData.class, SolutionData.class, SolutionUserData.class, FormData.class, ApplicationActionData.class,
                    FormVersionData.class };

    /**
     * Also serves as the tag of the web detail fragment that homeWebUrlAsyncTaskListener adds, so
     * findFragmentByTag(TAG) can tell whether it is already shown.
     */
    public static String TAG = UIUtils.generateTag(HomeFragment.class);
    /**
     * Setting key that ConfigurationLoadTask reads to get the home web page URL shown in the
     * tablet detail pane.
     */
    private static final String HOMEWEBPAGESETTING = "TM.HOMEWEBPAGEURL";
    /**
     * Request code passed to every startActivityForResult call made from this fragment.
     */
    private static int HOMEWEBREFRESHCODE = 1;
    private ListView listView;
    private HomeListAdapter listAdapter;
    private List<HomeListItem> items;
    private UserProfileHomeListItem headerItem;
    private VisitsHomeListItem visitsItem;
    private BulletinsHomeListItem bulletinItem;
    private IDiaryQueueProcessor diaryQueueProcessor;
    private IUserService userService;
    private BulletinVisitState homeCountsStore;
    private SyncRegistry entityObserver;
    private EventAggregator eventAggregator;
    /**
     * Last known visit and bulletin counts. They are seeded from homeCountsStore in onCreate and
     * overwritten by each count response.
     */
    private int newMessages, newCount, outstandingCount;
    /**
     * Delay in milliseconds that sendDelayedIntent waits before starting an activity.
     */
    private static final int INTENT_DELAY = 300;
    private MenuItem requestVisitMenuItem;
    private MenuItem changePasswordMenuItem;
    /**
     * Stays null until the permission callback in getSettings runs. Every check treats null as not
     * allowed.
     */
    private Boolean requestAllowed;
    private Boolean changePasswordAllowed;
    private SecuritySettings permissionManager;
    private RegistrationTokenStore pushKeyStore;
    private ForegroundActivityTracker monitor;
    /**
     * The application whose row was last tapped. goToFormListActivity and showAction read it, so
     * it must be set before either runs. It is cleared when its form completes or is discarded, or
     * when another kind of row is opened.
     */
    private Application currentApplication;
    /**
     * Set when a form event arrives while the fragment is not visible, so that onStart reloads the
     * application rows once and then clears the flag.
     */
    private boolean reloadApplications;
    /**
     * Remains empty until the configuration task returns a value. While it is empty, each
     * completed sync on a tablet starts the load again.
     */
    private String webPageUrl;
    private DiaryDateManager diaryDateManager;
    private StringResources locale;
    private boolean noBulletins = true;
    private boolean noVisits = true;
    /**
     * Remembers that the sync-failed sign-out dialog could not be shown because the fragment was
     * not resumed. onResume replays it.
     */
    private boolean showSignoutSyncFailed;
    /**
     * While true, onResume skips refreshItems. cancelSignOutAction resets it to false.
     */
    private boolean isSigningOut;
    /**
     * Fetched lazily in startSignOut. syncEnd treats a null manager as meaning no sign-out is in
     * progress.
     */
    private IRestartManager manager;
    private BearerAuthentication bearerAuthenticationService;

    /**
     * A long press does something only on an application row whose single action is a form with a
     * result GUID, which is a saved response. It offers to discard that response. Every long press
     * is reported as consumed.
     */
    private AdapterView.OnItemLongClickListener listOnItemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        @SuppressWarnings("unchecked")
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id)
        {
            if (items.get(index) instanceof HomeListApplicationItem)
            {
                final HomeListApplicationItem item = (HomeListApplicationItem) items.get(index);
                if (item.getApplication().getActions().size() == 1 && item.getApplication().getActions().get(0) instanceof ApplicationForm
                                && ((ApplicationForm) item.getApplication().getActions().get(0)).getResultGuid() != null)
                {
                    AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
                    builder.setTitle(R.string.forms_discard_form_dialog_title);
                    builder.setMessage(R.string.forms_discard_form_dialog_message);
                    // On confirmation, sends a discard request built from the form id, the result
                    // GUID, true, the application's solution queue and the GUID string in upper
                    // case. If the application being discarded is also the current one,
                    // currentApplication is cleared.
                    builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                        final ApplicationForm form = (ApplicationForm) item.getApplication().getActions().get(0);
                        DiscardFormResponseRequest request = new DiscardFormResponseRequest(form.getFormId(),
                                        form.getResultGuid(), true, item.getApplication().getSolutionQueue(), form.getResultGuid().toString().toUpperCase());
                        sendRequest(request, formResultDiscarded);
                        if (currentApplication != null && currentApplication.getGuid().equals(item.getApplication().getGuid())) currentApplication = null;
                    });

                    builder.show();
                }
            }
            return true;
        }
    };


    /**
     * Republishes the discard as a FormDiscard event. This fragment subscribes to that event
     * itself, so the publish leads back to onFormResponseChange and a reload of the application
     * rows.
     */
    private LoadCompleteListener<DiscardFormResponseRequest, DiscardFormResponseResponse> formResultDiscarded = new LoadCompleteListener<DiscardFormResponseRequest, DiscardFormResponseResponse>()
    {

        @Override
        public void loadComplete(RequestResult<DiscardFormResponseRequest, DiscardFormResponseResponse> result)
        {
            eventAggregator.publish(FormDiscard.class, new FormDiscard(result.getResponse().getFormResultGuid(), null));
        }
    };

    /**
     * Saving or discarding a form changes the in-progress counts shown in the application rows, so
     * both events trigger a reload.
     */
    private MessageHandler<FormSaved> formSaved = (arg0) -> {
        onFormResponseChange();
    };

    private MessageHandler<FormDiscard> formDiscard = (arg0) -> {
        onFormResponseChange();
    };

    /**
     * A completed form also ends work on the current application, so currentApplication is cleared
     * before the reload.
     */
    private MessageHandler<FormCompleted> formCompleted = new MessageHandler<FormCompleted>()
    {

        @Override
        public void perform(FormCompleted arg0)
        {
            currentApplication = null;
            onFormResponseChange();
        }
    };

    /**
     * Blocks taps on the list while form capture reports it is busy, and allows them again when it
     * is not.
     */
    private MessageHandler<FormCaptureBusyToggled> handleFormCaptureBusyToggled = new MessageHandler<FormCaptureBusyToggled>()
    {

        @Override
        public void perform(FormCaptureBusyToggled event)
        {
            listView.setEnabled(!event.isBusy());
        }

    };

    /**
     * Shows the running-sync message in the header, but only while the fragment is resumed.
     */
    private MessageHandler<SyncRunningEvent> syncStarted = (syncEvent) -> {
        if (isResumed()) setSyncMessage(SyncStatusMessages.formatRunningMessage(syncEvent));
    };

    /**
     * Updates the header and reloads the counts only while the fragment is resumed. The check for
     * existing diary queue errors runs in every case.
     */
    private MessageHandler<SyncError> syncError = new MessageHandler<SyncError>()
    {
        @Override
        public void perform(SyncError error)
        {
            if (isResumed())
            {
                setSyncMessage(SyncStatusMessages.formatErrorMessage(error));
                requestCounts();
            }
            diaryQueueProcessor.checkForExistingErrors();
        }
    };

    /**
     * When a sync finishes and the fragment is resumed and not signing out, it updates the header,
     * reloads the counts, and retries any pending push registration and any missing home web URL.
     * The diary queue is processed whether or not those conditions hold.
     */
    private MessageHandler<SyncResult> syncEnd = new MessageHandler<SyncResult>()
    {

        @Override
        public void perform(SyncResult result)
        {
            if (isResumed() && (manager == null || !manager.isSigningOut()))
            {
                setSyncMessage(SyncStatusMessages.formatCompletedMessage(result));
                requestCounts();

                // Sends a push registration only if the token store still marks one as pending and
                // UAirship reports that it is flying. The request is sent without a completion
                // listener.
                if (pushKeyStore != null && pushKeyStore.isPendingRegistration() && UAirship.isFlying())
                {
                    sendRequest(new RegisterPushRequest(getActivity().getPackageName()), null);
                }

                if (StringUtils.isEmpty(webPageUrl))
                {
                    if (UIUtils.isTablet(getActivity()))
                    {
                        // Load Web Page url from Settings and display WebView if exists, else web page will not be displayed
                        new ConfigurationLoadTask(homeWebUrlAsyncTaskListener).execute(HOMEWEBPAGESETTING);
                    }
                }
            }

            if (diaryQueueProcessor != null) diaryQueueProcessor.processQueue(false);
        }
    };



    /**
     * Ignores a response that is null or one that arrives after the fragment has left its
     * activity. Otherwise it stores the three visit values, refreshes the visits row and saves the
     * values so the next instance starts with them.
     */
    private LoadCompleteListener<GetVisitsCountRequest, GetVisitsCountResponse> visitsCountLoaded =
                    new LoadCompleteListener<GetVisitsCountRequest, GetVisitsCountResponse>()
                    {

                        @Override
                        public void loadComplete(RequestResult<GetVisitsCountRequest, GetVisitsCountResponse> result)
                        {
                            if (result.getResponse() != null && getActivity() != null)
                            {
                                newCount = result.getResponse().getNewCount();
                                outstandingCount = result.getResponse().getOutstandingCount();
                                noVisits = result.getResponse().isNoVisits();
                                setVisitItem();
                                saveVisitsCount();
                            }
                        }
                    };

    /**
     * Follows the same pattern for bulletins. It updates the new-bulletin count and the
     * no-bulletins flag, then refreshes the row and the store.
     */
    private LoadCompleteListener<GetNewBulletinsCountRequest, GetNewBulletinsCountResponse> messagesCountLoaded =
                    new LoadCompleteListener<GetNewBulletinsCountRequest, GetNewBulletinsCountResponse>()
                    {

                        @Override
                        public void loadComplete(RequestResult<GetNewBulletinsCountRequest, GetNewBulletinsCountResponse> result)
                        {
                            if (result.getResponse() != null & getActivity() != null)
                            {
                                newMessages = result.getResponse().getNumberOfNewBulletins();
                                noBulletins = result.getResponse().isNoBulletins();
                                setBulletinItem();
                                saveBulletinsCount();
                            }
                        }
                    };

    /**
     * Rebuilds the application rows, which always sit after the header and the optional visits and
     * bulletins rows. Rows are removed from the end until the first row that is not an application
     * row, and the loop never reaches index 0. For example, [header, visits, appA, appB] becomes
     * [header, visits], and then the new applications are appended.
     */
    private LoadCompleteListener<LoadApplicationsRequest, LoadApplicationsResponse> applicationsLoaded =
                    new LoadCompleteListener<LoadApplicationsRequest, LoadApplicationsResponse>()
                    {

                        @Override
                        public void loadComplete(RequestResult<LoadApplicationsRequest, LoadApplicationsResponse> result)
                        {
                            // refresh the application items.
                            for (int i = (items.size() - 1); i > 0; i--)
                            {
                                if (items.get(i) instanceof HomeListApplicationItem)
                                {
                                    items.remove(i);
                                }
                                else
                                {
                                    break;
                                }
                            }

                            for (Application a : result.getResponse().getApplications())
                            {
                                final HomeListApplicationItem item = new HomeListApplicationItem(a);
                                items.add(item);
                                setApplicationItemDescription(a.getActions(), item);
                            }
                            listAdapter.notifyDataSetChanged();
                        }
                    };

    /**
     * Row 0 is always the header, so tapping it starts a sync. Every other row is dispatched by
     * its item type.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> list, View view, int index, long arg3)
        {
            if (index == 0)
            {
                SyncHelper.startSync();
            }
            else if (items.get(index) instanceof VisitsHomeListItem)
            {
                // Sets the diary date to the current time before the visits agenda opens.
                diaryDateManager.setCurrentDate(Calendar.getInstance().getTime(), true);
                performContextChanging(goToVisits);
                currentApplication = null;
            }
            else if (items.get(index) instanceof BulletinsHomeListItem)
            {
                performContextChanging(goToBulletins);
                currentApplication = null;
            }
            else if (items.get(index) instanceof HomeListApplicationItem)
            {
                HomeListApplicationItem item = (HomeListApplicationItem) items.get(index);
                // Handles an application by how many actions it has. With none it shows a toast.
                // With exactly one it launches that action directly through showAction. With more
                // it opens the form list.
                if (item.getApplication().getActions().size() == 0)
                {
                    Toast.makeText(getActivity(), locale.getString(R.string.forms_no_forms_toast_message), Toast.LENGTH_SHORT).show();
                }
                else if (item.getApplication().getActions().size() == 1)
                {
                    currentApplication = item.getApplication();
                    showAction();
                }
                else
                {
                    currentApplication = item.getApplication();
                    performContextChanging(goToFormListActivity);
                }
            }

        }
    };

    /**
     * goToVisits and goToBulletins both launch through sendDelayedIntent, so the activity starts
     * INTENT_DELAY ms after the tap.
     */
    private MessageHandler<Void> goToVisits = (Void) -> {

        Intent intent = new Intent();
        intent.setClass(getBaseActivity(), VisitsAgendaActivity.class);
        sendDelayedIntent(intent);
    };


    private MessageHandler<Void> goToBulletins = (Void) -> {

        Intent intent = new Intent();
        intent.setClass(getBaseActivity(), BulletinHomeActivity.class);
        sendDelayedIntent(intent);
    };

    /**
     * Passes the current application's name, GUID, solution name and solution queue to
     * FormListActivity. It reads currentApplication, which the click handler sets just before
     * calling it.
     */
    private MessageHandler<Void> goToFormListActivity = new MessageHandler<Void>()
    {
        @Override
        public void perform(Void arg0)
        {
            final Intent intent = new Intent();
            intent.setClass(getActivity(), FormListActivity.class);
            Bundle extras = new Bundle();

            extras.putString("AppName", currentApplication.getName());
            extras.putSerializable("AppGuid", currentApplication.getGuid());
            extras.putString("SolName", currentApplication.getSolutionName());
            extras.putString("SolQueue", currentApplication.getSolutionQueue());
            intent.putExtras(extras);
            sendDelayedIntent(intent);
        }
    };

    /**
     * Ends a sign-out that was abandoned. It clears isSigningOut so that onResume refreshes again,
     * then refreshes the header and counts straight away.
     */
    private MessageHandler<Void> cancelSignOutAction = new MessageHandler<Void>()
    {
        @Override
        public void perform(Void v)
        {
            isSigningOut = false;
            refreshItems();
        }
    };

    /**
     * Shows a progress dialog while bearer authentication signs out. If that fails, the failure is
     * logged and a dialog about the network connection is shown, offering only
     * cancelSignOutAction. If it succeeds, the dialog is dismissed and the local sign-out steps
     * run.
     */
    private MessageHandler<Void> completeSignOut = (Void v) -> {

        UIUtils.showProgressDialogFragment(getActivity(), locale.getString(R.string.shell_signing_out));
        
        bearerAuthenticationService.signOut(new AuthCallback() {

            @Override
            public void onFail(Exception e) {
                logSignOutEvent(false);
                UIUtils.dismissProgressDialogFragment(getActivity());
                new SignoutDialogFragment(cancelSignOutAction, locale.getString(R.string.shell_sign_out_check_network_connection)).show(getActivity().getSupportFragmentManager(), null);
            }

            @Override
            public void onSuccess() {
                UIUtils.dismissProgressDialogFragment(getActivity());
                completeSignOut();
            }
        });

    };



    /**
     * Called when the sign-out sync fails. If the fragment is resumed, it shows a dialog that
     * offers cancelling or completing the sign-out anyway, and dismisses the sign-out progress
     * dialog if one is tagged in the fragment manager. Otherwise it sets showSignoutSyncFailed so
     * that onResume shows the dialog later.
     */
    private MessageHandler<Void> signOutSyncFailed = new MessageHandler<Void>()
    {
        @Override
        public void perform(Void v)
        {
            if (isResumed())
            {
                showSignoutSyncFailed = false;
                new SignoutDialogFragment(cancelSignOutAction, completeSignOut, locale.getString(R.string.shell_sign_out_sync_fail)).show(getFragmentManager(), null);
                androidx.fragment.app.Fragment fragment = getFragmentManager().findFragmentByTag("SignOutProgressDialogFragment");
                if (fragment != null)
                {
                    ((SignOutProgressDialogFragment)fragment).dismiss();
                }
            }
            else
            {
                showSignoutSyncFailed = true;
            }
        }
    };


    /**
     * Runs the local sign-out in order: it logs success, stops the foreground notification
     * service, runs Signout.perform on the application context, then opens StartupActivity with
     * the signed-out flag and finishes the host activity.
     */
    private void completeSignOut()
    {
        logSignOutEvent(true);
        Intent serviceIntent = new Intent(getContext(), ForegroundNotificationService.class);
        getBaseActivity().stopService(serviceIntent);
        Signout.perform(getBaseActivity().getApplicationContext());

        Intent signoutIntent = new Intent(getActivity(), StartupActivity.class);
        signoutIntent.putExtra("USER_SIGNED_OUT_KEY", true);
        getBaseActivity().startActivity(signoutIntent);
        getBaseActivity().finish();
    }

    /**
     * Records a LOG_OUT event whose LOG_OUT_RESULT property is either SUCCESSFUL or FAILED.
     */
    private void logSignOutEvent(boolean result)
    {
        EventTracker eventTracker = ServiceLocator.getDefault().getInstance(EventTracker.class);
        eventTracker.trackEventWithProperty("LOG_OUT", "LOG_OUT_RESULT", result ? "SUCCESSFUL" : "FAILED");
    }

    /**
     * When the visit request fails with AuthRequiredException, it publishes a CallbackHolder so
     * that a subscriber can re-authenticate. On success the request is sent again and the new
     * result is handled. On failure the original result is handled. Any other outcome is handled
     * directly.
     */
    private LoadCompleteListener<RequestVisitRequest, RequestVisitResponse> onVisitRequested =
                    new LoadCompleteListener<RequestVisitRequest, RequestVisitResponse>()
                    {
                        @Override
                        public void loadComplete(final RequestResult<RequestVisitRequest, RequestVisitResponse> response)
                        {
                            if (response.getResponse().getException() instanceof AuthRequiredException)
                            {
                                CallbackHolder callbackHolder = new CallbackHolder(new AuthCallback() {
                                    @Override
                                    public void onFail(Exception e) {
                                        handleVisitRequested(response);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        sendRequest(new RequestVisitRequest(), (RequestResult<RequestVisitRequest, RequestVisitResponse> response1) -> { handleVisitRequested(response1); });
                                    }
                                });
                                eventAggregator.publish(CallbackHolder.class, callbackHolder);
                            }
                            else
                            {
                                handleVisitRequested(response);
                            }
                        }
                    };

    /**
     * Runs whenever one of the watched entity types changes, and reloads the homescreen
     * applications.
     */
    private SyncListener changeListener = () -> sendRequest(new LoadApplicationsRequest(ApplicationType.Homescreen), applicationsLoaded);

    /**
     * Reruns getSettings when settings data changes, so that menu visibility and the visits row
     * follow the new permissions.
     */
    private SyncListener settingChangeListener = () -> getSettings();

    public HomeFragment()
    {
    }

    /**
     * Stores the loaded URL, then adds the web page only when the activity has a
     * homeDetailContainer, the fragment is resumed, the URL is not empty, and no fragment tagged
     * TAG is present yet. The last check stops a second load from adding the page twice.
     */
    private ConfigurationLoadTask.ResultListener homeWebUrlAsyncTaskListener = new ConfigurationLoadTask.ResultListener() {
        @Override
        public void onResult(Setting setting)
        {
            webPageUrl = setting.getString("");
            if (getActivity() == null || getActivity().findViewById(R.id.homeDetailContainer) == null) // not tablet orientation
            {
                return;
            }
            if (!(isResumed() && !webPageUrl.isEmpty())) // this fragment not active or no url
            {
                return;
            }

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag(HomeFragment.TAG) != null) // the web fragment is already added
                return;

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left_300);
            transaction.add(R.id.homeDetailContainer, WebActionFragment.setup(webPageUrl), HomeFragment.TAG);
            transaction.commit();
        }
    };

    /**
     * Resolves every dependency before registering listeners, because the listeners use them.
     * Previous counts are loaded before onCreateView builds the rows. The home web URL is
     * requested only on a fresh creation on a tablet; after a restore, syncEnd can still retry it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        locale = SettingsHolder.getSettings();

        setHasOptionsMenu(true);
        // Load the Dependencies using Dependency Injection

        userService = ServiceLocator.getDefault().getInstance(IUserService.class);
        pushKeyStore = ServiceLocator.getDefault().getInstance(RegistrationTokenStore.class);
        homeCountsStore = ServiceLocator.getDefault().getInstance(BulletinVisitState.class);
        monitor = ServiceLocator.getDefault().getInstance(ForegroundActivityTracker.class);
        diaryQueueProcessor = ServiceLocator.getDefault().getInstance(IDiaryQueueProcessor.class);
        diaryDateManager = ServiceLocator.getDefault().getInstance(DiaryDateManager.class);
        bearerAuthenticationService = ServiceLocator.getDefault().getInstance(BearerAuthentication.class);

        entityObserver = ServiceLocator.getDefault().getInstance(SyncRegistry.class);
        entityObserver.startListeningToTypeSet(types, changeListener);
        entityObserver.startListeningToType(SettingData.class, settingChangeListener);

        permissionManager = ServiceLocator.getDefault().getInstance(SecuritySettings.class);

        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        eventAggregator.subscribeDefault(FormSaved.class, formSaved);
        eventAggregator.subscribeDefault(FormDiscard.class, formDiscard);
        eventAggregator.subscribeDefault(FormCompleted.class, formCompleted);
        eventAggregator.subscribeDefault(FormCaptureBusyToggled.class, handleFormCaptureBusyToggled);

        // prevent showing the new count as zero if no sync action has happened or is currently happening
        loadPreviousCounts();

        if (savedInstanceState == null && UIUtils.isTablet(getActivity()))
        {
            new ConfigurationLoadTask(homeWebUrlAsyncTaskListener).execute(HOMEWEBPAGESETTING);
        }

    }

    /**
     * Menu items are shown only when the matching permission is already known to be true.
     * Callbacks from getSettings that arrive later update these items, which is why they are kept
     * in fields.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.shell_home_options_menu, menu);

        requestVisitMenuItem = menu.findItem(R.id.shellHomeRequestVisitMenuItem);
        changePasswordMenuItem = menu.findItem(R.id.shellHomePasswordChangeMenuItem);
        changePasswordMenuItem.setVisible(changePasswordAllowed != null && changePasswordAllowed);
        requestVisitMenuItem.setVisible(requestAllowed != null && requestAllowed);
    }

    /**
     * The row list outlives the view. On the first creation the list is built with the header at
     * index 0. On later creations it is kept and only index 0 is replaced, so existing rows
     * survive while the adapter is recreated.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.shell_home_list_fragment, null);

        listView = (ListView) rootView.findViewById(R.id.shellHomeList);
        listView.setOnItemClickListener(new SafeItemClickListener(onItemClickListener));

        // The header starts out showing the synchronising text. setSyncMessage replaces it with
        // the real status.
        headerItem =
                        new UserProfileHomeListItem(userService.getUser().getUserID(), userService.getUser().getName(), locale.getString(R.string.shell_home_synchronising),
                                        R.drawable.ic_temp_profile, 0);

        // The item list is created once per fragment instance, with the header at index 0. A later
        // view creation reuses the existing list and puts the new header at index 0.
        if (items == null)
        {
            items = new ArrayList<>();
            items.add(headerItem);
        }
        else
        {
            items.set(0, headerItem);
        }
        listAdapter = new HomeListAdapter(this.getActivity(), R.layout.shell_home_list_item, items);
        listView.setAdapter(listAdapter);
        listView.setOnItemLongClickListener(listOnItemLongClickListener);
        // Runs after the adapter is set, because each of these calls ends with
        // listAdapter.notifyDataSetChanged.
        setBulletinItem();
        setVisitItem();
        getSettings();

        return rootView;
    }

    /**
     * Refreshes external notifications, then requests the two permission settings. Each callback
     * stores its Boolean and updates the menu item if it exists yet. The request-visit callback
     * also re-evaluates the visits row, because whether that row appears depends on
     * requestAllowed.
     */
    private void getSettings()
    {
        // Check again in case of update
        permissionManager.refreshExternalNotifications();

        // When the permissions are determined, show or hide the matching menu items.
        permissionManager.getRequestJobSetting((setting) -> {
            requestAllowed = setting.getBoolean();
            if (requestVisitMenuItem != null)
            {
                requestVisitMenuItem.setVisible(requestAllowed);
            }
            setVisitItem();

        });
        permissionManager.getChangePasswordSetting((setting) -> {
            changePasswordAllowed = setting.getBoolean();
            if (changePasswordMenuItem != null)
            {
                changePasswordMenuItem.setVisible(changePasswordAllowed);
            }
        });
    }

    /**
     * Removes exactly the listeners and subscriptions that onCreate registered, using the same
     * instances.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        entityObserver.stopListeningToTypeSet(types, changeListener);
        entityObserver.stopListeningToType(SettingData.class, settingChangeListener);
        eventAggregator.unsubscribe(FormSaved.class, formSaved);
        eventAggregator.unsubscribe(FormDiscard.class, formDiscard);
        eventAggregator.unsubscribe(FormCompleted.class, formCompleted);
        eventAggregator.unsubscribe(FormCaptureBusyToggled.class, handleFormCaptureBusyToggled);
    }

    /**
     * Loads the homescreen applications whenever the base fragment asks for data, then defers to
     * the superclass for the result.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected boolean onLoadData()
    {
        sendRequest(new LoadApplicationsRequest(ApplicationType.Homescreen), applicationsLoaded);
        return super.onLoadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        // NB. If a selected callback is missing, the super call ensures it is still handled by the corresponding host activity
        if (item.getItemId() == R.id.shellHomeSignoutMenuItem)
        {
            // Sets isSigningOut so that onResume leaves the header alone, and drops the sync
            // subscriptions before sign-out begins.
            isSigningOut = true;
            unsubscribe();
            startSignOut();
            return true;
        }
        else if (item.getItemId() == R.id.shellHomeRequestVisitMenuItem)
        {
            // Shows a requesting toast and disables the menu item. handleVisitRequested enables it
            // again once a result arrives. This branch then falls through to the superclass.
            Toast.makeText(getActivity(), locale.getFormattedStrings(R.string.visit_requesting_visit_toast, FormatterHolder.format(true, false)), Toast.LENGTH_SHORT).show();
            requestVisitMenuItem.setEnabled(false);
            sendRequest(new RequestVisitRequest(), onVisitRequested);
        }
        else if (item.getItemId() == R.id.shellHomeSettingsMenuItem)
        {
            Intent settingsMenuItem = new Intent(getActivity(), HomeSettingsActivity.class);
            startActivity(settingsMenuItem);
            return true;
        }
        else if (item.getItemId() == R.id.shellHomePasswordChangeMenuItem)
        {
            // The password-change branch also falls through to the superclass call.
            ChangePasswordFragment.newInstance().showSafely(this, ChangePasswordFragment.TAG);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the action immediately on the calling thread with a null argument.
     */
    private void performContextChanging(final MessageHandler<Void> action)
    {
        action.perform(null);
    }

    /**
     * Re-enables the request menu item before anything else, so every result, successful or not,
     * restores it. A failure shows a not-authenticated message when the error is
     * NotAuthenticatedException and a connection message otherwise.
     */
    private void handleVisitRequested(RequestResult<RequestVisitRequest, RequestVisitResponse> result)
    {
        int message;
        requestVisitMenuItem.setEnabled(true);
        if (result.getResponse().isSuccess())
        {
            message = R.string.visit_requested_toast;
            Toast.makeText(getActivity(), locale.getFormattedStrings(message, FormatterHolder.formatFull()), Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (result.getError() instanceof NotAuthenticatedException)
                message = R.string.visit_not_requested_toast;
            else
                message = R.string.visit_not_requested_toast_connection;

            Toast.makeText(getActivity(), locale.getFormattedStrings(message, FormatterHolder.format(false, false)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the request-visit title from the current settings each time the menu is prepared.
     */
    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        requestVisitMenuItem.setTitle(SettingsHolder.getSettings().getFormattedStrings(R.string.visit_request_visit, FormatterHolder.formatFull()));
    }

    /**
     * Refreshes the header and counts unless a sign-out is in progress. It then replays a
     * sync-failed sign-out dialog that was deferred while the fragment was paused.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (!isSigningOut)
        {
            refreshItems();
        }
        if (showSignoutSyncFailed)
        {
            signOutSyncFailed.perform(null);
        }
    }

    /**
     * Applies any reload deferred by onFormResponseChange, then subscribes to sync events for the
     * visible lifetime and sets the action bar title.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        if (reloadApplications)
        {
            sendRequest(new LoadApplicationsRequest(ApplicationType.Homescreen), applicationsLoaded);
            reloadApplications = false;
        }
        subscribe();
        getBaseActivity().setActionbarTitle(locale.getString(R.string.app_name), true);
    }

    /**
     * Drops the sync subscriptions that onStart added, so no sync events reach the fragment while
     * it is stopped.
     */
    @Override
    public void onStop()
    {
        unsubscribe();
        super.onStop();
    }

    /**
     * Always shows the current sync status in the header. Counts are requested only when the
     * activity monitor is not inactive and the sync state is Complete, Error or Suspended.
     */
    private void refreshItems()
    {
        setSyncMessage(SyncStatus.getStatusMessage());
        if (!monitor.isInactive() && (SyncStatus.getState() == SyncState.Complete || SyncStatus.getState() == SyncState.Error || SyncStatus.getState() == SyncState.Suspended))
            requestCounts();
    }

    /**
     * Sends two independent requests. Their listeners update the visits and bulletins rows
     * separately and may complete in either order.
     */
    private void requestCounts()
    {
        sendRequest(new GetVisitsCountRequest(), visitsCountLoaded);
        sendRequest(new GetNewBulletinsCountRequest(), messagesCountLoaded);
    }

    /**
     * Keeps the row order header, visits, bulletins. A new bulletins row goes to index 2 when a
     * visits row exists and to index 1 otherwise. An existing row only gets its count text
     * updated, and the row is removed by identity when noBulletins is true.
     */
    private void setBulletinItem()
    {
        if (!noBulletins)
        {
            if (bulletinItem == null)
            {
                bulletinItem =
                                new BulletinsHomeListItem(locale.getString(R.string.bulletin_inbox), String.format(locale.getString(R.string.shell_home_bulletin_count),
                                                newMessages), TM5Compatibility.getBulletinsIcon(), -1);
                if (visitsItem != null)
                {
                    items.add(2, bulletinItem);
                }
                else
                {
                    items.add(1, bulletinItem);
                }
            }
            else
            {
                bulletinItem.setDescription(String.format(locale.getString(R.string.shell_home_bulletin_count), newMessages));
            }
        }
        else
        {
            if (bulletinItem != null)
            {
                items.remove(bulletinItem);
                bulletinItem = null;
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the visits row only when there are no visits and requesting a visit is not allowed.
     * Removal uses index 1, which the visits row occupies whenever it exists. Otherwise the row is
     * created at index 1 or updated in place. For example, newCount 2 and outstandingCount 5 are
     * both formatted into the count text.
     */
    private void setVisitItem()
    {

        if (noVisits && (requestAllowed == null || !requestAllowed))
        {
            if (visitsItem != null && noVisits && (requestAllowed == null || !requestAllowed))
            {
                items.remove(1);
                visitsItem = null;
            }
            listAdapter.notifyDataSetChanged();

            return;
        }
        if (visitsItem == null)
        {
            visitsItem =
                            new VisitsHomeListItem(FormatterHolder.formatShort(), String.format(locale.getString(R.string.shell_home_visits_count), newCount, outstandingCount),
                                            TM5Compatibility.getVisitsIcon(), -1);
            items.add(1, visitsItem);
        }
        else
        {
            visitsItem.setHeader(FormatterHolder.formatShort());
            visitsItem.setDescription(String.format(locale.getString(R.string.shell_home_visits_count), newCount, outstandingCount));
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * The header object is the one stored at index 0 of the list, so changing its description and
     * notifying the adapter updates the visible row.
     */
    private void setSyncMessage(String message)
    {
        headerItem.setDescription(message);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the values saved by the last count responses, so the rows show the last known counts
     * instead of zero before any sync runs.
     */
    private void loadPreviousCounts()
    {
        newCount = homeCountsStore.getNewVisitCount();
        outstandingCount = homeCountsStore.getOutstandingVisitCount();
        noVisits = homeCountsStore.isNoVisits();
        newMessages = homeCountsStore.getBulletinCount();
        noBulletins = homeCountsStore.isNoBulletins();
    }

    /**
     * saveVisitsCount and saveBulletinsCount write back exactly the values that loadPreviousCounts
     * reads.
     */
    private void saveVisitsCount()
    {
        homeCountsStore.setNewVisitCount(newCount);
        homeCountsStore.setOutstandingVisitCount(outstandingCount);
        homeCountsStore.setNoVisits(noVisits);
    }

    private void saveBulletinsCount()
    {
        homeCountsStore.setBulletinCount(newMessages);
        homeCountsStore.setNoBulletins(noBulletins);
    }

    /**
     * Sync events are delivered on the UI thread because their handlers change the list and the
     * adapter.
     */
    private void subscribe()
    {
        eventAggregator.subscribeWithThread(SyncRunningEvent.class, syncStarted, ThreadMode.UIThread);
        eventAggregator.subscribeWithThread(SyncResult.class, syncEnd, ThreadMode.UIThread);
        eventAggregator.subscribeWithThread(SyncError.class, syncError, ThreadMode.UIThread);
    }

    private void unsubscribe()
    {
        eventAggregator.unsubscribe(SyncRunningEvent.class, syncStarted);
        eventAggregator.unsubscribe(SyncError.class, syncError);
        eventAggregator.unsubscribe(SyncResult.class, syncEnd);
    }

    /**
     * Counts the form actions that have a result GUID, meaning saved responses. When the only
     * action is one such form, the row says it is in progress. Otherwise it shows both counts; for
     * example, 1 in progress out of 3 actions formats as (1, 3).
     */
    private void setApplicationItemDescription(List<ApplicationAction> actions, HomeListApplicationItem item)
    {
        int formInProgress = 0;
        for (ApplicationAction action : actions)
        {
            if (action instanceof ApplicationForm)
            {
                if (((ApplicationForm) action).getResultGuid() != null) formInProgress++;
            }
        }
        if (formInProgress == 1 && actions.size() == 1)
            item.setDescription(locale.getString(R.string.shell_home_application_form_in_progress));
        else
            item.setDescription(String.format(locale.getString(R.string.shell_home_application_description), formInProgress, actions.size()));
    }

    /**
     * Reloads the application rows now if the fragment is visible. Otherwise it defers the reload
     * to the next onStart.
     */
    private void onFormResponseChange()
    {
        if (isVisible())
        {
            sendRequest(new LoadApplicationsRequest(ApplicationType.Homescreen), applicationsLoaded);
        }
        else
        {
            reloadApplications = true;
        }
    }

    /**
     * Uses only the first action of currentApplication. A form opens CaptureActivity with the form
     * and application extras. ResultGuid is added only when a saved response exists, so a new
     * capture gets no GUID.
     */
    private void showAction()
    {
        if (currentApplication.getActions().get(0) instanceof ApplicationForm)
        {
            ApplicationForm form = (ApplicationForm) currentApplication.getActions().get(0);
            final Intent baseIntent = new Intent();
            final Intent intent = new Intent(baseIntent.setClass(getContext(), CaptureActivity.class));
            intent.putExtra("FormId", form.getFormId());
            intent.putExtra("AppName", currentApplication.getName());
            intent.putExtra("AppGuid", currentApplication.getGuid());
            if (form.getResultGuid() != null)
                intent.putExtra("ResultGuid", ((ApplicationForm) currentApplication.getActions().get(0)).getResultGuid());
            intent.putExtra("SolName", currentApplication.getSolutionName());
            intent.putExtra("SolQueue", currentApplication.getSolutionQueue());
            startActivity(intent);
            getBaseActivity().overridePendingTransition(R.anim.form_slide_in_right, R.anim.form_slide_out_left);
        }
        else
        {
            // A non-form action is treated as a URL string. An empty string shows an error toast,
            // a string starting with http opens the in-app web activity, and anything else goes to
            // the external viewer.
            String action = ((ApplicationAction) currentApplication.getActions().get(0)).getAction();
            if (StringUtils.isEmpty(action))
            {
                Toast.makeText(getContext(), R.string.action_cannot_be_launched, Toast.LENGTH_LONG).show();
            }
            else
            {
                if (action.startsWith("http"))
                {
                    String resolvedAction;
                    if (!StringUtils.isEmpty(action))
                    {
                        MutableHolder<String> holder = new MutableHolder<String>();
                        // The URL is decoded and trimmed before its placeholders are resolved
                        // through WebAppUrlMapperDataSource. The resolved value comes back through
                        // the holder.
                        final String trimmed = Uri.decode(action).trim();
                        PlaceholderResolver.resolvePlaceholders(trimmed, new WebAppUrlMapperDataSource(), holder);
                        resolvedAction = holder.getValue();
                    }
                    else resolvedAction = action;

                    // Records whether placeholder resolution changed the URL, as the string true
                    // or false.
                    crashReporter.trackEventWithProperty("WEB_APP", "URL_PARAMETER_MAPPING", String.valueOf(!(StringUtils.equalsNullSafe(resolvedAction, action))));

                    // An empty resolved URL is reported with a toast instead of opening an empty
                    // page.
                    if (StringUtils.isEmpty(resolvedAction))
                    {
                        Toast.makeText(getContext(), R.string.action_cannot_be_launched, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Intent intent = new Intent(getActivity(), WebActionActivity.class);
                        intent.putExtra("ACTION", resolvedAction);
                        startActivity(intent);
                        getBaseActivity().overridePendingTransition(R.anim.form_slide_in_right, R.anim.form_slide_out_left);
                    }
                }
                else
                {
                    launchExternalAction(action);
                }
            }
        }

    }

    /**
     * Marks an external activity as active before launching the ACTION_VIEW intent. If parsing or
     * launching throws, the flag is cleared and a toast is shown instead.
     */
    private void launchExternalAction(String action)
    {
        try
        {
            Uri uri = Uri.parse(action);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            BaseApplication.setExternalActivityActive(true);
            startActivityForResult(intent, HOMEWEBREFRESHCODE);
        }
        catch (Exception e)
        {
            BaseApplication.setExternalActivityActive(false);
            Toast.makeText(getActivity(), locale.getString(R.string.forms_action_cannot_be_launched), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The no-argument Handler is bound to the calling thread's looper, so the activity starts on
     * that thread INTENT_DELAY ms later, with the shared request code.
     */
    private void sendDelayedIntent(final Intent intent)
    {
        new Handler().postDelayed(() -> startActivityForResult(intent, HOMEWEBREFRESHCODE),
                INTENT_DELAY);
    }

    /**
     * Fetches the restart manager on first use. If it can restart, it begins sign-out and supplies
     * the completion and sync-failure handlers. Otherwise it shows a busy dialog whose only option
     * cancels the sign-out.
     */
    private void startSignOut()
    {
        if (manager == null)
        {
            manager = ServiceLocator.getDefault().getInstance(IRestartManager.class);
        }
        if (manager.canRestart())
        {
            manager.beginSignOut(getBaseActivity(), completeSignOut, signOutSyncFailed);
        }
        else
        {
            SignoutDialogFragment dialogFragment = new SignoutDialogFragment(cancelSignOutAction, locale.getString(R.string.shell_sign_out_busy));
            dialogFragment.show(getFragmentManager(), null);
        }
    }
}
