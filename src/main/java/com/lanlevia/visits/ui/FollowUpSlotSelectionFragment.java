/*
 * Shows the follow-up appointment slots for a visit task and lets the user book one, embedded in a
 * parent container on phones or inside a dialog parent on tablets. newInstance packs the visit id,
 * task id and cache type into the arguments, and onViewCreated reads them back, wires the view
 * model, adapter and toolbar, subscribes to the view model's streams and starts the first load.
 * Row taps return through onItemSelected, which pages or asks for confirmation and books; results,
 * errors, refresh visibility and busy state come back through the observers as dialogs, menu
 * changes and progress views. The screen closes through dismiss on task completion, on a back
 * event while not busy, or from the tablet close icon.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.entities.FollowUpSlotEntry;
import com.lanlevia.common.entities.LoadMoreListItem;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.databinding.FollowUpSlotSelectionFragmentBinding;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.shell.ui.ViewModelFactory;
import com.lanlevia.visits.events.TaskClosed;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;
import com.lanlevia.visits.ui.viewmodels.FollowUpSlotSelectionViewModel;

import java.util.UUID;

import auth.CanGoBackEvent;

public class FollowUpSlotSelectionFragment extends Fragment implements IFollowUpSlotSelectionListener {
    public static final String TAG = UIUtils.generateTag(FollowUpSlotSelectionFragment.class);
    private FollowUpSlotSelectionFragmentBinding binding;
    private FollowUpSlotSelectionViewModel slotSelectionViewModel;
    private FollowUpSlotSelectionAdapter adapter;
    private ContactBannerViewModel contactBannerViewModel;
    private Toolbar toolbar;
    private MenuItem refreshMenuItem;
    // Claims the back event and closes the screen unless a booking is in progress.
    private final MessageHandler<CanGoBackEvent> handleCanGoBack = (m) -> {
        if(m.isHandled()) {
            return;
        }
        // Marking the event handled before the busy check means a back press during a booking is
        // swallowed rather than passed on to another handler.
        m.setHandled(true);

        if((boolean) slotSelectionViewModel.isBusy().get()) {
            return;
        }

        dismiss();
    };

    /**
     * On tablets the parent is a DialogFragment, so the whole dialog is closed; on phones the
     * fragment removes itself from the parent's manager, and the exit animation slide_out_right
     * mirrors the slide_in_right it entered with in FollowUpWizard.
     */
    private void dismiss() {
        if (UIUtils.isTablet(getActivity())) {
            ((DialogFragment) getParentFragment()).dismiss();
        } else {
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            ft.remove(this);
            ft.commit();
        }
    }

    /**
     * The argument keys must match the ones read in onViewCreated; keeping the ids in the
     * arguments bundle lets the framework restore them when the fragment is recreated.
     */
    public static FollowUpSlotSelectionFragment newInstance(UUID visitGuid, UUID taskGuid, FormResponseCacheType type) {
        FollowUpSlotSelectionFragment fragment = new FollowUpSlotSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VISIT_GUID", visitGuid);
        bundle.putSerializable("TASK_GUID", taskGuid);
        bundle.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Phones use the activity's action bar because setupToolbar hides the fragment's own toolbar
     * there; tablets title the embedded toolbar instead.
     */
    private void setTitle() {
        if (!UIUtils.isTablet(getActivity())) {
            getBaseActivity().setActionbarTitle(SettingsHolder.getSettings().getString(R.string.visit_follow_up_select_title));
        } else {
            toolbar.setTitle(SettingsHolder.getSettings().getString(R.string.visit_follow_up_select_title));
        }
    }

    /**
     * Called from onViewCreated once the view model and adapter exist; the LiveData observers
     * follow the view lifecycle, but the busy callback does not and is removed by hand in
     * onDestroyView.
     */
    private void subscribeToModel() {
        slotSelectionViewModel.getSlots().observe(getViewLifecycleOwner(), list -> {
            if (adapter != null) {
                adapter.setSlots(list);
                // Jumps back to the top only when the new list has rows, for example after a
                // refresh replaces the current page.
                if (!list.isEmpty())
                    binding.slotList.scrollToPosition(0);
            }
        });

        // Completion only closes the screen; onDetach then publishes TaskClosed.
        slotSelectionViewModel.getTaskCompleted().observe(getViewLifecycleOwner(), (item) -> {
            dismiss();
        });

        slotSelectionViewModel.getOnBookingAppointmentError().observe(getViewLifecycleOwner(), errorMessage -> {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(requireContext(), false);
            alertDialogBuilder.setTitle(R.string.visit_booking_appointment_message);
            alertDialogBuilder.setMessage(errorMessage);
            // The button only closes the alert, so the user stays on the list and can try another
            // slot.
            alertDialogBuilder.setPositiveButton(SettingsHolder.getSettings().getString(R.string.ok),  (dialog, which) -> {
            });
            alertDialogBuilder.show();
        });

        slotSelectionViewModel.getOnAppointmentBooked().observe(getViewLifecycleOwner(), message -> {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(requireContext(), false);
            alertDialogBuilder.setTitle(R.string.visit_booked_appointment_title);
            alertDialogBuilder.setMessage(message);
            // The view model completes the booking only after the user acknowledges the
            // confirmation.
            alertDialogBuilder.setPositiveButton(SettingsHolder.getSettings().getString(R.string.ok),  (dialog, which) -> slotSelectionViewModel.completeBooking());
            alertDialogBuilder.show();
            // The progress views are hidden directly here as well as by the busy callback.
            binding.progressBar.setVisibility(View.GONE);
            binding.busyMessage.setVisibility(View.GONE);
        });

        slotSelectionViewModel.getOnRefreshVisibilityChange().observe(getViewLifecycleOwner(), (visible) -> {
            // refreshMenuItem comes from onCreateOptionsMenu on phones and from setupToolbar on
            // tablets.
            refreshMenuItem.setVisible(visible);
            if (!UIUtils.isTablet(getActivity())) {
                toolbar.postInvalidate();
            } else {
                getActivity().invalidateOptionsMenu();
            }
        });

        slotSelectionViewModel.getOnVisitUpdated().observe(getViewLifecycleOwner(), (visit) -> setTitle());

        slotSelectionViewModel.isBusy().addOnPropertyChangedCallback(observable);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing before inflating keeps items already in the host menu from showing next to the
        // slot picker's items.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.visit_follow_up_slot_picker_menu, menu);
        // On phones this is the only place refreshMenuItem is assigned.
        refreshMenuItem = menu.findItem(R.id.slotOptionsRefresh);
        setTitle();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.follow_up_slot_selection_fragment, container, false);
        // Opts into the host options menu, which is what leads to onCreateOptionsMenu being
        // called.
        setHasOptionsMenu(true);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        // The callback writes to binding, so it is detached here to keep later busy changes from
        // reaching the nulled binding.
        slotSelectionViewModel.isBusy().removeOnPropertyChangedCallback(observable);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Published on every detach, whether the screen closed after a booking or through back
        // navigation.
        eventAggregator.publish(TaskClosed.class, new TaskClosed());
    }

    @Override
    public void onItemSelected(Object item) {
        // A load-more row fetches the next page without asking for confirmation.
        if (item instanceof LoadMoreListItem) {
            slotSelectionViewModel.nextPage();
        } else {
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(requireContext());
            if (item instanceof FollowUpSlotEntry) {
                alertDialogBuilder.setTitle(R.string.visit_follow_up_select);
                alertDialogBuilder.setMessage(R.string.visit_follow_up_select_message);
            } else {
                alertDialogBuilder.setTitle(R.string.visit_follow_up_shelf_title);
                alertDialogBuilder.setMessage(R.string.visit_follow_up_shelf_message);
            }
            alertDialogBuilder.setPositiveButton(SettingsHolder.getSettings().getString(R.string.yes),  (dialog, which) -> {
                // Non-slot items book with null, so a shelf choice reaches bookSlot as a null
                // entry.
                FollowUpSlotEntry followUpSlotEntry = item instanceof FollowUpSlotEntry ? (FollowUpSlotEntry) item : null;
                slotSelectionViewModel.bookSlot(followUpSlotEntry);
            });
            alertDialogBuilder.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.slotOptionsRefresh) {
            // Reloads without arguments, after the first loadSlots(visit, task, type) call made in
            // onViewCreated.
            slotSelectionViewModel.loadSlots();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The back handler is only subscribed between onResume and onPause, so back events are
        // claimed only while this screen is in front.
        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
    }

    @Override
    public void onResume() {
        super.onResume();
        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);
    }

    /**
     * Shows the progress views while busy; on tablets it also drops the close icon's click
     * listener while busy, so the dialog cannot be closed mid-booking, and restores it when idle.
     */
    Observable.OnPropertyChangedCallback observable = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            ObservableField<Boolean> field = (ObservableField<Boolean>) sender;
            Boolean value = field.get();
            binding.progressBar.setVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE);
            binding.busyMessage.setVisibility(Boolean.TRUE.equals(value) ? View.VISIBLE : View.GONE);

            if (!UIUtils.isTablet(getActivity()))
                return;

            toolbar.setNavigationOnClickListener(value
                    ? null
                    : (view) -> {
                        FollowUpSlotSelectionFragment.this.dismiss();
                    });
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The slot view model is scoped to this fragment, while the contact banner view model is
        // scoped to the activity and so shared with its other screens.
        slotSelectionViewModel = ViewModelFactory.getViewModel(this, FollowUpSlotSelectionViewModel.class);
        contactBannerViewModel = ViewModelProviders.of(getActivity()).get(ContactBannerViewModel.class);
        binding.setContactBannerViewModel(contactBannerViewModel);
        binding.setFollowUpSlotSelectionViewModel(slotSelectionViewModel);
        binding.slotList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(binding.slotList.getContext(),
                DividerItemDecoration.VERTICAL);
        binding.slotList.addItemDecoration(dividerItemDecoration);

        adapter = new FollowUpSlotSelectionAdapter(this);
        binding.slotList.setAdapter(adapter);
        // Observers and the toolbar are set up before the first load so its results have somewhere
        // to go.
        subscribeToModel();
        setupToolbar();
        FormResponseCacheType type = (FormResponseCacheType) getArguments().getSerializable("FORM_RESPONSE_CACHE_TYPE_KEY");
        UUID visitId = (UUID) getArguments().getSerializable("VISIT_GUID");
        UUID taskId = (UUID) getArguments().getSerializable("TASK_GUID");

        slotSelectionViewModel.loadSlots(visitId, taskId, type);
    }

    protected void setupToolbar() {
        toolbar = (Toolbar) binding.toolbar;
        if (!UIUtils.isTablet(getActivity())) {
            // Phones rely on the activity's action bar, so the embedded toolbar is hidden.
            toolbar.setVisibility(View.GONE);
        } else {
            setTitle();
            toolbar.inflateMenu(R.menu.visit_follow_up_slot_picker_menu);
            toolbar.setNavigationIcon(R.drawable.ic_close);
            // Toolbar menu clicks go through the same handler as the activity options menu.
            toolbar.setOnMenuItemClickListener(item -> onOptionsItemSelected(item));

            refreshMenuItem = toolbar.getMenu().findItem(R.id.slotOptionsRefresh);
        }
    }
}
