package com.lanlevia.forms.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevia.forms.ui.viewmodels.AddressLookupManualEditViewModel;
import com.lanlevia.shell.ui.ViewModelFactory;

/**
 * Lists the postcodes of the address being edited. A tap makes that postcode the displayed one and
 * goes back to the manual edit screen, which shares the view model.
 */
public class AddressLookupPostcodeOptionsFragment extends Fragment {
    private AddressLookupManualEditViewModel viewModel;

    /** The system recreates the fragment through this; the view model then comes from the target. */
    public AddressLookupPostcodeOptionsFragment() {
    }

    public AddressLookupPostcodeOptionsFragment(AddressLookupManualEditViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (viewModel == null) {
            viewModel = ViewModelFactory.getViewModel(getTargetFragment(), AddressLookupManualEditViewModel.class);
        }
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(new AddressLookupPostcodeOptionsAdapter(viewModel, option -> {
            viewModel.setDisplayPostcode(option);
            getParentFragmentManager().popBackStack();
        }));
        return list;
    }
}
