/*
 * Lists the actions of one application and opens the right screen when a row is tapped. Forms go
 * to CaptureActivity, http actions to WebActionActivity after placeholder mapping, and any other
 * action to an ACTION_VIEW intent. onCreateView creates the shared items list, its adapter and the
 * ListView, and every handler below relies on them. onLoadData then sends a
 * LoadApplicationActionsRequest whose result refills that list. Aggregator handlers, subscribed in
 * onStart and unsubscribed in onDestroy, keep each form's response GUID in step with saves,
 * completions and discards, and disable the list while capture is busy.
 */
package com.lanlevia.forms.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.PlaceholderResolver;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.ApplicationForm;
import com.lanlevia.forms.entities.ActivityType;
import com.lanlevia.forms.events.FormCaptureBusyToggled;
import com.lanlevia.forms.events.FormCompleted;
import com.lanlevia.forms.events.FormDiscard;
import com.lanlevia.forms.events.FormSaved;
import com.lanlevia.forms.service.DiscardFormResponseRequest;
import com.lanlevia.forms.service.DiscardFormResponseResponse;
import com.lanlevia.shell.ApplicationAction;
import com.lanlevia.shell.service.LoadApplicationActionsRequest;
import com.lanlevia.shell.service.LoadApplicationActionsResponse;
import com.lanlevia.shell.service.WebAppUrlMapperDataSource;
import com.lanlevia.shell.ui.WebActionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Presents a list of forms for a specific application.
 */
public class FormListFragment extends Fragment {

    /**
     * Wraps items; every handler that changes an item or the list calls notifyDataSetChanged on it
     * so the rows redraw.
     */
    private FormListAdapter adapter;
    /**
     * Created once in onCreateView and shared with the adapter; onActionsLoaded clears and refills
     * it in place, so the adapter keeps pointing at the same list.
     */
    private List<ApplicationAction> items;
    private ListView listView;

    public static String TAG = UIUtils.generateTag(FormListFragment.class);

    /**
     * appName, solName, appGuid and solQueue are copied from the hosting activity's intent extras
     * and stay null if that intent carried none; they are forwarded to CaptureActivity, the load
     * request and the discard request.
     */
    private String appName;
    private String solName;
    private java.util.UUID appGuid;
    /**
     * Resolved in onCreate, so onStart and onDestroy may only run after it has been set.
     */
    private EventAggregator aggregator;
    private String solQueue;

