/*
 * A form step that asks for a duration and, depending on the "LAST" argument, either passes the
 * content and duration on to the status change values or starts the external request itself. On
 * the last step, the positive action checks for a connected network, shows a progress dialog and
 * calls GuardianManager.start. A reply with code 1 moves the parent to the next step, while any
 * other code shows a failure message and stops the request.
 */
package com.lanlevia.appinterop.guardian.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.appinterop.guardian.GuardianManager;
import com.lanlevia.appinterop.guardian.GuardianResult;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.service.FormThemeDetail;
import com.lanlevia.forms.ui.BaseParameterFragment;
import com.lanlevia.visits.entities.StatusChangeValues;
import com.lanlevia.visits.ui.IGoToNextStep;
import com.lanlevia.visits.ui.IStatusChangeStep;

import java.util.UUID;

public class Guardian24ParameterFragment extends BaseParameterFragment implements IStatusChangeStep {

    private GuardianManager guardianManager;
    private String guardianContent;
    private boolean isLast;

    @Override
    public boolean isAnimatedTransition() {
        return false;
    }

    @Override
    public void setFirstStep(boolean isFirstStep) {

    }

    @Override
    public boolean isFirstStep() {
        return false;
    }

    /**
     * Writes into the bundle created by setUp, and must be called before onCreate, which copies
     * the flag into isLast.
     */
    @Override
    public void setLastStep(boolean isLastStep) {
        getArguments().putBoolean("LAST", isLastStep);
    }

    @Override
    public void provideValues(StatusChangeValues values) {

    }

    @Override
    public void getValues(StatusChangeValues values) {
        // Only a step that isn't last passes values on, since the last step starts the request
        // itself.
        if (!isLast) {
            values.setGuardianContent(guardianContent);
            // The numeric answer is stored as a Double and truncated, so an answer of 30.0 becomes
            // 30.
            values.setGuardianDuration(((Double) ((ElementResponse) formResponse.getAskedQuestions().get(0)).getAnswer().getValue()).intValue());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);

        guardianManager = ServiceLocator.getDefault().getInstance(GuardianManager.class);
        formResponse = guardianManager.createForm();
        // The form is built in code, so its element takes the default theme, as ParametersFragment's do.
        for (Element element : formResponse.getForm().getElements()) {
            element.setThemeDetails(new FormThemeDetail().getThemeDetails(getContext()));
        }
        // Arguments come from setUp and setLastStep; a step with no "LAST" entry reads false and
        // acts as a non-last step.
        guardianContent = getArguments().getString("GUARDIAN_CONTENT");
        isLast = getArguments().getBoolean("LAST");
    }

    @Override
    public void onStart() {
        super.onStart();
        toolbar.setTitle(R.string.guardian_title);
    }

    @Override
    protected void positiveAction() {
        if (isLast) {
            // Only start Guardian when some network connection is available
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any single connected network is enough to proceed.
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            boolean hasNetwork = false;
            for (NetworkInfo ni : netInfo) {
                if (ni.isConnected()) {
                    hasNetwork = true;
                    break;
                }
            }

            if (hasNetwork) {
                UIUtils.showProgressDialogFragment(getBaseActivity(), R.string.guardian_communication_text);
                // Captured now because the activity may be gone by the time the reply arrives; the
                // callback checks getActivity before touching the dialog.
                final Context context = getActivity();

                guardianManager.start(
                        getActivity(),
                        (UUID) getArguments().getSerializable("VISIT_GUID"),
                        ((Double) ((ElementResponse) formResponse.getAskedQuestions().get(0)).getAnswer().getValue()).intValue(),
                        guardianContent,
                        new MessageHandler<GuardianResult>() {
                    @Override
                    public void perform(GuardianResult guardianResult) {
                        if (getActivity() != null) {
                            UIUtils.dismissProgressDialogFragment(getBaseActivity());
                        }
                        // Code 1 is success, and on success the parent fragment must implement
                        // IGoToNextStep.
                        if (guardianResult.getResultCode() == 1) {
                            if (getParentFragment() != null) {
                                ((IGoToNextStep) getParentFragment()).goToNextStep();
                            }
                        } else {
                            Toast.makeText(context, SettingsHolder.getSettings().getString(R.string.guardian_failed_message), Toast.LENGTH_LONG).show();
                            // Removes the stored request for the visit without a toast, since the
                            // failure message was just shown.
                            guardianManager.stop(context, guardianResult.getVisitId(), false);
                        }
                    }
                });
            }  else {
                // With no network, only the failure message is shown, and nothing is started or
                // stored.
                Toast.makeText(getActivity(), SettingsHolder.getSettings().getString(R.string.guardian_failed_message), Toast.LENGTH_LONG).show();
            }
        } else {
            ((IGoToNextStep) getParentFragment()).goToNextStep();
        }
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        MenuItem submitItem = menu.findItem(R.id.submit);
        // The submit button reads Done on the last step and Next otherwise.
        submitItem.setTitle(isLast ? R.string.done : R.string.next);
    }

    /**
     * Replaces any existing arguments, so it must run before setLastStep, which adds to this
     * bundle.
     */
    public void setUp(String guardianContent, UUID visitId) {
        Bundle bundle = new Bundle();
        bundle.putString("GUARDIAN_CONTENT", guardianContent);
        bundle.putSerializable("VISIT_GUID", visitId);
        this.setArguments(bundle);
    }
}
