/*
 * Shows a yes/cancel confirmation for removing a diary item and, on yes, queues the change through
 * the diary queue processor. The item type and id come from the fragment arguments; a visit gets
 * the unschedule wording and a RemoveSchedule operation, and any other type gets the delete
 * wording and a Delete operation. Screen orientation is locked while the save runs and unlocked in
 * its callback. Only a successful save publishes the close-edit event and then the
 * removed-from-diary event.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.visits.entities.DiaryItemType;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperation;
import com.lanlevia.visits.events.CloseEditDiaryEventFragment;
import com.lanlevia.visits.events.DiaryEventRemovedFromDiary;
import com.lanlevia.visits.service.IDiaryQueueProcessor;

import java.util.UUID;

public class DeleteUnscheduleDiaryEventDialogFragment extends DialogFragment {

    public static final String TAG = "DeleteUnscheduleDiaryEventDialogFragment";

    /**
     * Callers must put a DiaryItemType under "DIARY_ITEM_TYPE" and a UUID under "DIARY_ITEM_GUID"
     * in args, because onCreateDialog casts both values without checking them.
     */
    public static DeleteUnscheduleDiaryEventDialogFragment createInstance(Bundle args) {
        DeleteUnscheduleDiaryEventDialogFragment fragment = new DeleteUnscheduleDiaryEventDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setRetainInstance(false);

        final Bundle arguments = getArguments();
        final DiaryItemType itemType = (DiaryItemType) arguments.getSerializable("DIARY_ITEM_TYPE");
        final UUID itemGuid = (UUID) arguments.getSerializable("DIARY_ITEM_GUID");

        final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());
        dialogBuilder.setTitle(itemType == DiaryItemType.Visit ? R.string.visit_unschedule : R.string.diary_detail_delete);
        dialogBuilder.setMessage(itemType == DiaryItemType.Visit
                ? getString(R.string.visit_unschedule_message, FormatterHolder.format(true, false))
                : getString(R.string.diary_detail_delete_message));
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final DiaryQueueOperation update = new DiaryQueueOperation();
                update.setItemGuid(itemGuid);
                update.setItemType(itemType);
                update.setOperation(itemType == DiaryItemType.Visit ?
                        DiaryUpdateOperation.RemoveSchedule : DiaryUpdateOperation.Delete);
                // Both pending dates are set to null, so the queued operation holds no start or
                // end range.
                update.setPendingStartDate(null);
                update.setPendingEndDate(null);

                final IDiaryQueueProcessor diaryQueueProcessor = ServiceLocator.getDefault().getInstance(IDiaryQueueProcessor.class);
                // The lock is taken before saveUpdate and released first thing in the callback,
                // whatever the outcome, so a failed save still unlocks rotation.
                UIUtils.lockScreenOrientation(getActivity());
                diaryQueueProcessor.saveUpdate(update, new MessageHandler<Boolean>() {
                    @Override
                    public void perform(Boolean success) {
                        UIUtils.unlockOrientation();

                        // On failure nothing is published, so the edit screen receives no close
                        // event and stays open.
                        if (!success) return;

                        getEventAggregator()
                                .publish(CloseEditDiaryEventFragment.class, new CloseEditDiaryEventFragment(true));

                        EventAggregator eventAggregator = getEventAggregator();
                        // The guid is passed only for visits; every other item type publishes the
                        // event with a null guid.
                        eventAggregator.publish(DiaryEventRemovedFromDiary.class,
                                new DiaryEventRemovedFromDiary(itemType == DiaryItemType.Visit ? itemGuid : null));
                    }
                });
            }
        });
        return dialogBuilder.create();
    }
}
