/*
 * Shows one day's visits as pins on a map, with a swipeable pager of visit cards in a bottom sheet
 * and an optional detail panel. A filtered-visits response is split into per-day maps of valid
 * positions and of positions that need a geo lookup. updateMarkers then diffs the chosen day's
 * list against currentVisits and recalls, adds, updates and re-selects pins. It finishes in
 * performGeoLookup, which can feed looked-up visits back into updateMarkers. Pin selection, pager
 * page, sheet state and map padding are kept in step through shared one-shot flags, and reloads
 * from sync or local events are coalesced so only one runs at a time.
 */
package com.lanlevia.visits.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.collection.ArraySet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;

import auth.CanGoBackEvent;

import com.evernote.android.state.State;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable;
import com.lanlevia.R;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.AnimatorLifecycleManager;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.PermissionHandler;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.ViewUtils;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.device.LocationProvider;
import com.lanlevia.core.device.LocationProviderImpl;
import com.lanlevia.core.imaging.ImageUtils;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.core.ui.ViewPagerBottomSheetBehavior;
import com.lanlevia.forms.ui.CameraPositionSetting;
import com.lanlevia.forms.ui.EnableLocationDialogFragment;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.visits.diary.utils.VisitFunctions;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.VisitHelper;
import com.lanlevia.visits.entities.VisitsFilterCriteria;
import com.lanlevia.visits.events.DiaryMapElementLoaded;
import com.lanlevia.visits.events.VisitMapLocationsUpdated;
import com.lanlevia.visits.events.VisitUpdated;
import com.lanlevia.visits.service.GetFilteredVisitsRequest;
import com.lanlevia.visits.service.GetFilteredVisitsResponse;
import com.lanlevia.visits.service.GetGeoPositionRequest;
import com.lanlevia.visits.service.GetGeoPositionResponse;
import com.lanlevia.visits.sorting.comparators.DiaryStartDateComparator;

import di.ServiceLocator;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Receives the map through onMapReady and the picked day through onDateChanged.
 */
public class DiaryMapFragment extends Fragment implements OnMapReadyCallback, DiaryMapCalendarPicker.OnDiaryMapCalendarDateChangeListener {

    /**
     * Modes for setMapPadding: no padding, bottom padding for the pager, or padding for the detail
     * panel.
     */
    private static final int FULL_SCREEN_MAP = 0;
    private static final int VIEW_PAGER_VISIBLE = 1;
    private static final int DETAIL_VIEW_VISIBLE = 2;
    /**
     * Milliseconds to wait after a list change before nudgePager runs.
     */
    private static final int PAGER_NUDGE_DELAY = 600;
    /**
     * Longitude range; the GEOX pair below bounds latitude, since isAddressOutsideGeoRange checks
     * latitude against GEOX and longitude against GEOY.
     */
    public static final int GEOY_LOWER = -180;
    public static final int GEOY_UPPER = 180;
    public static final int GEOX_LOWER = -90;
    public static final int GEOX_UPPER = 90;

    private MenuItem errorMenuItem;
    private SyncRegistry entityObserver;
    /**
     * Visits with a usable position, keyed by start of day; a visit spanning several days is
     * listed under each of them. The entry for date is kept across reloads so updateMarkers can
     * diff against it.
     */
    private Map<Date, List<Visit>> visitsMap = new HashMap<>();
    /**
     * Visits without a correct or in-range position, keyed the same way; drives the error menu
     * item and the geo lookup.
     */
    private Map<Date, List<Visit>> errorVisitMap = new HashMap<>();
    /**
     * Pin to visit for every marker on the map; filled by createNewMarker and searched by guid in
     * both directions.
     */
    private HashMap<Marker, Visit> visitMarkerMap;
    /**
     * Visits shown as pins and pager pages for date, in pager order.
     */
    private List<Visit> currentVisits = new ArrayList<>();
    /**
     * The pin currently drawn enlarged; at most one at a time.
     */
    private Marker selectedMarker = null;
    private GoogleMap map;
    private View mapView;
    /**
     * Bounds narrower than this many degrees in latitude, or failing that in longitude, are
     * widened in zoomToFit.
     */
    private static final double zoomMinDelta = .002;
    private static final int DEFAULT_ZOOM = 17;
    private static final int MAP_ZOOM_PADDING = 30;
    /**
     * Bounds are fitted into 80% of the map view's width and 75% of its height, with
     * MAP_ZOOM_PADDING pixels of padding; see mapZoomBounds.
     */
    private static final double MAP_ZOOM_BOUNDS_X = 0.8d;
    private static final double MAP_ZOOM_BOUNDS_Y = 0.75d;
    private com.lanlevia.core.device.Location currentLocation;
    /**
     * True once the camera has been placed around a known user location, so later location fixes
     * don't move it again.
     */
    private boolean userLocationSet;
    @State
    protected boolean enableLocationRequested, locationPermissionRequested;
    /**
     * A change that arrives while a reload runs only sets the pending flag, and the reload is
     * repeated once when the current one ends.
     */
    private boolean isVisitListReloadPending = false, isVisitListReloading = false;
    /**
     * updating: a list update closed the detail, so closeDetailFragment must not re-expand the
     * pager. closingDetail: the slide-out is running. isPerformingGeoLookup: holds back
     * highlightNextVisit.
     */
    private boolean updating, closingDetail, isPerformingGeoLookup;
    /**
     * Marker to centre on when the next detail-loaded event arrives; cleared after use.
     */
    private Marker currentMarker;
    private DiaryMapPagerAdapter adapter;
    private DiaryMapViewPager viewPager;
    private LanleViaProgressBar progressBar;
    private Context context;
    /**
     * One-shot flags, each cleared by the callback it suppresses: keepViewport skips one camera
     * move in onPageSelected, keepMapPadding skips one padding reset on collapse,
     * skipDetailPadding skips one detail-loaded padding pass.
     */
    private boolean keepViewport, keepMapPadding, skipDetailPadding;
    private FragmentManager fragmentManager;
    private PermissionHandler permissionHandler;
    private CameraPositionSetting cameraPositionSetting;
    private AnimatorLifecycleManager animatorLifecycleManager;
    /**
     * Width and height handed to newLatLngBounds; null until the map view has been measured.
     */
    private Rect mapZoomBounds;
    private ViewPagerBottomSheetBehavior<View> behavior;
    /**
     * Detail padding asked for before the map existed; applied once the map view is measured.
     */
    private boolean calculatePaddingAfterMapLoad;
    /**
     * Set when location services are off; the dialog is then shown on the next onResume.
     */
    private boolean promptEnableLocationServices;
    @State
    protected boolean userScrolledMap, pagerOpened, isPinSelected, firstDisplay = true, shouldHighlightNextVisit = true;
    @State
    protected int pagerPosition = 0;
    @State
    protected Date date;
    @State
    protected UUID selectedVisitGuid;
    /**
     * The detail was open before recreation; onCreate removes it and the next updateMarkers
     * reopens it.
     */
    protected boolean isDetailOpenedAfterRotation;
    /**
     * True when the view is recreated from saved state, until the first batch of added visits is
     * processed.
     */
    private boolean shouldListenToConfigChanges;

