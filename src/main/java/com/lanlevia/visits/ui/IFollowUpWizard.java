/*
 * Follow-up flow for a visit: start begins it from a selected task in a fragment container, and
 * showSlotSelection shows slot choice for a follow-up variation.
 */
package com.lanlevia.visits.ui;

import androidx.fragment.app.Fragment;

import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.Task;

import java.util.UUID;

public interface IFollowUpWizard {
    void start(Fragment fragment, int fragmentContainerGuid, Visit selectedVisit, Task selectedTask);

    void showSlotSelection(int fragmentContainerGuid, Fragment parentFragment, Visit selectedVisit, UUID followUpVariationGuid);
}
