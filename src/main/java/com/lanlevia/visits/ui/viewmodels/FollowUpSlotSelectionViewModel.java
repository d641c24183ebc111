/*
 * Drives a screen where the user picks a follow-up appointment slot for a visit task and books it.
 * loadSlots(UUID, UUID, cacheType) must run first. It stores the ids, reads the cached form
 * response and subscribes to visit changes, then fetches the visit and task. Only when both exist
 * does it request slots. Results become a flat list of headers, slot items, a load-more entry and
 * an optional shelf entry in liveSlots. Error state lives in errorImage and errorMessage, with
 * hasError derived from them. bookSlot reports through bookedMessage or bookingErrorMessage, and
 * completeBooking then marks the task done and publishes a close event.
 */
package com.lanlevia.visits.ui.viewmodels;

import android.app.Application;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.entities.FollowUpSlotEntry;
import com.lanlevia.common.entities.HeaderItem;
import com.lanlevia.common.entities.LoadMoreListItem;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.followup.FollowUpShelfItem;
import com.lanlevia.visits.entities.followup.RecommendedSlotItem;
import com.lanlevia.visits.entities.followup.SlotItem;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.events.CloseFollowUpSelectionEvent;
import com.lanlevia.visits.service.BookFollowUpSlotRequest;
import com.lanlevia.visits.service.BookFollowUpSlotResponse;
import com.lanlevia.visits.service.GetFollowUpSlotRequest;
import com.lanlevia.visits.service.GetFollowUpSlotResponse;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.IFollowUpFormProvider;
import com.lanlevia.visits.service.task.UpdateTaskRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class FollowUpSlotSelectionViewModel extends AndroidViewModel {

    /**
     * Never set on its own; setHasError recomputes it from errorMessage and errorImage.
     */
    private final ObservableBoolean hasError = new ObservableBoolean(false);
    private final ObservableField<Integer> errorImage = new ObservableField<>();
    private final ObservableField<String> errorMessage = new ObservableField<>();
    private final MutableLiveData<Boolean> refreshVisibleChange = new MutableLiveData<>();
    private final MutableLiveData<Visit> visitUpdated = new MutableLiveData<>();
    private final MutableLiveData<String> bookingErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<String> bookedMessage = new MutableLiveData<>();
    /**
     * Starts true so the screen shows the loading state before the first request returns.
     */
    private final ObservableField<Boolean> busy = new ObservableField<>(true);
    private final ObservableField<Integer> busyMessage = new ObservableField<>(R.string.forms_loading_message);
    /**
     * Mixed item types in display order: HeaderItem, RecommendedSlotItem, SlotItem,
     * LoadMoreListItem and FollowUpShelfItem.
     */
    private final MutableLiveData<List<Object>> liveSlots = new MutableLiveData<>();
    /**
     * Set false when the visit or task cannot be found, and true after completeBooking's update
     * request returns.
     */
    private final MutableLiveData<Boolean> taskCompleted = new MutableLiveData<>();

    private final EventAggregator eventAggregator;
    private final IFollowUpFormProvider followUpFormProvider;
    private final EventTracker crashReporter;
    private final SyncRegistry entityObserver;

    private Visit visit;
    private FormResponse formResponse;
    private Task appointmentTask;
    private UUID visitGuid;
    private UUID taskGuid;

    /**
     * Becomes true once any page returns available slots and is never reset, so a later booking
     * still reports YES even if the current page had none.
     */
    private boolean slotsProvided = false;

    // Reloads the visit whenever it changes.
    private SyncListener visitChangeListener = () -> loadVisit(true);

    public FollowUpSlotSelectionViewModel(@NonNull Application application,
                                          EventAggregator eventAggregator,
                                          SyncRegistry entityObserver,
                                          IFollowUpFormProvider followUpFormProvider,
                                          EventTracker crashReporter) {
        super(application);
        this.eventAggregator = eventAggregator;
        this.followUpFormProvider = followUpFormProvider;
        this.crashReporter = crashReporter;
        this.entityObserver = entityObserver;
    }

    /**
     * With visitChanged true (from the change listener) it only republishes the visit through
     * visitUpdated. With false (the initial load) it goes on to fetch slots. In both modes a
     * missing visit or task closes the screen with taskCompleted false.
     */
    private void loadVisit(boolean visitChanged) {
        sendRequest(new GetVisitRequest(visitGuid),
            result -> {
                visit = ((GetVisitResponse) result.getResponse()).getVisit();

                if (visit == null) {
                    taskCompleted.setValue(false);
                    eventAggregator.publish(CloseFollowUpSelectionEvent.class, new CloseFollowUpSelectionEvent());
                    return;
                }

                // The task found here is the one completeBooking later mutates and saves.
                appointmentTask = visit.getTasks().find(taskGuid);

                if (appointmentTask == null) {
                    taskCompleted.setValue(false);
                    eventAggregator.publish(CloseFollowUpSelectionEvent.class, new CloseFollowUpSelectionEvent());
                    return;
                }

                if (visitChanged)
                    visitUpdated.setValue(visit);
                else
                    loadSlots();
            }
        );
    }

    /**
     * One-based page number sent with every slot request and reported in tracking; only nextPage
     * changes it.
     */
    private int page = 1;

    private void setErrorImage(Integer value) {
        errorImage.set(value);
    }

    private void setErrorMessage(String value) {
        errorMessage.set(value);
    }

    /**
     * Passing null image and null message clears the error. Example: setErrors(null, null, false)
     * gives hasError false, leaves the list alone, stops busy and hides refresh. Any non-null
     * image or message replaces the list with an empty one.
     */
    private void setErrors(Integer image, String errorMessage, boolean refreshVisible) {

        setErrorImage(image);
        setErrorMessage(errorMessage);
        setHasError();

        // The list is emptied only in the error case, so a clear call made right after setting
        // fresh slots keeps them.
        if (getHasError().get())
            liveSlots.setValue(new ArrayList<>());

        busy.set(false);
        refreshVisibleChange.setValue(refreshVisible);
    }

    private void setHasError() {
        // Either a message or an image alone is enough to count as an error.
        hasError.set(getErrorMessage().get() != null || getErrorImage().get() != null);
    }

    /**
     * A null slot means a booking made without a slot, so BOOKING_TYPE is SHELVED_BOOKING_TYPE and
     * RECOMMENDED_SLOT is left out.
     */
    private void trackEvent(FollowUpSlotEntry slot) {

        var properties = new HashMap<String, String>();

        properties.put("PAGE_NUMBER", Integer.toString(page));
        properties.put("FOLLOW_UP_PROVIDER", visit.getWorkType().getFollowUpAppointmentSettings().getProvider().toString());
        properties.put("SLOTS_PROVIDED", slotsProvided ? "YES" : "NO");
        properties.put("BOOKING_TYPE", (slot != null) ? "SLOT_BOOKING_TYPE" : "SHELVED_BOOKING_TYPE");

        if (slot != null)
            properties.put("RECOMMENDED_SLOT", slot.isRecommended() ? "YES" : "NO");

        crashReporter.trackEventWithProperties("FOLLOW_UP_APPOINTMENT_BOOKED", properties);
    }

    /**
     * Passing null books without choosing a slot, sending a null slot id. The duration comes from
     * translating the cached form response, so loadSlots must have run first.
     */
    public void bookSlot(FollowUpSlotEntry slot) {

        String slotId = (slot != null) ? slot.getUniqueKey() : null;

        busyMessage.set(R.string.visit_booking_appointment_message);
        busy.set(true);

        sendRequest(
            new BookFollowUpSlotRequest(visit, slotId,
                followUpFormProvider.translate(formResponse).getDuration()),
            r -> {

                // A request-level error is checked before the response status is read and is shown
                // as the configuration error message.
                if (r.getError() != null) {
                    busy.set(false);
                    bookingErrorMessage.setValue(SettingsHolder.getSettings().getString(R.string.api_configuration_error_message));
                    return;
                }

                switch (((BookFollowUpSlotResponse) r.getResponse()).getFollowUpBookingResponse().getStatus()) {

                    // busy stays true after Created and Accepted; in the code shown it is cleared
                    // later by completeBooking's callback.
                    case Created:

                        trackEvent(slot);

                        // Formats the slot start as full weekday name, day number and full month
                        // name, then combines it with the formatted time.
                        var format = new SimpleDateFormat("EEEE, d MMMM");
                        var date = SettingsHolder.getSettings().getFormattedStrings(R.string.visit_slot_confirmation_date_format,
                            format.format(slot.getStartDateTime()), DateFormatter.getFormattedTime(slot.getStartDateTime()));
                        bookedMessage.setValue(SettingsHolder.getSettings().getFormattedStrings(R.string.visit_appointment_slot_confirmation_message, date));
                        break;

                    case Accepted:

                        trackEvent(slot);

                        // With no slot this picks the shelved confirmation; with a slot it picks
                        // the slot-unavailable message.
                        int warning = (slot == null) ? R.string.visit_follow_up_appointment_shelved_message : R.string.visit_appointment_slot_unavailable_message;
                        bookedMessage.setValue(SettingsHolder.getSettings().getString(warning));
                        break;

                    case NoConnection:

                        busy.set(false);
                        bookingErrorMessage.setValue(SettingsHolder.getSettings().getString(R.string.no_connection_message));
                        // Of all the booking failures, only NoConnection turns on the refresh
                        // control.
                        refreshVisibleChange.setValue(true);
                        break;

                    case NotFound:

                        busy.set(false);
                        bookingErrorMessage.setValue(SettingsHolder.getSettings().getFormattedStrings(R.string.visit_follow_up_visit_not_found_message, FormatterHolder.formatFull()));
                        break;

                    case ConfigurationError:

                        busy.set(false);
                        bookingErrorMessage.setValue(SettingsHolder.getSettings().getString(R.string.api_configuration_error_message));
                        break;

                    case ServiceNotAvailable:
                        bookingErrorMessage.setValue(SettingsHolder.getSettings().getString(R.string.api_not_available));
                        busy.set(false);
                        break;
                }
            }
        );
    }

    public void completeBooking() {

        // The task is changed in memory before the update is sent, so these values stay on the
        // object whatever the request returns.
        appointmentTask.setComplete(true);
        appointmentTask.setStatus(TaskStatus.Completed);
        appointmentTask.setCompletedQuantity(1.0);

        sendRequest(new UpdateTaskRequest(appointmentTask),
            r -> {
                // The response is not inspected; any reply marks the task completed and closes the
                // screen.
                busy.set(false);
                taskCompleted.setValue(true);
                eventAggregator.publish(CloseFollowUpSelectionEvent.class, new CloseFollowUpSelectionEvent());
            }
        );
    }

    public ObservableField<Integer> getBusyMessage() {
        return busyMessage;
    }

    public ObservableField<Integer> getErrorImage() {
        return errorImage;
    }

    public ObservableField<String> getErrorMessage() {
        return errorMessage;
    }

    public ObservableBoolean getHasError() {
        return hasError;
    }

    public MutableLiveData<String> getOnAppointmentBooked() {
        return bookedMessage;
    }

    public MutableLiveData<String> getOnBookingAppointmentError() {
        return bookingErrorMessage;
    }

    public MutableLiveData<Boolean> getOnRefreshVisibilityChange() {
        return refreshVisibleChange;
    }

    public MutableLiveData<Visit> getOnVisitUpdated() {
        return visitUpdated;
    }

    public LiveData<List<Object>> getSlots() {
        return liveSlots;
    }

    public MutableLiveData<Boolean> getTaskCompleted() {
        return taskCompleted;
    }

    public ObservableField<Boolean> isBusy() {
        return busy;
    }

    /**
     * Entry point that sets visitGuid, taskGuid and formResponse, which loadVisit, bookSlot and
     * completeBooking rely on.
     */
    public void loadSlots(UUID visitGuid, UUID taskGuid, FormResponseCacheType cacheType) {

        this.visitGuid = visitGuid;
        this.taskGuid = taskGuid;

        formResponse = FormResponseCacheManager.getFormResponseCache(cacheType).getFormResponse();
        // Later changes to this visit call loadVisit(true); onCleared removes the same listener.
        entityObserver.startListening(Visit.class, visitGuid, visitChangeListener);

        busyMessage.set(R.string.forms_loading_message);
        busy.set(true);

        loadVisit(false);
    }

    /**
     * Fetches the next page and replaces the list with its items instead of appending them.
     */
    public void nextPage() {
        page++;
        loadSlots();
    }

    @Override
    protected void onCleared() {
        // Unregisters with the same guid and listener instance that were registered in loadSlots.
        entityObserver.stopListening(Visit.class, visitGuid, visitChangeListener);
        super.onCleared();
    }

    public void loadSlots() {

        // Clears any earlier error and hides refresh before the new request starts.
        setErrors(null, null, false);

        busyMessage.set(R.string.forms_loading_message);
        busy.set(true);

        sendRequest(new GetFollowUpSlotRequest(visit, formResponse, page),
            r -> {

                if (r.getError() != null) {
                    setErrors(R.drawable.ic_mag_warning, SettingsHolder.getSettings().getString(R.string.api_configuration_error_message), false);
                    return;
                }

                switch (((GetFollowUpSlotResponse) r.getResponse()).getStatus()) {

                    // NotFound is shown the same way as a lost connection, with refresh visible.
                    case NotFound, NoConnection -> {
                        setErrors(R.drawable.ic_no_connection, SettingsHolder.getSettings().getString(R.string.no_connection_message), true);
                    }

                    case ConfigurationError -> {
                        setErrors(R.drawable.ic_mag_warning, SettingsHolder.getSettings().getString(R.string.api_configuration_error_message), true);
                    }

                    case ServiceNotAvailable -> {
                        setErrors(R.drawable.ic_mag_warning, SettingsHolder.getSettings().getString(R.string.api_not_available), true);
                    }

                    // Every other status, including success, builds the list from the response.
                    default -> {

                        var slots = new ArrayList<Object>();

                        // Order is recommended header and items, available header and items,
                        // load-more, then shelf. Example: 2 recommended, 0 available, a next page
                        // and shelving allowed give 5 entries: header, 2 items, load-more, shelf.
                        if (((GetFollowUpSlotResponse) r.getResponse()).getRecommendedSlots() != null && !((GetFollowUpSlotResponse) r.getResponse()).getRecommendedSlots().isEmpty()) {
                            slots.add(new HeaderItem(SettingsHolder.getSettings().getString(R.string.visit_follow_up_preferred)));
                            ((GetFollowUpSlotResponse) r.getResponse()).getRecommendedSlots().forEach(f -> slots.add(new RecommendedSlotItem(f)));
                        }

                        if (((GetFollowUpSlotResponse) r.getResponse()).getAvailableSlots() != null && !((GetFollowUpSlotResponse) r.getResponse()).getAvailableSlots().isEmpty()) {
                            slots.add(new HeaderItem(SettingsHolder.getSettings().getString(R.string.visit_follow_up_available)));
                            slotsProvided = true;
                            ((GetFollowUpSlotResponse) r.getResponse()).getAvailableSlots().forEach(f -> slots.add(new SlotItem(f)));
                        }

                        if (((GetFollowUpSlotResponse) r.getResponse()).isNextPageAvailable())
                            slots.add(new LoadMoreListItem(R.drawable.ic_follow_up_next, SettingsHolder.getSettings().getString(R.string.visit_follow_up_next_appointments)));

                        if (visit.getWorkType().getFollowUpAppointmentSettings().isShelvedAppointmentsAllowed())
                            slots.add(new FollowUpShelfItem(R.drawable.ic_follow_up_book, SettingsHolder.getSettings().getString(R.string.visit_follow_up_book_without_slot)));

                        // The list is set before setErrors, so the empty-result error below
                        // replaces it with an empty list.
                        liveSlots.setValue(slots);

                        // The list is empty only when there are no slots, no next page and
                        // shelving is off.
                        if (slots.isEmpty())
                            setErrors(R.drawable.ic_no_results, SettingsHolder.getSettings().getString(R.string.visit_follow_up_no_appointments_message), false);
                        else
                            setErrors(null, null, false);
                    }
                }
            }
        );
    }
}
