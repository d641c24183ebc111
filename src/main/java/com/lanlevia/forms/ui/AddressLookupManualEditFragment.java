/*
 * Lets the user check and edit an address inside the lookup dialog through a view model. It loads
 * the address option from its arguments and fetches an address unless that option is already the
 * current answer. When the view model reports a save, it logs analytics, writes the answer to the
 * element and dismisses the parent dialog. A validation message opens a validation dialog.
 * Choosing a postcode replaces this screen with an options list in the same container, on the back
 * stack.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.lanlevia.R;
import com.lanlevia.common.AddressOption;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.databinding.AddressLookupManualEditBinding;
import com.lanlevia.forms.core.AddressLookupAnswerValue;
import com.lanlevia.forms.ui.viewmodels.AddressLookupManualEditViewModel;
import com.lanlevia.shell.ui.ViewModelFactory;

import java.util.HashMap;

public class AddressLookupManualEditFragment extends BaseFormDialogFragment {
    public static final String TAG = UIUtils.generateTag(AddressLookupManualEditFragment.class);
    /**
     * Cached from getArguments() in onCreateView and used later by the observers and
     * sendAnalytics.
     */
    private Bundle arguments;
    private AddressLookupManualEditViewModel viewModel;

    public static AddressLookupManualEditFragment getInstance(Bundle bundle) {
        AddressLookupManualEditFragment result = new AddressLookupManualEditFragment();
        result.setArguments(bundle);
        return result;
    }

    /**
     * Adds three "true"/"false" flags to the action map from the arguments and sends that map as
     * one event; the arguments must hold the map. For example, an apartment of "" gives
     * APARTMENT_CAPTURED "false".
     */
    private void sendAnalytics(AddressLookupAnswerValue answer) {
        HashMap<String, String> analytics = (HashMap<String, String>) arguments.getSerializable("ADDRESS_LOOK_UP_USER_ACTIONS");
        analytics.put("MANUAL_EDIT", String.valueOf(answer.isManualEdit()));
        analytics.put("PROPERTY_NAME_CAPTURED", String.valueOf(answer.getPropertyName() != null && !answer.getPropertyName().isEmpty()));
        analytics.put("APARTMENT_CAPTURED", String.valueOf(answer.getApartment() != null && !answer.getApartment().isEmpty()));
        crashReporter.trackEventWithProperties("ADDRESS_LOOKUP", analytics);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        arguments = getArguments();
        AddressLookupManualEditBinding binding = DataBindingUtil.inflate(inflater, R.layout.address_lookup_manual_edit_fragment, container, false);
        viewModel = ViewModelFactory.getViewModel(this, AddressLookupManualEditViewModel.class);

        viewModel.getSaved().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean saved) {
                // Null or false values are ignored; only true runs the save path.
                if (saved != null && saved) {
                    AddressLookupAnswerValue answer = viewModel.getAnswer();
                    sendAnalytics(answer);
                    updateElementAnswer(arguments.getString("ELEMENT_REFERENCE"), answer);
                    ((DialogFragment) getParentFragment()).dismiss();
                }
            }
        });

        viewModel.getValidationTypeString().observe(getViewLifecycleOwner(), new Observer<String>() {
            // A value already held when this view is created was handled by an earlier view.
            private boolean skipHeldValue = viewModel.getValidationTypeString().getValue() != null;

            @Override
            public void onChanged(@Nullable String validationTypeString) {
                if (skipHeldValue) {
                    skipHeldValue = false;
                    return;
                }
                // A null or empty string opens no dialog.
                if (StringUtils.isEmpty(validationTypeString)) {
                    return;
                }
                AddressLookupValidationDialogFragment.getInstance(validationTypeString).showSafely(AddressLookupManualEditFragment.this, AddressLookupValidationDialogFragment.TAG);
            }
        });

        Toolbar toolbar = (Toolbar) binding.toolbar;
        toolbar.setTitle(arguments.getString("TITLE"));
        toolbar.setNavigationIcon(R.drawable.ic_webview_back_button);
        // The back arrow pops this fragment's manager back stack, returning to the previous
        // screen.
        toolbar.setNavigationOnClickListener(clickedView -> getFragmentManager().popBackStack());

        // An option in the arguments replaces the view model's. Without one, the view model keeps
        // the option it already holds.
        if (arguments.containsKey("ADDRESS_OPTION_KEY")) {
            viewModel.setAddressOption((AddressOption) arguments.getSerializable("ADDRESS_OPTION_KEY"));
        }

        // Fetches when there is no option or the option is not the current answer; an option that
        // is the current answer is shown as it is.
        if (viewModel.getAddressOption().get() == null || !((AddressOption) viewModel.getAddressOption().get()).isCurrentAnswer()) {
            viewModel.fetchAddress();
        }

        // The layout receives the fragment too, which is how its handlers reach the click methods
        // below.
        binding.setViewModel(viewModel);
        binding.setFragment(this);
        return binding.getRoot();
    }

    public void onPostcodeOptionsClicked(View view) {
        // The options fragment shares this view model, so a chosen postcode is visible here on
        // return, also when the system recreates it (it finds this fragment as its target). The
        // four animations are enter, exit, and the reverse pair used on back.
        AddressLookupPostcodeOptionsFragment options = new AddressLookupPostcodeOptionsFragment(viewModel);
        options.setTargetFragment(this, 0);
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.containerFragment, options, TAG)
                .addToBackStack(TAG)
                .commit();
    }

    /**
     * The outcome arrives asynchronously through the saved and validation observers set up in
     * onCreateView.
     */
    public void onSaveAddressClicked(View view) {
        viewModel.validateAndSaveAddress();
    }
}