    /**
     * When a detail fragment finishes loading, pads the map for the panel and recentres on
     * currentMarker at the current zoom. restoreViewPagerAfterUpdates sets skipDetailPadding so
     * that one reopen skips this.
     */
    private MessageHandler<DiaryMapElementLoaded> detailLoaded = new MessageHandler<DiaryMapElementLoaded>() {
        @Override
        public void perform(DiaryMapElementLoaded data) {
            if (skipDetailPadding) {
                skipDetailPadding = false;
            } else {
                setMapPadding(DETAIL_VIEW_VISIBLE);

                // Padding is still applied when there is no marker to centre on.
                if (currentMarker == null) return;
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        currentMarker.getPosition().latitude, currentMarker.getPosition().longitude), map.getCameraPosition().zoom));
                currentMarker = null;
            }
        }
    };

    /**
     * A back press closes the detail panel first, or else collapses an expanded pager; otherwise
     * the event is left unhandled. It is ignored while the detail is sliding out.
     */
    private final MessageHandler<CanGoBackEvent> handleCanGoBack = new MessageHandler<CanGoBackEvent>() {
        @Override
        public void perform(CanGoBackEvent args) {
            if (closingDetail) return;
            if (closeDetailFragment()) {
                args.setHandled(true);
            } else if (behavior.getState() == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
                behavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
                args.setHandled(true);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Moves the enlarged pin to the page's visit, but only while a pin is selected and the
            // sheet is expanded. It then centres the camera on the visit unless keepViewport asks
            // to skip this one move.
            final Visit visit = currentVisits.get(position);

            if (!detailOpen() && !updating) {
                setMapPadding(VIEW_PAGER_VISIBLE);
            }

            pagerPosition = position;
            // getMarkerByPosition is compared by reference against selectedMarker.
            if (isPinSelected && selectedMarker != getMarkerByPosition(position)) {
                if (behavior.getState() == ViewPagerBottomSheetBehavior.STATE_EXPANDED) {
                    // The new pin is enlarged before the old one is shrunk, and only then is the
                    // new one recorded as selected.
                    selectPin(getMarkerByPosition(position), visit, true);
                    if (visitMarkerMap.get(selectedMarker) != null) {
                        selectPin(selectedMarker, visitMarkerMap.get(selectedMarker), false);
                    }
                    selectedMarker = getMarkerByPosition(position);
                    selectedVisitGuid = visit.getGuid();
                }
            }

            // keepViewport is set before a programmatic page change that must not move the camera,
            // and is consumed here.
            if (keepViewport) {
                keepViewport = false;
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        visit.getLatitude(), visit.getLongitude()), map.getCameraPosition().zoom));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignore
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // Ignore
        }
    };

    private LoadCompleteListener<GetFilteredVisitsRequest, GetFilteredVisitsResponse> onGetFilteredVisitsResponse = new LoadCompleteListener<GetFilteredVisitsRequest, GetFilteredVisitsResponse>() {

        @Override
        public void loadComplete(RequestResult<GetFilteredVisitsRequest, GetFilteredVisitsResponse> result) {
            Map<Date, List<Visit>> newVisitMap = new HashMap<>();
            divideVisitIntoDays(result.getResponse().getVisits(), newVisitMap, errorVisitMap);

            showErrorIcon();

            // Iterates a copy because entries are removed from visitsMap inside the loop.
            HashMap<Date, List<Visit>> visitsMapCopy = new HashMap<>(visitsMap);
            for (Map.Entry<Date, List<Visit>> entry : visitsMapCopy.entrySet()) {
                if (!entry.getKey().equals(date)) {
                    visitsMap.remove(entry.getKey());
                }
            }

            for (Map.Entry<Date, List<Visit>> entry : newVisitMap.entrySet()) {
                if (!entry.getKey().equals(date)) {
                    visitsMap.put(entry.getKey(), entry.getValue());
                }
            }

            // Null when the day has no visit with a usable position; updateMarkers treats that as
            // an empty day.
            List<Visit> newFilteredVisitList = newVisitMap.get(date);
            updateMarkers(newFilteredVisitList);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Appends each source day's visits to the target day's list, creating any day the target
     * lacks, then re-sorts every target list by diary start date.
     */
    private void mergeVisits(Map<Date, List<Visit>> target, Map<Date, List<Visit>> source) {
        for (Map.Entry<Date, List<Visit>> entry : source.entrySet()) {
            if (!target.containsKey(entry.getKey())) {
                target.put(entry.getKey(), new ArrayList<Visit>());
            }

            List<Visit> targetList = target.get(entry.getKey());
            targetList.addAll(entry.getValue());
        }

        for (Map.Entry<Date, List<Visit>> visitMap : target.entrySet()) {
            Collections.sort(visitMap.getValue(), new DiaryStartDateComparator());
        }
    }

    /**
     * Removes from target every visit whose guid appears anywhere in source, and drops a day
     * entirely once its list becomes empty. It iterates a shallow copy of target's entries so days
     * can be removed during the loop; the copy shares the day lists with target.
     */
    private void extractVisits(Map<Date, List<Visit>> target, Map<Date, List<Visit>> source) {
        Map<Date, List<Visit>> targetCopy = new HashMap<>(target);
        for (Map.Entry<Date, List<Visit>> entry : source.entrySet()) {
            for (Visit visit : entry.getValue()) {
                for (Map.Entry<Date, List<Visit>> targetEntry : targetCopy.entrySet()) {
                    for (int i = 0; i < targetEntry.getValue().size(); i++) {
                        if (targetEntry.getValue().get(i).getGuid().equals(visit.getGuid())) {
                            target.get(targetEntry.getKey()).remove(i);
                            if (target.get(targetEntry.getKey()).isEmpty()) {
                                target.remove(targetEntry.getKey());
                            }
                        }
                    }
                }
            }
        }
    }

    private GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker clickedMarker) {
            if (clickedMarker == null) return false;

            userScrolledMap = true;
            int position = getPositionByMarker(clickedMarker);

            if (detailOpen()) {
                DiaryMapElementFragment detailFragment = DiaryMapElementFragment.getInstance(currentVisits.get(position), position, true);
                fragmentManager.beginTransaction().replace(R.id.diaryMapDetailFragmentContainer, detailFragment, DiaryMapElementFragment.TAG).commit();
                currentMarker = clickedMarker;
            } else {
                pagerOpened = true;
                behavior.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
                setMapPadding(VIEW_PAGER_VISIBLE);
            }

            // If the pager already shows this visit, setCurrentItem would not fire onPageSelected,
            // so the camera is centred here instead.
            if (pagerPosition == position) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                        clickedMarker.getPosition().latitude, clickedMarker.getPosition().longitude), map.getCameraPosition().zoom));
            } else {
                viewPager.setCurrentItem(getPositionByMarker(clickedMarker));
            }

            // Tapping the pin that is already enlarged leaves it as it is.
            if (selectedMarker == null) {
                selectPin(clickedMarker, visitMarkerMap.get(clickedMarker), true);
                selectedMarker = clickedMarker;
            } else if (!clickedMarker.equals(selectedMarker)) {
                selectPin(clickedMarker, visitMarkerMap.get(clickedMarker), true);
                selectPin(selectedMarker, visitMarkerMap.get(selectedMarker), false);
                selectedMarker = clickedMarker;
            }

            isPinSelected = selectedMarker != null;
            selectedVisitGuid = isPinSelected ? visitMarkerMap.get(selectedMarker).getGuid() : null;

            return true;
        }
    };

    private GoogleMap.OnMyLocationChangeListener onMyLocationChangeListener = new GoogleMap.OnMyLocationChangeListener() {
        @Override
        public void onMyLocationChange(Location location) {
            if (location == null) return;
            // Converts the platform fix into the app's Location type, truncating accuracy to whole
            // metres and stamping it with the current time.
            currentLocation = new com.lanlevia.core.device.Location(location.getProvider(), location.getLatitude(), location.getLongitude(), location.getAltitude(), (int)location.getAccuracy(), new Date());
            // Only the first fix refits the camera, and only when no reload is running.
            if (!userLocationSet && !isVisitListReloading) {
                userLocationSet = true;
                zoomToFit(true);
            }
        }
    };

    /**
     * Remote sync changes and local edits to visits both lead to a reload, coalesced by
     * resolvePendingVisitChanges.
     */
    private final SyncListener visitChangeListener = new SyncListener() {
        @Override
        public void onChanged() {
            resolvePendingVisitChanges();
        }
    };

    private final MessageHandler<VisitUpdated> localVisitChangeListener = new MessageHandler<VisitUpdated>() {
        @Override
        public void perform(VisitUpdated data) {
            resolvePendingVisitChanges();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);

        // On recreation date comes from saved state; otherwise the map opens on today, at the
        // start of the day.
        if (savedInstanceState == null) {
            date = DateUtils.startOfDay(new Date());
        }

        // currentVisits starts as the same list object as visitsMap's entry for date, so edits
        // through one show in the other.
        visitsMap.put(date, new ArrayList<Visit>());
        currentVisits = visitsMap.get(date);
        // Linked, so iteration follows marker creation order; getMarkerByGuid returns the last
        // match in that order.
        visitMarkerMap = new LinkedHashMap<>();
        permissionHandler = ServiceLocator.getDefault().getInstance(PermissionHandler.class);
        fragmentManager = getFragmentManager();
        context = getContext();
        cameraPositionSetting = CameraPositionSetting.getCameraPositionSetting();
        entityObserver = ServiceLocator.getDefault().getInstance(SyncRegistry.class);
        // Both visit-change subscriptions are removed in onDestroy.
        entityObserver.startListeningToType(Visit.class, visitChangeListener);
        eventAggregator.subscribeDefault(VisitUpdated.class, localVisitChangeListener);
        animatorLifecycleManager = new AnimatorLifecycleManager();

        DiaryMapElementFragment detailFragment = (DiaryMapElementFragment) fragmentManager.findFragmentByTag(DiaryMapElementFragment.TAG);
        if (detailFragment != null) {
            // Detail already set / rotated, reset view pager & detail fragment
            isDetailOpenedAfterRotation = true;
            // The next updateMarkers sees isDetailOpenedAfterRotation and reopens the detail for
            // the selected visit once the list is restored.
            fragmentManager.beginTransaction().remove(detailFragment).commit();
        }

        // The picker is shown through the activity's support FragmentManager. Its listener is
        // not saved, so after recreation it is set again here.
        if (savedInstanceState != null) {
            // Re-attach listener after orientation change or configuration change
            DiaryMapCalendarPicker datePicker = (DiaryMapCalendarPicker) getActivity().getSupportFragmentManager().findFragmentByTag(DiaryMapCalendarPicker.TAG);
            if (datePicker != null) {
                datePicker.setOnDiaryMapCalendarDateChangeListener(this);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.diary_map_menu, menu);
        errorMenuItem = menu.findItem(R.id.diary_map_error);
        // Called only after errorMenuItem is found, because showErrorIcon does nothing while that
        // field is null.
        showErrorIcon();
        MenuItem calendarItem = menu.findItem(R.id.diary_map_calendar);
        calendarItem.setIcon(new BitmapDrawable(getResources(), ImageUtils.calendarTodaysDateBitmap(getActivity())));
        setTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.diary_map_error) {
            MapMissingLocationsDialogFragment.getInstance(date).showSafely(this, fragmentManager, MapMissingLocationsDialogFragment.TAG);
            return true;
        } else if (item.getItemId() == R.id.diary_map_calendar) {
            // Offered dates are today plus every day that has at least one visit, with or without
            // a usable position; a day can appear more than once.
            ArrayList<Calendar> selectableDates = new ArrayList<>();
            selectableDates.add(DateUtils.toCalendar(DateUtils.startOfDay(new Date())));

            for (Map.Entry<Date, List<Visit>> entry : visitsMap.entrySet()) {
                if (entry.getValue().size() > 0) {
                    selectableDates.add(DateUtils.toCalendar(entry.getKey()));
                }
            }

            for (Map.Entry<Date, List<Visit>> entry : errorVisitMap.entrySet()) {
                if (entry.getValue().size() > 0) {
                    selectableDates.add(DateUtils.toCalendar(entry.getKey()));
                }
            }

            DiaryMapCalendarPicker picker = DiaryMapCalendarPicker.newInstance(selectableDates, date);
            picker.setOnDiaryMapCalendarDateChangeListener(this);
            picker.show(getBaseActivity().getSupportFragmentManager(), DiaryMapCalendarPicker.TAG);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateChanged(Date newDate) {
        changeDay(newDate);
    }

    /**
     * Shows the error item only when the current day has visits without a usable position, then
     * announces the change through VisitMapLocationsUpdated.
     */
    private void showErrorIcon() {
        if (errorMenuItem == null) return;
        errorMenuItem.setVisible((errorVisitMap.get(date) != null) && (errorVisitMap.get(date).size() > 0));
        eventAggregator.publish(VisitMapLocationsUpdated.class, new VisitMapLocationsUpdated());
    }

    private void setTitle() {
        if (getBaseActivity() == null) return;
        // Long date format in the default locale, used as the action bar title.
        getBaseActivity().setActionbarTitle(DateFormat.getDateInstance(DateFormat.LONG).format(date));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        // Marks a recreated view; updateMarkers reads this for the first added visits.
        shouldListenToConfigChanges = savedInstanceState != null;
        View view = layoutInflater.inflate(R.layout.diary_map_fragment, viewGroup, false);

        mapView = view.findViewById(R.id.diaryMap);
        setupViewPager(view);

        progressBar = view.findViewById(R.id.progressBar);
        // On devices matching these properties, the detail panel becomes a fixed-width,
        // full-height column at the top. setMapPadding mirrors this layout with left padding.
        if (UIUtils.hasDeviceProperties(context, true, true, true)) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.findViewById(R.id.diaryMapDetailFragmentContainer).getLayoutParams();
            params.width = getResources().getDimensionPixelSize(R.dimen.diary_map_detail_width);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.diaryMap);
        // onMapReady follows asynchronously; until then map is null, and several helpers check for
        // that.
        mapFragment.getMapAsync(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setHasOptionsMenu(true);
        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.subscribeDefault(DiaryMapElementLoaded.class, detailLoaded);

        // Asked once per saved state. On grant, setUpLocation enables the location layer; a denial
        // does nothing.
        if (!locationPermissionRequested) {
            locationPermissionRequested = true;
            permissionHandler.requestLocationPermission(getActivity(), () -> setUpLocation(), () -> {});
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.unsubscribe(DiaryMapElementLoaded.class, detailLoaded);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Deferred from setUpLocation so the dialog is shown while the fragment is resumed.
        if (promptEnableLocationServices) {
            promptEnableLocationServices();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        animatorLifecycleManager.cancelAnimators();
    }

    @Override
    public void onDestroy() {
        animatorLifecycleManager.cancelAnimators(true);
        eventAggregator.unsubscribe(VisitUpdated.class, localVisitChangeListener);
        entityObserver.stopListeningToType(Visit.class, visitChangeListener);
        // Removes both pageChangeListener and the BottomSheetViewPagerListener.
        viewPager.clearOnPageChangeListeners();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (map != null) {
            // Padding is cleared before the camera position is read, and the position is stored so
            // setupMap can restore it on the next display.
            map.setPadding(0, 0, 0, 0);
            cameraPositionSetting.setCameraPosition(map.getCameraPosition());
            cameraPositionSetting.save();
            setMyLocationEnabled(false);
        }
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;

        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Only user gestures count. Programmatic camera moves leave userScrolledMap
                // unchanged, so updateMarkers can still apply first-visit padding.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    userScrolledMap = true;
                }
            }
        });

        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                userScrolledMap = true;
                // Returning false keeps the map's default recentring on the user.
                return false;
            }
        });

        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap that closes an open detail does nothing more. Otherwise it collapses the
                // pager and deselects the pin.
                if (closeDetailFragment()) return;
                pagerOpened = false;
                if (behavior.getState() == ViewPagerBottomSheetBehavior.STATE_EXPANDED && !detailOpen()) {
                    behavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
                    setMapPadding(FULL_SCREEN_MAP);
                }

                if (selectedMarker == null) return;
                selectPin(selectedMarker, visitMarkerMap.get(selectedMarker), false);
                selectedMarker = null;
                selectedVisitGuid = null;
                isPinSelected = false;
            }
        });

        map.getUiSettings().setRotateGesturesEnabled(false);

        ViewUtils.runWhenViewMeasured(mapView, new Runnable() {
            @Override
            public void run() {
                // Waits for layout because the fit area comes from the view size; for example, a
                // 1000 x 2000 px view gives an 800 x 1500 px area.
                mapZoomBounds = new Rect(0, 0, (int) (mapView.getWidth() * MAP_ZOOM_BOUNDS_X), (int) (mapView.getHeight() * MAP_ZOOM_BOUNDS_Y));
                setupMap();
                if (calculatePaddingAfterMapLoad) {
                    setMapPadding(DETAIL_VIEW_VISIBLE);
                    calculatePaddingAfterMapLoad = false;
                }
            }
        });

        if (context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
            // zoom controls should always be available on chrome OS
            map.getUiSettings().setZoomControlsEnabled(true);
        }

        // Starts the first visit load; the response arrives in onGetFilteredVisitsResponse.
        populateWithPins();
    }

    /**
     * Runs when location permission is granted. If location is off, the enable prompt waits for
     * onResume. Otherwise a cached last location is used at once and marks the user location as
     * set, so the first live fix won't refit the camera.
     */
    private void setUpLocation() {
        setMyLocationEnabled(true);
        LocationProviderImpl locationProvider = (LocationProviderImpl) ServiceLocator.getDefault().getInstance(LocationProvider.class);

        if (!locationProvider.isProviderEnabled()) {
            promptEnableLocationServices = true;
        } else {
            if (locationProvider.getLastLocation() != null) {
                currentLocation = locationProvider.getLastLocation();
                userLocationSet = true;
            }
        }
    }

    /**
     * Called once the map view is measured. On first display with a known location, the camera
     * fits the visits plus the user. Otherwise a saved camera target is restored, falling back to
     * fitting.
     */
    private void setupMap() {
        if (map == null) return;
        map.setOnMyLocationChangeListener(onMyLocationChangeListener);
        setMyLocationEnabled(true);
        map.setOnMarkerClickListener(onMarkerClickListener);
        map.getUiSettings().setMapToolbarEnabled(false);

        if (firstDisplay) {
            firstDisplay = false;
            if (currentLocation != null) {
                zoomToFit(false);
                return;
            }
        }

        if (cameraPositionSetting.getTarget() != null) {
            setMapPosition(cameraPositionSetting.getTarget(), cameraPositionSetting.getZoom(), false, null);
        } else {
            zoomToFit(false);
        }
    }

    /**
     * Creates the pin at the top screen edge above its target, at the same screen x, and slides it
     * down to the target over 500 ms. The end listener places it exactly on target.
     * createNewMarker registers it in visitMarkerMap.
     */
    private void animateNewMarker(final LatLng target, final Visit visit) {
        if (getActivity() == null) return;

        final Point targetPoint = map.getProjection().toScreenLocation(target);
        targetPoint.y = 0; // start fly from top
        LatLng startPosition = map.getProjection().fromScreenLocation(targetPoint);
        final Marker marker = createNewMarker(startPosition, visit);

        ValueAnimator valueAnimator = ValueAnimator.ofObject(new MarkerDropEvaluator(), startPosition, target);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                marker.setPosition((LatLng) a.getAnimatedValue());
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                marker.setPosition(target);
            }
        });

        // Registered with the lifecycle manager so pause and destroy can cancel it.
        animatorLifecycleManager.startAnimator(valueAnimator);
    }

    /**
     * Linear interpolation of both coordinates; for example, t = 0.5 from (10, 20) to (12, 20)
     * gives (11, 20).
     */
    private class MarkerDropEvaluator implements TypeEvaluator<LatLng> {
        @Override
        public LatLng evaluate(float t, LatLng startValue, LatLng endValue) {
            double lat = startValue.latitude + (t * (endValue.latitude - startValue.latitude));
            double lng = startValue.longitude + (t * (endValue.longitude - startValue.longitude));
            return new LatLng(lat, lng);
        }
    }

    /**
     * Rebuilds the map for another day from the cached visitsMap, without a new request.
     * Orientation is locked while markers are swapped and unlocked at the end.
     */
    private void changeDay(Date newDate) {
        if (getActivity() == null) return;
        UIUtils.lockScreenOrientation(getActivity());
        behavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
        closeDetailFragment();
        selectedMarker = null;
        // Clear the map
        HashMap<Marker, Visit> markerVisitMapCopy = new HashMap<>(visitMarkerMap);
        // Iterates a copy because entries are removed from visitMarkerMap; each marker is also
        // taken off the map.
        for (Map.Entry<Marker, Visit> entry : markerVisitMapCopy.entrySet()) {
            visitMarkerMap.remove(entry.getKey());
            entry.getKey().remove();
        }

        date = newDate;
        setTitle();
        // A day with no cached visits gets a fresh empty list, which is not stored in visitsMap.
        currentVisits = visitsMap.get(date) == null ? new ArrayList<Visit>() : visitsMap.get(date);
        adapter.setVisitList(currentVisits);
        adapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nudgePager();
            }
        }, PAGER_NUDGE_DELAY);
        showErrorIcon();

        for(Visit visit : currentVisits) {
            Marker marker = createNewMarker(new LatLng(visit.getLatitude(), visit.getLongitude()), visit);
            visitMarkerMap.put(marker, visit);
        }

        // Pager padding is applied up front when there is an incomplete visit to highlight;
        // keepMapPadding stops the collapse callback from clearing it.
        if (setMapPaddingForFirstVisit(currentVisits)) {
            keepMapPadding = true;
        }
        zoomToFit(true);

        // Re-arms the one-shot highlight for the first incomplete visit of the new day.
        shouldHighlightNextVisit = true;
        highlightNextVisit();
        UIUtils.unlockOrientation();
    }

    /**
     * Connects the pager to its adapter, page listener and transformer. When the pager sits inside
     * a bottom sheet, it also connects the pager to that sheet's behaviour.
     */
    public void setupViewPager(View rootView) {
        viewPager = rootView.findViewById(R.id.pager);
        adapter = new DiaryMapPagerAdapter(getChildFragmentManager(), currentVisits);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setPageTransformer(false, new ViewPagerTransformer(viewPager));

        View bottomSheetParent = ViewUtils.findBottomSheetParent(viewPager);
        if(bottomSheetParent != null) {
            behavior = ViewPagerBottomSheetBehavior.from(bottomSheetParent);
            behavior.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if(newState == ViewPagerBottomSheetBehavior.STATE_SETTLING) {
                        // ignore the intermediate settling state
                        return;
                    }
                    // On collapse or hide, pager padding and the pin selection are cleared, unless
                    // keepMapPadding asks to skip this once or the detail panel is showing.
                    if (newState == ViewPagerBottomSheetBehavior.STATE_COLLAPSED || newState == ViewPagerBottomSheetBehavior.STATE_HIDDEN) {
                        pagerOpened = false;
                        if (keepMapPadding) {
                            keepMapPadding = false;
                        } else {
                            if (!detailOpen()) {
                                setMapPadding(FULL_SCREEN_MAP);
                                if (selectedMarker != null) {
                                    selectPin(selectedMarker, visitMarkerMap.get(selectedMarker), false);
                                    selectedMarker = null;
                                    selectedVisitGuid = null;
                                    isPinSelected = false;
                                }
                            }
                        }
                    } else {
                        // Any other settled state means the pager is visible, and it replaces an
                        // open detail panel.
                        setMapPadding(VIEW_PAGER_VISIBLE);
                        keepMapPadding = false;
                        pagerOpened = true;
                        if (detailOpen()) {
                            closeDetailFragment();
                        }
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });
            // A peek height of 0 hides the pager entirely when the sheet is collapsed.
            behavior.setPeekHeight(0);
            // A second page listener, added after pageChangeListener.
            viewPager.addOnPageChangeListener(new BottomSheetViewPagerListener(viewPager, behavior));
        }
    }

    /**
     * Fake-drags the pager 10 px one way and back, leaving the current item as it was. Skipped
     * when there are no pages, or when a fake drag could not begin, such as while the user is
     * dragging.
     */
    private void nudgePager() {
        if (currentVisits == null || currentVisits.size() == 0 || adapter.getCount() == 0) {
            return;
        }

        viewPager.beginFakeDrag();
        if(!viewPager.isFakeDragging()) {
            return;
        }
        viewPager.fakeDragBy(-10);
        viewPager.fakeDragBy(10);
        viewPager.endFakeDrag();
    }

    private void setMyLocationEnabled(boolean enable) {
        // Does nothing until the map exists; the location layer itself is set through
        // PermissionHandler.
        if (map == null) {
            return;
        }
        permissionHandler.setMapViewLocation(map, getActivity(), enable);
    }

    /**
     * Fits the current day's incomplete visits, or all of them if every visit is complete, plus
     * the user location.
     */
    private void zoomToFit(boolean animate) {
        zoomToFit(animate, getVisitPositions(currentVisits), null);
    }

    /**
     * Counts the visit positions plus the user location. None leaves the camera alone and never
     * calls callback; one centres on it at DEFAULT_ZOOM; two or more fit their bounds into
     * mapZoomBounds. Before the map view is measured, callback.onFinish runs at once so callers
     * can still continue.
     */
    private void zoomToFit(boolean animate, List<LatLng> latLngPositions, GoogleMap.CancelableCallback callback) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLng latLng = null;
        int count = 0;
        for (LatLng pos : latLngPositions) {
            latLng = pos;
            builder.include(latLng);
            count++;
        }
        if (currentLocation != null) {
            latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            builder.include(latLng);
            count++;
        }

        if (count == 0) {
            return;

        } else if (count == 1) {
            setMapPosition(latLng, DEFAULT_ZOOM, animate, callback);
            return;
        }

        if(mapZoomBounds == null) {
            if (callback != null) callback.onFinish();
            return;
        }

        LatLngBounds bounds = builder.build();
        latLng = bounds.southwest;
        LatLng centerPosition = bounds.northeast;
        // Here latLng holds the south-west corner and centerPosition the north-east corner.
        Double latDiff = Math.abs(latLng.latitude - centerPosition.latitude);
        Double lngDiff = Math.abs(latLng.longitude - centerPosition.longitude);
        // Narrow bounds are widened by zoomMinDelta - diff/2 on each side; for example, latDiff
        // 0.001 moves each side by 0.0015, giving a 0.004 degree span. Only one axis is widened,
        // latitude first.
        if(latDiff < zoomMinDelta) {
            LatLng sw = new LatLng(latLng.latitude - (zoomMinDelta - latDiff / 2), latLng.longitude);
            LatLng ne = new LatLng(centerPosition.latitude + zoomMinDelta - latDiff / 2, centerPosition.longitude);
            bounds = new LatLngBounds(sw, ne);
        } else if(lngDiff < zoomMinDelta) {
            LatLng sw = new LatLng(latLng.latitude, latLng.longitude - (zoomMinDelta - lngDiff / 2));
            LatLng ne = new LatLng(centerPosition.latitude, centerPosition.longitude + (zoomMinDelta - lngDiff / 2));
            bounds = new LatLngBounds(sw, ne);
        }

        // Fits the bounds into the measured 80% x 75% area with 30 px padding.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, mapZoomBounds.width(), mapZoomBounds.height(), MAP_ZOOM_PADDING);
        updateCamera(cameraUpdate, animate, callback);
    }

    private void setMapPosition(LatLng position, float zoom, boolean animate, GoogleMap.CancelableCallback callback) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(position, zoom);
        updateCamera(cameraUpdate, animate, callback);
    }

    /**
     * When animated, the map calls callback on finish or cancel; moveCamera is immediate and never
     * calls it.
     */
    private void updateCamera(CameraUpdate cameraUpdate, boolean animate, GoogleMap.CancelableCallback callback) {
        if (map == null) return;

        if (animate) {
            map.animateCamera(cameraUpdate, callback);
        } else {
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * Positions of incomplete visits. When none is incomplete, every visit's position is used
     * instead; an empty list gives an empty result.
     */
    private List<LatLng> getVisitPositions(List<Visit> visits) {
        List<LatLng> positions = new ArrayList<>();
        for (Visit visit : visits) {
            if (!visit.isComplete()) {
                positions.add(new LatLng(visit.getLatitude(), visit.getLongitude()));
            }
        }

        if (positions.isEmpty()) {
            for (Visit visit : visits) {
                positions.add(new LatLng(visit.getLatitude(), visit.getLongitude()));
            }
        }

        return positions;
    }

    /**
     * Pads the map bottom by the pager's default height plus its margin when the list has an
     * incomplete visit, using dimension resources rather than the measured pager. Returns whether
     * padding was set. Expects map to be non-null.
     */
    private boolean setMapPaddingForFirstVisit(List<Visit> visits) {
        Visit firstVisit;
        firstVisit = getNextVisit(visits); // next visit is first incomplete visit

        if (firstVisit == null) {
            return false;
        }
        int margins = context.getResources().getDimensionPixelSize(R.dimen.diary_map_view_pager_margin_bottom);
        int viewPagerHeight = context.getResources().getDimensionPixelSize(R.dimen.diary_map_view_pager_default_height);
        int totalVisibleMapHeight = Math.round(viewPagerHeight + margins);
        map.setPadding(0,0,0,totalVisibleMapHeight);

        return true;
    }

    /**
     * FULL_SCREEN_MAP clears the padding. VIEW_PAGER_VISIBLE pads the bottom by the first pager
     * child's height plus margin. DETAIL_VIEW_VISIBLE pads for the detail panel: left by its width
     * with the side layout, otherwise bottom by its height plus margin. Nothing happens until the
     * pager has a child, and a detail request made before the map exists is deferred.
     */
    public void setMapPadding(int visibleView) {
        if (map == null) {
            if (visibleView == DETAIL_VIEW_VISIBLE) calculatePaddingAfterMapLoad = true;
            return;
        }

        if (viewPager == null || viewPager.getChildAt(0) == null) {
            return;
        }

        int bottom = 0;
        int left = 0;

        if (visibleView == VIEW_PAGER_VISIBLE) {
            int tabHeight = viewPager.getChildAt(0).getHeight();
            int margins = context.getResources().getDimensionPixelSize(R.dimen.diary_map_view_pager_margin_bottom);
            bottom = (tabHeight + margins);
        }

        // If detail mode is asked for while no detail fragment exists, the padding falls to zero.
        if (visibleView == DETAIL_VIEW_VISIBLE && detailOpen()) {
            View view = fragmentManager.findFragmentByTag(DiaryMapElementFragment.TAG).getView();

            if (view != null) {
                if (UIUtils.hasDeviceProperties(context, true, true, true)) {
                    View detailView = view.findViewById(R.id.containerLayout);
                    left = detailView.getWidth();

                } else {
                    int margins = context.getResources().getDimensionPixelSize(R.dimen.diary_map_view_pager_margin_bottom);
                    bottom = view.findViewById(R.id.containerLayout).getHeight() + margins;
                }
            }
        }

        map.setPadding(left, 0, 0, bottom);
    }

    /**
     * Opens the detail panel for a pager position; ignored unless the fragment is resumed.
     * currentMarker tells detailLoaded where to recentre once the panel loads.
     */
    public void openDetailedView(int position) {
        if (!isResumed()) return;
        closingDetail = false;
        behavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
        DiaryMapElementFragment detailFragment = DiaryMapElementFragment.getInstance(currentVisits.get(position), position, true);
        fragmentManager.beginTransaction().
                setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down).
                replace(R.id.diaryMapDetailFragmentContainer, detailFragment, DiaryMapElementFragment.TAG).commit();
        currentMarker = getMarkerByPosition(position);
    }

    /**
     * Starts the slide-out and returns true if a detail view is showing and not already closing.
     * The fragment is removed only when the animation ends, so detailOpen stays true in the
     * meantime. Unless a list update is running, the pager reappears with matching padding.
     */
    private boolean closeDetailFragment() {
        final DiaryMapElementFragment detailFragment = (DiaryMapElementFragment) fragmentManager.findFragmentByTag(DiaryMapElementFragment.TAG);
        if (detailFragment != null && detailFragment.getView() != null && !closingDetail) {
            closingDetail = true;
            final Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_out_down);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fragmentManager.beginTransaction().remove(detailFragment).commit();
                    closingDetail = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            detailFragment.getView().startAnimation(slideDown);

            if (!updating) {
                behavior.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
                setMapPadding(VIEW_PAGER_VISIBLE);
            }
            return true;
        }

        return false;
    }

    /**
     * True from the detail transaction until its removal commits, including during the slide-out.
     */
    private boolean detailOpen() {
        return fragmentManager.findFragmentByTag(DiaryMapElementFragment.TAG) != null;
    }

    /**
     * Linear search; if two markers share a guid, the last in insertion order wins; returns null
     * when none matches.
     */
    private Marker getMarkerByGuid(UUID guid) {
        Marker marker = null;
        for (Map.Entry<Marker, Visit> entry : visitMarkerMap.entrySet()) {
            Visit visit = entry.getValue();

            if (visit.getGuid().equals(guid)) {
                marker = entry.getKey();
            }
        }

        return marker;
    }

    /**
     * position must be a valid index into currentVisits.
     */
    private Marker getMarkerByPosition(int position) {
        return getMarkerByGuid(currentVisits.get(position).getGuid());
    }

    /**
     * Expects the marker to be in visitMarkerMap; returns -1 when its visit is not in
     * currentVisits.
     */
    private int getPositionByMarker(Marker marker) {
        UUID guid = visitMarkerMap.get(marker).getGuid();
        for (int i = 0; i < currentVisits.size(); i++) {
            if (currentVisits.get(i).getGuid().equals(guid)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Shows the dialog at most once, tracked by the saved enableLocationRequested flag.
     */
    public void promptEnableLocationServices() {
        promptEnableLocationServices = false;
        if (!enableLocationRequested) {
            EnableLocationDialogFragment.getInstance().showSafely(this, EnableLocationDialogFragment.TAG);
            enableLocationRequested = true;
        }
    }

    /**
     * A visit is invalid when it reports no correct position, or when its latitude or longitude
     * falls outside ±90 or ±180.
     */
    private boolean isInvalidGeoXGeoY(Visit visit) {
        return !visit.hasCorrectGeoPosition() || isAddressOutsideGeoRange(visit.getLatitude(), visit.getLongitude());
    }

    /**
     * x is latitude and y is longitude. For example, (95, 10) and (45, 200) are both outside,
     * while a null coordinate counts as inside here and is left to hasCorrectGeoPosition.
     */
    private boolean isAddressOutsideGeoRange(Double x, Double y) {
        return x != null && y != null && (x < GEOX_LOWER || x > GEOX_UPPER || y < GEOY_LOWER || y > GEOY_UPPER);
    }

    /**
     * Clears both output maps, then files each visit under every day from its diary start day to
     * its end day inclusive. For example, a start on the 3rd at 14:00 and an end on the 5th at
     * 09:00 gives the 3rd, 4th and 5th. Visits with an invalid position go to errorMap, only the
     * valid map's lists are sorted, and an end day before the start day files nothing.
     */
    private void divideVisitIntoDays(List<Visit> visitList, Map<Date, List<Visit>> outValue, Map<Date, List<Visit>> errorMap) {
        outValue.clear();
        errorMap.clear();
        if (visitList == null || visitList.size() == 0) {
            return;
        }

        Calendar calStart = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        for (Visit visit : visitList) {
            calStart.setTime(DateUtils.startOfDay(visit.getDiaryStartDate()));
            calEnd.setTime(DateUtils.startOfDay(visit.getDiaryEndDate()));

            while (calStart.before(calEnd) || calStart.equals(calEnd)) {
                if (isInvalidGeoXGeoY(visit)) {
                    addVisitToMap(visit, calStart.getTime(), errorMap);
                } else {
                    addVisitToMap(visit, calStart.getTime(), outValue);
                }

                calStart.add(Calendar.DATE, 1);
            }
        }

        for (Map.Entry<Date, List<Visit>> entry : outValue.entrySet()) {
            Collections.sort(entry.getValue(), new DiaryStartDateComparator());
        }
    }

    /**
     * Adds the visit to that day's list unless a visit with the same guid is already there.
     */
    private void addVisitToMap(Visit visit, Date date, Map<Date, List<Visit>> sourceMap) {
        if (!sourceMap.containsKey(date)) {
            sourceMap.put(date, new ArrayList<Visit>());
            sourceMap.get(date).add(visit);
        } else {
            for (Visit sourceVisit : sourceMap.get(date)) {
                if (sourceVisit.getGuid().equals(visit.getGuid())) {
                    return;
                }
            }

            sourceMap.get(date).add(visit);
        }
    }

    /**
     * Returns the first incomplete visit in list order, or null.
     */
    private Visit getNextVisit(List<Visit> visits) {
        if (visits.size() > 0) {
            for (Visit visit : visits) {
                if (!visit.isComplete()) {
                    return visit;
                }
            }
        }
        return null;
    }

    private void highlightNextVisit() {
        // Highlights the first incomplete visit once, until shouldHighlightNextVisit is set again
        if (shouldHighlightNextVisit && !isPerformingGeoLookup) {
            shouldHighlightNextVisit = false;
            Visit visit = getNextVisit(currentVisits);
            if (visit == null) return;
            highlightVisit(visit);
        }
    }

    /**
     * Enlarges the visit's pin, records it as selected, expands the pager and pages to the visit.
     */
    private void highlightVisit(Visit visit) {
        Marker marker = getMarkerByGuid(visit.getGuid());

        selectPin(marker, visit, true);
        isPinSelected = true;
        selectedMarker = marker;
        selectedVisitGuid = visit.getGuid();

        behavior.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
        viewPager.setCurrentItem(currentVisits.indexOf(visit));
    }

    /**
     * Animates a pin between normal and enlarged. The start bitmap is drawn at the large
     * drawable's size, then each frame scales it about the bottom centre over 100 ms into a reused
     * bitmap set as the icon: from 1 to 1.66 when enlarging, from 1 to 0.66 when shrinking. At the
     * end the final drawable replaces it, with the anchor raised to 1.1 for an enlarged pin. Does
     * nothing when detached.
     */
    private void selectPin(Marker pinMarker, Visit visit, boolean enlarge) {
        if (getActivity() == null || !isAdded()) return;

        VectorMasterDrawable normal = new VectorMasterDrawable(context, R.drawable.ic_map_pin_unselected);
        VectorMasterDrawable large = new VectorMasterDrawable(context, R.drawable.ic_map_pin_selected);
        colourPinDrawables(visit, normal, large);
        Bitmap start;

        if (enlarge) {
            start = getBitmapFromVectorDrawable(normal, large.getIntrinsicWidth(), large.getIntrinsicHeight(), getResources(), visit, false);

        } else {
            start = getBitmapFromVectorDrawable(large, large.getIntrinsicWidth(), large.getIntrinsicHeight(), getResources(), visit, true);
        }

        // clone has the start bitmap's size and is cleared and redrawn on every frame.
        final Bitmap clone = Bitmap.createBitmap(start.getWidth(), start.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(clone);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, enlarge ? 1.66f : 0.66f);
        valueAnimator.setDuration(100);
        final Rect originalRect = new Rect(0,0,start.getWidth(), start.getHeight());
        final Rect clipRect = new Rect();
        final Bitmap bm = start;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float updatedScale = (float) animation.getAnimatedValue();

                // For example, width 100 at scale 1.66 gives 166 px wide, with left -33 and right
                // 133, so the image grows past both sides while its bottom stays fixed.
                float scaledWidth = (originalRect.right * updatedScale);
                float scaledHeight = (originalRect.bottom * updatedScale);
                float left = (originalRect.width() - scaledWidth) / 2;
                float top = originalRect.height() - scaledHeight;
                float right = originalRect.right - (originalRect.width() - scaledWidth) / 2;
                float bottom = originalRect.bottom;

                clipRect.set((int) left, (int) (top + updatedScale), (int) right, (int) bottom);

                canvas.drawColor(0, PorterDuff.Mode.CLEAR);// Clears the canvas of previously drawn pixels
                canvas.drawBitmap(bm, originalRect, clipRect, null);

                pinMarker.setIcon(BitmapDescriptorFactory.fromBitmap(clone));
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                final Bitmap bitmap;
                if (enlarge) {
                    bitmap = getBitmapFromVectorDrawable(large, large.getIntrinsicWidth(), large.getIntrinsicHeight(), getResources(), visit, true);

                } else {
                    bitmap = getBitmapFromVectorDrawable(normal, normal.getIntrinsicWidth(), normal.getIntrinsicHeight(), getResources(), visit, false);

                }

                pinMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                pinMarker.setAnchor(0.5f, enlarge ? 1.1f : 1.0f);
            }
        });

        animatorLifecycleManager.startAnimator(valueAnimator);
    }

    /**
     * Brings currentVisits and the pins in line with a new list for date. Guids only in the old
     * list are recalled and guids only in the new list are added. Shared visits that VisitHelper
     * reports as changed are updated: a moved visit is recalled and re-added, and a visit whose
     * date changed is also queued for removal and reinsertion. Work then continues through
     * restoreViewPagerAfterUpdates or directly into performGeoLookup.
     */
    private void updateMarkers(List<Visit> newFilteredVisitList) {
        if (newFilteredVisitList == null || newFilteredVisitList.size() == 0) {
            if (currentVisits.size() == 0) {
                performGeoLookup();
            } else {
                // Remove everything because we have no visits for this day
                Set<UUID> recalledVisits = new ArraySet<>();
                for (Visit v : currentVisits) {
                    recalledVisits.add(v.getGuid());
                }
                closeDetailFragment();
                recallVisit(new ArrayList<>(currentVisits), recalledVisits);
                restoreViewPagerAfterUpdates(false, false, recalledVisits, new ArraySet<UUID>());
            }
            return;
        }

        // Determine new visits, deleted visits and updated visits by iterating through currentVisits and comparing against returned visits
        Set<UUID> recalledVisits = new ArraySet<>();
        Set<UUID> addedVisits = new ArraySet<>();
        Set<UUID> updatedVisits = new ArraySet<>();
        Set<UUID> dateUpdateVisits = new ArraySet<>();

        Set<UUID> localGuids = new ArraySet<>();
        for (Visit visit : currentVisits) {
            localGuids.add(visit.getGuid());
        }
        Set<UUID> newGuids = new ArraySet<>();
        for (Visit visit : newFilteredVisitList) {
            newGuids.add(visit.getGuid());
        }

        // Set differences: for example, local {A, B} and new {B, C} give recalled {A} and added
        // {C}; if B also moved, it joins both sets as well as updatedVisits.
        recalledVisits.addAll(localGuids);
        addedVisits.addAll(newGuids);
        recalledVisits.removeAll(newGuids);
        addedVisits.removeAll(localGuids);

        List<Visit> currentVisitsCopy = new ArrayList<>(currentVisits);

        for (Visit newVisit : newFilteredVisitList) {
            for (int i = 0; i < currentVisitsCopy.size(); i++) {
                Visit oldVisit = currentVisitsCopy.get(i);
                if (newVisit.getGuid().equals(oldVisit.getGuid())) { // Check if any of the visits have been updated
                    if (VisitHelper.isVisitUpdated(newVisit, oldVisit, context)) {
                        updatedVisits.add(newVisit.getGuid());
                        if (VisitHelper.isLocationChanged(newVisit, oldVisit)) {
                            // Force recall and add for visit
                            recalledVisits.add(newVisit.getGuid());
                            addedVisits.add(newVisit.getGuid());
                        }
                        if (VisitHelper.isDateChanged(newVisit, oldVisit)) {
                            dateUpdateVisits.add(newVisit.getGuid());
                        }
                    }
                    break;
                }
            }
        }

        // Sorted so indices match pager order for addVisit and updateVisit.
        Collections.sort(newFilteredVisitList, new DiaryStartDateComparator());

        if (recalledVisits.size() == 0 && addedVisits.size() == 0 && updatedVisits.size() == 0 && dateUpdateVisits.size() == 0) {
            // No change to visits on map, perform geo lookup only
            performGeoLookup();
            return;
        }

        if (getActivity() == null) return;
        // Stays locked until performGeoLookup unlocks it at the end of the update.
        UIUtils.lockScreenOrientation(getActivity());

        boolean wasPagerOpened = pagerOpened;
        // Keeps the padding when the collapse below triggers the sheet callback.
        keepMapPadding = true;

        if (wasPagerOpened) {
            behavior.setState(ViewPagerBottomSheetBehavior.STATE_COLLAPSED);
        }

        boolean wasDetailOpened = false;
        // After recreation the detail was already removed in onCreate. Otherwise it is closed with
        // updating set, so closeDetailFragment won't reopen the pager.
        if (isDetailOpenedAfterRotation) {
            isDetailOpenedAfterRotation = false;
            wasDetailOpened = true;
        } else if (detailOpen()) {
            wasDetailOpened = true;
            updating = true;
            closeDetailFragment();
        }

        // Until the user moves the map, the bottom is padded for the first incomplete visit.
        if (!userScrolledMap) {
            setMapPaddingForFirstVisit(newFilteredVisitList);
        }

        if (recalledVisits.size() > 0) {
            // Passes a copy because recallVisit removes entries from currentVisits.
            recallVisit(new ArrayList<>(currentVisits), recalledVisits);
        }

        if (addedVisits.size() > 0) {
            if (shouldHighlightNextVisit) {
                setMapPaddingForFirstVisit(newFilteredVisitList);
            }

            // Additions run at once for a recreated view that the user had moved; otherwise they
            // run after the camera has fitted the new points.
            List<LatLng> newMapPoints = getVisitPositions(newFilteredVisitList);
            if (shouldListenToConfigChanges && userScrolledMap) { // for orientation change selection on pin
                addVisits(newFilteredVisitList, addedVisits, updatedVisits, dateUpdateVisits, wasPagerOpened, wasDetailOpened, recalledVisits);

            } else {
                final boolean finalWasPagerOpened = wasPagerOpened;
                final boolean finalWasDetailOpened = wasDetailOpened;
                final Set<UUID> finalAddedVisits = addedVisits;
                final Set<UUID> finalRecalledVisits = recalledVisits;
                final Set<UUID> finalUpdatedVisits = updatedVisits;
                final Set<UUID> finalDateUpdateVisits = dateUpdateVisits;
                final List<Visit> finalNewFilteredVisitList = newFilteredVisitList;

                // Visits are added once the fit finishes, or 100 ms after it is cancelled.
                zoomToFit(true, newMapPoints, new GoogleMap.CancelableCallback() {
                    public void loadComplete() {
                        addVisits(finalNewFilteredVisitList, finalAddedVisits, finalUpdatedVisits, finalDateUpdateVisits, finalWasPagerOpened, finalWasDetailOpened, finalRecalledVisits);
                    }

                    @Override
                    public void onFinish() {
                        loadComplete();
                    }

                    @Override
                    public void onCancel() {
                        // Add the visits shortly after the cancelled camera move
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadComplete();
                            }
                        }, 100);
                    }
                });
            }
            // Only the first batch of additions after recreation can skip the fit.
            shouldListenToConfigChanges = false;
        }

        // When there are additions, updates and the pager restore run inside addVisits instead.
        if (addedVisits.size() == 0) {
            updateVisits(newFilteredVisitList, addedVisits, updatedVisits, dateUpdateVisits);
            restoreViewPagerAfterUpdates(wasPagerOpened, wasDetailOpened, recalledVisits, updatedVisits);
        }
    }

    /**
     * Runs a reload now, or marks one as pending while another is in flight;
     * checkForPendingUpdates runs the pending one later.
     */
    private void resolvePendingVisitChanges() {
        if (isVisitListReloading) {
            isVisitListReloadPending = true;
        } else {
            populateWithPins();
        }
    }

    /**
     * Requests visits of all three display types. The reloading flag stays set until
     * checkForPendingUpdates clears it at the end of the geo lookup.
     */
    private void populateWithPins() {
        isVisitListReloading = true;
        isVisitListReloadPending = false;

        List<DisplayAs> displayAsList = new ArrayList<>();
        displayAsList.add(0, DisplayAs.New);
        displayAsList.add(1, DisplayAs.Outstanding);
        displayAsList.add(2, DisplayAs.History);

        VisitsFilterCriteria filterCriteria = new VisitsFilterCriteria();
        filterCriteria.setDisplayTypes(displayAsList);

        GetFilteredVisitsRequest filteredVisitsRequest = new GetFilteredVisitsRequest();
        filteredVisitsRequest.setCriteria(filterCriteria);
        sendRequest(filteredVisitsRequest, onGetFilteredVisitsResponse);
    }

    /**
     * Visits that were both updated and added were already replaced by addVisit, and date-changed
     * visits go through the removing pass. For example, updated {A, B, C}, added {B} and date {C}
     * leaves {A} for the in-place pass.
     */
    private void updateVisits(List<Visit> newFilteredVisitList, Set<UUID> addedVisits, Set<UUID> updatedVisits, Set<UUID> dateUpdateVisits) {
        // filter out updated visit that are new as they have already been added
        Set<UUID> updatedVisitsOnly = new ArraySet<>();
        updatedVisitsOnly.addAll(updatedVisits);
        updatedVisitsOnly.removeAll(addedVisits);
        updatedVisitsOnly.removeAll(dateUpdateVisits);
        if (updatedVisitsOnly.size() > 0) {
            updateVisit(updatedVisitsOnly, newFilteredVisitList, false);
        }
        if (dateUpdateVisits.size() > 0) {
            updateVisit(dateUpdateVisits, newFilteredVisitList, true);
        }
    }

    /**
     * For each listed guid, swaps the old visit in currentVisits for the new one at the same
     * index; when remove is true, it removes the old visit and reinserts the new one at its index
     * in the sorted new list. It then remaps the marker to the new visit and recolours the pin at
     * that position as unselected.
     */
    private void updateVisit(Set<UUID> guidList, List<Visit> newVisitList, boolean remove) {
        List<Visit> currentVisitsCopy = new ArrayList<>(currentVisits);
        for(int i = 0; i < currentVisitsCopy.size(); i++) {
            if (guidList.contains(currentVisitsCopy.get(i).getGuid())) {
                for (Visit visit : newVisitList) {
                    if (visit.getGuid().equals(currentVisitsCopy.get(i).getGuid())) {
                        int index = currentVisits.indexOf(currentVisitsCopy.get(i));
                        currentVisits.remove(index);
                        if (!remove) { // readd the visit because we are only updating it
                            currentVisits.add(index, visit);
                        }
                        break;
                    }
                }
            }
        }

        for(int i = 0; i < newVisitList.size(); i++) {
            if (guidList.contains(newVisitList.get(i).getGuid())) {
                if (remove) { // readd the visit because it's date was modified so we need to use the new filtered list because it will no longer contain this guid
                    currentVisits.add(i, newVisitList.get(i));
                }

                Marker pinMarker = getMarkerByGuid(newVisitList.get(i).getGuid());
                visitMarkerMap.remove(pinMarker);
                visitMarkerMap.put(pinMarker, newVisitList.get(i));
                updateMarkerColor(getMarkerByPosition(i), currentVisits.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * For each listed visit that has a marker, removes the marker and the matching currentVisits
     * entry. The list argument is a copy, since currentVisits shrinks during the loop.
     */
    private void recallVisit(List<Visit> newFilteredVisitList, Set<UUID> recalledVisits) {
        for(int i = 0; i < newFilteredVisitList.size(); i++) {
            Visit visit = newFilteredVisitList.get(i);
            if (recalledVisits.contains(visit.getGuid())) {
                Marker pinMarker = getMarkerByGuid(visit.getGuid());

                if (pinMarker != null) {
                    visitMarkerMap.remove(pinMarker);
                    pinMarker.remove();

                    // Remove from currentVisits
                    int runningIndex;
                    for (runningIndex = 0; runningIndex < currentVisits.size(); runningIndex++) {
                        Visit cv = currentVisits.get(runningIndex);
                        if (cv.getGuid().equals(visit.getGuid())) {
                            break;
                        }
                    }
                    currentVisits.remove(runningIndex);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs after the camera fit: adds the pins, applies updates, restores the pager and selection,
     * then highlights if a highlight is armed.
     */
    private void addVisits(List<Visit> newFilteredVisitList, Set<UUID> addedVisits, Set<UUID> updatedVisits, Set<UUID> dateUpdateVisits, boolean wasPagerOpened, boolean wasDetailOpened, Set<UUID> recalledVisits) {
        addVisit(addedVisits, newFilteredVisitList);
        updateVisits(newFilteredVisitList, addedVisits, updatedVisits, dateUpdateVisits);
        restoreViewPagerAfterUpdates(wasPagerOpened, wasDetailOpened, recalledVisits, updatedVisits);
        highlightNextVisit();
    }

    /**
     * Inserts each new visit into currentVisits at its index in the sorted new list, and drops its
     * pin in through animateNewMarker.
     */
    private void addVisit(Set<UUID> addedVisits, List<Visit> newFilteredVisitList) {
        for(int i = 0; i < newFilteredVisitList.size(); i++) {
            Visit visit = newFilteredVisitList.get(i);
            if (addedVisits.contains(visit.getGuid())) {
                final Visit finalVisit = visit;
                animateNewMarker(new LatLng(visit.getLatitude(), visit.getLongitude()), finalVisit);
                currentVisits.add(i, finalVisit);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each pin starts with an unselected, coloured icon and is registered in visitMarkerMap here.
     */
    private Marker createNewMarker(LatLng position, Visit visit) {
        VectorMasterDrawable normal = new VectorMasterDrawable(context, R.drawable.ic_map_pin_unselected);
        colourPinDrawables(visit, normal, null);
        Bitmap bitmap = getBitmapFromVectorDrawable(normal, normal.getIntrinsicWidth(), normal.getIntrinsicHeight(), getResources(), visit, false);
        Marker pinMarker = map.addMarker(new MarkerOptions()
            .position(position)
            .draggable(false)
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
        visitMarkerMap.put(pinMarker, visit);

        return pinMarker;
    }

    /**
     * Restores the pager page, pin and detail after a list update. If the selected visit was
     * removed rather than just moved, or the day is empty, the map resets to full screen and fits
     * the visits. Otherwise the pager goes to the selected visit, its pin is enlarged if the pager
     * or detail was open, and the detail is reopened. Both paths nudge the pager after 600 ms and
     * continue with performGeoLookup.
     */
    private void restoreViewPagerAfterUpdates(final boolean wasPagerOpened, final boolean wasDetailOpened, Set<UUID> recalledVisits, Set<UUID> updatedVisits) {
        if (getActivity() == null) return;

        Handler handler = new Handler();

        if ((recalledVisits.contains(selectedVisitGuid) && !updatedVisits.contains(selectedVisitGuid)) || currentVisits.size() == 0) {
            // Selected visit is no longer in the result list, reset pager, marker and map padding
            setMapPadding(FULL_SCREEN_MAP);
            zoomToFit(true);
            isPinSelected = false;
            selectedMarker = null;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nudgePager();
                }
            }, PAGER_NUDGE_DELAY);
            updating = false;

            // Back to original state if no visits for the day. Perform geo lookup again
            performGeoLookup();
            return;
        }

        for (int i = 0; i < currentVisits.size(); i++) {
            Visit visit = currentVisits.get(i);
            if (visit.getGuid().equals(selectedVisitGuid)) {
                if (viewPager.getCurrentItem() != i) {
                    // Skips the camera move of the coming page change so the camera stays where it
                    // is.
                    keepViewport = true;
                }

                if(wasPagerOpened || wasDetailOpened) {
                    selectPin(getMarkerByPosition(i), visit, true);
                    selectedMarker = getMarkerByPosition(i);
                }

                viewPager.setCurrentItem(i);

                if (wasDetailOpened) {
                    currentMarker = null;
                    // detailLoaded consumes this flag and skips padding and recentring for the
                    // reopened detail.
                    skipDetailPadding = true;
                    openDetailedView(i);
                    updating = false;
                }
                break;
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nudgePager();
                // Reopens the sheet after the nudge if it was open before the update.
                if (wasPagerOpened) {
                    behavior.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }, PAGER_NUDGE_DELAY);

        performGeoLookup();
    }

    /**
     * Ends a reload cycle; a change that arrived meanwhile starts the next one.
     */
    private void checkForPendingUpdates() {
        isVisitListReloading = false;
        if (isVisitListReloadPending) {
            populateWithPins();
        }
    }

    /**
     * Last step of an update: unlocks orientation, then requests positions for error visits that
     * need a lookup. Looked-up visits with valid positions move from errorVisitMap into visitsMap
     * and are fed back into updateMarkers, which leads here again. The reload cycle ends through
     * checkForPendingUpdates when nothing needs a lookup or the response is empty.
     */
    private void performGeoLookup() {
        UIUtils.unlockOrientation();
        if (errorVisitMap == null || errorVisitMap.isEmpty()) {
            checkForPendingUpdates();
            return;
        }

        List<Visit> errorVisits = new ArrayList<>();
        // Copy visits to pass to geo lookup (This will be used to add visits if geo lookup returns valid positions)
        for (Map.Entry<Date, List<Visit>> entry : errorVisitMap.entrySet()) {
            for (Visit visit : entry.getValue()) {
                // A visit filed under several days is the same object in each list, so contains
                // lets it be collected once.
                if (visit.needsGeoPositionLookup() && !errorVisits.contains(visit)) {
                    errorVisits.add(visit);

                    // Reset cached geo coordinates so geo lookup can be performed
                    visit.setCachedLatitude(null);
                    visit.setCachedLongitude(null);
                }
            }
        }

        if (errorVisits.isEmpty()) {
            checkForPendingUpdates();
            return;
        }

        isPerformingGeoLookup = true;
        GetGeoPositionRequest getGeoPositionRequest = new GetGeoPositionRequest(errorVisits);

        sendRequest(getGeoPositionRequest, new LoadCompleteListener<GetGeoPositionRequest, GetGeoPositionResponse>() {
            @Override
            public void loadComplete(RequestResult<GetGeoPositionRequest, GetGeoPositionResponse> result) {
                isPerformingGeoLookup = false;
                List<Visit> returnedVisitList = result.getResponse().getVisitList();
                if (returnedVisitList == null || returnedVisitList.size() == 0) {
                    checkForPendingUpdates();
                    highlightNextVisit();
                    return;
                }

                Map<Date, List<Visit>> updatedVisitMap = new HashMap<>();
                // Visits still without a valid position go into a throwaway map.
                divideVisitIntoDays(returnedVisitList, updatedVisitMap, new HashMap<Date, List<Visit>>());

                // Remove returned visits that now have a valid geo position from errorvisitmap
                extractVisits(errorVisitMap, updatedVisitMap);

                showErrorIcon();

                // Copy the current visits so they can be restored after the merge
                List<Visit> currentVisitsCopy = new ArrayList<>(currentVisits);

                // Merge geo looked up visits into the visits map
                mergeVisits(visitsMap, updatedVisitMap);
                // Copied so later changes to currentVisits don't alter the list being diffed.
                List<Visit> newFilteredVisitList = visitsMap.get(date) == null ? new ArrayList<Visit>() : new ArrayList<>(visitsMap.get(date));

                // Re-populate currentVisits with copy and then update the map
                currentVisits.clear();
                // currentVisits can share its list object with visitsMap's entry for date, which
                // mergeVisits may just have extended. Restoring the pre-merge contents lets
                // updateMarkers see the merged visits as additions.
                currentVisits.addAll(currentVisitsCopy);

                // Visits have been added to visits list, carry on with map update
                updateMarkers(newFilteredVisitList);
            }
        });
    }

    /*
        Recolours a marker with the unselected pin drawable
    */
    private void updateMarkerColor(Marker pinMarker, Visit visit) {
        VectorMasterDrawable unselected = new VectorMasterDrawable(context, R.drawable.ic_map_pin_unselected);
        colourPinDrawables(visit, unselected, null);
        final Bitmap endBitmap = getBitmapFromVectorDrawable(unselected, unselected.getIntrinsicWidth(), unselected.getIntrinsicHeight(), getResources(), visit, false);
        pinMarker.setIcon(BitmapDescriptorFactory.fromBitmap(endBitmap));
    }

    /**
     * Fills pin_back and pin_point with the visit's colour, and pin_dot too on the selected
     * drawable; the selected drawable is optional.
     */
    private void colourPinDrawables(Visit visit, VectorMasterDrawable unselected, VectorMasterDrawable selected) {
        if (unselected == null) return;
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(VisitFunctions.calculateColour(context, visit));
        unselected.getPathModelByName("pin_back").setFillColor(fillPaint.getColor());
        unselected.getPathModelByName("pin_point").setFillColor(fillPaint.getColor());

        if (selected == null) return;
        fillPaint.setColor(VisitFunctions.calculateColour(context, visit));
        selected.getPathModelByName("pin_back").setFillColor(fillPaint.getColor());
        selected.getPathModelByName("pin_point").setFillColor(fillPaint.getColor());
        selected.getPathModelByName("pin_dot").setFillColor(fillPaint.getColor());
    }

    /**
     * On each page change, posts invalidateScrollingChild to the pager's queue so it runs after
     * the current page change has been handled.
     */
    private class BottomSheetViewPagerListener extends ViewPager.SimpleOnPageChangeListener {
        private final ViewPager viewPager;
        private final ViewPagerBottomSheetBehavior<View> behavior;

        private BottomSheetViewPagerListener(ViewPager viewPager, ViewPagerBottomSheetBehavior<View> behavior) {
            this.viewPager = viewPager;
            this.behavior = behavior;
        }

        @Override
        public void onPageSelected(int position) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    behavior.invalidateScrollingChild();
                }
            });
        }
    }

    /*
        Pin drawable to bitmap to be used for marker images. Render's the initials in the back of the pin.
     */
    public Bitmap getBitmapFromVectorDrawable(Drawable drawable, int width, int height, Resources res, Visit visit, boolean selected) {

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        String initials = visit.getContactInitials(res).toUpperCase();
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // A TextView styled with pinText is used only to read the text's typeface, colour and
        // size.
        TextView pinStyleTextView = new TextView(context);
        pinStyleTextView.setTextAppearance(context, R.style.pinText);

        textPaint.setTypeface(pinStyleTextView.getTypeface());
        textPaint.setColor(pinStyleTextView.getCurrentTextColor());
        // Text is centred horizontally. Selected pins draw it 1.66 times larger with the baseline
        // at half height plus descent. Unselected pins place it lower, at half height minus ascent
        // plus 2 px, since ascent is negative.
        int x = (width / 2);
        int y;
        if (selected) {
            // draw text above pin dot
            textPaint.setTextSize(1.66f * pinStyleTextView.getTextSize());
            y = (int) ((height / 2) + textPaint.descent());
        } else {
            // draw text in center of pin dot
            textPaint.setTextSize(pinStyleTextView.getTextSize());
            y = (int) ((height / 2) - (textPaint.ascent() - 2));
        }

        // The drawable is drawn at its intrinsic size from the top-left, so a larger width or
        // height leaves empty space to the right and below; selectPin relies on this when it draws
        // the normal pin into a large-sized bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        canvas.drawText(initials, x, y, textPaint);

        return bitmap;
    }
}
