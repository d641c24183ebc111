/*
 * Implements a status-change step that asks whether an appointment was kept. setUp stores the
 * details and work type as fragment arguments, and onCreate reads them back before onCreateView
 * shows them with Yes and No buttons. A button press records the answer and requests reason codes
 * for that work type and answer. When the response arrives, the fragment stores the codes and
 * tells the parent fragment to advance, and getValues later copies the answer and codes into the
 * shared StatusChangeValues.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lanlevia.R;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.StatusChangeValues;
import com.lanlevia.visits.service.GetReasonCodesRequest;
import com.lanlevia.visits.service.GetReasonCodesResponse;

import java.util.List;

public class VisitAppointmentKeptFragment extends Fragment implements IStatusChangeStep {
    private String workType;
    private String appointmentDetails;
    /**
     * Records the last button pressed; it stays false until a press.
     */
    private boolean kept;
    private List<ReasonCode> reasonCodes;

    private View.OnClickListener keptButtonClicked = view -> {
        getAppointmentReasonCodes(true);
    };

    private View.OnClickListener notKeptButtonClicked = view -> {
        getAppointmentReasonCodes(false);
    };

    /**
     * Stores the answer before sending the request, so getValues reports it even if the response
     * never arrives.
     */
    private void getAppointmentReasonCodes(boolean appointmentKept) {
        kept = appointmentKept;
        sendRequest(new GetReasonCodesRequest(workType, appointmentKept), reasonCodesLoaded);
    }

    /**
     * Runs when the reason-code request completes. It keeps the codes and then advances the flow.
     */
    private LoadCompleteListener<GetReasonCodesRequest, GetReasonCodesResponse> reasonCodesLoaded = requestResult -> {
        reasonCodes = requestResult.getResponse().getReasonCodes();
        // The parent fragment must implement IGoToNextStep, otherwise this cast throws.
        IGoToNextStep nextStepProvider = (IGoToNextStep) getParentFragment();
        nextStepProvider.goToNextStep();
    };

    private void setUpToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.visitAppointmentKeptFragmentToolbar);
        toolbar.setTitle(R.string.visit_appointment_title);
    }

    @Override
    public boolean isAnimatedTransition() {
        return false;
    }

    /**
     * Always clears any earlier reason and notes, so a new answer never carries stale text
     * forward.
     */
    @Override
    public void getValues(StatusChangeValues values) {
        values.setAppointmentKept(kept);
        values.setAppointmentReason(null);
        values.setAppointmentNotes(null);
        // An empty or missing code list leaves whatever reason codes the values object already
        // holds.
        if (reasonCodes != null && reasonCodes.size() != 0) {
            values.setAppointmentReasonCodes(reasonCodes);
        }
    }

    @Override
    public void provideValues(StatusChangeValues values) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is not retained, so after recreation kept and reasonCodes reset while
        // workType and details are restored from the arguments.
        setRetainInstance(false);

        // setUp must run before the fragment is created; without arguments this lookup fails.
        Bundle args = getArguments();
        appointmentDetails = args.getString("APPOINTMENT_DETAILS");
        workType = args.getString("WORKTYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.visit_appointment_kept_fragment, container, false);
        TextView details = layout.findViewById(R.id.appointmentDetails);
        details.setText(appointmentDetails);
        Button YesButton = layout.findViewById(R.id.dialogPositiveButton);
        YesButton.setText(R.string.yes);
        YesButton.setOnClickListener(keptButtonClicked);
        Button noButton = layout.findViewById(R.id.dialogCancelButton);
        noButton.setText(R.string.no);
        noButton.setOnClickListener(notKeptButtonClicked);
        setUpToolbar(layout);
        return layout;
    }

    @Override
    public void setFirstStep(boolean b) {

    }

    @Override
    public void setLastStep(boolean b) {

    }

    @Override
    public boolean isFirstStep() {
        return false;
    }

    /**
     * Packs the details and work type into the arguments bundle under the same keys that onCreate
     * reads.
     */
    public void setUp(String details, String appointmentWorkType) {
        Bundle data = new Bundle();
        data.putString("APPOINTMENT_DETAILS", details);
        data.putString("WORKTYPE", appointmentWorkType);
        setArguments(data);
    }
}
