/*
 * Base fragment that wires common services and lifecycle work for the app's screens. onCreate
 * marks the fragment retained, restores @State fields through StateSaver, looks up the
 * EventAggregator and EventTracker, and sets up the list scroll position. onStart then posts
 * onLoadData, and keeps doing so on later starts until a load reports success. ServiceHelper is
 * paused in onPause and onSaveInstanceState and resumed in onResume, and requests go through it.
 * The scroll position is saved on every pause and restored only when a subclass calls
 * restoreScrollPosition.
 */
package com.lanlevia.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.Response;

public class Fragment extends androidx.fragment.app.Fragment {
    protected ServiceHelper serviceHelper;
    protected EventAggregator eventAggregator;
    protected EventTracker crashReporter;

    /**
     * Set in onAttach only when the host is a BaseActivity; otherwise it stays null.
     */
    private BaseActivity baseActivity;
    private Toast toast;
    private Handler loadDataHandler;

    /**
     * Result of the last onLoadData run; reset to false in onCreate so that onStart schedules a
     * load.
     */
    protected boolean dataLoaded;
    /**
     * Milliseconds; see isFastOptionsMenuSelection.
     */
    private static final long FAST_OPTIONS_SELECT_THRESHOLD = 1000;
    private long lastOptionsSelectionTime;

    protected static final String LIST_SCROLL_POSITION_KEY = "LIST_SCROLL_POSITION_KEY";
    /**
     * Saved and restored through Fragment$$StateSaver, which reads this package-private field
     * directly.
     */
    @State ListScrollPosition listScrollPosition;

    public Fragment() {
        super();
        this.serviceHelper = new ServiceHelper(false);
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    /**
     * Subclasses with a list override this; the null returned here is what ListScrollPosition
     * receives on save and restore otherwise.
     */
    public ListView getListViewForScrolling() {
        // For fragments without ListViews
        return null;
    }

    public ListScrollPosition getListScrollPosition() {
        return listScrollPosition;
    }

    /**
     * True when the previous call was under a second ago, and the time is recorded on every call,
     * fast or not. Example: a previous call at 5,000 ms and one now at 5,600 ms give 6,000 >
     * 5,600, so this call is fast; a call at 6,500 ms is then measured against 5,600 and is fast
     * too.
     */
    protected boolean isFastOptionsMenuSelection() {
        boolean isFast = (lastOptionsSelectionTime + FAST_OPTIONS_SELECT_THRESHOLD > SystemClock.elapsedRealtime());
        lastOptionsSelectionTime = SystemClock.elapsedRealtime();
        return isFast;
    }

    /**
     * Returns true if any tag names a fragment in this fragment's manager; a null array or no tags
     * gives false.
     */
    public boolean isFragmentPresent(String... fragmentTags) {
        if (fragmentTags == null) { return false; }

        FragmentManager fragmentManager = getFragmentManager();

        for (String tag : fragmentTags) {
            if (fragmentManager.findFragmentByTag(tag) != null) { return true; }
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof BaseActivity) {
            this.baseActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadDataHandler = new Handler();

        // A retained instance keeps fields such as dataLoaded across configuration changes, and
        // makes the default onLoadData return true.
        setRetainInstance(true);
        dataLoaded = false;
        setHasOptionsMenu(false);
        // Restores @State fields before updateListScrollPosition, which fills listScrollPosition
        // only when there is no saved state.
        StateSaver.restoreInstanceState(this, savedInstanceState);

        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        crashReporter = ServiceLocator.getDefault().getInstance(EventTracker.class);

        updateListScrollPosition(savedInstanceState);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stops a load still queued from onStart from running after destruction.
        loadDataHandler.removeCallbacks(loadDataRunnable);
    }

    /**
     * With saved state, the value restored by StateSaver stands. Otherwise the value comes from
     * the LIST_SCROLL_POSITION_KEY argument if that is set, or else a new ListScrollPosition, so
     * it is never null after a fresh onCreate.
     */
    private void updateListScrollPosition(Bundle savedInstanceState) {
        if (savedInstanceState != null) { return; }

        if (getArguments() != null && getArguments().getSerializable(LIST_SCROLL_POSITION_KEY) != null) {
            listScrollPosition = (ListScrollPosition) getArguments().getSerializable(LIST_SCROLL_POSITION_KEY);
        }
        else {
            listScrollPosition = new ListScrollPosition();
        }
    }

    private final Runnable loadDataRunnable = new Runnable() {
        @Override
        public void run() {
            // A false result leaves dataLoaded false, so the next onStart posts the load again.
            dataLoaded = onLoadData();
        }
    };

    @Override
    public void onPause() {
        serviceHelper.onPaused();

        super.onPause();
        // Runs after super.onPause, so the list position is captured on every pause.
        saveScrollPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        serviceHelper.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Drops a pending load so it cannot run after state is saved; onStart posts it again while
        // dataLoaded is still false.
        loadDataHandler.removeCallbacks(loadDataRunnable);
        serviceHelper.onPaused();

        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Posting rather than calling runs the load after onStart returns, and removing first
        // keeps at most one load queued.
        if (!dataLoaded) {
            loadDataHandler.removeCallbacks(loadDataRunnable);
            loadDataHandler.post(loadDataRunnable);
        }
    }

    /**
     * Subclasses override this to load their data and return whether it succeeded; true stops
     * further attempts.
     */
    protected boolean onLoadData() {
        return getRetainInstance();  // bypass onLoadData when fragment has been marked as retained
    }

    protected void showToast(int resourceId) {
        // Cancels the previous toast so that rapid calls replace messages rather than queue them.
        if(toast != null) { toast.cancel(); }
        toast = Toast.makeText(getContext(), resourceId, Toast.LENGTH_LONG);
        toast.show();
    }

    protected void showToast(String text) {
        if(toast != null) { toast.cancel(); }
        toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Delegates to serviceHelper, which is paused and resumed along with the fragment.
     */
    protected <TRequest extends Request, TResponse extends Response> void sendRequest(final TRequest request, LoadCompleteListener<TRequest, TResponse> completeListener) {
        this.serviceHelper.sendRequest(request, completeListener);
    }

    protected <TRequest extends Request, TResponse extends Response> void sendRequest(final TRequest request, LoadCompleteListener<TRequest, TResponse> completeListener, LoadCompleteListener<TRequest, TResponse> statusListener) {
        this.serviceHelper.sendRequest(request, completeListener, statusListener);
    }

    private void saveScrollPosition() {
        listScrollPosition.saveScrollPosition(getListViewForScrolling());
    }

    protected void restoreScrollPosition() {
        listScrollPosition.restoreScrollPosition(getListViewForScrolling());
    }
}
