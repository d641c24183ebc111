/*
 * Dialog that lists diary queue items whose updates failed, and lets the user clear them, retry
 * them or jump to an item's date. onCreateDialog subscribes four UI-thread handlers and builds a
 * three-button dialog. When the dialog shows, it requests the errors; errorsLoaded passes the
 * result to loadErrors, which rebuilds the adapter, and then to showView, which enables the
 * buttons. Clearing goes through a ClearDiaryQueueOperationsRequest followed by a reload. That
 * reload, like the reloads triggered by queue-processor events, dismisses the dialog once no
 * errors remain. The swiped row's guid and position are kept in @State fields, reapplied on every
 * load, and the handlers are removed in onDismiss.
 */
package com.lanlevia.visits.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogTouchEvents;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.SwipeListTouchListener;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.ThreadMode;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.visits.diary.DiaryDateManager;
import com.lanlevia.visits.entities.DiaryUpdateItemDetail;
import com.lanlevia.visits.entities.DiaryUpdateOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperationResult;
import com.lanlevia.visits.events.ClearSelected;
import com.lanlevia.visits.events.DiaryProcessingFinished;
import com.lanlevia.visits.events.DiaryProcessorStateChanged;
import com.lanlevia.visits.events.UndoSelected;
import com.lanlevia.visits.service.ClearDiaryQueueOperationsRequest;
import com.lanlevia.visits.service.ClearDiaryQueueOperationsResponse;
import com.lanlevia.visits.service.GetDiaryProcessingErrorRequest;
import com.lanlevia.visits.service.GetDiaryProcessingErrorResponse;
import com.lanlevia.visits.service.IDiaryQueueProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DiaryUpdateErrorDialogFragment extends DialogFragment {

    public static String TAG = "DiaryUpdateErrorDialogFragment";

    /**
     * First load. An empty result hides the progress bar and makes the list show the empty-text
     * view. The buttons then stay disabled as onCreateDialog left them.
     */
    private LoadCompleteListener<GetDiaryProcessingErrorRequest, GetDiaryProcessingErrorResponse> errorsLoaded = new LoadCompleteListener<GetDiaryProcessingErrorRequest, GetDiaryProcessingErrorResponse>() {
        @Override
        public void loadComplete(
                RequestResult<GetDiaryProcessingErrorRequest, GetDiaryProcessingErrorResponse> errorsRequestResult) {
            loadErrors(errorsRequestResult);
            if(items.isEmpty()){
                progressBar.setVisibility(View.GONE);
                listView.setEmptyView(textView);
            }else{
                showView();
            }
        }
    };

    /**
     * Reload after a clear or a processor event. Here an empty result closes the dialog instead of
     * showing empty text.
     */
    private LoadCompleteListener<GetDiaryProcessingErrorRequest, GetDiaryProcessingErrorResponse> errorsReloaded = new LoadCompleteListener<GetDiaryProcessingErrorRequest, GetDiaryProcessingErrorResponse>() {
        @Override
        public void loadComplete(
                RequestResult<GetDiaryProcessingErrorRequest, GetDiaryProcessingErrorResponse> errorsRequestResult) {
            loadErrors(errorsRequestResult);
            if(items.isEmpty()){
                dismiss();
            }else{
                showView();
            }
        }
    };

    /**
     * The clear response itself is not inspected; every completion triggers a fresh error load.
     */
    private LoadCompleteListener<ClearDiaryQueueOperationsRequest, ClearDiaryQueueOperationsResponse> errorsCleared = new LoadCompleteListener<ClearDiaryQueueOperationsRequest, ClearDiaryQueueOperationsResponse>() {
        @Override
        public void loadComplete(
                RequestResult<ClearDiaryQueueOperationsRequest, ClearDiaryQueueOperationsResponse> clearDiaryQueueOperationsResponseResult) {
                sendRequest(new GetDiaryProcessingErrorRequest(), errorsReloaded);
        }
    };

    /**
     * Moves the diary to the item's pending start date and closes the dialog.
     */
    private AdapterView.OnItemClickListener updateErrorClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            final DiaryUpdateItemDetail item = items.get(position);

            // Recalled or removed items can't be shown in the calendar, so don't do anything.
            if(item.getResultType() == DiaryUpdateOperationResult.Recalled ||
                item.getOperation() == DiaryUpdateOperation.RemoveSchedule ||
                item.getOperation() == DiaryUpdateOperation.Delete) {
                return;
            }

            diaryDateManager.setCurrentDate(item.getPendingStartDate(), true);
            dismiss();

        }
    };

    public static DiaryUpdateErrorDialogFragment getInstance() {
        return new DiaryUpdateErrorDialogFragment();
    }


    private IDiaryQueueProcessor diaryQueueProcessor;

    private EventAggregator eventAggregator;

    /**
     * Replaced by the response list on each load and shared with the adapter. It is null until the
     * first load completes.
     */
    private List<DiaryUpdateItemDetail> items;

    private DiaryDateManager diaryDateManager;

    private ListView listView;

    private ProgressBar progressBar;

    private TextView textView;

    private DiaryUpdateDetailListAdapter adapter;

    /**
     * Resolves its services when the fragment is constructed, so they are set before
     * onCreateDialog runs.
     */
    public DiaryUpdateErrorDialogFragment() {
        diaryQueueProcessor = ServiceLocator.getDefault().getInstance(IDiaryQueueProcessor.class);
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        diaryDateManager = ServiceLocator.getDefault().getInstance(DiaryDateManager.class);
    }

    /**
     * Package-private so the generated state saver in this package can read and write it. It is
     * null when no row is swiped.
     */
    @State
    UUID swipedItemGuid;

    /**
     * Used only to scroll back to the swiped row after a reload.
     */
    @State
    int swipedItemPosition;

    private void loadErrors(
            RequestResult<GetDiaryProcessingErrorRequest, GetDiaryProcessingErrorResponse> requestResult) {

        // A load can complete after the fragment has left its activity. Then there is no context
        // for the adapter, so the result is dropped.
        if (getActivity() == null){
            return;
        }

        items = requestResult.getResponse().getErrors();

        adapter = new DiaryUpdateDetailListAdapter(getActivity(), R.layout.diary_update_list_item, items);
        // Reapplies the swipe so the same item shows its clear row after recreation or reload.
        if(swipedItemGuid != null) {
            adapter.setSwippedItemGuid(swipedItemGuid);
        }

        listView.setAdapter(adapter);

        // Without a swipe, the base scroll position is restored. With a swipe, the selection is
        // posted so it runs after the list has taken the new adapter.
        if(swipedItemGuid == null){
            restoreScrollPosition();
        } else {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(swipedItemPosition);
                }
            });
        }
    }

    /**
     * Enables Clear if any item cannot be retried and Retry if any item can. For example, one
     * retryable item and one non-retryable item enable both buttons. It also resets the Retry
     * label after "retrying".
     */
    private void showView() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        boolean canClear = false;
        boolean canRetry = false;
        for (DiaryUpdateItemDetail item : items) {
            // Once a flag has become true, later items no longer change it.
            if(!canClear) {
                canClear = !item.canRetry();
            }
            if(!canRetry) {
                canRetry = item.canRetry();
            }
        }
        // The cast holds because onCreateDialog builds an AlertDialogTouchEvents.
        final AlertDialogTouchEvents alertDialog = (AlertDialogTouchEvents) getDialog();
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(canClear);

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(SettingsHolder.getSettings().getString(R.string.retry));
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(canRetry);
    }

    /**
     * Inflates the dialog layout and resolves the event aggregator again.
     */
    public View createView() {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.diary_update_error_fragment, null);

        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);

        return dialogView;
    }

    /**
     * Returns null until onCreateDialog has looked up the list.
     */
    @Override
    protected ListView getListViewForScrolling() {
        return listView;
    }

    /**
     * Removes exactly the four handlers that onCreateDialog subscribed, so a dismissed dialog
     * stops reacting to events.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        eventAggregator.unsubscribe(DiaryProcessorStateChanged.class, handleDiaryProcessorStateChanged);
        eventAggregator.unsubscribe(DiaryProcessingFinished.class, handleDiaryProcessingFinished);
        eventAggregator.unsubscribe(ClearSelected.class, handleClearSelected);
        eventAggregator.unsubscribe(UndoSelected.class, handleUndoSelected);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Taken from the adapter before super saves state, so the saved guid matches the adapter.
        if(adapter != null){
            swipedItemGuid = adapter.getSwippedItemGuid();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * A change in processor state reloads the errors, and the dialog closes if none remain.
     */
    private MessageHandler<DiaryProcessorStateChanged> handleDiaryProcessorStateChanged = new MessageHandler<DiaryProcessorStateChanged>() {

        @Override
        public void perform(DiaryProcessorStateChanged message) {
            sendRequest(new GetDiaryProcessingErrorRequest(), errorsReloaded);
        }
    };

    private MessageHandler<DiaryProcessingFinished> handleDiaryProcessingFinished = new MessageHandler<DiaryProcessingFinished>() {
        @Override
        public void perform(DiaryProcessingFinished message) {
            sendRequest(new GetDiaryProcessingErrorRequest(), errorsReloaded);
        }
    };

    /**
     * Hides the clear row and clears the field swipedItemGuid along with the adapter.
     */
    private MessageHandler<UndoSelected> handleUndoSelected  = new MessageHandler<UndoSelected>() {
        @Override
        public void perform(UndoSelected message) {
            // Undo can arrive before the first load has created an adapter.
            if(adapter == null) {
                return;
            }
            adapter.setSwippedItemGuid(null);
            swipedItemGuid = null;
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Clear request for only the item whose clear-row button published the event.
     */
    private MessageHandler<ClearSelected> handleClearSelected  = new MessageHandler<ClearSelected>() {
        @Override
        public void perform(ClearSelected message) {
            // This local list shadows the items field.
            List<DiaryUpdateItemDetail> items = new ArrayList<>();
            items.add(message.selectedItem());
            ClearDiaryQueueOperationsRequest clearDiaryQueueOperationsRequest = new ClearDiaryQueueOperationsRequest(items);
            sendRequest(clearDiaryQueueOperationsRequest, errorsCleared);
        }
    };

    /**
     * Builds the dialog, then shows it, then wires its buttons. The buttons can only be fetched
     * after show().
     */
    @Override
    public @NonNull
    AlertDialog onCreateDialog(Bundle savedInstanceState) {
        setRetainInstance(false);
        // Subscribed on each dialog creation and paired with the unsubscribes in onDismiss.
        eventAggregator.subscribeWithThread(DiaryProcessorStateChanged.class, handleDiaryProcessorStateChanged, ThreadMode.UIThread);
        eventAggregator.subscribeWithThread(DiaryProcessingFinished.class, handleDiaryProcessingFinished, ThreadMode.UIThread);
        eventAggregator.subscribeWithThread(ClearSelected.class, handleClearSelected, ThreadMode.UIThread);
        eventAggregator.subscribeWithThread(UndoSelected.class, handleUndoSelected, ThreadMode.UIThread);

        // Must run before the views are looked up in dialogView.
        View dialogView = createView();

        final AlertDialogTouchEvents dialog = new AlertDialogTouchEvents(getActivity());
        dialog.setTitle(SettingsHolder.getSettings().getString(R.string.diary_update_errors_dialog_title));
        dialog.setView(dialogView);

        listView = (ListView) dialogView.findViewById(R.id.diaryUpdateErrorList);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.diaryUpdateErrorProgressBar);
        textView = (TextView) dialogView.findViewById(R.id.diaryUpdateErrorEmptyText);

        // Null listeners only create the buttons; the real handlers are attached after show().
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, SettingsHolder.getSettings().getString(R.string.close),
                (DialogInterface.OnClickListener) null);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, SettingsHolder.getSettings().getString(R.string.clear),
                (DialogInterface.OnClickListener) null);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, SettingsHolder.getSettings().getString(R.string.retry),
                (DialogInterface.OnClickListener) null);
        // The first error request waits until the dialog is actually showing.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                sendRequest(new GetDiaryProcessingErrorRequest(), errorsLoaded);
            }
        });
        // Stays visible until a load completes.
        progressBar.setVisibility(View.VISIBLE);
        dialog.show();

        // Replace the default click handling so pressing the button doesn't dismiss the dialog.
        Button clearButton = (Button) dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // Disabled until showView decides from the loaded items.
        clearButton.setEnabled(false);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sends every item except ServerError ones. For example, items with Error,
                // ServerError and Conflict send Error and Conflict.
                List<DiaryUpdateItemDetail> items = new ArrayList<>();
                // The outer field is named explicitly because the local list shadows it.
                for (DiaryUpdateItemDetail item : DiaryUpdateErrorDialogFragment.this.items) {
                    if(item.getResultType() != DiaryUpdateOperationResult.ServerError) {
                        items.add(item);
                    }
                }

                ClearDiaryQueueOperationsRequest clearDiaryQueueOperationsRequest = new ClearDiaryQueueOperationsRequest(items);
                sendRequest(clearDiaryQueueOperationsRequest, errorsCleared);
            }
        });

        Button retryButton = (Button) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        retryButton.setEnabled(false);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled with a "retrying" label until a later reload calls showView again.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(SettingsHolder.getSettings().getString(R.string.retrying));
                diaryQueueProcessor.processQueue(false);
            }
        });

        // Only the first swiped position is used. Setting the guid on the adapter and notifying
        // turns that row into its clear row, and the guid and position are kept for saved state.
        final SwipeListTouchListener listener = new SwipeListTouchListener(listView, new SwipeListTouchListener.SwipeCallbacks() {
            @Override
            public void onSwipe(ListView listView, int[] positionsToRemove) {
                swipedItemPosition = positionsToRemove[0];
                DiaryUpdateItemDetail item = items.get(swipedItemPosition);
                adapter.setSwippedItemGuid(item.getGuid());

                // Keep the swiped item's guid so the clear view can be shown again when the view is recreated.
                swipedItemGuid = adapter.getSwippedItemGuid();
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean canSwipe(int position) {
                return true;
            }
        });

        // The same listener handles both touch and scroll events for swiping.
        listView.setOnTouchListener(listener);
        listView.setOnItemClickListener(updateErrorClicked);
        listView.setOnScrollListener(listener.makeScrollListener());

        // Touching outside the dialog does not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
