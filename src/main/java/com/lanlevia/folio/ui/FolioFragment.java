/*
 * Hosts a sliding drawer that lists folio items, plus a viewer area the drawer can widen into.
 * loadFolios and openContextualDrawer feed FolioViewModel, and its LiveData list refills the
 * adapter in onFolioListLoaded, which then reapplies any saved drawer state. Tapping or selecting
 * an item goes through openFolio. It either reuses a live viewer, launches an external intent, or
 * gets a viewer from MimeTypeRegistry, shows it under FOLIO_VIEWER_TAG and slides the drawer to
 * full width. Closing the drawer clears the saved flags, restores the layout, hides the viewer and
 * publishes FolioDrawerOpenClose on the EventAggregator.
 */
package com.lanlevia.folio.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import androidx.annotation.Nullable;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.NameValueSource;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.logging.AnalyticsLogger;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.folio.data.FolioStatus;
import com.lanlevia.folio.data.FolioType;
import com.lanlevia.folio.events.FolioDrawerOpenClose;
import com.lanlevia.folio.events.FolioParametersUpdated;
import com.lanlevia.folio.service.FolioCriteria;
import com.lanlevia.folio.service.LoadFolioContentRequest;
import com.lanlevia.folio.service.MimeTypeRegistry;
import com.lanlevia.folio.ui.viewmodel.FolioViewModel;
import com.lanlevia.forms.core.ElementFolio;
import com.lanlevia.shell.ui.ViewModelFactory;
import com.lanlevia.visits.events.FolioAccessed;
import com.lanlevia.visits.events.FolioOpened;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * showDrawer, hideDrawer and setDrawerVisible expect onCreateView to have run. findFolio and
 * getFolios expect onActivityCreated to have set viewModel.
 */
public class FolioFragment extends Fragment {

    public static String TAG = "FolioFragment";
    private static final String FOLIO_VIEWER_TAG = "FolioViewer";

    /**
     * Set when openFolio starts and cleared only in resetDrawer; read through isBusy.
     */
    private boolean busy;
    /**
     * True while the drawer is widened over the viewer. Set in fullyOpenDrawer and cleared by
     * collapseToList's animation end and by resetDrawer. It is saved as openViewer so a restore
     * reopens the selected folio.
     */
    private boolean fullyOpen;
    /**
     * Set by openFolio(boolean) before opening the selected item. While true, openDrawer and
     * openContextualDrawer open the drawer instead of toggling it closed, and fullyOpenDrawer
     * proceeds even when the drawer is closed. Cleared by closeDrawer and for External items.
     */
    private boolean openDrawerFully;
    @State
    boolean openDrawer;
    @State
    boolean openViewer;
    @State
    boolean drawerVisible;
    @State
    boolean closeDrawer;
    @State
    int drawerContainerDefaultWidth;
    @State
    int listPosition;
    @State
    FolioItem selectedFolio;

    private SlidingDrawer drawer;
    private View drawerContainer;
    private View folioHandle;
    private View folioHandleSeparator;
    private View folioHandleFullyOpen;
    private View folioHandleContent;
    private View listContainer;
    private FolioListAdapter adapter;
    private ViewGroup.LayoutParams initialLayoutParams;
    private EventAggregator eventAggregator;
    private ListView list;
    private EventTracker crashReporter;
    private FolioViewModel viewModel;
    private FolioCriteria criteria;
    /**
     * Records a load requested before viewModel exists, so onActivityCreated can replay it.
     */
    private boolean shouldLoadFolios;
    private boolean folioDataLoaded;
    /**
     * Records a hide() call made before the view exists; onCreateView applies it.
     */
    private boolean hideFolio;
    /**
     * When true, finishing a close keeps the view model's current list instead of restoring the
     * full one.
     */
    private boolean suppressFolioUpdatesOnClose;
    private View breadcrumbSpace;
    /**
     * Element reference from the last contextual open. Asking again with the same reference while
     * the drawer is open closes it. Cleared on close and by openDrawer.
     */
    private String previousElementRef = "";

