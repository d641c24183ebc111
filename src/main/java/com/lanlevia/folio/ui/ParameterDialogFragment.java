/*
 * Dialog that hosts a ParametersFragment for editing folio report parameters. getInstance packs
 * the title and parameter list into arguments, and onViewCreated passes them to the child fragment
 * on first creation. Pressing back clears the shared FOLIO form response cache and publishes
 * LiveFolioParametersUpdated with null parameters.
 */
package com.lanlevia.folio.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.DialogHelper;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.folio.FolioItemParameter;
import com.lanlevia.folio.events.LiveFolioParametersUpdated;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.core.ui.IFormResponseCache;

import java.util.ArrayList;

public class ParameterDialogFragment extends DialogFragment {
    public static final String TAG = UIUtils.generateTag(ParameterDialogFragment.class);

    private IFormResponseCache formResponseCache;

    /**
     * Creates the dialog with the arguments that onViewCreated reads back.
     */
    public static ParameterDialogFragment getInstance(String title, ArrayList<FolioItemParameter> parameters) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putSerializable("PARAMETERS", parameters);

        ParameterDialogFragment result = new ParameterDialogFragment();
        result.setArguments(bundle);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(false);

        formResponseCache = FormResponseCacheManager.getFormResponseCache(FormResponseCacheType.FOLIO);

        // Only a fresh dialog clears the cache. After recreation the cached response is kept for
        // the restored form.
        if (savedInstanceState == null) {
            formResponseCache.setFormResponse(null);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogHelper.buildDialog(this, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Any other key is left to default handling.
                if (!DialogHelper.isBackButtonPressed(i, keyEvent)) { return false; }

                formResponseCache.setFormResponse(null);
                // A null parameter list tells the subscribed LiveViewerFragment that no answer was
                // given. Returning false leaves the back key unconsumed.
                getEventAggregator().publish(LiveFolioParametersUpdated.class, new LiveFolioParametersUpdated(null));

                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.parameter_dialog_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // After recreation the child fragment manager brings back the existing ParametersFragment,
        // so it is not added again.
        if (savedInstanceState != null) { return; }

        Bundle args = getArguments();
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The child gets the same title and the parameter list read back from these arguments.
        ParametersFragment fragment = ParametersFragment.getInstance(args.getString("TITLE"), FormHelper.getParameters(args));
        ft.replace(R.id.containerFragment, fragment, ParametersFragment.TAG);

        ft.commit();
    }
}
