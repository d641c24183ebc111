/*
 * Fragment listing visits in an expandable list of groups. onCreate fetches the visit sorter from
 * the service locator, and onCreateView wires the adapter and click handlers. Every onResume sends
 * a filtered-visits request with the sorter's current criteria, then regroups the response into
 * the adapter. A tap on a visit row opens VisitDetailActivity; a long press and the adapter's
 * schedule button both lead to the schedule dialog.
 */
package com.lanlevia.visits.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.VisitsFilterCriteria;
import com.lanlevia.visits.service.GetFilteredVisitsRequest;
import com.lanlevia.visits.service.GetFilteredVisitsResponse;
import com.lanlevia.visits.sorting.IVisitsSorter;
import com.lanlevia.visits.sorting.VisitGrouper;

/**
 * The agenda list that visits_agenda_activity holds: the user's visits, filtered, sorted and
 * grouped by the saved criteria. A tap opens the visit, a long press offers its actions, and the
 * schedule button opens the schedule dialog.
 */
public class VisitsAgendaFragment extends Fragment implements VisitsAgendaAdapter.OnVisitsAgendaScheduleClickListener {
    public static final String TAG = "VisitsAgendaFragment";

    private VisitsAgendaAdapter adapter;
    private IVisitsSorter sorter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        sorter = ServiceLocator.getDefault().getInstance(IVisitsSorter.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.visits_agenda_fragment, container, false);
        final ExpandableListView list = view.findViewById(R.id.visitsAgendaList);
        // Created here, so it exists before onResume's first load reaches loadComplete; a
        // recreated view gets a fresh adapter that the next resume refills.
        adapter = new VisitsAgendaAdapter(getActivity(), R.layout.visits_agenda_group_item, R.layout.visits_agenda_item);
        adapter.setOnVisitsAgendaScheduleClickListener(this);
        list.setAdapter(adapter);
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                openVisit(adapter.getItem(groupPosition, childPosition));
                return true;
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // The long-click position is a flat row index across headers and children, so it
                // is unpacked into group and child first.
                long packed = list.getExpandableListPosition(position);
                // A long press on a group header returns false, which leaves the event unconsumed
                // and shows no dialog.
                if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD)
                    return false;
                final Visit visit = adapter.getItem(ExpandableListView.getPackedPositionGroup(packed), ExpandableListView.getPackedPositionChild(packed));
                // The dialog's schedule choice goes through the same path as the adapter's
                // schedule button.
                VisitActionsDialog.newInstance(visit, new VisitActionsDialog.OnScheduleVisitClickListener() {
                    @Override
                    public void onScheduleVisitClick() {
                        onVisitsAgendaScheduleClick(visit);
                    }
                }).show(getParentFragmentManager(), VisitActionsDialog.TAG);
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the list reloads on every resume, criteria changed in the sort preference screen
        // show once the user returns from it.
        loadVisits();
    }

    private void loadVisits() {
        // Read once and captured, so the adapter is given the same criteria that the request was
        // filtered with.
        final VisitsFilterCriteria criteria = sorter.GetCriteria();
        GetFilteredVisitsRequest request = new GetFilteredVisitsRequest();
        request.setCriteria(criteria);
        sendRequest(request, new LoadCompleteListener<GetFilteredVisitsRequest, GetFilteredVisitsResponse>() {
            @Override
            public void loadComplete(RequestResult<GetFilteredVisitsRequest, GetFilteredVisitsResponse> result) {
                // A missing response keeps the current list, and a fragment that is no longer
                // attached skips touching the adapter.
                if (result.getResponse() == null || !isAdded())
                    return;
                adapter.setCriteria(criteria);
                adapter.setVisits(VisitGrouper.groupVisits(result.getResponse().getVisits(), criteria));
            }
        });
    }

    private void openVisit(Visit visit) {
        Intent intent = new Intent(getActivity(), VisitDetailActivity.class);
        intent.putExtra("VISIT_GUID", visit.getGuid());
        intent.putExtra("VISIT_REF", visit.getReference());
        startActivity(intent);
    }

    @Override
    public void onVisitsAgendaScheduleClick(Visit visit) {
        // Shows the schedule dialog with only the visit's guid, in the parent fragment manager,
        // like the actions dialog.
        DiaryScheduleVisitDialogFragment.getInstance(visit.getGuid()).show(getParentFragmentManager(), DiaryScheduleVisitDialogFragment.TAG);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.visits_agenda_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.visits_agenda_sort_menu_item) {
            startActivity(new Intent(getActivity(), VisitsSortPreferenceAgendaActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