    /**
     * Milliseconds scrollList waits before selecting the row when asked to delay.
     */
    private static final int REFRESH_DELAY = 200;
    private static final int DRAWER_ANIMATION_DURATION_MILLIS = 300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        folioDataLoaded = false;
        // The subscription lasts for the fragment's whole lifetime; onDestroy removes it.
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        eventAggregator.subscribeDefault(FolioParametersUpdated.class, parametersUpdated);
        crashReporter = new AnalyticsLogger();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelFactory.getViewModel(this, FolioViewModel.class);
        // The view model and its observer need the activity, so a load requested earlier through
        // loadFolios is replayed here.
        subscribeToModel();
        if (shouldLoadFolios) {
            loadSafely();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folio_fragment, container, false);
        breadcrumbSpace = view.findViewById(R.id.breadcrumbSpace);
        drawerContainer = view.findViewById(R.id.folioDrawerContainer);
        drawer = drawerContainer.findViewById(R.id.folioDrawer);
        // Measures only when no width was restored from saved state. The listener removes itself
        // after the first layout pass, so the width is captured once.
        if (drawerContainerDefaultWidth == 0) {
            drawer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    drawerContainerDefaultWidth = drawerContainer.getMeasuredWidth();
                    drawerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        View drawerContent = drawer.getContent();
        list = drawerContent.findViewById(R.id.folioList);
        list.setOnScrollListener(onScrollListener);
        list.setEmptyView(drawerContent.findViewById(R.id.noFolioContent));
        listContainer = drawerContent.findViewById(R.id.folioListContainer);
        folioHandleSeparator = view.findViewById(R.id.folioHandleSeparator);
        folioHandle = view.findViewById(R.id.folioHandle);
        folioHandleContent = view.findViewById(R.id.folioHandleContent);
        folioHandleFullyOpen = view.findViewById(R.id.folioHandleFullyOpen);
        adapter = new FolioListAdapter();
        list.setAdapter(adapter);
        drawer.setOnDrawerCloseListener(onDrawerCloseListener);

        // Keeps the inflated params so resetLayoutParams can restore the container after
        // fullyOpenDrawer replaced them with MATCH_PARENT params.
        initialLayoutParams = drawerContainer.getLayoutParams();
        drawerContainer.setLayoutParams(initialLayoutParams);
        list.setOnItemClickListener(onItemClickListener);
        drawer.setOnDrawerOpenListener(onDrawerOpenListener);
        // Applies a hide requested before the view existed. It is replayed as hide(), which also
        // clears the criteria.
        if (hideFolio) {
            hide();
            hideFolio = false;
        }
        return view;
    }

