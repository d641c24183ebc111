/*
 * Base for add-task screens. onCreate fetches the event aggregator and keyboard manager.
 * setupToolbar wires toolbar clicks, and onCreateOptionsMenu inflates the add-task menu and lets
 * the subclass set its enabled state. Tapping the add item with a visit loaded disables it and
 * calls addTasksToVisit. setupToolbar must run before onCreateOptionsMenu, which dereferences
 * toolbar.
 */
package com.lanlevia.visits.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.visits.entities.Visit;

public abstract class AddTaskBaseFragment extends VisitFragment {

    protected Visit visit;
    protected Toolbar toolbar;
    protected EventAggregator eventAggregator;
    protected ProgressBar progressBar;
    protected Button submitAddedTasks;
    protected MenuItem visitAddTaskMenuItem;
    protected InputMethodManager mgr;
    protected int availableVisitTaskCount;

    @Override
    public void onCreate(final Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        // getActivity is non-null here because onCreate runs while attached.
        mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private boolean optionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.visit_add_tasks){
            if (visit!=null){
                // Disabling the item first stops a second tap from starting another add while this
                // one runs.
                item.setEnabled(false);
                addTasksToVisit();
                return true;
            }

        }
        // Returns false for other items and when no visit is loaded, leaving the click unhandled.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Add menu items
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.visit_add_task_variation_options_menu);
        visitAddTaskMenuItem = toolbar.getMenu().findItem(R.id.visit_add_tasks);
        // Runs after visitAddTaskMenuItem is cached, so the subclass can set its state.
        setMenuButtonEnabled();
    }


    protected void setupToolbar(View v, String title){
        //config the toolbar
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return optionsItemSelected(menuItem);
            }
        });
        setHasOptionsMenu(true);
    }

    /**
     * The menu item takes priority; submitAddedTasks is used only when no menu item was cached,
     * and neither being set is a no-op.
     */
    protected void enableAddTaskSubmitButton(boolean enabled){
        if (visitAddTaskMenuItem != null){
            visitAddTaskMenuItem.setEnabled(enabled);
        } else {
            if (submitAddedTasks != null){
                submitAddedTasks.setEnabled(enabled);
            }
        }
    }

    protected void handleExceedTaskLimit(int exceedTaskState, TextView textView) {
        // State 0 enables submit and shows the reach-limit text. State 1 disables submit and shows
        // the plural exceed text for availableVisitTaskCount, such as a count of 3. Any other
        // value hides the text and leaves the button unchanged.
        switch (exceedTaskState) {
            case 0:
                enableAddTaskSubmitButton(true);
                textView.setVisibility(View.VISIBLE);
                textView.setText(SettingsHolder.getSettings().getString(R.string.visit_add_tasks_reach_limit));
                break;
            case 1:
                enableAddTaskSubmitButton(false);
                textView.setVisibility(View.VISIBLE);
                textView.setText(SettingsHolder.getSettings().getStringAt(R.plurals.visit_add_tasks_exceed_limit, availableVisitTaskCount));
                break;
            default:
                textView.setVisibility(View.GONE);
                break;
        }
    }

    protected abstract void addTasksToVisit();

    protected abstract void setMenuButtonEnabled();
}