    /**
     * Stops at the first form whose id matches the saved event and stores the new response GUID on
     * it, so a later tap passes it as ResultGuid; non-form actions are skipped, and the list is
     * refreshed even when nothing matched.
     */
    private MessageHandler<FormSaved> formSaved = new MessageHandler<FormSaved>() {
        @Override
        public void perform(FormSaved message) {
            ApplicationAction action;
            for (int i = 0; i < items.size(); ++i) {
                action = items.get(i);
                if (action instanceof ApplicationForm) {
                    if (action.getFormId() == message.getFormId()) {
                        ApplicationForm form = (ApplicationForm) action;
                        form.setResultGuid(message.getFormResponseGuid());

                        break;
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Replaces the whole list with the loaded actions rather than merging, so a repeated load
     * cannot duplicate rows.
     */
    private LoadCompleteListener<LoadApplicationActionsRequest, LoadApplicationActionsResponse>         onActionsLoaded             = new LoadCompleteListener<LoadApplicationActionsRequest, LoadApplicationActionsResponse>() {
        @Override
        public void loadComplete(RequestResult<LoadApplicationActionsRequest, LoadApplicationActionsResponse> result) {
            List<ApplicationAction> actions;

            actions = result.getResponse().getActions();
            items.clear();
            items.addAll(actions);

            adapter.notifyDataSetChanged();
        }
    };

    private AdapterView.OnItemClickListener                                                              listOnItemClickListener     = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent;

            // Marks the tapped row as checked in the ListView before deciding what to launch.
            listView.setItemChecked(position, true);

            if (adapter.getItem(position) instanceof ApplicationForm) {
                final ApplicationForm item;
                item = (ApplicationForm) adapter.getItem(position);

                // These extras mirror the four values this fragment reads from its own intent,
                // plus FormId; ResultGuid is added only when the form already holds a saved
                // response.
                intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("FormId", item.getFormId());
                intent.putExtra("AppName", appName);
                if (item.getResultGuid() != null) {
                    intent.putExtra("ResultGuid", item.getResultGuid());
                }
                intent.putExtra("AppGuid", appGuid);
                intent.putExtra("SolName", solName);
                intent.putExtra("SolQueue", solQueue);

                startActivity(intent);

                // Called after startActivity so the slide animation applies to the activity just
                // started.
                getActivity().overridePendingTransition(R.anim.form_slide_in_right, R.anim.form_slide_out_left);
            }
            else {
                String tempAction = adapter.getItem(position).getAction();
                // A null or empty action shows a toast and launches nothing.
                if (StringUtils.isEmpty(tempAction)) {
                    Toast.makeText(getContext(), R.string.action_cannot_be_launched, Toast.LENGTH_LONG).show();
                    return;
                }

                // The prefix check matches both http and https actions.
                if (tempAction.startsWith("http")) {
                    String mappedUrl = tempAction;
                    if (!StringUtils.isEmpty(tempAction)) {
                        MutableHolder<String> tempStringHolder = new MutableHolder<String>();
                        // The action is percent-decoded and trimmed before its placeholders are
                        // resolved through WebAppUrlMapperDataSource, and the resolved text is
                        // read back from the holder.
                        PlaceholderResolver.resolvePlaceholders(Uri.decode(tempAction).trim(), new WebAppUrlMapperDataSource(), tempStringHolder);
                        mappedUrl = tempStringHolder.getValue();
                    }

                    boolean isMappedUrl = !StringUtils.equalsNullSafe(mappedUrl, tempAction);
                    crashReporter.trackEventWithProperty("WEB_APP", "URL_PARAMETER_MAPPING", String.valueOf(isMappedUrl));
                    // Resolution can leave the holder empty or null; in that case the user gets
                    // the same toast as for an empty action.
                    if (StringUtils.isEmpty(mappedUrl)) {
                        Toast.makeText(getContext(), R.string.action_cannot_be_launched, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Launch the intent for the Activity to show the WebView
                    intent = new Intent(getActivity(), WebActionActivity.class);
                    intent.putExtra("ACTION", mappedUrl);
                    startActivity(intent);
                    // Overriding the transition after starting will cause the transition to be played on the incoming activity ( Web Action Activity ). NOT the outgoing activity ( Form List Activity )
                    getActivity().overridePendingTransition(R.anim.form_slide_in_right, R.anim.form_slide_out_left);
                }
                else {
                    // Actions without the http prefix, such as other URI schemes, are handed to
                    // the system.
                    launchExternalAction(tempAction);
                }
            }
        }

    };


    /**
     * Clears the GUID of the form holding the completed response, so the next tap sends no
     * ResultGuid.
     */
    MessageHandler<FormCompleted>                                                                        handleFormCompleted         = new MessageHandler<FormCompleted>() {
        @Override
        public void perform(FormCompleted event) {
            clearFormResult(event.getResultGuid());
        }
    };

    /**
     * Blocks taps on the list while a capture reports itself busy and re-enables it when it is no
     * longer busy.
     */
    private MessageHandler<FormCaptureBusyToggled>                                                       handleFormCaptureBusyToggled= new MessageHandler<FormCaptureBusyToggled>() {
        @Override
        public void perform(FormCaptureBusyToggled event) {
            listView.setEnabled(!event.isBusy());
        }
    };


    /**
     * The request carries the form object itself, so the cast recovers the exact row to clear;
     * FormDiscard is then published with the response GUID and appGuid for other subscribers.
     */
    private LoadCompleteListener<DiscardFormResponseRequest, DiscardFormResponseResponse>                formResultDiscarded         = new LoadCompleteListener<DiscardFormResponseRequest, DiscardFormResponseResponse>() {
        @Override
        public void loadComplete(RequestResult<DiscardFormResponseRequest, DiscardFormResponseResponse> result) {
            ApplicationForm form;

            form = (ApplicationForm) result.getRequest().getObject();
            form.setResultGuid(null);

            adapter.notifyDataSetChanged();
            aggregator.publish(FormDiscard.class, new FormDiscard(result.getRequest().getResultGuid(), appGuid));
        }
    };

    /**
     * Handles discards that arrive as events, reusing the same GUID lookup as completions.
     */
    private MessageHandler<com.lanlevia.forms.events.FormDiscard >                                    handleFormDiscarded         = new MessageHandler<com.lanlevia.forms.events.FormDiscard>() {
        @Override
        public void perform(com.lanlevia.forms.events.FormDiscard event) {
            clearFormResult(event.getResponseGuid());
        }
    };

    /**
     * Skips non-form actions and forms without a response, clears only the first form whose GUID
     * equals resultGuid, and always refreshes; a null resultGuid matches nothing because
     * UUID.equals(null) is false.
     */
    private void clearFormResult(java.util.UUID resultGuid) {
        for (ApplicationAction item: adapter.getItems()) {
            if (!(item instanceof ApplicationForm)) {
                continue;
            }

            ApplicationForm form = (ApplicationForm) item;

            if (form.getResultGuid() == null) {
                continue;
            }

            if (form.getResultGuid().equals(resultGuid)) {
                form.setResultGuid(null);
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Only a form that has a response and is in progress gets the discard dialog; returning true
     * in every case consumes the long press, so no item click follows it.
     */
    private AdapterView.OnItemLongClickListener listOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final ApplicationForm item;

            if (items.get(position) instanceof ApplicationForm) {
                item = (ApplicationForm) items.get(position);

                if (item.getResultGuid() != null && item.isInProgress()) {
                    AlertDialogBuilder builder;

                    builder = new AlertDialogBuilder(getActivity());
                    builder.setTitle(R.string.forms_discard_form_dialog_title);
                    builder.setMessage(R.string.forms_discard_form_dialog_message);

                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DiscardFormResponseRequest request;

                            // The request bundles the form id, the response GUID, the form object
                            // that formResultDiscarded reads back, the Discard activity type,
                            // solQueue and the GUID as an upper-case string; only the positive
                            // button sends it, so dismissing the dialog does nothing.
                            request = new DiscardFormResponseRequest(item.getFormId(), item.getResultGuid(), item, ActivityType.Discard, true, solQueue, item.getResultGuid().toString().toUpperCase());
                            sendRequest(request, formResultDiscarded);
                        }
                    });

                    builder.show();
                }
            }

            return true;
        }
    };



    /**
     * Builds an ACTION_VIEW intent from the raw action string; the external-activity flag is
     * raised before startActivity and lowered again only if launching throws, for example when no
     * installed app handles the URI, in which case a toast is shown.
     */
    private void launchExternalAction (String action) {
        try {
            Uri uri = Uri.parse(action);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Block the App from timing out while external activity is shown
            BaseApplication.setExternalActivityActive(true);
            startActivity(intent);
        }
        catch (Exception e) {
            // Remove the block on external activity
            BaseApplication.setExternalActivityActive(false);
            Toast.makeText(getActivity(), SettingsHolder.getSettings().getString(R.string.forms_action_cannot_be_launched), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Called when the fragment is created.
     *
     * @param savedInstanceState The saved bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle;

        // Without extras the four fields keep their earlier values, which are null on first
        // creation.
        bundle = getActivity().getIntent().getExtras();

        if (bundle != null) {
            appName = bundle.getString("AppName");
            solName = bundle.getString("SolName");
            solQueue = bundle.getString("SolQueue");
            appGuid = (UUID) bundle.getSerializable("AppGuid");
        }

        aggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
    }

    /**
     * Creates the view hierarchy for this fragment and prepares the list.
     * @param inflater The layout inflater for inflating sub-views.
     * @param group The view group creating this fragment.
     * @param savedInstanceState The saved bundle.
     *
     * @return The root view for the fragment.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View root;

        // Inflated with a null parent, which is why InflateParams is suppressed; the layout's root
        // layout_ attributes are therefore not applied.
        root = inflater.inflate(R.layout.form_list_fragment, null);

        listView = (ListView)root.findViewById(R.id.formList);

        // Built before any request can complete, because onActionsLoaded and the event handlers
        // use items and adapter directly.
        items = new ArrayList<ApplicationAction>();
        adapter = new FormListAdapter(getActivity(), R.layout.form_list_item, items);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listOnItemClickListener);
        listView.setOnItemLongClickListener(listOnItemLongClickListener);

        return root;
    }

    /**
     * Called when the fragment is destroyed.  Unsubscribes from the form event handlers
     * to stop the fragment receiving events relating to this view.
     */
    @Override
    public void onDestroy() {
        // Each handler subscribed in onStart is removed here, so events published after
        // destruction no longer touch this fragment's views.
        aggregator.unsubscribe(FormDiscard.class, handleFormDiscarded);
        aggregator.unsubscribe(FormSaved.class, formSaved);
        aggregator.unsubscribe(FormCompleted.class, handleFormCompleted);
        aggregator.unsubscribe(FormCaptureBusyToggled.class, handleFormCaptureBusyToggled);
        super.onDestroy();
    }

    /**
     * Loads data for this fragment.  Requests the application actions to apply
     * to the list adapter.
     *
     * @return true if there is data and the view should be prepared; false otherwise.
     */
    @Override
    protected boolean onLoadData() {
        Bundle bundle;

        // The extras are re-read so the load request below uses the current appGuid.
        bundle = getActivity().getIntent().getExtras();

        if (bundle != null) {
            appName = bundle.getString("AppName");
            solName = bundle.getString("SolName");
            solQueue = bundle.getString("SolQueue");
            appGuid = (UUID) bundle.getSerializable("AppGuid");
        }

        // The response is delivered to onActionsLoaded, which refills the list.
        sendRequest(new LoadApplicationActionsRequest(appGuid), onActionsLoaded);

        return super.onLoadData();
    }

    /**
     * Called when the fragment is started.  Subscribes to form events.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Subscriptions start with the visible lifecycle, so the list reflects saves, completions
        // and discards made in CaptureActivity.
        aggregator.subscribeDefault(FormCompleted.class, handleFormCompleted);
        aggregator.subscribeDefault(FormSaved.class, formSaved);
        aggregator.subscribeDefault(FormDiscard.class, handleFormDiscarded);
        aggregator.subscribeDefault(FormCaptureBusyToggled.class, handleFormCaptureBusyToggled);

        // The action bar shows appName, which is null when the intent had no extras.
        getBaseActivity().setActionbarTitle(appName, true);
    }
}
