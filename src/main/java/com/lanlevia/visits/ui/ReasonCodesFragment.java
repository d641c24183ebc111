/*
 * Shows a wizard step where the user picks a reason code from a list and types notes, then hands
 * the choice back through StatusChangeValues. The parent wizard first calls setUp and
 * provideValues, which write the flow id, codes, title and mode into the arguments, and onCreate
 * reads these back along with any saved state. onCreateView binds the views and fills the list at
 * once when codes are already known; otherwise onLoadData requests them and the load listener
 * fills the list. Tapping the button slides the list in, and tapping a row, or a CanGoBackEvent
 * while the list shows, slides back to the button and notes. The save menu item advances the
 * parent wizard, and getValues then copies the chosen code and notes out.
 */
package com.lanlevia.visits.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lanlevia.R;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.shared.core.common.StringUtils;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.StatusChangeValues;
import com.lanlevia.visits.service.GetReasonCodesRequest;
import com.lanlevia.visits.service.GetReasonCodesResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import auth.CanGoBackEvent;
import di.ServiceLocator;

@SuppressWarnings("FieldCanBeLocal")
public class ReasonCodesFragment extends Fragment implements IStatusChangeStep {

    /**
     * Bundle keys used both for arguments, written in provideValues and setUp, and for saved state
     * written in onSaveInstanceState; onCreate reads both.
     */
    private static final String SHOWING_LIST = "ShowingList";
    private static final String REASON_CODES = "ReasonCodes";
    private static final String POSITION = "Position";
    private static final String SELECTED_REASON_DESC = "SelectedReasonDesc";
    private static final String STATUS_FLOW_GUID = "StatusFlowGuid";

    /**
     * Stays null until onCreate reads the argument, and while it is null getValues writes nothing.
     * True sends the code and notes to the appointment fields, and false sends them to the general
     * reason code fields.
     */
    @Nullable
    private Boolean isAppointmentReasonCodes;

    private EventAggregator eventAggregator;
    private Button showReasonCodes;
    private ListView reasonCodesListView;
    private View buttonAndNotesContainer;
    private EditText notes;
    private ProgressBar progressBar;

    /**
     * Identifies the status flow whose reason codes onLoadData requests.
     */
    private UUID statusFlowGuid;

    private Toolbar toolbar;
    private MenuItem saveMenuItem;
    /**
     * String resource chosen in provideValues and applied to the toolbar in onStart.
     */
    private int titleId;
    /**
     * True while the list is the half on screen. startAnimation sets it and saved state restores
     * it, and setupListView and prepareOptionsMenu read it.
     */
    private boolean showListView;

    /**
     * Stays null until codes arrive from the arguments or from the request; a list row index
     * points straight into it.
     */
    private List<ReasonCode> reasonCodes;
    /**
     * -1 means no code chosen yet, which keeps the save item disabled.
     */
    private int position = -1;
    private String selectedReasonDesc = "";

    private boolean isLastStep;

    /**
     * Runs when the request sent in onLoadData returns. An empty result hides the picker button
     * and turns the notes field into a disabled, transparent, white message, so no empty list can
     * be opened.
     */
    private LoadCompleteListener<GetReasonCodesRequest, GetReasonCodesResponse> ondReasonCodesLoaded =
            new LoadCompleteListener<GetReasonCodesRequest, GetReasonCodesResponse>() {
        @Override
        public void loadComplete(RequestResult<GetReasonCodesRequest, GetReasonCodesResponse> result) {
            // This may be called while GUI is inactive
            if (getActivity() == null)
                return;

            reasonCodes = result.getResponse().getReasonCodes();

            buttonAndNotesContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            if (reasonCodes.size() == 0) {
                showReasonCodes.setVisibility(View.GONE);
                notes.setEnabled(false);
                notes.setBackgroundResource(android.R.color.transparent);
                notes.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                notes.setText(R.string.visits_reason_code_no_codes);
            } else {
                setupListView();
            }
        }
    };

    /**
     * Opening the list disables save and the notes field so neither can be used while the list
     * covers them; only picking a row enables save again.
     */
    View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleSaveEnabled(false);
            notes.setEnabled(false);
            notes.clearFocus();

