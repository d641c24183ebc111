/*
 * Runs the activation status check screen and wires a view model to a data-bound layout.
 * onCreateView gets the view model and, on first creation only, hands it the ticket from the
 * arguments. It then observes two view-model events. An error message opens an alert dialog. Any
 * activation status emission marks the stored activation as successful and shows a toast. From
 * onResume to onStop the fragment answers CanGoBackEvent with true and asks the StartupActivity
 * host to report back presses; the host reference is set in onActivityCreated, which runs before
 * those callbacks.
 */
package com.lanlevia.shell.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.client.ActivationManager;
import com.lanlevia.client.ActivationStatus;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.databinding.ActivationCheckScreenBinding;
import com.lanlevia.shell.ui.viewmodels.ActivationCheckScreenViewModel;
import com.lanlevia.startup.StartupActivity;

import auth.CanGoBackEvent;

public class ActivationCheckScreenFragment extends Fragment {

    /**
     * Argument key for the ticket string that getInstance stores and onCreateView reads back into
     * the view model.
     */
    public static final String TICKET_DETAILS = "TICKET_DETAILS";
    public static final String TAG = UIUtils.generateTag(ActivationCheckScreenFragment.class);

    private ActivationCheckScreenViewModel viewModel;
    /**
     * Host activity cast in onActivityCreated; onResume, onStop, reactivate and the success toast
     * all depend on it being set.
     */
    private StartupActivity activity;

    /**
     * While subscribed, this handler marks every CanGoBackEvent as allowed to go back.
     */
    private MessageHandler<CanGoBackEvent> handleCanGoBack = new MessageHandler<CanGoBackEvent>() {
        @Override
        public void perform(CanGoBackEvent message) {
            message.setCanGoBack(true);
        }
    };

    /**
     * Builds the fragment with the ticket in its arguments, so the framework can recreate it from
     * that bundle.
     */
    public static ActivationCheckScreenFragment getInstance(String ticketDetails) {
        Bundle args = new Bundle();
        args.putSerializable(TICKET_DETAILS, ticketDetails);
        ActivationCheckScreenFragment fragment = new ActivationCheckScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes Success onto the manager's current activation and saves it before resetting, so the
     * saved record carries the final status rather than a cleared one.
     */
    private void handleSuccessResponse() {
        ActivationManager activationService = ServiceLocator.getDefault().getInstance(ActivationManager.class);

        activationService.getActivation().setStatus(ActivationStatus.Success);
        activationService.saveActivation(activationService.getActivation());
        activationService.resetActivation();

        Toast.makeText(activity, getString(R.string.shell_activation_success), Toast.LENGTH_LONG).show();
    }

    private void showErrorDialog(String message) {

        // A null listener makes OK just close the dialog; only when the view model asks for logout
        // on auth failure does OK also log out.
        DialogInterface.OnClickListener listener = null;
        if (viewModel.getLogoutOnAuthFailure()) {
            listener = (dialog, which) -> viewModel.logout();
        }

        new AlertDialogBuilder(getContext())
                .setTitle(getString(R.string.shell_activation_error_title))
                .setMessage(message)
                .setNegativeButton(R.string.ok, listener)
                .show();
    }

    /**
     * Only starts the status query; the outcome comes back through the observers registered in
     * onCreateView.
     */
    public void checkActivation(View view) {
        viewModel.checkUserActivationStatus();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cast fails unless the host is a StartupActivity.
        activity = (StartupActivity)getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        viewModel = ViewModelFactory.getViewModel(this, ActivationCheckScreenViewModel.class);
        // Skipped when there is saved state, so re-creation does not push the argument ticket into
        // the view model again.
        if (savedInstanceState == null &&
                getArguments() != null &&
                getArguments().containsKey(TICKET_DETAILS)) {

            viewModel.setTicket(getArguments().getString(TICKET_DETAILS));
        }

        viewModel.getShowErrorDialogEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String error) {
                showErrorDialog(error);
            }
        });
        // The emitted value is not inspected: each emission is handled as a success.
        viewModel.getUserActivationStatus().observe(getViewLifecycleOwner(), new Observer<ActivationStatus>() {
            @Override
            public void onChanged(@Nullable ActivationStatus activationStatus) {
                handleSuccessResponse();
            }
        });
        final ActivationCheckScreenBinding binding = DataBindingUtil.inflate(inflater, R.layout.activation_check_screen_layout, container, false);
        binding.setViewModel(viewModel);
        binding.setFragment(this);
        // Lets LiveData-bound expressions in the layout update while this fragment is active.
        binding.setLifecycleOwner(this);
        viewModel.setActivationStatusText(getString(R.string.shell_activation_request_string));
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscription lasts from resume until stop, so the back-navigation answer applies only
        // while the screen is in front.
        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);
        activity.setNotifyOnBackPressed(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
        activity.setNotifyOnBackPressed(false);
    }

    /**
     * Pops the back stack, returning to whatever screen opened this one.
     */
    public void reactivate(View view) {
        activity.getSupportFragmentManager().popBackStack();
    }
}
