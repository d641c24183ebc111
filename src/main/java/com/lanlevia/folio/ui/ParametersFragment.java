/*
 * Shows a form for a list of folio item parameters, gathers the user's answers and hands the
 * updated parameters back through an event. getInstance packs a title and the parameter list into
 * the fragment arguments. onCreate reads them back, builds or reuses a cached form response and
 * starts a navigator over it. The submit button calls positiveAction, which validates, copies the
 * answers into the same parameter objects, publishes them, clears the cache and closes the parent
 * dialog. A cached response is reused as it is, with no context seeding, until a successful submit
 * clears it.
 */
package com.lanlevia.folio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.folio.FolioItemParameter;
import com.lanlevia.folio.ParameterFormBuilder;
import com.lanlevia.folio.events.LiveFolioParametersUpdated;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.Navigator;
import com.lanlevia.forms.service.FormThemeDetail;
import com.lanlevia.forms.ui.BaseParameterFragment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ParametersFragment extends BaseParameterFragment {
    public static final String TAG = UIUtils.generateTag(ParametersFragment.class);

    private ArrayList<FolioItemParameter> parameters;

    /**
     * Each form element gets its own result from getThemeDetails, computed against the current
     * context.
     */
    private void assignTheme() {
        FormThemeDetail tm = new FormThemeDetail();
        for(Element e : formResponse.getForm().getElements()) {
            e.setThemeDetails(tm.getThemeDetails(getContext()));
        }
    }

    public static ParametersFragment getInstance(String formName, ArrayList<FolioItemParameter> parameters) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", formName);
        bundle.putSerializable("PARAMETERS", parameters);
        ParametersFragment df = new ParametersFragment();
        df.setArguments(bundle);
        return df;
    }

    /**
     * The cache is checked first, so a parameter list passed in later is ignored while a cached
     * response exists.
     */
    private void setUpFormResponse(){
        if(formResponseCache.getFormResponse() != null){
            formResponse = formResponseCache.getFormResponse();
            return;
        }

        // Keys are lower-cased so context keys match regardless of case, for example context key
        // "Region" fills parameter "REGION"; if two names differ only by case, the later one wins
        // the table slot.
        Hashtable<String, FolioItemParameter> parametersHashtable = new Hashtable<>();
        for(FolioItemParameter p : parameters) {
            parametersHashtable.put(p.getName().toLowerCase(), p);
            // Unlike the lookup, this prefix test is case-sensitive; such parameters lose any
            // preset values and must be prompted unless the context supplies a value below.
            if (p.getName().startsWith("TM_")) {
                p.setPromptUser(true);
                if (p.getValues() != null) {
                    p.getValues().clear();
                }
            }
        }

        IContextProviderService contextService = ServiceLocator.getDefault().getInstance(IContextProviderService.class);
        List<NameValuePair> context = contextService.getContextProvider().get();
        for (NameValuePair nvp : context) {
            FolioItemParameter p = parametersHashtable.get(nvp.getKey().toLowerCase());
            if (p != null) {
                // A fresh one-element list replaces any existing values, and prompting is turned
                // off, even for a "TM_" parameter forced to prompt above.
                p.setValues(new ArrayList<>());
                p.getValues().add(nvp.getValue());
                p.setPromptUser(false);
            }
        }

        formResponse = ParameterFormBuilder.build(parameters);

        // Themes are applied before caching, so a reused cached response already carries them.
        assignTheme();
        formResponseCache.setFormResponse(formResponse);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setRetainInstance(false);

        parameters = FormHelper.getParameters(getArguments());

        setUpFormResponse();

        // An existing navigator is kept rather than rebuilt and moved forward again.
        if (navigator == null) {
            navigator = new Navigator(formResponse.getForm(), formResponse.getQuestions(), this);
            navigator.forward();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clear the toolbar menu
        toolbar.getMenu().clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Show the submit button
        View submit = v.findViewById(R.id.submitFormFab);
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                positiveAction();
            }
        });

        return v;
    }

    @Override
    protected void positiveAction() {
        if(!validate())
            return;

        // The answers are written into the same parameter objects that are then published.
        ParameterFormBuilder.getFromResponsetoParameters(formResponse, parameters);
        eventAggregator.publish(LiveFolioParametersUpdated.class, new LiveFolioParametersUpdated(parameters));
        // Clearing the cache makes the next instance rebuild the form from its own arguments. The
        // parent fragment must be a DialogFragment, or the cast below throws.
        formResponseCache.setFormResponse(null);
        ((DialogFragment) getParentFragment()).dismiss();
    }
}