    /**
     * Runs when the drawer finishes opening. If the saved state had the viewer open, it reopens
     * selectedFolio with liveViewerRefresh true, so an existing live viewer is reused.
     */
    private final SlidingDrawer.OnDrawerOpenListener onDrawerOpenListener = () -> {
        if (openViewer) {
            openViewer = false;
            if (selectedFolio != null) {
                openFolio(selectedFolio, true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventAggregator != null) {
            eventAggregator.unsubscribe(FolioParametersUpdated.class, parametersUpdated);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A close that happened while the fragment was not resumed left closeDrawer set. The
        // cleanup commits fragment transactions, which cannot be committed after state has been
        // saved.
        if (!closeDrawer) {
            return;
        }
        finishDrawerClose();
        closeDrawer = false;
    }

    /**
     * Copies the new parameters onto the first adapter item whose content URL matches the message
     * path, ignoring case. Later matches are left unchanged, a miss changes nothing, and the list
     * is copied rather than shared with the message.
     */
    private final MessageHandler<FolioParametersUpdated> parametersUpdated = new MessageHandler<FolioParametersUpdated>() {
        @Override
        public void perform(FolioParametersUpdated message) {
            int count = adapter.getCount();
            for (int i = 0; i < count; ++i) {
                FolioItem folioItem = adapter.getItem(i);
                if (folioItem == null) {
                    continue;
                }
                if (message.getPath().equalsIgnoreCase(folioItem.getContentUrl())) {
                    folioItem.setParameters(new ArrayList<>(message.getParameters()));
                    break;
                }
            }
        }
    };

    /**
     * Clears the list, closes and hides the drawer, then requests data. onFolioListLoaded shows
     * the drawer again once the full list has items. Before onActivityCreated it only sets
     * shouldLoadFolios. folioDataLoaded becomes true in both cases.
     */
    private void loadSafely() {
        folioDataLoaded = true;
        if (viewModel != null) {
            viewModel.clearFolioList();
            closeDrawer();
            drawer.setVisibility(View.GONE);
            invalidateOptionsMenu();
            loadData();
        } else {
            shouldLoadFolios = true;
        }
    }

    private void loadData() {
        // Without criteria nothing is requested, so the drawer stays hidden after loadSafely.
        if (criteria != null) {
            viewModel.loadStaticFolioData(criteria);
        }
    }

    private void subscribeToModel() {
        // Observing with the view's lifecycle owner stops updates once the view is destroyed.
        viewModel.getLiveDataFolioList().observe(getViewLifecycleOwner(), list -> {
            onFolioListLoaded(list);
        });
    }

    /**
     * Replaces the adapter contents, then reapplies the saved visibility, open state and scroll
     * position. Drawer visibility is decided by the full list, not by the possibly filtered list
     * passed in. So an empty filtered result still leaves the drawer shown when the full list has
     * items.
     */
    private void onFolioListLoaded(List<FolioItem> list) {
        adapter.clear();
        adapter.addAll(list);
        adapter.setLoading(false);

        if (viewModel.getFullFolioList().size() > 0) {
            drawer.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        }
        if (list.size() > 0) {
            invalidateOptionsMenu();
        }
        restoreDrawer(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies live widget state into the @State fields before the parent saves them.
        // listPosition keeps its earlier value when the list is not VISIBLE.
        openDrawer = drawer.isOpened();
        openViewer = fullyOpen;
        listPosition = list.getVisibility() == View.VISIBLE ? list.getFirstVisiblePosition() : listPosition;
        drawerVisible = drawer.getVisibility() == View.VISIBLE;

        super.onSaveInstanceState(outState);
    }

    /**
     * Slides the widened container right by the parent width minus the normal drawer width plus
     * the handle content width, e.g. 1200 - 400 + 40 = 840 px. When the animation ends it restores
     * the handles and layout and removes the viewer fragment.
     */
    public void collapseToList() {
        View parent = (View) drawerContainer.getParent();
        int translateUpThirds = parent.getWidth() - drawerContainerDefaultWidth + folioHandleContent.getMeasuredWidth();
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, translateUpThirds, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        anim.setDuration(DRAWER_ANIMATION_DURATION_MILLIS);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                fullyOpen = false;
                Animation translate = new TranslateAnimation(0f, 0f, 0f, 0f);
                translate.setDuration(1);
                drawerContainer.startAnimation(translate);
                folioHandle.setVisibility(View.VISIBLE);
                folioHandleSeparator.setVisibility(View.VISIBLE);
                folioHandleFullyOpen.setVisibility(View.GONE);
                resetLayoutParams();
                removeExistingViewer();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            @Override
            public void onAnimationStart(Animation animation) { }
        });
        drawerContainer.startAnimation(anim);
    }

    public void setBreadcrumbBarVisibility(boolean visible) {
        if (breadcrumbSpace == null) return;
        breadcrumbSpace.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the folios tied to a form element. A null list or missing drawer does nothing, and an
     * empty list only shows a toast. With exactly one folio in the adapter that folio is opened
     * directly: Unknown, External and Live types go through openFolio(boolean), animating open
     * unless External, and other types fetch content first. Otherwise the drawer is opened.
     */
    public void openContextualDrawer(List<ElementFolio> folios, String elementRef) {
        selectedFolio = null;
        if (drawer != null && folios != null) {
            if (folios.isEmpty()) {
                Toast.makeText(getActivity(), SettingsHolder.getSettings().getString(R.string.folio_no_information_to_display), Toast.LENGTH_LONG).show();
                return;
            }
            viewModel.loadElementFolios(folios);
            // Keeps the previous reference before overwriting it, so the toggle check compares
            // against the last call.
            String current = previousElementRef;
            previousElementRef = elementRef;
            // Same element while the drawer is open and not in full-open mode counts as a toggle
            // and closes the drawer.
            if (drawer.isOpened() && !openDrawerFully && elementRef.equals(current)) {
                drawer.animateClose();
                return;
            }
            if (adapter.getFolios().size() == 1) {
                FolioItem selectedFolio = this.adapter.getFolios().get(0);
                this.selectedFolio = this.adapter.getFolios().get(0);
                FolioType type = selectedFolio.getType();
                if (type == FolioType.Unknown || type == FolioType.External || type == FolioType.Live) {
                    openFolio(type != FolioType.External);
                } else {
                    sendLoadFolioContentRequest();
                }
            } else {
                if (!drawer.isOpened() || openDrawerFully) {
                    drawer.animateOpen();
                }
            }
        }
    }

    private void resetPreviousElementRef() {
        previousElementRef = "";
    }

    public boolean isDrawerOpen() {
        return drawer != null && drawer.isOpened();
    }

    /**
     * Removes the viewer, unlike resetDrawer, which only hides it.
     */
    private void removeExistingViewer() {
        Fragment viewer = (Fragment) getParentFragmentManager().findFragmentByTag(FOLIO_VIEWER_TAG);
        if (viewer != null) {
            getParentFragmentManager().beginTransaction().remove(viewer).commit();
        }
    }

    /**
     * Shared by the close listener and onResume.
     */
    private void finishDrawerClose() {
        if (!suppressFolioUpdatesOnClose) {
            viewModel.restoreFullFolioList();
        }
        resetPreviousElementRef();
        resetDrawer();
    }

    /**
     * Hides the viewer fragment instead of removing it, so fullyOpenDrawer can show the same
     * instance again.
     */
    private void resetDrawer() {
        resetSavedState();
        fullyOpen = false;
        eventAggregator.publish(FolioDrawerOpenClose.class, new FolioDrawerOpenClose(false));
        busy = false;
        resetLayoutParams();

        folioHandle.setVisibility(View.VISIBLE);
        folioHandleSeparator.setVisibility(View.VISIBLE);
        folioHandleFullyOpen.setVisibility(View.GONE);
        Fragment viewer = (Fragment) getParentFragmentManager().findFragmentByTag(FOLIO_VIEWER_TAG);
        if (viewer != null) {
            getParentFragmentManager().beginTransaction().hide(viewer).commit();
        }
    }

    /**
     * Clearing these stops the next list load from reopening the drawer or scrolling.
     */
    private void resetSavedState() {
        selectedFolio = null;
        openViewer = false;
        openDrawer = false;
        listPosition = -1;
    }

    /**
     * Toggles: closes the drawer if it is open and not in full-open mode, otherwise opens it.
     */
    public void openDrawer() {
        resetPreviousElementRef();
        if (drawer == null) return;
        if (drawer.isOpened() && !openDrawerFully) {
            drawer.animateClose();
        } else {
            drawer.animateOpen();
        }
    }

    public boolean isFolioVisible() {
        return isFragmentReady() && drawer.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs visibility first, then reopening, then scrolling, so the list is shown before a row is
     * selected.
     */
    private void restoreDrawer(boolean withDelay) {
        resetDrawerVisibility();
        reOpenDrawer();
        scrollList(withDelay);
    }

    private boolean isFragmentReady() {
        return getView() != null;
    }

    private void resetDrawerVisibility() {
        if (!drawerVisible) {
            return;
        }
        setDrawerVisible();
    }

    private void reOpenDrawer() {
        if (!openDrawer) {
            return;
        }
        openDrawer = false;
        drawer.open();
    }

    private void scrollList(boolean delay) {
        // Skips when no position is pending, or when the adapter has items and the position is
        // past the end. For example, listPosition 12 with 10 items does nothing. With an empty
        // adapter the selection is still posted.
        if (listPosition == -1 || adapter.hasItems() && listPosition >= adapter.getCount()) {
            return;
        }
        // Posted to the list's message queue; listPosition is cleared only after the selection is
        // applied.
        list.postDelayed(() -> {
            list.setSelection(listPosition);
            listPosition = -1;
        }, delay ? REFRESH_DELAY : 0);
    }

    public boolean isFullyOpen() {
        return fullyOpen;
    }

    public boolean isDrawerClosed() {
        return !isDrawerOpen() && !isFullyOpen();
    }

    /**
     * Shows the viewer and widens the container to fill its parent, sliding it in from the right
     * and leaving a top margin when the breadcrumb bar is visible. The start offset is the parent
     * width minus the normal drawer width when the drawer is open, e.g. 1200 - 400 = 800 px, or
     * the full parent width when it is not. The list container gets zero width. Returns unchanged
     * if the drawer is closed and openDrawerFully is false.
     */
    private void fullyOpenDrawer(final Fragment viewer) {
        if (!drawer.isOpened() && !openDrawerFully) return;
        getParentFragmentManager().beginTransaction().show(viewer).commit();
        eventAggregator.publish(FolioDrawerOpenClose.class, new FolioDrawerOpenClose(true));
        View parent = (View) drawerContainer.getParent();
        int isDrawerOpen = isDrawerOpen() ? drawerContainerDefaultWidth : 0;
        float translateUpThirds = parent.getWidth() - isDrawerOpen;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (breadcrumbSpace.getVisibility() == View.VISIBLE) {
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.breadcrumb_height), 0, 0);
        }

        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, translateUpThirds, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
        anim.setDuration(DRAWER_ANIMATION_DURATION_MILLIS);
        drawerContainer.setAnimation(anim);
        anim.start();
        folioHandle.setVisibility(View.GONE);
        folioHandleSeparator.setVisibility(View.GONE);
        folioHandleFullyOpen.setVisibility(View.VISIBLE);

        drawerContainer.setLayoutParams(params);

        fullyOpen = true;
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(0, RelativeLayout.LayoutParams.MATCH_PARENT);
        listContainer.setLayoutParams(listParams);
    }

    /**
     * Undoes fullyOpenDrawer's layout: the list goes back to its content width and the container
     * back to its inflated params.
     */
    private void resetLayoutParams() {
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        listContainer.setLayoutParams(listParams);
        drawerContainer.setLayoutParams(initialLayoutParams);
    }

    private final SlidingDrawer.OnDrawerCloseListener onDrawerCloseListener = new SlidingDrawer.OnDrawerCloseListener() {
        public void onDrawerClosed() {
            // The cleanup commits fragment transactions, so a close that happens while not resumed
            // is deferred to onResume through closeDrawer.
            if (!isResumed()) {
                closeDrawer = true;
                return;
            }
            finishDrawerClose();
        }
    };

    /**
     * Stores the criteria that loadData uses. When a context provider is given, it is installed on
     * the shared service before loading.
     */
    public void loadFolios(final FolioCriteria criteria, NameValueSource contextProvider) {
        this.criteria = criteria;
        if (contextProvider != null) {
            IContextProviderService providerService = ServiceLocator.getDefault().getInstance(IContextProviderService.class);
            providerService.setContextProvider(contextProvider);
        }
        loadSafely();
    }

    private final AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A touch scroll or fling drops any pending restore position, so a later restore does
            // not jump away from where the list was scrolled.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                listPosition = -1;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //Nothing
        }
    };

