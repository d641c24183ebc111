/*
 * Feeds an ExpandableListView with visits grouped into Group<Visit> entries. Each group row shows
 * its header, and each child row shows one visit's colour, address, duration or on-hold icon,
 * contact, date and time labels, reference, priority, status, work type and description. Rows are
 * reused through view holders stored as view tags. The date and time labels come from the
 * criteria's group-by comparator, so setCriteria must be called before any child row is drawn.
 * Lookup and edit methods find visits by GUID across all groups, and every edit calls
 * notifyDataSetChanged so the list redraws.
 */
package com.lanlevia.visits.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.core.FilterPredicate;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.ui.Group;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsType;
import com.lanlevia.visits.diary.utils.VisitFunctions;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.VisitsFilterCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VisitsAgendaAdapter extends BaseExpandableListAdapter {

    private TextView getTextView(View convertView, int res) {
        return (TextView) convertView.findViewById(res);
    }

    // Helpers for populating different labels (e.g. For Sched and Actual)
    private void populateTimeLabel(Map<String, String> labels, TextView textView, String key) {
        textView.setText(labels.get(key));
    }

    /**
     * Each outer pass blanks one view and then refills views in the map's key iteration order.
     * After the loop, the first n views hold the n labels and any later views stay empty. For
     * example, with two labels the start date and start time are filled and both end views are
     * left blank. The map's iteration order decides which label lands in which view.
     */
    private void populateTimeLabels(TextView[] textViews, Map<String, String> labels) {
        for(TextView textView : textViews) {
            textView.setText("");

            int index = 0;
            for(String key : labels.keySet()) {
                populateTimeLabel(labels, textViews[index], key);
                index++;
            }
        }
    }

    /**
     * Receives the visit whose schedule area was tapped; it is only attached to rows when the user
     * has diary read permission.
     */
    public interface OnVisitsAgendaScheduleClickListener {
        void onVisitsAgendaScheduleClick(Visit visit);
    }
    
    /**
     * Caches the header view of an inflated group row so recycled rows skip findViewById.
     */
    private class GroupViewHolder {
        TextView groupHeader;
    }

    private class ChildViewHolder {
        View visitColour;
        TextView address;
        TextView duration;
        ImageView onHold;
        TextView contact;
        TextView startDate;
        TextView startTime;
        TextView endDate;
        TextView endTime;
        TextView reference;
        TextView priority;
        TextView status;
        TextView workType;
        TextView description;
        LinearLayout visitsAgendaScheduleLayout;
    }

    /**
     * setVisits stores the caller's list reference, and removeItem, set and updateItem then edit
     * the groups' item lists in place.
     */
    private List<Group<Visit>> visitGroups;

    private Context context;
    private final int groupResource;
    private final int visitResource;
    private LayoutInflater inflater;

    /**
     * getChildView dereferences this without a null check, so it must be set before the list draws
     * children.
     */
    private VisitsFilterCriteria criteria;
    private OnVisitsAgendaScheduleClickListener onVisitsAgendaScheduleClickListener;

    public VisitsAgendaAdapter(Context context, int groupResource, int visitResource) {
        this.context = context;
        this.groupResource = groupResource;
        this.visitResource = visitResource;
        visitGroups = new ArrayList<>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clear(boolean notify) {
        visitGroups.clear();
        if (notify) notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<Visit> visits = visitGroups.get(groupPosition).getItems();
        return visits.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(
            int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final Visit visit = (Visit) getChild(groupPosition, childPosition);

        ChildViewHolder viewHolder;
        // Views are inflated and looked up only for a fresh row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(visitResource, null);

            viewHolder = new ChildViewHolder();
            viewHolder.visitColour = convertView.findViewById(R.id.visitAgendaItemColour);
            viewHolder.address = getTextView(convertView, R.id.visitAgendaItemAddressText);

            viewHolder.duration = getTextView(convertView, R.id.visitAgendaItemDurationText);
            viewHolder.onHold = (ImageView) convertView.findViewById(R.id.visitAgendaItemOnHoldIcon);
            viewHolder.contact = getTextView(convertView, R.id.visitAgendaItemContactText);

            viewHolder.startDate = getTextView(convertView, R.id.visitAgendaItemStartDateText);
            viewHolder.startTime = getTextView(convertView, R.id.visitAgendaItemStartTimeText);
            viewHolder.endDate = getTextView(convertView, R.id.visitAgendaItemEndDateText);
            viewHolder.endTime = getTextView(convertView, R.id.visitAgendaItemEndTimeText);

            viewHolder.reference = getTextView(convertView, R.id.visitAgendaItemReferenceText);
            viewHolder.priority = getTextView(convertView, R.id.visitAgendaItemPriorityText);
            viewHolder.status = getTextView(convertView, R.id.visitAgendaItemStatusText);
            viewHolder.workType = getTextView(convertView, R.id.visitAgendaItemWorkTypeText);
            viewHolder.description = getTextView(convertView, R.id.visitAgendaItemDescriptionText);
            viewHolder.visitsAgendaScheduleLayout = (LinearLayout)convertView.findViewById(R.id.visitsAgendaScheduleLayout);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        viewHolder.visitColour.setBackgroundColor(VisitFunctions.calculateColour(context, visit));
        viewHolder.address.setText(visit.getShortDisplayAddress());

        // On-hold visits show the icon in place of the duration; the duration text is still
        // written below even when it is hidden.
        boolean onHold = visit.isOnHold();
        viewHolder.onHold.setVisibility(onHold ? View.VISIBLE : View.GONE);
        viewHolder.duration.setVisibility(onHold ? View.GONE : View.VISIBLE);

        // A duration appears for scheduled visits, completed visits with actual dates, or any
        // visit with its own duration. Otherwise the text is cleared so a recycled row doesn't
        // show a stale value.
        if (visit.isScheduled() || (visit.hasActualDates() && visit.isComplete()) || visit.hasDuration()) {
            viewHolder.duration.setText(visit.getDurationShortFormat());
        }
        else {
            viewHolder.duration.setText("");
        }

        viewHolder.contact.setText(visit.getFullContactName());

        // Get the correct start Date / Time labels
        Map<String, String> labels = criteria.getGroupByComparatorCode().formatDates(visit);

        // The array order (start date, start time, end date, end time) is the order in which
        // labels are assigned.
        populateTimeLabels(new TextView[] { viewHolder.startDate, viewHolder.startTime, viewHolder.endDate, viewHolder.endTime }, labels);

        viewHolder.reference.setText(visit.getReference());

        String priorityData = visit.getPriority();
        if(priorityData != null) {
            // Priorities longer than three characters are cut to three plus an ellipsis, so
            // "Urgent" becomes "Urg…". An empty string hides the view.
            viewHolder.priority.setText(priorityData.length() > 3 ? priorityData.substring(0, 3) + "\u2026" : priorityData);
            viewHolder.priority.setVisibility(!StringUtils.isEmpty(priorityData) ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.priority.setText("");
            viewHolder.priority.setVisibility(View.GONE);
        }

        // Status and work type fall back to empty text when absent, so a recycled row never keeps
        // the previous visit's values.
        viewHolder.status.setText(visit.getStatus() == null ? "" : visit.getStatus().getDescription());
        viewHolder.workType.setText(visit.getWorkType() != null ? visit.getWorkType().getDescription() : "");

        viewHolder.description.setText(visit.getDescription());

        if(DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.Read)) {
            viewHolder.visitsAgendaScheduleLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On DOWN the row shows the focused background, and returning true claims the
                    // gesture so the UP and CANCEL events for it also arrive here.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        resetSelectorForView(v, false, R.drawable.bg_listitem_focused, -1, R.color.text);
                        return true;

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // On UP the selector background and default text colour are restored
                        // before the tapped visit is reported; CANCEL restores them without
                        // reporting.
                        resetSelectorForView(v, true, -1, R.drawable.list_item_selector, -1);

                        if (onVisitsAgendaScheduleClickListener != null) {
                            onVisitsAgendaScheduleClickListener.onVisitsAgendaScheduleClick(visit);
                        }

                        return true;

                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        resetSelectorForView(v, true, -1, R.drawable.list_item_selector, -1);

                        return true;
                    }
                    return false;
                }
            });
        }

        return convertView;
    }

    /**
     * Sets v's background to selectedImage when oldView is true, or to unselectedImage when it is
     * false. It then walks the children: nested LinearLayouts get the same treatment, and
     * TextViews get R.color.text when oldView is true or selectedTextColour otherwise. v must be a
     * LinearLayout for the cast to succeed. For example, on ACTION_UP oldView is true, so the -1
     * passed for unselectedImage and selectedTextColour is never read.
     */
    private void resetSelectorForView(View v, boolean oldView, int unselectedImage, int selectedImage, int selectedTextColour) {
        v.setBackgroundDrawable(context.getResources().getDrawable(oldView ? selectedImage : unselectedImage));

        LinearLayout layout = (LinearLayout)v;
        int numberOfChildren = layout.getChildCount();

        for (int i = 0; i < numberOfChildren; i++) {
            View child = layout.getChildAt(i);
            if(child instanceof LinearLayout) {
                resetSelectorForView(child, oldView, unselectedImage, selectedImage, selectedTextColour);
            } else if(child instanceof TextView) {
                if(oldView) {
                    TextView currentTextView = (TextView) layout.getChildAt(i);
                    currentTextView.setTextColor(context.getResources().getColor(R.color.text));
                } else {
                    TextView currentTextView = (TextView) layout.getChildAt(i);
                    currentTextView.setTextColor(context.getResources().getColor(selectedTextColour));
                }
            }
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return visitGroups.get(groupPosition).getItems().size();
    }

    /**
     * Counts the visits across all groups, which differs from getGroupCount, the number of groups.
     */
    public int getCount() {
        int result = 0;

        for (Group<Visit> group : visitGroups) {
            result += group.getItems().size();
        }

        return result;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return visitGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return visitGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Group visitGroup = (Group) getGroup(groupPosition);

        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(groupResource, null);

            viewHolder = new GroupViewHolder();
            viewHolder.groupHeader = (TextView) convertView.findViewById(R.id.visitsAgendaGroupItemText);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        viewHolder.groupHeader.setText(visitGroup.getGroupHeader());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public Visit getItem(int group, int child) {
        return (Visit) getChild(group, child);
    }

    /**
     * Returns the packed position of the first match, built from the group index and the child
     * index within that group, or PACKED_POSITION_VALUE_NULL when no group holds the GUID. Any
     * index above -1 from getIndex counts as found.
     */
    public long getPosition(final UUID visitGuid) {
        for (int i = 0; i < visitGroups.size(); i++) {
            int result = visitGroups.get(i).getIndex(new FilterPredicate<Visit>() {
                @Override
                public boolean evaluate(Visit visit) {
                    return visit.getGuid().equals(visitGuid);
                }
            });

            if (result > -1) {
                return ExpandableListView.getPackedPositionForChild(i, result);
            }
        }

        return ExpandableListView.PACKED_POSITION_VALUE_NULL;
    }

    /**
     * Searches the groups in order and returns the first visit whose GUID matches, or null if none
     * does.
     */
    public Visit getVisitByGuid(final UUID guid) {
        for (Group<Visit> group : visitGroups) {
            Visit visit = group.getItem(new FilterPredicate<Visit>() {
                @Override
                public boolean evaluate(Visit item) {
                    return item.getGuid().equals(guid);
                }
            });
            if (visit != null) return visit;
        }

        return null;
    }

    /**
     * Groups are walked from the end, so removing an emptied group at index i doesn't shift the
     * groups still to be visited. A group left empty is dropped so no header shows without
     * children.
     */
    public void removeItem(final UUID guid){
        for (int i = visitGroups.size() - 1; i >= 0; i--) {
            Group<Visit> visitGroup = visitGroups.get(i);

            for(int h = 0; h < visitGroup.getItems().size(); h++){
                Visit visit = visitGroup.getItems().get(h);

                if(visit.getGuid().equals(guid)){
                    visitGroup.getItems().remove(h);

                    if(visitGroup.getItems().isEmpty()){
                        visitGroups.remove(i);
                    }

                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Replaces the visit at the given group and child index, then redraws.
     */
    public void set(int group, int item, Visit visit) {
        Group<Visit> visitGroup = visitGroups.get(group);

        visitGroup.getItems().set(item, visit);

        notifyDataSetChanged();
    }

    public void setCriteria(VisitsFilterCriteria criteria) {
        this.criteria = criteria;
    }

    public void setOnVisitsAgendaScheduleClickListener(OnVisitsAgendaScheduleClickListener listener) {
        this.onVisitsAgendaScheduleClickListener = listener;
    }

    public void setVisits(List<Group<Visit>> visitGroups) {
        this.visitGroups = visitGroups;
        notifyDataSetChanged();
    }

    /**
     * When selected, the pressed state is cleared and the selector background returns. When not
     * selected, the background becomes transparent. In both cases the text takes R.color.text.
     */
    public void updateBackgrounds(View v, boolean selected) {
        if(selected) v.setPressed(false);
        resetSelectorForView(v, selected, android.R.color.transparent, R.drawable.list_item_selector, R.color.text);
    }

    /**
     * The break leaves only the inner loop, so each group is still searched and a matching GUID in
     * a later group is replaced too.
     */
    public void updateItem(Visit newVisit) {
        for (Group<Visit> visitGroup : visitGroups) {
            for (int i = 0; i < visitGroup.getItems().size(); i++) {
                Visit visit = visitGroup.getItems().get(i);

                if (visit.getGuid().equals(newVisit.getGuid())) {
                    visitGroup.getItems().set(i, newVisit);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

}