            startAnimation(true);
        }
    };

    /**
     * Records the tapped index and its description and shows the description on the button. It
     * then slides back to the notes and enables save, because a choice now exists.
     */
    private AdapterView.OnItemClickListener onReasonSelected = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Qualified with the outer class because the parameter shadows the field.
            ReasonCodesFragment.this.position = position;
            selectedReasonDesc = reasonCodes.get(position).getDescription();
            showReasonCodes.setText(selectedReasonDesc);

            startAnimation(false);
            toggleSaveEnabled(true);
        }
    };

    /**
     * Back while the list shows returns to the button and notes instead of leaving the step, and
     * save is enabled only if a code was picked earlier. When the list is hidden the event stays
     * unhandled for other handlers.
     */
    MessageHandler<CanGoBackEvent> handleCanGoBack = new MessageHandler<CanGoBackEvent>() {
        @Override
        public void perform(CanGoBackEvent busEvent) {
            if (reasonCodesListView.getVisibility() == View.GONE)
                return;

            startAnimation(false);
            toggleSaveEnabled(position != -1);

            busEvent.setHandled(true);
        }
    };

    /**
     * A two-phase slide: the visible half slides out, and only when that ends does the other half
     * slide in and the visibilities swap. Forward leaves toward the left and shows the list;
     * backward leaves toward the right and shows the notes. showListView changes at once, so a
     * menu prepared during the slide already reflects the target half.
     */
    private void startAnimation(final boolean goingForward) {
        showListView = goingForward;
        Animation animationOut = AnimationUtils.loadAnimation(getActivity(), goingForward ? R.anim.slide_out_left_150 : R.anim.slide_out_right_150);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animationIn = AnimationUtils.loadAnimation(getActivity(), goingForward ? R.anim.slide_in_right_150 : R.anim.slide_in_left_150);
                if (goingForward) {
                    reasonCodesListView.startAnimation(animationIn);
                    reasonCodesListView.setVisibility(View.VISIBLE);
                    buttonAndNotesContainer.setVisibility(View.GONE);
                    // Notes stay disabled while the list covers them and are enabled again only on
                    // the way back.
                    notes.setEnabled(false);
                } else {
                    buttonAndNotesContainer.startAnimation(animationIn);
                    buttonAndNotesContainer.setVisibility(View.VISIBLE);
                    reasonCodesListView.setVisibility(View.GONE);
                    notes.setEnabled(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The view that slides out is the one currently visible: the container going forward, the
        // list going back.
        if (goingForward)
            buttonAndNotesContainer.startAnimation(animationOut);
        else
            reasonCodesListView.startAnimation(animationOut);
    }

    @Override
    public boolean isAnimatedTransition() {
        return false;
    }

    /**
     * saveMenuItem exists only after the options menu has been prepared, so earlier calls do
     * nothing.
     */
    private void toggleSaveEnabled(boolean enabled) {
        if (saveMenuItem != null)
            saveMenuItem.setEnabled(enabled);
    }

    /**
     * Keeps the order of the codes, so a row index in the adapter matches the reasonCodes index
     * used by onReasonSelected and getValues; a null list yields an empty list.
     */
    private List<String> getReasonCodeDescriptions(List<ReasonCode> list) {
        List<String> reasonCodeDescriptions = new ArrayList<>();
        if (list != null) {
            for (ReasonCode reasonCode : list)
                reasonCodeDescriptions.add(reasonCode.getDescription());
        }

        return reasonCodeDescriptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not retained, so on recreation the fields are rebuilt from the arguments and saved state
        // below.
        setRetainInstance(false);

        titleId = getArguments().getInt("TITLE_ID");
        statusFlowGuid = (UUID) getArguments().getSerializable(STATUS_FLOW_GUID);
        // getBoolean returns false when the key is absent, so after this line the field is
        // non-null.
        isAppointmentReasonCodes = getArguments().getBoolean("IS_APPOINTMENT_REASON_CODES");

        isLastStep = getArguments().getBoolean("LAST");

        // Codes placed here by provideValues make onLoadData skip the request.
        if (getArguments().containsKey(REASON_CODES))
            reasonCodes = (ArrayList) getArguments().getSerializable(REASON_CODES);

        // Restores only the choice and which half was showing; the codes come from the arguments
        // or a new request.
        if (savedInstanceState != null) {
            selectedReasonDesc = savedInstanceState.getString(SELECTED_REASON_DESC);
            position = savedInstanceState.getInt(POSITION);
            showListView = savedInstanceState.getBoolean(SHOWING_LIST);
        }

        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.visit_reason_codes_fragment, container, false);

        notes = (EditText) view.findViewById(R.id.visitReasonCodeSelectionNotes);
        progressBar = (ProgressBar) view.findViewById(R.id.visitReasonCodeSelectionProgressBar);
        buttonAndNotesContainer = view.findViewById(R.id.visitReasonCodeSelectionButtonAndNotesContainer);
        showReasonCodes = (Button) view.findViewById(R.id.visitReasonCodeSelectionButton);
        reasonCodesListView = (ListView) view.findViewById(R.id.visitReasonCodeSelectionList);

        // A blank description leaves the button's layout text in place.
        if (!StringUtils.isBlank(selectedReasonDesc))
            showReasonCodes.setText(selectedReasonDesc);

        showReasonCodes.setOnClickListener(onButtonClickListener);
        reasonCodesListView.setOnItemClickListener(onReasonSelected);

        // reason codes may already be known, so no request is needed
        if (reasonCodes != null) {
            // The progress bar is hidden because the codes are already available.
            progressBar.setVisibility(View.GONE);
            buttonAndNotesContainer.setVisibility(View.VISIBLE);
            setupListView();
        }

        // Set up the toolbar
        setUpToolbar(view);

        // Makes onCreateOptionsMenu run, which is where saveMenuItem is created.
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Sends toolbar item clicks to the same handler used for host menu clicks.
     */
    private void setUpToolbar(View view) {
        toolbar = view.findViewById(R.id.visitReasonCodesToolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return optionsItemSelected(item);
            }
        });
    }

    /**
     * Runs from onCreateView or from the load listener, whichever has the codes first; after a
     * restore it reopens the list if it was showing.
     */
    private void setupListView() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                R.layout.visits_reason_codes_list_item,
                getReasonCodeDescriptions(reasonCodes));
        reasonCodesListView.setAdapter(adapter);

        if (showListView) {
            buttonAndNotesContainer.setVisibility(View.GONE);
            reasonCodesListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the request only when no codes came in through the arguments; statusFlowGuid must
     * already be set by setUp.
     */
    @Override
    protected boolean onLoadData() {
        if (reasonCodes == null)
            sendRequest(new GetReasonCodesRequest(statusFlowGuid.toString()), ondReasonCodesLoaded);

        return super.onLoadData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inside the wizard dialog the menu goes on this fragment's own toolbar and is cleared
        // first, so repeated calls do not stack items; otherwise it goes into the host menu.
        if (hasToolbar()) {
            toolbar.getMenu().clear();

            // Set up menu and the toolbar
            toolbar.inflateMenu(R.menu.visit_update_status_reason_codes_options_menu);
            prepareOptionsMenu(toolbar.getMenu());
        } else {
            inflater.inflate(R.menu.visit_update_status_reason_codes_options_menu, menu);
            prepareOptionsMenu(menu);
        }
    }

    /**
     * The item reads done on the last step and next otherwise. It is enabled only with a chosen
     * code and the list hidden; after a rotation with position 2 and the list open, it stays
     * disabled until the user goes back.
     */
    private void prepareOptionsMenu(Menu menu) {
        saveMenuItem = menu.findItem(R.id.visitUpdateStatusReasonCodeSelectionMenuItem);
        saveMenuItem.setTitle(isLastStep ? R.string.done : R.string.next);
        saveMenuItem.setIcon(isLastStep ? R.drawable.common_tick_menu : R.drawable.webview_forward_button);
        saveMenuItem.setEnabled(position != -1 && !showListView);
    }

    private boolean optionsItemSelected(MenuItem item) {
        // The keyboard is hidden for any item before it is matched.
        UIUtils.hideKeyboard((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), notes, 0);

        if (item.getItemId() == R.id.visitUpdateStatusReasonCodeSelectionMenuItem) {
            performStatusChange();
            return true;
        }

        return false;
    }

    private boolean hasToolbar() {
        // Returns false when there is no parent fragment.
        return getParentFragment() != null && getParentFragment() instanceof UpdateVisitStatusWizardDialogFragment;
    }

    /**
     * Save is disabled first so a second tap cannot advance twice; the parent fragment must
     * implement IGoToNextStep.
     */
    private void performStatusChange() {
        toggleSaveEnabled(false);

        ((IGoToNextStep) getParentFragment()).goToNextStep();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return optionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so back is intercepted only while the step
        // is visible.
        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);
        // toolbar is assigned in onCreateView, so this needs the view to exist.
        toolbar.setTitle(titleId);
    }

    @Override
    public void onStop() {
        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putString(SELECTED_REASON_DESC, selectedReasonDesc);
            outState.putInt(POSITION, position);
            // Read from the view rather than showListView; with no view, false is saved.
            outState.putBoolean(SHOWING_LIST, reasonCodesListView != null && reasonCodesListView.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Replaces the arguments with a new Bundle, so it must run before provideValues and
     * setLastStep, which add to the same arguments.
     */
    public void setUp(UUID statusFlowGuid) {
        Bundle args = new Bundle();
        args.putSerializable(STATUS_FLOW_GUID, statusFlowGuid);
        setArguments(args);
    }

    /**
     * No effect; isFirstStep works out its answer from the appointment mode.
     */
    @Override
    public void setFirstStep(boolean isFirstStep) {

    }

    /**
     * The title depends on whether the appointment was kept: unknown gives the generic title, true
     * the kept title, false the missed title. Non-empty appointment codes go into the arguments,
     * earlier appointment answers are cleared, and the local choice is reset so an old index
     * cannot point into the new list.
     */
    @Override
    public void provideValues(StatusChangeValues values) {
        final int titleId;
        if (values.getAppointmentKept() == null)
            titleId = R.string.visits_choose_reason_code;
        else if (values.getAppointmentKept())
            titleId = R.string.visit_appointment_kept_reason_code_title;
        else
            titleId = R.string.visit_appointment_missed_reason_code_title;

        Bundle args = getArguments();

        List<ReasonCode> reasonCodes = values.getAppointmentReasonCodes();
        // if appointment reason codes were provided, display these.
        if (reasonCodes != null && reasonCodes.size() > 0) {
            args.putSerializable(REASON_CODES, (Serializable) reasonCodes);
            values.setAppointmentNotes(null);
            values.setAppointmentReason(null);
            position = -1;
            selectedReasonDesc = null;
        }

        args.putInt("TITLE_ID", titleId);
        // Appointment mode is on whenever the kept flag is known, even if no codes were supplied.
        args.putBoolean("IS_APPOINTMENT_REASON_CODES", values.getAppointmentKept() != null);

        // The codes are removed from values after they are copied into the arguments.
        values.setAppointmentReasonCodes(null);
    }

    /**
     * Reads reasonCodes at position, so it relies on a code having been chosen; the notes text is
     * copied as it stands.
     */
    @Override
    public void getValues(StatusChangeValues values) {
        if (isAppointmentReasonCodes == null)
            return;

        if (isAppointmentReasonCodes) {
            values.setAppointmentReason(reasonCodes.get(position).getCode());
            values.setAppointmentNotes(notes.getText().toString());
        } else {
            values.setReasonCode(reasonCodes.get(position));
            values.setReasonNotes(notes.getText().toString());
        }
    }

    /**
     * True only in general reason-code mode; false in appointment mode and before onCreate.
     */
    @Override
    public boolean isFirstStep() {
        return isAppointmentReasonCodes != null && !isAppointmentReasonCodes;
    }

    /**
     * Stored in the arguments and read in onCreate, so it takes effect only if called before the
     * fragment is created.
     */
    @Override
    public void setLastStep(boolean isLastStep) {
        getArguments().putBoolean("LAST", isLastStep);
    }
}