    private final AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> {
        FolioItem f = (FolioItem) parent.getItemAtPosition(position);
        openFolio(f, false);
    };

    /**
     * Logs analytics, then picks how to show the item. A LiveViewerFragment already under
     * FOLIO_VIEWER_TAG may be reused, External items go to an intent, and Unknown items get a
     * toast. Other items need a viewer from MimeTypeRegistry for their MIME type, shown either as
     * an embedded fragment that widens the drawer or as a dialog.
     */
    private void openFolio(FolioItem item, boolean liveViewerRefresh) {
        busy = true;
        sendAnalytics(item.getType());

        // Both conditions must hold, so an item that is not Available but has a content URL still
        // opens.
        if (item.getStatus() != FolioStatus.Available && item.getContentUrl() == null) {
            folioAccessed(false);
            Toast.makeText(getActivity(), String.format(SettingsHolder.getSettings().getString(R.string.folio_content_not_available), item.getTitle()),
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            eventAggregator.publish(FolioOpened.class,
                    new FolioOpened("lanlevia://folio/show?folioname=" + item.getTitle()));
        }
        Fragment frag = (Fragment) getParentFragmentManager().findFragmentByTag(FOLIO_VIEWER_TAG);
        if (shouldReuseLiveViewer(liveViewerRefresh, item, frag)) {
            if (!fullyOpen) {
                fullyOpenDrawer(frag);
            }
            selectedFolio = item;
        } else if (item.getType() == FolioType.External) {
            openDrawerFully = false;
            openExternalAction(Uri.parse(item.getContentUrl()));
        } else if (item.getType() == FolioType.Unknown) {
            folioAccessed(false);
            Toast
                    .makeText(getActivity(), String.format(SettingsHolder.getSettings().getString(R.string.folio_unable_to_find_folio), item.getTitle()),
                            Toast.LENGTH_SHORT).show();
        } else {
            IFolioViewer viewer = MimeTypeRegistry.getViewer(item.getMimeType());
            if (viewer == null) {
                folioAccessed(false);
                Toast.makeText(getActivity(), String.format(SettingsHolder.getSettings().getString(R.string.folio_viewer_missing), item.getTitle()),
                        Toast.LENGTH_SHORT).show();
                // No viewer replaces the current one, so a widened drawer is closed.
                if (fullyOpen) {
                    closeDrawer();
                }
                return;
            }
            viewer.show(item);
            if (viewer instanceof Fragment) {
                // replace drops any earlier viewer in the container and tags the new one so later
                // FOLIO_VIEWER_TAG lookups find it.
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.folioViewerContainer, (Fragment) viewer, FOLIO_VIEWER_TAG)
                        .commit();
                if (!fullyOpen) {
                    fullyOpenDrawer((Fragment) viewer);
                }
            } else if (viewer instanceof DialogFragment) {
                ((DialogFragment) viewer).show(getParentFragmentManager(), null);
            }

            // Folios opened through a file launcher are not kept as the selection
            if (!(viewer instanceof FolioFileLauncher)) {
                selectedFolio = item;
            }
        }
    }

