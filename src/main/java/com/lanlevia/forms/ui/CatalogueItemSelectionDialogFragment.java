/*
 * Hosts the catalogue item selection flow in a dialog whose content is a stack of child fragments.
 * onCreate resets the form response cache's busy flag, and onCreateDialog sets up the editor view
 * model from the arguments and the cache type before building the dialog window. On a first
 * creation, onViewCreated places the selection fragment in the container. The back key pops nested
 * child screens one at a time before it closes the dialog.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.ui.viewmodels.CatalogueEditorViewModel;
import com.lanlevia.shell.ui.ViewModelFactory;

import java.util.UUID;

/**
 * Dialog hosting the catalogue item selection flow. Tablets get the default dialog, other devices
 * a LanleVia-themed Dialog.
 */
public class CatalogueItemSelectionDialogFragment extends BaseFormDialogFragment {
    public final static String TAG = UIUtils.generateTag(CatalogueItemSelectionDialogFragment.class);
    public static CatalogueItemSelectionDialogFragment createInstance(Bundle arguments) {
        CatalogueItemSelectionDialogFragment catalogItemFragment = new CatalogueItemSelectionDialogFragment();

        catalogItemFragment.setArguments(arguments);
        return catalogItemFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The busy flag is cleared each time the fragment is created, including recreation from
        // saved state.
        this.formResponseCache.setBusy(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        CatalogueEditorViewModel viewModel = ViewModelFactory.getViewModel(this, CatalogueEditorViewModel.class);

        // The element key and LIST_REFERENCE come from the arguments, while the cache type comes
        // from this dialog's own form response cache.
        viewModel.setup((UUID)getArguments().getSerializable("ELEMENT_RESPONSE_CACHE_KEY"),
                        getFormResponseCache().getType(),
                        getArguments().getString("LIST_REFERENCE"));

        // The instance is not kept across configuration changes, so onCreate and this setup run
        // again on the new instance.
        setRetainInstance(false);
        Dialog dialog = UIUtils.isTablet(getBaseActivity()) ? super.onCreateDialog(savedInstanceState) : new Dialog(getBaseActivity(), R.style.Theme_LanleVia);
        // Touching outside the dialog does not close it; only the back key or an explicit dismiss
        // does.
        dialog.setCanceledOnTouchOutside(false);
        // Window features must be requested before content is attached, which DialogFragment does
        // after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window resizes when the soft keyboard opens, so the keyboard does not cover the
        // fields.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setOnKeyListener((di, keyCode, event) -> {
            // Back acts on key-up only and consumes it. Key-down returns false. If getBackStackEntryCount() is above
            // zero, popBackStackImmediate() is called on the child manager; otherwise the dialog closes.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            {

                if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    getChildFragmentManager().popBackStackImmediate();
                } else {
                    dismiss();
                }
                return true;
            }
            return false;
        });

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.catalogue_item_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On recreation the child manager restores its own fragments, and adding one here would
        // stack a second selection fragment.
        if (savedInstanceState != null) {
            return;
        }

        // The dialog's arguments pass unchanged to the selection fragment, which is registered
        // under its TAG so it can be found later.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.containerFragment, CatalogueItemSelectionFragment.createInstance(getArguments()), CatalogueItemSelectionFragment.TAG)
                .commit();
    }
}
