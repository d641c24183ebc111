/*
 * Preference screen for choosing how visits are grouped and sorted, and which kinds of visit are
 * listed. onCreate fills the two list preferences with the codes from the grouper and the sorter,
 * then loadChoices copies the current criteria into the widgets and into two mutable SortChoice
 * objects. Change listeners edit those SortChoice objects in place, while the filter checkboxes
 * are only read when applyFilterPreferences builds a new VisitsFilterCriteria. That criteria
 * object goes to the sorter from the save menu item, or becomes JSON in savedCriteria when
 * instance state is saved. setupOptions, loadChoices and the listener setup must run in that
 * order.
 */
package com.lanlevia.visits.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MenuItem;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.service.sync.ForegroundActivityTracker;
import com.lanlevia.common.ui.PreferenceActivityBase;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.startup.StartupActivity;
import com.lanlevia.startup.StartupSequence;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.VisitsFilterCriteria;
import com.lanlevia.visits.sorting.IVisitsSorter;
import com.lanlevia.visits.sorting.SortChoice;
import com.lanlevia.visits.sorting.VisitGrouper;
import com.lanlevia.visits.sorting.VisitSortComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VisitsSortPreferenceAgendaActivity extends PreferenceActivityBase {
    private ListPreference groupByListPreference;
    private ListPreference sortByListPreference;

    private CheckBoxPreference newPreference;
    private CheckBoxPreference outstandingPreference;
    private CheckBoxPreference historyPreference;
    private CheckBoxPreference unscheduledOnlyPreference;

    private CheckBoxPreference groupByDirectionPreference;
    private CheckBoxPreference sortThenByDirectionPreference;

    /**
     * Entry 0 of the criteria's sort choices; direction and code are changed in place by the
     * listeners, and applyFilterPreferences always puts it first in the new list.
     */
    private SortChoice groupByChoice;

    private SortChoice sortByChoice;

    private ForegroundActivityTracker monitor;

    /**
     * JSON of a VisitsFilterCriteria, written by onSaveInstanceState; when set, loadChoices
     * prefers it to the sorter's criteria, so unsaved edits outlive recreation.
     */
    @State
    String savedCriteria;
    private IVisitsSorter sorter;

    /**
     * Maps a sort code to its localized label, for example "DueDate" becomes the
     * visits_sortby_due_date string; "Appointment" and "AppointmentDate" get the same label, and
     * any unknown code is returned unchanged.
     */
    private String displayPreference(Object value) {
        String val = value.toString();
        if (val.equals("AppointmentDate"))
            val = SettingsHolder.getSettings().getString(R.string.visits_sortby_appointment_date);
        else if (val.equals("CompletedDate"))
            val = SettingsHolder.getSettings().getString(R.string.visits_sortby_completed_date);
        else if (val.equals("DueDate"))
            val = SettingsHolder.getSettings().getString(R.string.visits_sortby_due_date);
        else if (val.equals("LastStatusChangeDate"))
            val = SettingsHolder.getSettings().getString(R.string.visits_sortby_last_status_change_date);
        else if (val.equals("ResponseDate"))
            val = SettingsHolder.getSettings().getString(R.string.visits_sortby_response_date);
        else if (val.equals("NoSort"))
            val = SettingsHolder.getSettings().getString(R.string.visits_sortby_none);
        else if (val.equals("ScheduledStartDate"))
            val = SettingsHolder.getSettings().getString(R.string.visits_sortby_scheduled_start_date);
        else if (val.equals("ActualStartDate"))
            val = SettingsHolder.getSettings().getString(R.string.visits_sortby_actual_start_date);
        else if (val.equals("Appointment"))
            val = SettingsHolder.getSettings().getString(R.string.visits_sortby_appointment_date);
        return val;
    }

    /**
     * Requires criteria with at least two sort choices, index 0 for grouping and index 1 for
     * sorting; with fewer, get throws.
     */
    private void loadChoices() {
        VisitsFilterCriteria criteria = null;
        if (savedCriteria != null)
            criteria = GsonFactory.fromJson(VisitsFilterCriteria.class, savedCriteria);
        else
            criteria = sorter.GetCriteria();

        groupByChoice = criteria.getSortChoices().get(0);
        sortByChoice = criteria.getSortChoices().get(1);

        // setValue selects the matching entry among the codes set by setupOptions, and the title
        // shows that code's label.
        groupByListPreference.setValue(groupByChoice.getCode());
        groupByListPreference.setTitle(displayPreference(groupByChoice.getCode()));
        sortByListPreference.setValue(sortByChoice.getCode());
        sortByListPreference.setTitle(displayPreference(sortByChoice.getCode()));

        // Each filter checkbox is ticked only when its DisplayAs value is in the criteria's
        // display types.
        newPreference.setChecked(criteria.getDisplayTypes().contains(DisplayAs.New));
        outstandingPreference.setChecked(criteria.getDisplayTypes().contains(DisplayAs.Outstanding));
        historyPreference.setChecked(criteria.getDisplayTypes().contains(DisplayAs.History));
        unscheduledOnlyPreference.setChecked(criteria.isOnlyUnScheduled());

        groupByDirectionPreference.setChecked(groupByChoice.isAscending());
        sortThenByDirectionPreference.setChecked(sortByChoice.isAscending());
    }

    /**
     * Returning true lets the checkbox store the new state; only the two direction checkboxes
     * change a SortChoice, and the filter checkboxes are read later through isChecked.
     */
    private void setupBooleanPreference(final CheckBoxPreference preference) {
        preference
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference newPreference, Object newValue) {
                        updatePreference((CheckBoxPreference) newPreference, (Boolean) newValue);
                        return true;
                    }

                });

    }

    /**
     * Labels and codes are added in the same loop, so index i of the entries always matches index
     * i of the entry values.
     */
    private void setupOptions() {
        Collection<VisitSortComparator> groups = VisitGrouper.getGroups();
        Collection<VisitSortComparator> sorts = sorter.getSorts();

        List<String> groupTexts = new ArrayList<String>();
        List<String> groupValues = new ArrayList<String>();
        List<String> sortTexts = new ArrayList<String>();
        List<String> sortValues = new ArrayList<String>();

        for (VisitSortComparator group : groups) {
            groupTexts.add(group.getText());
            groupValues.add(group.getCode());
        }
        for (VisitSortComparator sort : sorts) {
            sortTexts.add(sort.getText());
            sortValues.add(sort.getCode());
        }

        groupByListPreference.setEntries(groupTexts.toArray(new String[0]));
        groupByListPreference.setEntryValues(groupValues.toArray(new String[0]));
        sortByListPreference.setEntries(sortTexts.toArray(new String[0]));
        sortByListPreference.setEntryValues(sortValues.toArray(new String[0]));
    }

    /**
     * Sets the title to the new code's label before recording the code in the matching SortChoice.
     */
    private void setupPreference(final Preference preference) {

        preference
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(
                            Preference newPreference, Object newValue) {
                        preference
                                .setTitle(displayPreference(newValue));
                        updatePreference((ListPreference) newPreference, (String) newValue.toString());
                        return true;
                    }

                });
    }

    private void updatePreference(CheckBoxPreference preference, boolean newValue) {

        // Compared by identity with the fields, so any other checkbox passed in has no effect
        // here.
        if (preference == groupByDirectionPreference) {
            groupByChoice.setAscending(newValue);
        }
        if (preference == sortThenByDirectionPreference) {
            sortByChoice.setAscending(newValue);
        }
    }

    private void updatePreference(ListPreference preference, String newValue) {
        // Any list preference other than the group-by one is treated as the sort-by list.
        if (preference == groupByListPreference) {
            groupByChoice.setCode(newValue.toString());
        } else {
            sortByChoice.setCode(newValue.toString());
        }
    }

    /**
     * Builds fresh criteria from the widgets; sort choices go in the same group-then-sort order
     * that loadChoices reads, and checking no boxes gives an empty display type list.
     */
    public void applyFilterPreferences(boolean update) {
        VisitsFilterCriteria criteria = new VisitsFilterCriteria();
        List<DisplayAs> displayTypes = new ArrayList<DisplayAs>();
        List<SortChoice> sortChoices = new ArrayList<SortChoice>();

        // These are the same objects the listeners edit, so the latest direction and code choices
        // are included.
        sortChoices.add(groupByChoice);
        sortChoices.add(sortByChoice);

        if (newPreference.isChecked())
            displayTypes.add(DisplayAs.New);
        if (outstandingPreference.isChecked())
            displayTypes.add(DisplayAs.Outstanding);
        if (historyPreference.isChecked())
            displayTypes.add(DisplayAs.History);

        criteria.setDisplayTypes(displayTypes);
        criteria.setSortChoices(sortChoices);
        criteria.setOnlyUnScheduled(unscheduledOnlyPreference.isChecked());

        // Either apply the criteria to the sorter or keep them as JSON for state restore
        if (update)
            sorter.UpdateCriteria(criteria);
        else
            savedCriteria = GsonFactory.toJson(criteria);
    }

    @Override
    protected boolean menuItemClick(MenuItem item) {
        // Only the save item applies the criteria and closes the screen; every item is still
        // passed to the base class.
        if (item.getItemId() == R.id.visits_save_filtering_options) {
            applyFilterPreferences(true);
            finish();
        }
        return super.menuItemClick(item);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Go back through the startup screen when the app has not been initialised
        if (!StartupSequence.isInitialised()) {
            // Passing null skips restoring saved state, and the early return leaves the sorter and
            // all preference fields unset.
            super.onCreate(null);
            startActivity(new Intent(this, StartupActivity.class));
            finish();
            return;
        }

        // Must be set before onStart runs, since every lifecycle callback below uses it.
        monitor = ServiceLocator.getDefault().getInstance(ForegroundActivityTracker.class);
        super.onCreate(savedInstanceState);
        UIUtils.forcePortraitOnToughPad(this);
        // Needed by setupOptions and loadChoices below.
        sorter = ServiceLocator.getDefault().getInstance(IVisitsSorter.class);

        addPreferencesFromResource(R.layout.visits_home_sort_agenda_preferences);
        setToolbarTitle(R.string.visits_sort_title);
        setToolbarMenu(R.menu.visits_filtering_menu);

        // These keys must match the preferences resource; findPreference returns null for an
        // unknown key, which would fail at the first use below.
        groupByListPreference = (ListPreference) findPreference("groupByPreference");
        sortByListPreference = (ListPreference) findPreference("sortByPreference");
        newPreference = (CheckBoxPreference) findPreference("filteringNew");
        outstandingPreference = (CheckBoxPreference) findPreference("filteringOutstanding");
        historyPreference = (CheckBoxPreference) findPreference("filteringHistory");
        groupByDirectionPreference = (CheckBoxPreference) findPreference("groupByAscendingPreference");
        sortThenByDirectionPreference = (CheckBoxPreference) findPreference("sortByAscendingPreference");
        unscheduledOnlyPreference = (CheckBoxPreference) findPreference("filteringUnscheduledOnly");

        newPreference.setSummary(SettingsHolder.getSettings().getFormattedStrings(R.string.visits_filter_by_new, FormatterHolder.format(false, false)));
        outstandingPreference.setSummary(SettingsHolder.getSettings().getFormattedStrings(R.string.visits_filter_by_outstanding, FormatterHolder.format(false, false)));
        historyPreference.setSummary(SettingsHolder.getSettings().getFormattedStrings(R.string.visits_filter_by_history, FormatterHolder.format(false, false)));
        unscheduledOnlyPreference.setSummary(SettingsHolder.getSettings().getFormattedStrings(R.string.visits_filter_by_only_unscheduled, FormatterHolder.format(false, false)));

        // Entry values must exist before loadChoices calls setValue with a code.
        setupOptions();
        loadChoices();

        // Listeners are attached only after loadChoices, because they dereference groupByChoice
        // and sortByChoice.
        setupPreference(groupByListPreference);
        setupPreference(sortByListPreference);
        setupBooleanPreference(newPreference);
        setupBooleanPreference(outstandingPreference);
        setupBooleanPreference(historyPreference);
        setupBooleanPreference(groupByDirectionPreference);
        setupBooleanPreference(sortThenByDirectionPreference);
        setupBooleanPreference(unscheduledOnlyPreference);
    }

    @Override
    protected void onPause() {
        super.onPause();
        monitor.onActivityResumed(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.setCurrentActivity(this);
        monitor.checkInactivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Serializes the current widget state into savedCriteria before the superclass call, so
        // anything saved during that call sees the latest edits.
        applyFilterPreferences(false);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        monitor.onActivityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        monitor.onActivityStopped(this);
    }
}
