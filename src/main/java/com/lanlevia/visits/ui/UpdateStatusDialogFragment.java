/*
 * Dialog that lets the user pick the next status for a visit, then runs the choice through a chain
 * of asynchronous checks before the status is changed. When it is shown, it reloads the visit and
 * that visit's status flows. A tap on a flow may first warn about earlier visits for the same
 * contact, then look for incomplete or in-progress tasks, then offer a first editable visit, then
 * ask for location permission, and finally perform or confirm the change. Each step's callback
 * starts the next, and any step may instead dismiss the dialog and hand over to another dialog or
 * an event. The screen orientation is locked at the tap; it is released by whichever step ends the
 * chain, or by onDismiss.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.PermissionHandler;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.visits.StatusAction;
import com.lanlevia.visits.entities.Confirmation;
import com.lanlevia.visits.entities.EarlierVisitColumnIdentifier;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.CompleteWithOmitEvent;
import com.lanlevia.visits.events.IncompleteTasksFound;
import com.lanlevia.visits.events.UpdateStatusDialogFragmentShown;
import com.lanlevia.visits.events.UpdateVisitStatusCommited;
import com.lanlevia.visits.events.VisitLoadError;
import com.lanlevia.visits.events.VisitNavigating;
import com.lanlevia.visits.events.VisitUpdated;
import com.lanlevia.visits.service.GetFirstEditableVisitRequest;
import com.lanlevia.visits.service.GetFirstEditableVisitResponse;
import com.lanlevia.visits.service.GetFirstVisitForReferenceRequest;
import com.lanlevia.visits.service.GetFirstVisitForReferenceResponse;
import com.lanlevia.visits.service.GetStatusFlowsRequest;
import com.lanlevia.visits.service.GetStatusFlowsResponse;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.task.GetInProgressTasksCountRequest;
import com.lanlevia.visits.service.task.GetInProgressTasksCountResponse;
import com.lanlevia.visits.service.task.GetIncompleteTasksRequest;
import com.lanlevia.visits.service.task.GetIncompleteTasksResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import di.ServiceLocator;

public class UpdateStatusDialogFragment extends VisitDialogFragment
{
	private SettingStore settingManager;
	/**
	 * Read once in buildDialog; its string selects the earlier-visit check: empty skips it,
	 * "PropRef" matches on contact reference, and any other value matches on contact ID.
	 */
	private Setting warnAboutEarlierVisitsKey;
	private List<StatusFlow> statusFlows;
	private EventAggregator eventAggregator;
	private TextView updateVisitStatusEmptyTextView;
	private TextView earlierVisitSameReferenceTextView;
	/**
	 * Copied from the VISIT_LOCKED argument. When true, the earlier-visit prompt only informs,
	 * with an OK button and no navigate button, and the flag is passed on to the
	 * first-editable-visit request.
	 */
	private boolean visitLocked;
	/**
	 * Null until loaded. Reloaded each time the status list is shown and when the user declines to
	 * go to an earlier visit, so the checks below work on fresh data.
	 */
	private Visit visit;

	private View view;
    private ProgressBar progressBar;
    private ListView listView;
    private PermissionHandler permissionHandler;

    public final static String TAG = "UpdateStatusDialogFragmentTag";

	public static final String WARN_ABOUT_EARLIER_VISITS_KEY = "TM.WARNABOUTEARLIERVISITS";
	public static final String SINGLE_EDITABLE_VISIT_KEY = "VI.SINGLEEDITABLEVISIT";

    private AlertDialog dialog;
	/**
	 * Set when the chain stops without this fragment closing itself, so onDismiss knows to release
	 * the orientation lock taken when a flow was tapped.
	 */
	private boolean canUnlockOrientation;

	public static UpdateStatusDialogFragment createInstance(Visit visit, boolean fromVisitList)
	{
		// Shortcut for a visit that is not locked.
		return createInstance(visit, fromVisitList, false);
	}

	/**
	 * Arguments are stored under plain string keys; only VISIT_LOCKED is read in this class.
	 */
	public static UpdateStatusDialogFragment createInstance(Visit visit, boolean fromVisitList, boolean visitLocked)
	{
		UpdateStatusDialogFragment fragment = new UpdateStatusDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putString("VISIT_GUID", visit.getGuid().toString());
		arguments.putString("VISIT_REFERENCE", visit.getReference());
		arguments.putBoolean("FROM_VISIT_LIST", fromVisitList);
		arguments.putBoolean("VISIT_LOCKED", visitLocked);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public Dialog buildDialog(Bundle savedInstanceState)
    {
        setRetainInstance(false);

        ServiceLocator serviceLocator = ServiceLocator.getDefault();
		settingManager = serviceLocator.getInstance(SettingStore.class);
		warnAboutEarlierVisitsKey = settingManager.get(WARN_ABOUT_EARLIER_VISITS_KEY);
		eventAggregator = serviceLocator.getInstance(EventAggregator.class);
		permissionHandler = serviceLocator.getInstance(PermissionHandler.class);

		visitLocked = getArguments().getBoolean("VISIT_LOCKED");

		view = getActivity().getLayoutInflater().inflate(R.layout.visit_update_status_dialog_fragment, null);
		listView = (ListView) view.findViewById(R.id.UpdateStatusList);
		progressBar = (ProgressBar) view.findViewById(R.id.update_status_progress_bar);
		updateVisitStatusEmptyTextView = (TextView) view.findViewById(R.id.updateVisitStatusEmptyText);
		earlierVisitSameReferenceTextView = (TextView) view.findViewById(R.id.earlierVisitSameReferenceText);
		// The no-flows message is formatted once here and later serves as the list's empty view.
		String minBracketText = String.format(SettingsHolder.getSettings().getString(R.string.visits_no_status_flows_configured), FormatterHolder.format(true, false));
		updateVisitStatusEmptyTextView.setText(minBracketText);

		// Both buttons get null listeners here. Their real click handlers are attached in
		// showEarlierVisitButtons once the dialog is shown, and the buttons stay hidden while the
		// status list is on screen.
		AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);
		// A locked visit cannot be left, so the only answer offered is OK.
		int negativeText = visitLocked ? R.string.ok : R.string.no;
		builder.setNegativeButton(negativeText, null);

		builder.setPositiveButton(getString(R.string.yes), null);
		builder.setView(view);
		builder.setListView(listView);

		dialog = builder.create();

		// This flag is restored state, so after recreation the dialog reopens on the earlier-visit
		// prompt instead of reloading the status list.
		if(showingEarlierVisitSameReference)
		{
			showEarlierVisitForSameReferenceDialog();
		}
		else
		{
			showUpdateStatusDialog();
		}

		// Unsubscribed in onDismiss; this handler resumes the chain once the complete-with-omit
		// dialog answers.
		eventAggregator.subscribeDefault(CompleteWithOmitEvent.class, handleCompleteWithOmit);

		return dialog;
	}	

	private AdapterView.OnItemClickListener statusFlowClicked = new AdapterView.OnItemClickListener()
	{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        	// Ignores further taps once a flow has been chosen, so a double tap cannot start two
        	// chains; onDismiss also reads this flag.
        	if (nextStepStarted)
        	{
        		return;
        	}

            UIUtils.lockScreenOrientation(requireActivity());

        	nextStepStarted = true;     	
        	
		    statusFlow = statusFlows.get(position);
		    // Example: if the setting is empty, or the target status is neither started nor
		    // travelling, the earlier-visit check is skipped and the task checks run at once.
		    if (StringUtils.isEmpty(warnAboutEarlierVisitsKey.getString())
        		|| !(statusFlow.getToStatus().isStarted() || statusFlow.getToStatus().isTravelling()))
            {
        		checkIncompleteTasksOrContinue();
            }
        	else
        	{
        		checkForEarlierVisits();
        	}
		}
	};

    /**
     * The generated saver writes these fields to the saved Bundle and reads them back, so the
     * chosen flow and the earlier-visit prompt survive recreation.
     */
    @State
    StatusFlow statusFlow;
    @State
    boolean nextStepStarted;
	@State
	boolean showingEarlierVisitSameReference;
	@State
	int earlierVisitsCount;
	@State
	String earlierVisitReference;
	@State
	UUID earliestVisitGuid;

	private void checkForEarlierVisits()
	{
		// Example: a setting of "PropRef" looks up by the visit's contact reference; any other
		// non-empty value uses the contact ID.
		EarlierVisitColumnIdentifier column = warnAboutEarlierVisitsKey.getString().equals("PropRef") ? EarlierVisitColumnIdentifier.PropRef : EarlierVisitColumnIdentifier.ConID;
		String columnValue = column.equals(EarlierVisitColumnIdentifier.PropRef) ? visit.getContactReference() : visit.getContactID();
		
		this.<GetFirstVisitForReferenceRequest, GetFirstVisitForReferenceResponse>sendRequest(new GetFirstVisitForReferenceRequest(columnValue, visit.getDueDate(), column, visit.getGuid()), result ->
		{
			// Only when earlier visits exist does the chain wait for the user. The dialog is
			// already showing, so the buttons are wired directly rather than through an on-show
			// listener, and the orientation lock is released while the user decides.
			if(result.getResponse().getEarlierVisitsCount() > 0)
			{
				earliestVisitGuid = result.getResponse().getFirstVisit().getGuid();
				earlierVisitReference = result.getResponse().getFirstVisit().getReference();
				earlierVisitsCount = result.getResponse().getEarlierVisitsCount();
				showingEarlierVisitSameReference = true;
				showEarlierVisitForSameReferenceDialog();
                showEarlierVisitButtons();
				UIUtils.unlockOrientation();
			}
			else
			{
				checkIncompleteTasksOrContinue();
			}
		});
	}

	private LoadCompleteListener<GetStatusFlowsRequest,GetStatusFlowsResponse> statusFlowsLoaded = new LoadCompleteListener<GetStatusFlowsRequest, GetStatusFlowsResponse>()
	{
		@Override
		public void loadComplete(RequestResult<GetStatusFlowsRequest, GetStatusFlowsResponse> result)
		{
			// The response can arrive after the fragment has left its activity, and without an
			// activity the adapter cannot be built.
			FragmentActivity activity = getActivity();
			if(activity == null)
				return;
			
			statusFlows = result.getResponse().getStatusFlows();
        	List<String> descriptions = getDescriptions(statusFlows);
			// With no flows to choose from, a tap outside may close the dialog; otherwise a choice
			// or a later step ends it.
			dialog.setCanceledOnTouchOutside(descriptions.size() == 0);
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
			listView.setEmptyView(updateVisitStatusEmptyTextView);

			ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
					activity,
					R.layout.common_dialog_list_item,
					descriptions
			);
			listView.setAdapter(listAdapter);
        	listView.setOnItemClickListener(statusFlowClicked);

			// Subscribers may change the published event, so its flags are read back right after
			// publishing to decide whether this dialog may stay.
			UpdateStatusDialogFragmentShown updateStatusDialogFragmentShown = new UpdateStatusDialogFragmentShown(visit.getGuid());
			eventAggregator.publish(UpdateStatusDialogFragmentShown.class, updateStatusDialogFragmentShown);

			if (!updateStatusDialogFragmentShown.canUpdateVisitStatus())
			{
				// When the status may not be updated, an error dialog is shown on top and this
				// dialog is left open.
				UpdateStatusErrorDialogFragment dialog = UpdateStatusErrorDialogFragment.createInstance(visit.getGuid().toString());
				dialog.show(getParentFragmentManager(), "UpdateStatusErrorDialogFragment");
				return;
			}
			else if (updateStatusDialogFragmentShown.isDialogDetachedFromVisit() || isVisitDetailFragmentDetaching())
			{
				// Also closes when the visit detail screen behind this dialog is gone or going.
				dismiss();
			}
		}
	};

	private LoadCompleteListener<GetIncompleteTasksRequest, GetIncompleteTasksResponse> incompleteTasksLoaded = new LoadCompleteListener<GetIncompleteTasksRequest, GetIncompleteTasksResponse>()
	{
		@Override
		public void loadComplete(RequestResult<GetIncompleteTasksRequest, GetIncompleteTasksResponse> result)
		{
			// Any incomplete task ends the chain here: the dialog closes and the tasks are handed
			// on through the event.
			if (result.getResponse().getIncompleteTasks().size() > 0)
			{
				UpdateStatusDialogFragment.this.dismiss();

				eventAggregator.publish(IncompleteTasksFound.class, new IncompleteTasksFound(result.getResponse().getVisitGuid(), result.getResponse().getIncompleteTasks()));

                UIUtils.unlockOrientation();
			}
			else
			{
            	checkSingleEditableVisitEnabled();
			}
		}
	};

    private LoadCompleteListener<GetInProgressTasksCountRequest, GetInProgressTasksCountResponse> inProgressTasksCountLoaded = result ->
    {
        // A positive count opens the complete-with-omit dialog. Its answer returns as a
        // CompleteWithOmitEvent to handleCompleteWithOmit, which resumes or cancels the chain.
        boolean showingTasksDialog = result.getResponse().getInProgressTasksCount() > 0;
		if (showingTasksDialog)
		{					
			CompleteWithOmitDialogFragment dialog = CompleteWithOmitDialogFragment.createInstance(false, visitGuid);
			dialog.show(getParentFragmentManager(), CompleteWithOmitDialogFragment.TAG);		}
		else
		{
            checkSingleEditableVisitEnabled();
		}
    };

    private LoadCompleteListener<GetFirstEditableVisitRequest, GetFirstEditableVisitResponse> firstEditableVisitLoaded = result ->
    {
        // A returned visit means another visit should be edited first, so this dialog is replaced
        // by one offering to go there.
        boolean shownSingleVisitDialog = result.getResponse().getVisit() != null;
		if (shownSingleVisitDialog)
		{
		    UpdateStatusDialogFragment.this.dismiss();
		    VisitStatusFlowConfirmationNavigateToVisitDialogFragment.createInstance(result.getResponse().getVisit(), result.getRequest().isFromList(), result.getRequest().isVisitLocked()).show(getParentFragmentManager(), null);
		    UIUtils.unlockOrientation();
		}
		else
		{
		    checkLocationPermission();
		}
    };

	/**
	 * First task check. Complete looks for incomplete tasks, and CompleteWithOmit counts
	 * in-progress tasks. Any other action, or a cancelled target status, goes straight to the
	 * single-editable-visit check.
	 */
	private void checkIncompleteTasksOrContinue()
	{
		// Check if there are any incomplete tasks
		if (statusFlow.getToStatus().getStatusAction() == StatusAction.Complete && !statusFlow.getToStatus().isCancelled())
		{
			sendRequest(new GetIncompleteTasksRequest(visit.getGuid(), visit.getWorkType().isCodedTaskInline()), incompleteTasksLoaded);
		}
		else if (statusFlow.getToStatus().getStatusAction() == StatusAction.CompleteWithOmit && !statusFlow.getToStatus().isCancelled())  //CompleteWithOmit
		{
			sendRequest(new GetInProgressTasksCountRequest(visit.getGuid(), visit.getWorkType().isCodedTaskInline()), inProgressTasksCountLoaded);
		}
		else
		{
			checkSingleEditableVisitEnabled();
		}
	}

	/**
	 * Last step of the chain. A flow that needs confirmation hands over to the confirmation dialog
	 * and counts as performed. Otherwise the inherited performStatusChange runs, and its result
	 * decides whether this dialog closes now or leaves the orientation unlock to onDismiss.
	 */
	private void performStatusChange()
	{
		boolean statusChangePerformed;
		if (statusFlow.getConfirmation() == Confirmation.Yes)
		{
			VisitStatusFlowConfirmationDialogFragment.createInstance(visit, statusFlow, fromVisitList).show(getParentFragmentManager(), "VisitStatusFlowConfirmationDialogFragment");
			statusChangePerformed = true;
		}
		else
		{
			if (statusFlow.getConfirmation() == Confirmation.No)
			{
				// For Confirmation No, the list is swapped for the progress bar, and the
				// visit-updated handler stays subscribed until onDismiss removes it.
				eventAggregator.subscribeDefault(VisitUpdated.class, handleVisitStatusUpdated);
				listView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				setCancelable(false);
			}
			statusChangePerformed = performStatusChange(statusFlow, visit);
		}

		if (statusChangePerformed)
		{
			dismiss();
			UIUtils.unlockOrientation();
		}
		else
		{
			canUnlockOrientation = true;
		}
	}
	private void checkLocationPermission()
	{
		if(statusFlow.isTrackLocation())
		{
			// Both callbacks continue with the status change, so it goes ahead whether or not
			// permission is granted.
			permissionHandler.requestLocationPermission(getActivity(), this::performStatusChange, this::performStatusChange);
		}
		else
		{
			performStatusChange();
		}
	}

    private void checkSingleEditableVisitEnabled()
    {
        boolean shouldShowSingleEditableVisit;
        // Read on every call rather than cached, unlike the earlier-visits setting.
        Setting singleEditableVisitKey = settingManager.get(SINGLE_EDITABLE_VISIT_KEY);

        Status fromStatus = statusFlow.getFromStatus();
        Status toStatus = statusFlow.getToStatus();

        // Example: with the setting on, a flow from a null or non-editable status to an editable
        // status that is not both complete and cancelled asks for the first editable visit. A
        // missing setting or any other combination goes straight to the location check.
        shouldShowSingleEditableVisit = singleEditableVisitKey != null &&
            singleEditableVisitKey.getBoolean() &&
            (fromStatus == null || !fromStatus.isEditable()) &&
            (toStatus != null && toStatus.isEditable() && !(toStatus.isComplete() && toStatus.isCancelled()));            

        if (shouldShowSingleEditableVisit)
        {
            sendRequest(new GetFirstEditableVisitRequest(fromVisitList, visitLocked), firstEditableVisitLoaded);
        }
        else
        {
            checkLocationPermission();
        }
    }

	/**
	 * Keeps list order, so a tapped row position indexes the same flow in statusFlows.
	 */
	private List<String> getDescriptions(List<StatusFlow> statusFlows)
	{
		List<String> descriptions = new ArrayList<String>();
		for (int i = 0; i < statusFlows.size(); i++)
		{
			descriptions.add(statusFlows.get(i).getDescription());
		}
		return descriptions;
	}

    /**
     * Ignores events raised from the status-task path. Confirming continues with the
     * single-editable-visit check; cancelling closes the dialog and lets onDismiss release the
     * orientation lock.
     */
    private MessageHandler<CompleteWithOmitEvent> handleCompleteWithOmit = event -> {
        if (!event.isFromStatusTask()){
            if (!event.isCancel())
            {
                checkSingleEditableVisitEnabled();
            }
            else
            {
                canUnlockOrientation = true;
                dismiss();
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog)
    {
		// Closing before any flow was tapped still publishes the commit event, with a null
		// payload.
		if (!nextStepStarted)
		{
            // dismissed without choosing a status
            eventAggregator.publish(UpdateVisitStatusCommited.class, null);
		}
        eventAggregator.unsubscribe(VisitUpdated.class, handleVisitStatusUpdated);
        eventAggregator.unsubscribe(CompleteWithOmitEvent.class, handleCompleteWithOmit);
		if (canUnlockOrientation)
		{
			UIUtils.unlockOrientation();
		}
        super.onDismiss(dialog);
    }

	/**
	 * Replaces the status list with the earlier-visit message. The text and title depend on
	 * whether one or several earlier visits were found, and a locked visit gets the message
	 * without the navigate wording.
	 */
	private void showEarlierVisitForSameReferenceDialog()
	{
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		earlierVisitSameReferenceTextView.setVisibility(View.VISIBLE);
		view.findViewById(R.id.updateVisitStatusEmptyText).setVisibility(View.GONE);

		if (visitLocked)
		{
			String locked = earlierVisitsCount > 1
					? getString(R.string.visits_multiple_earlier_visits_found_message, earlierVisitsCount, FormatterHolder.format(false, false))
					: getString(R.string.visits_single_earlier_visit_found_message, FormatterHolder.format(true, false));

			earlierVisitSameReferenceTextView.setText(locked);
		}
		else
		{
			String createNavigateMsg;

			if (earlierVisitsCount > 1)
			{
				createNavigateMsg = getString(R.string.visits_multiple_earlier_visits_found_navigate_message, getString(R.string.visits_multiple_earlier_visits_found_message, earlierVisitsCount, FormatterHolder.format(false, false)));
			}
			else
			{
				createNavigateMsg = getString(R.string.visits_single_earlier_visit_found_navigate_message, getString(R.string.visits_single_earlier_visit_found_message, FormatterHolder.format(true, false)));
			}
			earlierVisitSameReferenceTextView.setText(createNavigateMsg);
		}

		String createTitle;

		if (earlierVisitsCount > 1)
		{
			createTitle = String.format(SettingsHolder.getSettings().getString(R.string.visits_dialog_title_multiple_earlier_visits), FormatterHolder.formatShort());
		}
		else
		{
			createTitle = String.format(SettingsHolder.getSettings().getString(R.string.visits_dialog_title_single_earlier_visit), FormatterHolder.formatFull());
		}

		dialog.setTitle(createTitle);

		// Buttons exist only once the dialog is shown, so their handlers are attached from the
		// on-show listener.
		dialog.setOnShowListener(dialogInterface -> showEarlierVisitButtons());
	}

    private void showProgressBar()
    {
        // Hides both buttons, so no further click can start another request while one runs.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        earlierVisitSameReferenceTextView.setVisibility(View.GONE);
    }

	private void showUpdateStatusDialog()
	{
	    earlierVisitSameReferenceTextView.setVisibility(View.GONE);

        setTitle(R.string.visits_choose_status_title);

        // Runs each time the dialog is shown. The visit and its flows are reloaded before the list
        // is filled, and the buttons stay hidden because a choice is made by tapping a list row.
        dialog.setOnShowListener(dialogInterface ->
		{
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);

			// Refresh the visit
            this.<GetVisitRequest, GetVisitResponse>sendRequest(new GetVisitRequest(visitGuid), result ->
			{
				visit = result.getResponse().getVisit();
				if (visit != null)
				{
					// Flows are looked up from the visit's work type and its current status.
					sendRequest(new GetStatusFlowsRequest(visit.getWorkType().getGuid(), visit.getStatusGuid(), null, visit.isComplete()), statusFlowsLoaded);
				}
				else
				{
					// The visit no longer exists
					dismiss();
				}
            });
        });
	}

    private void setTitle(int titleResId)
    {
        dialog.setTitle(UIUtils.getTypefacedBoldText(getContext(), UIUtils.UITypeface.PRIMARY, getResources().getString(titleResId)));
    }

	private void showEarlierVisitButtons()
	{
        // Setting click listeners directly on the buttons replaces the AlertDialog's default
        // close-on-click, so the dialog stays open while the follow-up request runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view ->
		{
            dialog.setTitle(SettingsHolder.getSettings().getFormattedStrings(R.string.visit_loading_description, FormatterHolder.formatFull()));
            showProgressBar();

			this.<GetVisitRequest, GetVisitResponse>sendRequest(new GetVisitRequest(earliestVisitGuid), result ->
			{
				// A load failure is reported with the earlier visit's reference; either way this
				// dialog then closes.
				if(result.getError() != null)
					eventAggregator.publish(VisitLoadError.class, new VisitLoadError(earlierVisitReference));
				else
					eventAggregator.publish(VisitNavigating.class, new VisitNavigating(result.getResponse().getVisit()));

				dismiss();
			});
		});
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view -> {
            showProgressBar();

            // Declining the navigation reloads the current visit and resumes the task checks with
            // the flow chosen before the prompt.
            this.<GetVisitRequest, GetVisitResponse>sendRequest(new GetVisitRequest(visitGuid), result -> {
                visit = result.getResponse().getVisit();
                checkIncompleteTasksOrContinue();
            });
        });

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
		// A locked visit cannot be left, so only the negative button remains.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(visitLocked ? View.GONE : View.VISIBLE);
	}

	@Override
    public void setCancelable(boolean cancelable)
    {
    	// The argument is ignored, so every call, including the one in performStatusChange, leaves
    	// the dialog non-cancelable.
    	super.setCancelable(false);
    }


	private boolean isVisitDetailFragmentDetaching()
	{
		String tag = UIUtils.generateTag(VisitDetailLayoutFragment.class);

		VisitDetailLayoutFragment frag = (VisitDetailLayoutFragment) getParentFragmentManager().findFragmentByTag(tag);

		// A missing detail fragment counts as detaching, so the dialog closes when no detail
		// screen is behind it.
		if (frag == null)
		{
			return true;
		}
		return frag.isRemoving() || frag.isDetached();
	}
}
