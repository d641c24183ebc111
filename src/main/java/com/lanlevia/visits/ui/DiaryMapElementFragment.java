/*
 * Shows one visit as a card in the diary map pager, either collapsed, with time, address, client
 * name and a status colour strip, or expanded, adding the full address and description.
 * getInstance copies everything the card needs from the Visit into the arguments, so the view is
 * built from the bundle alone and can be rebuilt the same way after recreation. The buttons open
 * the visit detail screen, launch external map directions to the visit's coordinates, or ask the
 * parent DiaryMapFragment to open the expanded view for this card's position. An expanded card
 * publishes DiaryMapElementLoaded once it has been measured.
 */
package com.lanlevia.visits.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import di.ServiceLocator;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.ViewUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.visits.diary.utils.VisitFunctions;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.DiaryMapElementLoaded;

import java.text.DateFormat;
import java.util.Date;

public class DiaryMapElementFragment extends Fragment {

    public static final String TAG = UIUtils.generateTag(DiaryMapElementFragment.class);
    /**
     * A format string with two positional slots, latitude then longitude, used as the directions
     * destination.
     */
    private static final String URI_MAP_DIRECTIONS = "http://maps.google.com/maps?daddr=%1$s,%2$s&";
    private static final String POSITION = "POSITION";
    private static final String ADDRESS = "ADDRESS";
    private static final String CLIENT_NAME = "CLIENT_NAME";
    private static final String ADDRESS_NAME = "ADDRESS_NAME";
    private static final String STATUS_COLOR = "STATUS_COLOR";
    private static final String START_TIME = "START_TIME";
    private static final String COORDINATE_X = "COORDINATE_X";
    private static final String COORDINATE_Y = "COORDINATE_Y";
    private static final String EXPANDED = "EXPANDED";
    private static final String FULL_ADDRESS = "FULL_ADDRESS";
    private static final String DESCRIPTION = "DESCRIPTION";
    /**
     * Read from the arguments in onCreateView, so it stays false until the view has been created.
     */
    private boolean expanded;

