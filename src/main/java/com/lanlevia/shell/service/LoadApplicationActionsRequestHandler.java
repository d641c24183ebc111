/*
 * Builds an application's action list from two sources. Web actions are the AB_APPLICATION_ACTION
 * rows that have no form id, and forms come from a nested LoadApplicationFormsRequest. When only
 * one source has entries, it is used as is. When both do, the two are merged by description,
 * ignoring case, into a single ordered list.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.ApplicationForm;
import com.lanlevia.shell.ApplicationAction;

import java.util.ArrayList;
import java.util.List;

public class LoadApplicationActionsRequestHandler extends DatabaseRequestHandler<LoadApplicationActionsRequest, LoadApplicationActionsResponse> {
    /**
     * APA_FBF_ID IS NULL keeps only rows not tied to a form. The ORDER BY supplies the sorted
     * input the merge relies on, but it uses the database's collation, while the merge uses
     * compareToIgnoreCase.
     */
    public static String getWebActionsForApplications = "SELECT APA_DESCRIPTION as Description, APA_ACTION as Action FROM AB_APPLICATION_ACTION WHERE APA_APP_GUID = ? AND APA_FBF_ID IS NULL ORDER BY APA_DESCRIPTION";

    public LoadApplicationActionsRequestHandler(IDatabase db) {
        super(db, true);
    }

    @Override
    protected LoadApplicationActionsResponse handleRequest(LoadApplicationActionsRequest request) {
        List<ApplicationAction> webActions = db.query(ApplicationAction.class, getWebActionsForApplications, request.getApplicationGuid());

        // The forms list must also arrive sorted by description for the merge to produce an
        // ordered result.
        LoadApplicationFormsResponse formsResponse = execute(new LoadApplicationFormsRequest(request.getApplicationGuid()));

        List<? extends ApplicationAction> forms = formsResponse.getActions();
        LoadApplicationActionsResponse loadApplicationActionsResponse = new LoadApplicationActionsResponse();

        if (webActions.size() == 0) {
            loadApplicationActionsResponse.getActions().addAll(forms);
        } else if (forms.size() == 0) {
            loadApplicationActionsResponse.getActions().addAll(webActions);
        } else {
            // merge the two lists, both sorted by description
            List<ApplicationAction> actions = new ArrayList<>();
            int formPtr = 0;
            int actionPtr = 0;
            while (formPtr < forms.size() && actionPtr < webActions.size()) {
                // Each form is cast to ApplicationForm to read its description. A form goes first
                // only when it is strictly smaller, so ties put the web action first: "Audit"
                // against "audit" compares 0, and the action is added.
                if (((ApplicationForm) forms.get(formPtr)).getDescription().compareToIgnoreCase(webActions.get(actionPtr).getDescription()) < 0) {
                    actions.add(forms.get(formPtr));
                    formPtr++;

                    // When one list is used up, the rest of the other is appended here and the
                    // loop condition then fails. For example, with forms ["A"] and actions
                    // ["B","C"], A is added, formPtr reaches 1, B and C are appended, and the loop
                    // exits.
                    if (formPtr == forms.size()) {
                        for (int i = actionPtr; i < webActions.size(); i++) {
                            actions.add(webActions.get(i));
                        }
                    }
                } else {
                    actions.add(webActions.get(actionPtr));
                    actionPtr++;

                    if (actionPtr == webActions.size()) {
                        for (int i = formPtr; i < forms.size(); i++) {
                            actions.add(forms.get(i));
                        }
                    }
                }
            }

            loadApplicationActionsResponse.getActions().addAll(actions);
        }

        return loadApplicationActionsResponse;
    }
}
