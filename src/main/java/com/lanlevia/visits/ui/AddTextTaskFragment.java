/*
 * Lets the user build a list of free-text tasks, each a description and a quantity, and then adds
 * them all to a visit as completed tasks. The visit is requested when data loads, and a missing
 * visit closes the whole flow. Typing fills the description and quantity, and the add button or
 * Enter puts an entry at the top of addedTextTasks. The list adapter shares that same list and can
 * delete from it. After every add, every delete and on start, handleExceedTaskLimit recomputes the
 * submit state and the over-limit message; submitting turns each entry into a TextTask in one
 * request.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.DecimalKeyListener;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.visits.entities.task.AddedTextTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TextTask;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.task.AddTasksRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AddTextTaskFragment extends AddTaskBaseFragment {

    public static final String TAG = UIUtils.generateTag(AddTextTaskFragment.class);
    /**
     * Packs the arguments that onCreate and addTasksToVisit read back, so the keys here must match
     * the keys used there.
     */
    public static AddTextTaskFragment createInstance(UUID visitGuid, UUID parentTaskGuid, int availableVisitTaskCount) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VISIT_GUID", visitGuid);
        bundle.putInt("AVAILABLE_VISIT_TASK_COUNT", availableVisitTaskCount);
        bundle.putSerializable("PARENT_TASK_GUID", parentTaskGuid);
        AddTextTaskFragment fragment = new AddTextTaskFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private View addTextTaskContainer;
    private ListView listView;
    private AddTextTaskListAdapter adapter;
    /**
     * Survives recreation through the state saver. The adapter's delete button changes this same
     * list instance.
     */
    @State ArrayList<AddedTextTask> addedTextTasks = new ArrayList<>();
    private EditText descriptionView;
    private EditText quantityView;
    private ImageButton addButton;
    private String description;
    /**
     * Stays null unless the quantity field parses to a number above zero.
     */
    private Double quantity;
    private TextView visitAddTaskExceedLimitView;


    /**
     * Stores the loaded visit because addTasksToVisit needs its guid. A null visit closes every
     * dialog of the flow.
     */
    private LoadCompleteListener<GetVisitRequest, GetVisitResponse> onVisitLoaded = result -> {
        visit = result.getResponse().getVisit();
        if (visit == null)
            dismissAll();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        // Read here so the limit is known before any view or handler uses it.
        availableVisitTaskCount = getArguments().getInt("AVAILABLE_VISIT_TASK_COUNT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.visit_add_text_task_fragment, null);

        addTextTaskContainer = view.findViewById(R.id.visitAddTextTaskEditLayout);
        listView = view.findViewById(R.id.visitAddedTextTaskList);
        descriptionView = view.findViewById(R.id.visitAddTextTaskDescription);
        quantityView = view.findViewById(R.id.visitAddTextTaskQuantity);
        addButton = view.findViewById(R.id.visitAddTextTaskAddButton);
        visitAddTaskExceedLimitView = view.findViewById(R.id.visitAddTaskExceedLimit);
        progressBar = view.findViewById(R.id.progressBar);

        // Touching the list closes the keyboard. Returning false lets the list still scroll and
        // handle clicks.
        listView.setOnTouchListener((view12, motionEvent) -> {
            hideKeyboard();
            return false;
        });

        // The adapter gets this same list rather than a copy, plus the limit handler, so a
        // deletion in the list refreshes the limit state.
        adapter = new AddTextTaskListAdapter(getActivity(), R.layout.visit_add_text_task_list_item, addedTextTasks, handleExceedTaskLimit);
        listView.setAdapter(adapter);

        descriptionView.addTextChangedListener(descriptionTextWatcher);
        descriptionView.setOnKeyListener(descriptionOnKeyListener);

        quantityView.setOnKeyListener(quantityOnKeyListener);
        quantityView.addTextChangedListener(quantityTextWatcher);
        quantityView.setKeyListener(new DecimalKeyListener(3));

        addButton.setOnClickListener(onAddClickListener);
        // Stays disabled until the description watcher sees non-blank text.
        addButton.setEnabled(false);

        setupToolbar(view, getString(R.string.visits_add_text_task));

        return view;
    }

    @Override
    protected boolean onLoadData() {
        // The visit arrives asynchronously through onVisitLoaded.
        sendRequest(new GetVisitRequest(visitGuid), onVisitLoaded);
        return super.onLoadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Brings the submit button and limit message in line with the current list, which also
        // covers a list restored from saved state.
        handleExceedTaskLimit.perform(null);
    }

    private TextWatcher descriptionTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        // Whitespace-only text leaves description null and disables adding. Other text is kept
        // untrimmed: "  " disables the button, while " pipe" enables it and keeps the leading
        // spaces.
        public void afterTextChanged(Editable s) {
            description = null;
            if (s.toString().trim().length() > 0) {
                description = s.toString();
            }
            addButton.setEnabled(description != null);
        }
    };

    private View.OnKeyListener descriptionOnKeyListener = (view, keyCode, event) -> {
        // Enter in the description moves focus to the quantity field instead of adding a task. The
        // text is taken to end with the newline the key inserted, so its last character is
        // dropped; setting the text runs the watcher again.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            // Remove carriage return
            if (description != null && description.length() > 0) {
                description = description.substring(0, description.length() - 1);
                descriptionView.setText(description);
            }
            quantityView.requestFocus();
            mgr.showSoftInput(quantityView, InputMethodManager.SHOW_FORCED);
            return true;
        }

        return false;
    };

    private View.OnKeyListener quantityOnKeyListener = (view, keyCode, event) -> {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter adds the task only when the description is non-empty and the quantity is
            // positive. With a valid quantity but no description, focus goes back to the
            // description. Enter is consumed either way.
            if (description != null && description.length() > 0 && quantity != null && quantity >= 0) {
                addTextTask();
            } else if ((description == null || description.length() > 0) && quantity != null && quantity >= 0) {
                descriptionView.requestFocus();
                mgr.showSoftInput(descriptionView, InputMethodManager.SHOW_FORCED);
            }
            return true;
        }
        return false;
    };

    private TextWatcher quantityTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        public void afterTextChanged(Editable editable) {
            quantity = null;
            try {
                String input = editable.toString();
                // Parsing uses the default locale's number format and reads only a leading number,
                // so "2.5x" gives 2.5 where '.' is the decimal separator. Text that cannot be
                // parsed throws and leaves quantity null, and so do zero and negative values.
                double doubleValue = DecimalFormat.getInstance().parse(input).doubleValue();
                if (doubleValue > 0) {
                    quantity = doubleValue;
                }
            } catch (Exception ignored) {}
        }
    };

    private View.OnClickListener onAddClickListener = view -> {
        // The keyboard is hidden only for button adds; adds made with Enter keep it open.
        addTextTask();
        hideKeyboard();
    };

    private void addTextTask() {
        try {
            // An empty quantity field defaults to 1. The field is parsed again here instead of
            // using quantity, so a typed 0 is accepted. Text that does not parse throws, and the
            // catch then drops the whole add with nothing changed.
            double qty = 1.0;
            if (quantityView.getText() != null && quantityView.getText().length() != 0)
                qty = DecimalFormat.getInstance().parse(quantityView.getText().toString()).doubleValue();

            AddedTextTask addedTask = new AddedTextTask(descriptionView.getText().toString(), qty);
            // The newest entry goes first, so adapter position 0 is always the latest task.
            addedTextTasks.add(0, addedTask);

            adapter.notifyDataSetChanged();

            // Clearing the fields runs both watchers, which resets description and quantity to
            // null and disables the add button.
            descriptionView.setText(null);
            quantityView.setText(null);

            descriptionView.requestFocus();
            handleExceedTaskLimit.perform(null);

        } catch (Exception ignored) {}
    }

    /**
     * The adapter also calls this after each delete. With 3 available, 2 listed gives -1, 3 gives
     * 0 and 4 gives 1, and that code goes to the base class method together with the label view.
     * Submit is enabled whenever at least one task is listed, whatever the limit.
     */
    private MessageHandler<Void> handleExceedTaskLimit = new MessageHandler<Void>() {
        public void perform(Void message) {
            // Enable button for saving task to database
            enableAddTaskSubmitButton(addedTextTasks.size() > 0);

            // 0 at the limit, 1 above it, -1 below it
            int exceedTaskLimitRespCode = addedTextTasks.size() == availableVisitTaskCount ?
                    0 : addedTextTasks.size() > availableVisitTaskCount ? 1 : -1;

            // Show UI text for exceeding limit
            handleExceedTaskLimit(exceedTaskLimitRespCode, visitAddTaskExceedLimitView);
        }
    };

    @Override
    protected void setMenuButtonEnabled(){
        // The menu item is enabled only while at least one task is listed and the count does not
        // exceed availableVisitTaskCount. For example, with 3 available, 3 listed enables it and 4
        // listed disables it.
        visitAddTaskMenuItem.setEnabled(addedTextTasks.size() > 0 &&
                ((availableVisitTaskCount - addedTextTasks.size()) >= 0));
    }

    public void hideKeyboard() {
        UIUtils.hideKeyboard(mgr, descriptionView, 0);
    }

    @Override
    protected void addTasksToVisit() {
        hideKeyboard();

        // The orientation stays locked until the request callback unlocks it.
        UIUtils.lockScreenOrientation(requireActivity());

        // The progress bar replaces the editor and the list while saving.
        progressBar.setVisibility(View.VISIBLE);
        addTextTaskContainer.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        List<Task> tasks = new ArrayList<>();
        // Each entry becomes a TextTask that is already complete, with its completed quantity
        // equal to its requested quantity, tied to the loaded visit and to the parent task from
        // the arguments. The visit must have loaded, since its guid is read here.
        for (AddedTextTask addedT : addedTextTasks) {
            TextTask task = new TextTask();
            task.setComplete(true);
            task.setCompletedQuantity(addedT.getQuantity());
            task.setDescription(addedT.getDescription());
            task.setQuantity(addedT.getQuantity());
            task.setVisitGuid(visit.getGuid());
            task.setParentGuid((UUID)getArguments().getSerializable("PARENT_TASK_GUID"));
            tasks.add(task);
        }

        // Whatever the response, the callback closes the whole flow and releases the orientation
        // lock.
        sendRequest(new AddTasksRequest(tasks), message -> {
            dismissAll();
            UIUtils.unlockOrientation();
        });
    }
}
