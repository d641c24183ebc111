/*
 * Keeps visit sort and filter preferences in the setting store and turns saved sort choices into a
 * MultiLevelSortComparator. Sort preferences are stored as one JSON SortChoiceSetting under one
 * key, and filter criteria as one JSON VisitsFilterCriteria under another. Reads reload the store
 * and parse directly. Writes go through a ConfigurationTask, whose handler publishes an event. A
 * missing or unparsable setting falls back to a new object, and an empty list for a view falls
 * back to that view's defaults. A static map resolves sort codes to shared comparator instances.
 */
package com.lanlevia.visits.sorting;

import com.lanlevia.common.service.ConfigurationTask;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.VisitsFilterCriteria;
import com.lanlevia.visits.events.SortPreferencesUpdated;
import com.lanlevia.visits.events.VisitSortChanged;
import com.lanlevia.visits.sorting.comparators.ActualStartDateComparator;
import com.lanlevia.visits.sorting.comparators.AddressComparator;
import com.lanlevia.visits.sorting.comparators.AppointmentComparator;
import com.lanlevia.visits.sorting.comparators.CompletedDateComparator;
import com.lanlevia.visits.sorting.comparators.DueDateComparator;
import com.lanlevia.visits.sorting.comparators.NoSortComparator;
import com.lanlevia.visits.sorting.comparators.LastStatusChangeDateComparator;
import com.lanlevia.visits.sorting.comparators.PostcodeComparator;
import com.lanlevia.visits.sorting.comparators.PriorityComparator;
import com.lanlevia.visits.sorting.comparators.ReferenceComparator;
import com.lanlevia.visits.sorting.comparators.ResponseDateComparator;
import com.lanlevia.visits.sorting.comparators.ScheduledStartDateComparator;
import com.lanlevia.visits.sorting.comparators.StatusComparator;
import com.lanlevia.visits.sorting.comparators.WorktypeComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class VisitsSorter implements IVisitsSorter {    
    
    /**
     * Store keys: the first holds the filter criteria JSON and the second the per-view sort
     * preferences JSON.
     */
    private static final String FILTER_KEY = "VI.VISITFILTERS";
	private static final String SORT_SETTING_KEY = "VI.VISITSORTS";
	
	/**
	 * The same comparator instances serve every sorter and every sort call. Insertion order is the
	 * order in which getSorts lists them.
	 */
	private static final LinkedHashMap<String, VisitSortComparator> sorts;

    static {
    	sorts = new LinkedHashMap<String, VisitSortComparator>();
		sorts.put("Address", new AddressComparator());
		sorts.put("Appointment", new AppointmentComparator());
		sorts.put("CompletedDate", new CompletedDateComparator());
		sorts.put("DueDate", new DueDateComparator());
		sorts.put(PostcodeComparator.CODE, new PostcodeComparator());
		sorts.put("Priority", new PriorityComparator());
		sorts.put("Reference", new ReferenceComparator());
		sorts.put("Status", new StatusComparator());
		sorts.put("Worktype", new WorktypeComparator());
		sorts.put("ScheduledStartDate", new ScheduledStartDateComparator());
		sorts.put("ActualStartDate", new ActualStartDateComparator());
		sorts.put(ResponseDateComparator.CODE, new ResponseDateComparator());
		sorts.put(LastStatusChangeDateComparator.CODE, new LastStatusChangeDateComparator());
		sorts.put("NoSort", new NoSortComparator());
    }


    private final EventAggregator eventAggregator;
    private final SettingStore settings;


    /**
     * The store backs every read and write. The aggregator is used only in the save handlers.
     */
    public VisitsSorter(SettingStore settings, EventAggregator eventAggregator) {
        this.settings = settings;
        this.eventAggregator = eventAggregator;
    }
    
    /**
     * Each choice's code is looked up in the static map, and the choice becomes a level in list
     * order. An unknown code stores a null comparator for that level. A null list gives an empty
     * comparator that treats all visits as equal.
     */
    private static MultiLevelSortComparator buildSort(List<SortChoice> sortChoices) {
    	MultiLevelSortComparator comparer = new MultiLevelSortComparator();
		if (null != sortChoices) {
			for (SortChoice choice : sortChoices) {
				comparer.getSorts().put(choice, sorts.get(choice.getCode()));
			}
		}
		return comparer;
    }
    
    /**
     * Uses the defaults when the saved list is null or empty. The defaults are returned only and
     * never written back to the store.
     */
    private List<SortChoice> getHistoryVisitSorts(SortChoiceSetting settings) {
    	List<SortChoice> historySorts = settings.getHistorySorts();
    	if (null == historySorts || historySorts.size() == 0) {
    		historySorts = getHistoryVisitsSortDefaults();
    	}
    	return historySorts;
    }
    
    /**
     * History defaults: completed date, then reference, both ascending.
     */
    private List<SortChoice> getHistoryVisitsSortDefaults() {
    	List<SortChoice> defaults = new ArrayList<SortChoice>();
		defaults.add(new SortChoice("CompletedDate", true));
		defaults.add(new SortChoice("Reference", true));
    	return defaults;
    }
    
    private List<SortChoice> getNewVisitSorts(SortChoiceSetting settings) {
    	List<SortChoice> newSorts = settings.getNewSorts();
    	if (null == newSorts || newSorts.size() == 0) {
    		newSorts = getNewVisitsSortDefaults();
    	}
    	return newSorts;
    }
    
    /**
     * New-view defaults: due date, then reference, both ascending.
     */
    private List<SortChoice> getNewVisitsSortDefaults() {
    	List<SortChoice> defaults = new ArrayList<SortChoice>();
    	defaults.add(new SortChoice("DueDate", true));
		defaults.add(new SortChoice("Reference", true));
    	return defaults;
    }
    
    private List<SortChoice> getOutstandingVisitSorts(SortChoiceSetting settings) {
    	List<SortChoice> outstandingSorts = settings.getOutstandingSorts();
    	if (null == outstandingSorts || outstandingSorts.size() == 0) {
    		outstandingSorts = getOutstandingVisitsSortDefaults();
    	}
    	return outstandingSorts;
    }
    
    /**
     * Outstanding defaults: the same as the new-view defaults.
     */
    private List<SortChoice> getOutstandingVisitsSortDefaults() {
    	List<SortChoice> defaults = new ArrayList<SortChoice>();
    	defaults.add(new SortChoice("DueDate", true));
		defaults.add(new SortChoice("Reference", true));
    	return defaults;
    }
    
    /**
     * Reloads the store on every call, so each read reflects the latest saved value. A missing
     * key, or JSON whose parse throws, yields an empty setting, whose empty lists then fall back
     * to defaults.
     */
    private SortChoiceSetting getUserSorts() {
    	MutableHolder<Setting> holder = new MutableHolder<Setting>();
		
        settings.load();

		if (!settings.tryGet(SORT_SETTING_KEY, holder)) 
			return new SortChoiceSetting();

		try {
			 return GsonFactory.fromJson(SortChoiceSetting.class, holder.getValue().getString());
			 } catch (Exception e) {
				 
			 }
		return new SortChoiceSetting();
    }

	/**
	 * Returns null for a code not in the map.
	 */
	public static VisitSortComparator getVisitSortComparator(String sortCode) {
		return sorts.get(sortCode);
	}

	/**
	 * Sorts in place with full timestamps on every level, because the ignore-times flag is left
	 * false.
	 */
	public static void sort(List<Visit> toSort, List<SortChoice> sortChoices) {
		Comparator<Visit> comparer = buildSort(sortChoices);
		Collections.sort(toSort, comparer);
	}

	/**
	 * Follows the same load-then-parse steps as getUserSorts, under the filter key. A missing key
	 * or a parse failure returns default criteria.
	 */
	@Override
	public VisitsFilterCriteria GetCriteria() {
		MutableHolder<Setting> holder = new MutableHolder<Setting>();
		
        settings.load();

		if (!settings.tryGet(FILTER_KEY, holder))
			return new VisitsFilterCriteria();

		try {
			 return GsonFactory.fromJson(VisitsFilterCriteria.class, holder.getValue().getString());
			 } catch (Exception e) {
				 
			 }
		return new VisitsFilterCriteria();
	}

	/**
	 * Saves the criteria as JSON through a ConfigurationTask. VisitSortChanged, carrying this same
	 * criteria object, is published from the task's handler rather than by this method directly.
	 */
	@Override
	public void UpdateCriteria(final VisitsFilterCriteria criteria) {
		new ConfigurationTask(FILTER_KEY, GsonFactory.toJson(criteria), new MessageHandler<Void>() {
			@Override
			public void perform(Void voiD) {
				eventAggregator.publish(VisitSortChanged.class, new VisitSortChanged(criteria));
			}
		}).execute(new Void[]{null});
	}
	
	/**
	 * The cast holds because buildSort always returns a MultiLevelSortComparator. With sortByGroup
	 * true, a top-level date sort ignores times, so visits at 09:00 and 15:00 on one day tie there
	 * and are ordered by the next level.
	 */
	public static void sort(List<Visit> toSort, VisitsFilterCriteria filterCriteria, boolean sortByGroup) {
		Comparator<Visit> comparer = buildSort(filterCriteria.getSortChoices());
		((MultiLevelSortComparator)comparer).setIgnoreTimesOnTopLevelSort(sortByGroup);
		Collections.sort(toSort, comparer);
	}
	
	/**
	 * Reads the saved settings and builds a new comparator on each call.
	 */
	@Override
	public Comparator<Visit> getSort(DisplayAs displayBy) {
		return buildSort(getSortChoices(displayBy));
	}
	
	/**
	 * The settings are reloaded on each call. A DisplayAs value other than New, Outstanding or
	 * History leaves the result null.
	 */
	@Override
	public List<SortChoice> getSortChoices(DisplayAs forDisplayBy) {
		List<SortChoice> outgoing = null;
		SortChoiceSetting userSorts = getUserSorts();
		
		switch(forDisplayBy) {
		case New:
			outgoing = getNewVisitSorts(userSorts);
			break;
		case Outstanding:
			outgoing = getOutstandingVisitSorts(userSorts);
			break;
		case History:
			outgoing = getHistoryVisitSorts(userSorts);
		}
		
		return outgoing;
	}

	/**
	 * A view backed by the static map, shared across all instances.
	 */
	@Override
	public Collection<VisitSortComparator> getSorts() {
		return sorts.values();
	}
	
	/**
	 * Loads the saved setting, replaces only this view's two choices and saves the whole object,
	 * so the other views keep their saved choices.
	 */
	@Override
	public void updateSortChoices(SortChoice primarySort, SortChoice secondarySort, final DisplayAs displayBy) {
		SortChoiceSetting userSorts = getUserSorts();
		
		switch(displayBy) {
		case New:
			userSorts.setNewSorts(primarySort, secondarySort);
			break;
		case Outstanding:
			userSorts.setOutstandingSorts(primarySort, secondarySort);
			break;
		case History:
			userSorts.setHistorySorts(primarySort, secondarySort);
		}
		
		// SortPreferencesUpdated, carrying the view that changed, is published from the task's
		// handler once it runs.
		new ConfigurationTask(SORT_SETTING_KEY, GsonFactory.toJson(userSorts), new MessageHandler<Void>() {
			@Override
			public void perform(Void voiD) {
				eventAggregator.publish(SortPreferencesUpdated.class, new SortPreferencesUpdated(displayBy));
			}
		}).execute(new Void[]{null});
	}

}