    /**
     * Reuse needs the tagged fragment to be a LiveViewerFragment. A refresh reuses it whatever the
     * item. Otherwise the item must equal the one in its FOLIO_ITEM argument and appear exactly
     * once in the adapter; duplicates get a new viewer.
     */
    private boolean shouldReuseLiveViewer(boolean liveViewerRefresh, FolioItem item, Fragment frag) {
        if (!(frag instanceof LiveViewerFragment)) {
            return false;
        }

        if (liveViewerRefresh) {
            return true;
        }

        Bundle b = frag.getArguments();
        FolioItem lastFolio = null;
        if (b != null) {
            lastFolio = (FolioItem) b.getSerializable("FOLIO_ITEM");
        }
        return item.equals(lastFolio) && isFolioItemUnique(item);
    }

    /**
     * Counts equal items across the whole adapter; null entries never match, because equals is
     * called on item.
     */
    private boolean isFolioItemUnique(FolioItem item) {
        int count = 0;
        int listSize = adapter.getCount();
        for (int index = 0; index < listSize; index++) {
            FolioItem folioItem = adapter.getItem(index);
            if (item.equals(folioItem)) {
                ++count;
            }
        }
        return count == 1;
    }

    /**
     * The external-activity flag is set before launching and cleared again if starting the
     * activity throws, for example when nothing handles the URI.
     */
    private void openExternalAction(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            BaseApplication.setExternalActivityActive(true);
            getContext().startActivity(intent);
            folioAccessed(true);
        } catch (Exception e) {
            BaseApplication.setExternalActivityActive(false);
            folioAccessed(false);
            Toast.makeText(getActivity(), SettingsHolder.getSettings().getString(R.string.folio_unable_to_load_folio_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks the folio up by title and stores the result, even null, as the selection. With a
     * content URL it opens and animates the drawer; otherwise it fetches content and opens in the
     * request callback.
     */
    public void selectFolio(String folioName) {
        FolioItem item = findFolio(folioName);
        selectedFolio = item;
        if (item == null) {
            folioAccessed(false);
            Toast.makeText(getContext(), SettingsHolder.getSettings().getString(R.string.folio_not_found_message), Toast.LENGTH_LONG).show();
            return;
        }

        if (item.getContentUrl() != null) {
            openFolio(true);
        } else {
            sendLoadFolioContentRequest();
        }
    }

    public void closeDrawer() {
        if (drawer != null && drawer.isOpened()) {
            drawer.animateClose();
            openDrawerFully = false;
        }
    }

    /**
     * Returns the first title match, ignoring case. visibleItemIndex counts only items whose
     * isVisible is true, giving the row to scroll to. For example, with [hidden, A, B] a match on
     * B scrolls to row 1. A hidden match is returned without scrolling.
     */
    public FolioItem findFolio(String folioName) {
        List<FolioItem> folios = viewModel.getFullFolioList();
        if (folios.size() == 0) {
            return null;
        }
        int visibleItemIndex = -1;
        for (int index = 0; index < folios.size(); index++) {
            FolioItem item = folios.get(index);
            if (item.isVisible()) {
                ++visibleItemIndex;
            }
            if (item.getTitle().equalsIgnoreCase(folioName)) {
                if (item.isVisible()) {
                    list.smoothScrollToPosition(visibleItemIndex);
                }
                return item;
            }
        }
        return null;
    }

    /**
     * The callback ignores the result and reads selectedFolio when it runs, so a selection changed
     * in the meantime is what gets opened.
     */
    private void sendLoadFolioContentRequest() {
        LoadFolioContentRequest request = new LoadFolioContentRequest(selectedFolio);
        serviceHelper.sendRequest(request, result -> {
            openFolio(true);
        });
    }

    private void invalidateOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    public void setDrawerVisible() {
        drawer.setVisibility(View.VISIBLE);
        drawerVisible = true;
    }

    public void folioAccessed(boolean wasOpened) {
        eventAggregator.publish(FolioAccessed.class, new FolioAccessed(wasOpened));
    }

    /**
     * Maps the type to an ACTION_TYPE label; Live is reported as ONLINE, and a type the switch
     * does not list gives an empty label. The trigger is CONTEXTUAL while the view model is
     * filtering, else DRAWER.
     */
    private void sendAnalytics(FolioType type) {
        String actionType = "";

        switch (type) {
            case Application:
                actionType = "APPLICATION";
                break;
            case External:
                actionType = "EXTERNAL";
                break;
            case Live:
                actionType = "ONLINE";
                break;
            case Visit:
                actionType = "VISIT";
                break;
            case WebLink:
                actionType = "WEBLINK";
                break;
            case Unknown:
                actionType = "UNKNOWN";
                break;
        }

        Map<String, String> properties = new HashMap<>();
        properties.put("ACTION_TYPE", actionType);

        String folioTrigger = viewModel.isFiltering() ? "CONTEXTUAL" : "DRAWER";
        properties.put("FOLIO_TRIGGER", folioTrigger);
        crashReporter.trackEventWithProperties("FOLIO_ACTION", properties);
    }

    public void showDrawer() {
        drawer.setVisibility(View.VISIBLE);
    }

    public void hide() {
        hide(true);
    }

    /**
     * Before the view exists it only sets hideFolio. With resetSearchCriteria, both the fragment's
     * and the view model's criteria are cleared, so a later loadData requests nothing until
     * loadFolios runs again.
     */
    public void hide(boolean resetSearchCriteria) {
        if (isFragmentReady()) {
            drawer.close();
            drawer.setVisibility(View.GONE);
            invalidateOptionsMenu();

            if (resetSearchCriteria) {
                this.criteria = null;
                viewModel.setStaticCriteria(null);
            }

            adapter.clear();
            adapter.notifyDataSetChanged();
        } else {
            hideFolio = true;
        }
    }

    /**
     * Requires selectedFolio to be non-null. Without a content URL it closes the drawer and shows
     * a toast. Otherwise it sets openDrawerFully so fullyOpenDrawer proceeds while the drawer is
     * closed, and opens the item. If the drawer is still closed, it either animates it open or,
     * when animateOpen is false, only restores the full list.
     */
    private void openFolio(boolean animateOpen) {
        if (selectedFolio.getContentUrl() == null) {
            closeDrawer();
            folioAccessed(false);
            Toast.makeText(getContext(), SettingsHolder.getSettings().getString(R.string.folio_not_found_message), Toast.LENGTH_LONG).show();
            return;
        }
        openDrawerFully = true;
        openFolio(selectedFolio, false);
        if (isDrawerOpen()) {
            return;
        }
        if (!animateOpen) {
            viewModel.restoreFullFolioList();
            return;
        }
        drawer.animateOpen();
    }

    public List<FolioItem> getFolios() {
        return viewModel.getFullFolioList();
    }

    public void hideDrawer() {
        drawer.setVisibility(View.GONE);
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Read by finishDrawerClose.
     */
    public void setSuppressFolioUpdatesOnClose(boolean suppress) {
        suppressFolioUpdatesOnClose = suppress;
    }

    /**
     * True once loadSafely has run, even if the load itself was deferred.
     */
    public boolean isFolioDataLoaded() {
        return folioDataLoaded;
    }

    public boolean hasCriteria() {
        return criteria != null;
    }
}