    public static DiaryMapElementFragment getInstance(Visit visit, int position, boolean isExpanded) {
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putString(ADDRESS, visit.getContactAddress1());
        args.putString(CLIENT_NAME, visit.getContactName());
        args.putString(ADDRESS_NAME, visit.getContactAddressName());
        // The colour is computed once here, with the Context from the service locator, and is
        // stored as an int.
        args.putInt(STATUS_COLOR, VisitFunctions.calculateColour(ServiceLocator.getDefault().getInstance(Context.class), visit));
        args.putSerializable(START_TIME, visit.getDiaryStartDate());
        // Contact geo coordinates are used when present; when they are null, X falls back to the
        // cached latitude and Y to the cached longitude.
        args.putDouble(COORDINATE_X, visit.getContactGeoX() != null ? visit.getContactGeoX() : visit.getCachedLatitude());
        args.putDouble(COORDINATE_Y, visit.getContactGeoY() != null ? visit.getContactGeoY() : visit.getCachedLongitude());
        args.putSerializable("VISIT_GUID", visit.getGuid());
        args.putString("VISIT_REF", visit.getReference());
        // Full address, description and EXPANDED are stored only for expanded cards, so for a
        // collapsed card onCreateView reads EXPANDED with its default of false.
        if (isExpanded) {
            args.putBoolean(EXPANDED, true);
            args.putString(FULL_ADDRESS, visit.getFullDisplayAddress());
            args.putString(DESCRIPTION, visit.getDescription());
        }

        DiaryMapElementFragment fragment = new DiaryMapElementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View.OnClickListener readMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing happens when this fragment is not hosted inside a DiaryMapFragment.
            if (getParentFragment() instanceof DiaryMapFragment)
                ((DiaryMapFragment) getParentFragment()).openDetailedView(getArguments().getInt(POSITION));
        }
    };

    private View.OnClickListener detailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), VisitDetailActivity.class);
            // VISIT_GUID and VISIT_REF are passed on exactly as getInstance stored them.
            intent.putExtra("VISIT_GUID", getArguments().getSerializable("VISIT_GUID"));
            intent.putExtra("VISIT_REF", getArguments().getString("VISIT_REF"));
            startActivity(intent);
        }
    };

    private View.OnClickListener routeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stored as primitive doubles and boxed here; String.format with %s prints them
            // through Double.toString.
            final Double x = getArguments().getDouble(COORDINATE_X);
            final Double y = getArguments().getDouble(COORDINATE_Y);

            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(URI_MAP_DIRECTIONS, x, y)));
            BaseApplication.setExternalActivityActive(true);
            startActivity(intent);
        }
    };

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        expanded = getArguments().getBoolean(EXPANDED, false);
        final View view = inflater.inflate(R.layout.diary_map_pager_element, container, false);
        final View containerLayout = view.findViewById(R.id.containerLayout);
        final TextView timeView = (TextView) view.findViewById(R.id.time);
        // START_TIME is always stored by getInstance, and it is formatted in the default locale's
        // short time style.
        timeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format((Date) getArguments().getSerializable(START_TIME)));

        final TextView addressView = (TextView) view.findViewById(R.id.address);
        addressView.setText(getArguments().getString(ADDRESS));

        final TextView nameView = (TextView) view.findViewById(R.id.name);
        nameView.setText(getArguments().getString(CLIENT_NAME));
        view.findViewById(R.id.statusColorLine).setBackgroundColor(getArguments().getInt(STATUS_COLOR));

        view.findViewById(R.id.detailBtn).setOnClickListener(detailListener);
        view.findViewById(R.id.routeBtn).setOnClickListener(routeListener);
        final View readMoreView = view.findViewById(R.id.readMore);
        readMoreView.setOnClickListener(readMoreListener);

        if (expanded) {
            readMoreView.setVisibility(View.GONE);
            view.findViewById(R.id.expandedLayout).setVisibility(View.VISIBLE);

            final TextView fullAddress = (TextView) view.findViewById(R.id.fullAddress);
            // When the address has a name, the label resource combines the name and the full
            // address; an empty or missing name shows the full address alone.
            fullAddress.setText(StringUtils.isEmpty(getArguments().getString(ADDRESS_NAME)) ?
                            getArguments().getString(FULL_ADDRESS) :
                            getString(R.string.label_address_diary_map_element,
                                    getArguments().getString(ADDRESS_NAME),
                                    getArguments().getString(FULL_ADDRESS))
            );

            final TextView fullDescription = (TextView) view.findViewById(R.id.fullDescription);
            fullDescription.setText(getArguments().getString(DESCRIPTION));
            // On devices matching these three properties the expanded card is stretched to full
            // height at a fixed width.
            if (UIUtils.hasDeviceProperties(getContext(), true, true, true)) {
                containerLayout.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                getResources().getDimensionPixelSize(R.dimen.diary_map_detail_width),
                                ViewGroup.LayoutParams.MATCH_PARENT));

                int widthPadding = getResources().getDimensionPixelSize(R.dimen.diary_map_element_container_padding);
                containerLayout.setPadding(widthPadding, widthPadding, widthPadding, widthPadding);

                FrameLayout.LayoutParams cardViewLayoutParams = (FrameLayout.LayoutParams) view.findViewById(R.id.cardView).getLayoutParams();
                // Zero margins let the card fill the padded container.
                cardViewLayoutParams.setMargins(0, 0, 0, 0);
                cardViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                // The container is the parent passed into onCreateView; it is set to full height
                // as well.
                container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                ((ScrollView) view.findViewById(R.id.scrollview)).setFillViewport(true);
                view.findViewById(R.id.scrollview).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.findViewById(R.id.relativeLayout).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.findViewById(R.id.expandedLayout).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                LinearLayout.LayoutParams fullDescriptionLayoutParams = (LinearLayout.LayoutParams) fullDescription.getLayoutParams();
                // Weight 1 lets the description grow into whatever height the other children of
                // its LinearLayout leave.
                fullDescriptionLayoutParams.weight = 1.0f;
            }

            // The event is published only after the container has real dimensions, with a null
            // payload, through the event aggregator inherited from the base Fragment.
            ViewUtils.runWhenViewMeasured(containerLayout, new Runnable() {
                @Override
                public void run() {
                    eventAggregator.publish(DiaryMapElementLoaded.class, null);
                }
            });
        }
        return view;
    }
}
