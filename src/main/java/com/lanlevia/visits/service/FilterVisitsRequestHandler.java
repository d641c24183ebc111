/*
 * Filters visits in memory by a free-text query. Each visit is flattened into one lowercased
 * search string, and the query is split into lowercased terms. A visit is kept only when every
 * term occurs in its string.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.visits.entities.Visit;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterVisitsRequestHandler extends BaseRequestHandler<FilterVisitsRequest, FilterVisitsResponse> {
    /**
     * Joins the searchable fields with a § separator so a term cannot match across two adjacent
     * fields unless it contains that character. The due date appears in both short and full
     * default-locale formats, so either written form of a date can match. Lowercasing pairs with
     * the lowercased filter terms to make matching case-insensitive.
     */
    private String buildSearchString(Visit visit) {
        return new StringBuffer()
                .append(StringUtils.toStringTrimmed(visit.getReference()))
                .append("§")
                .append(StringUtils.toStringTrimmed(visit.getDescription()))
                .append("§")
                .append(StringUtils.toStringTrimmed(visit.getSpecialInstructions()))
                .append("§")
                .append(StringUtils.toStringTrimmed(visit.getAddressLines()))
                .append("§")
                .append(StringUtils.toStringTrimmed(visit.getContactName()))
                .append("§")
                .append(StringUtils.toStringTrimmed(visit.getWorkTypeDescription()))
                .append("§")
                .append(StringUtils.toStringTrimmed(visit.getPriority()))
                .append("§")
                .append(StringUtils.toStringTrimmed(DateFormat.getDateInstance(DateFormat.SHORT).format(visit.getDueDate())))
                .append("§")
                .append(StringUtils.toStringTrimmed(DateFormat.getDateInstance(DateFormat.FULL).format(visit.getDueDate())))
                .toString().toLowerCase();
    }

    // Find all key words, possibly within quotations
    private List<String> getFilterItems(String filter) {
        List<String> filterItems = new ArrayList<>();
        // A term is either a run of non-space characters not starting with a quote, or a quoted
        // phrase up to the next quote, with trailing whitespace consumed. Example: boiler "Main
        // Street" boiler gives "boiler" and "main street", with the quotes removed and the
        // repeated term dropped.
        Matcher m = Pattern.compile("([^\"]\\S*|\".+?\")\\s*").matcher(filter.trim());
        while (m.find()) {
            String item = m.group(1).toLowerCase().replace("\"", "");
            if (!filterItems.contains(item)) {
                filterItems.add(item);
            }
        }
        return filterItems;
    }

    /**
     * An empty filter or a null visit list returns the given list, or a new empty one, unchanged.
     * If the filter yields no terms, every visit passes because the inner loop never runs.
     */
    @Override
    public FilterVisitsResponse handle(FilterVisitsRequest request) {
        // For no query return the existing list
        if (StringUtils.isEmpty(request.getFilter()) || request.getVisits() == null) {
            return new FilterVisitsResponse(request.getVisits() != null ? request.getVisits() : new ArrayList<>());
        }
        List<String> filterItems = getFilterItems(request.getFilter());
        List<Visit> filteredVisits = new ArrayList<>();
        for (Visit visit : request.getVisits()) {
            String searchString = buildSearchString(visit);
            // use 'and' to filter - if all filter items are found, add to filtered list of visits
            boolean addVisitToFilteredList = true;
            for (String filterItem : filterItems) {
                if (!searchString.contains(filterItem)) {
                    addVisitToFilteredList = false;
                    break;
                }
            }
            if (addVisitToFilteredList) {
                filteredVisits.add(visit);
            }
        }
        return new FilterVisitsResponse(filteredVisits);
    }
}
