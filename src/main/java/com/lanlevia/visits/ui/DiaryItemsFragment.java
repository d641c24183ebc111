/*
 * Shows a scrollable week diary in a WeekView, filled by a visits provider and, for users with
 * ResourceManager permission, an online provider that also supplies work items and busy time.
 * Loads go through requestLatestDiaryItems over the WeekView's current load range and are re-run
 * on many event-aggregator messages. Each provider callback adds its items to the WeekView and
 * then scrolls to the DiaryDateManager's current date. A long-press starts a drag: a HoverView is
 * laid over the week and draggedDiaryItemGuid is set, and a drop clears it and queues a Move
 * operation. Most subscriptions live from onResume to onPause, while sync listening for visits
 * runs from onStart to onStop.
 */
package com.lanlevia.visits.ui;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.ThreadMode;
import com.lanlevia.core.imaging.ImageUtils;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.shell.ui.ShowPasswordChange;
import com.lanlevia.visits.diary.DiaryDateManager;
import com.lanlevia.visits.diary.HoverView;
import com.lanlevia.visits.diary.WeekView;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsType;
import com.lanlevia.visits.diary.utils.VisitFunctions;
import com.lanlevia.visits.entities.DiaryItemType;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperation;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.diary.DiaryCell;
import com.lanlevia.visits.entities.diary.HoverViewProperties;
import com.lanlevia.visits.entities.diary.IDiaryItem;
import com.lanlevia.visits.events.DiaryAuthenticationChallenged;
import com.lanlevia.visits.events.DiaryDateChanged;
import com.lanlevia.visits.events.DiaryEventRemovedFromDiary;
import com.lanlevia.visits.events.DiaryItemChanged;
import com.lanlevia.visits.events.DiaryMonthChange;
import com.lanlevia.visits.events.DiaryProcessingFinished;
import com.lanlevia.visits.events.DiaryProcessorStateChanged;
import com.lanlevia.visits.events.DiaryUpdateOperationsCleared;
import com.lanlevia.visits.events.DisableJumpToDateButton;
import com.lanlevia.visits.events.HoverViewCancelled;
import com.lanlevia.visits.events.MoveDiaryToToday;
import com.lanlevia.visits.events.PlaceVisitInDiary;
import com.lanlevia.visits.events.VisitUpdated;
import com.lanlevia.visits.service.CacheLoadOption;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.IDiaryItemProvider;
import com.lanlevia.visits.service.IDiaryQueueProcessor;
import com.lanlevia.visits.service.OnlineDiaryProvider;
import com.lanlevia.visits.service.VisitsDiaryProvider;

import bearer.auth.AuthCallback;
import bearer.auth.CallbackHolder;

import dispatch.ConfigProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class DiaryItemsFragment extends Fragment implements WeekView.DiaryCellListener{

	public static String TAG = DiaryItemsFragment.class.getSimpleName();
	
	public static final String MAPMYDAYVISIBLE_SETTING_KEY = "TM.MAPMYDAYVISIBLE";
	/**
	 * Static, so every instance shares it. The jump button's click sets it, and while it is true
	 * long-presses are ignored, so no drag can start.
	 */
	public static boolean isDiaryCalendarOpen = false;
	
	/**
	 * Day columns given to the WeekView in onViewCreated: five on single-pane displays, seven on
	 * two-pane ones.
	 */
	private static final int DAYS_PHONE = 5;
	private static final int DAYS_TABLET = 7;
	
	/**
	 * Taken from the activity intent's VISIT_GUID extra in onCreate, which may be absent and so
	 * null. DiaryItemChanged messages later set or clear it.
	 */
	@State
    UUID moveToVisitGuid;
	
	/**
	 * Holds one of the VISIT_* codes below. Because it is saved state, an updated or recalled
	 * notice that could not be shown while the fragment was not resumed is shown on a later
	 * onResume.
	 */
	@State
	int visitChanged;
	
	private static final int VISIT_NOT_CHANGED = 0;
	private static final int VISIT_UPDATED = 1;
	private static final int VISIT_RECALLED = 2;
	
	/**
	 * Fetched lazily by getMainThreadDispatcher; read it through that method, not directly.
	 */
	private ConfigProvider mainThreadDispatcher;

	/**
	 * Selects ForceRefresh for provider loads until the online items callback first runs, then
	 * RefreshIfStale. Only that callback sets it false.
	 */
	private boolean cacheLoadRequired = true;
	
	/**
	 * Set on long-press and cleared on drop, hover cancel, password change or authentication
	 * challenge. While it is non-null, the jump button stays hidden on layout changes, and sync
	 * changes reload only this visit.
	 */
	private UUID draggedDiaryItemGuid = null;
	private RelativeLayout parentDiaryWeekView;
	private HoverView hoverView;
	private MenuItem diaryProcessorErrorMenuItem;
	
	/**
	 * True between onStart and onStop. The sync listener and visitLoaded skip reloading while it
	 * is false.
	 */
	private boolean isStarted = false;
	private boolean mapMyDayVisible;
	private boolean isTwoPaneDisplay;
	/**
	 * Set by the sync listener; showVisit reads it to decide whether a visit that was found counts
	 * as updated.
	 */
	private boolean diaryItemChanged = false;
	
	private EventAggregator eventAggregator;
	private SyncRegistry entityObserver;
	private DiaryDateManager diaryDateManager;
	/**
	 * A Boolean rather than a boolean, so null means no state is known yet, and
	 * toggleDiaryProcessorMenuOption then does nothing.
	 */
	private Boolean showDiaryProcessErrorMenuItem;
	private SettingStore settingsManager;
	private View jumpToDateBtn;
	private WeekView weekView;
	
	/**
	 * Built in onCreate and cleaned up in onDestroy. Every load passes the same range and cache
	 * option to each provider.
	 */
	private ArrayList<IDiaryItemProvider> providers;
	private IDiaryQueueProcessor diaryQueueProcessor;
	
	private MessageHandler<DiaryMonthChange> handleDiaryMonthChange = new MessageHandler<DiaryMonthChange>(){
		@Override
		public void perform(DiaryMonthChange msg) {
			refreshActionBarTitle(msg.getTitle());
		}
	};
	
	private MessageHandler<DiaryItemChanged> handleDiaryItemChanged = new MessageHandler<DiaryItemChanged>(){
		@Override
		public void perform(DiaryItemChanged msg) {
			// A missing guid or start date clears the target and does not trigger a reload.
			if (msg.getDiaryItemGuid() == null || msg.getDiaryStartDate() == null){
				moveToVisitGuid = null;
			}
			else {
				moveToVisitGuid = msg.getDiaryItemGuid();
				requestLatestDiaryItems(weekView.getStartOfVisitsLoadRange(), weekView.getEndOfVisitsLoadRange());
			}
		}
	};
	
	private MessageHandler<DiaryDateChanged> handleDiaryDateChanged = new MessageHandler<DiaryDateChanged>(){
		@Override
		public void perform(DiaryDateChanged msg) {
			requestLatestDiaryItems(weekView.getStartOfVisitsLoadRange(), weekView.getEndOfVisitsLoadRange());
		}
	};
	
	private MessageHandler<HoverViewCancelled> handleHoverViewCancelled = new MessageHandler<HoverViewCancelled>(){
		@Override
		public void perform(HoverViewCancelled msg) {
			draggedDiaryItemGuid = null;
			// hoverView is null if no long-press has happened yet, so the removal is skipped.
			if (hoverView != null)
				parentDiaryWeekView.removeView(hoverView);
		}
	};
	
	private SyncListener listener = new SyncListener(){
		@Override
		public void onChanged() {
			// When the fragment is not started, nothing reloads here; only dataLoaded is cleared.
			if (isStarted){
				diaryItemChanged = true;
				// During a drag, only the dragged visit is fetched, to find out whether it changed
				// or disappeared. Otherwise the whole diary reloads and any WeekView interaction
				// in progress is cancelled.
				if (draggedDiaryItemGuid != null){
					loadVisit(draggedDiaryItemGuid);
				}
				else {
					onLoadData();
					weekView.externalCancel();
				}
			}
			else
				dataLoaded = false;
		}
		
	};
	
	private View.OnLayoutChangeListener animateJumpToDateBtn = new View.OnLayoutChangeListener() {
		  @Override
		  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			  // Runs on every WeekView layout change and shows the button only while no drag is in
			  // progress.
			  UIUtils.animateShow(jumpToDateBtn, draggedDiaryItemGuid == null, true);
		  }
		};
	
	private View.OnClickListener jumpToDateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isDiaryCalendarOpen = true;
			DialogFragment fragment = DiaryCalendarDialogFragment.createInstance();
			fragment.showSafely(DiaryItemsFragment.this, getFragmentManager(), DiaryCalendarDialogFragment.TAG);
		}
	};
	
	private LoadCompleteListener<GetVisitRequest, GetVisitResponse> visitLoaded = new LoadCompleteListener<GetVisitRequest,GetVisitResponse>() {
		@Override
		public void loadComplete(
				RequestResult<GetVisitRequest, GetVisitResponse> result) {
			// Completion listener for the request sent by loadVisit; it reloads the diary only if
			// the fragment is still started.
			if (isStarted) {
				onLoadData();
			}
		}
	};
	
	private MessageHandler<VisitUpdated> handleVisitUpdated = new MessageHandler<VisitUpdated>(){
		@Override
		public void perform(VisitUpdated msg) {
			requestLatestDiaryItems(weekView.getStartOfVisitsLoadRange(), weekView.getEndOfVisitsLoadRange());
		}
	};

	private final MessageHandler<DiaryEventRemovedFromDiary> handleDiaryEventRemovedFromDiary = new MessageHandler<DiaryEventRemovedFromDiary>() {

		@Override
		public void perform(DiaryEventRemovedFromDiary msg) {
			requestLatestDiaryItems(weekView.getStartOfVisitsLoadRange(), weekView.getEndOfVisitsLoadRange());
		}
	};
	
	private MessageHandler<MoveDiaryToToday> handleMoveDiaryToToday = new MessageHandler<MoveDiaryToToday>(){
		@Override
		public void perform(MoveDiaryToToday msg) {
			moveDiaryToToday();
		}
	};
	
	private MessageHandler<DisableJumpToDateButton> handleDisableJumpToDateButton = new MessageHandler<DisableJumpToDateButton>(){
		@Override
		public void perform(DisableJumpToDateButton msg) {
			// The message carries a disable flag, so it is inverted to get the enabled state.
			jumpToDateBtn.setEnabled(!msg.getShouldDisableButton());
		}
	};

	private MessageHandler<ShowPasswordChange> handleForcePasswordChange = new MessageHandler<ShowPasswordChange>(){
		@Override
		public void perform(ShowPasswordChange message) {
			draggedDiaryItemGuid = null;
			weekView.externalCancel();
		}
	};
	
	private MessageHandler<DiaryAuthenticationChallenged> handleAuthenticationChallenged = new MessageHandler<DiaryAuthenticationChallenged>(){
		@Override
		public void perform(DiaryAuthenticationChallenged message) {
			// Any drag is dropped before authentication, because the diary is reloaded afterwards.
			draggedDiaryItemGuid = null;
			weekView.externalCancel();
			// Publishes a callback holder so a subscriber can run authentication. On success the
			// current range reloads; on failure nothing happens.
			eventAggregator.publish(CallbackHolder.class, new CallbackHolder(new AuthCallback(){

				@Override
				public void onSuccess() {
					requestLatestDiaryItems(weekView.getStartOfVisitsLoadRange(), weekView.getEndOfVisitsLoadRange());
				}

				@Override
				public void onFail(Exception e) {
				}
			}));
		}
	};
	
	private MessageHandler<DiaryUpdateOperationsCleared> handleDiaryUpdateOperationsCleared = new MessageHandler<DiaryUpdateOperationsCleared>(){
		@Override
		public void perform(DiaryUpdateOperationsCleared message) {
			requestLatestDiaryItems(weekView.getStartOfVisitsLoadRange(), weekView.getEndOfVisitsLoadRange());	
		}
	};
	
	private MessageHandler<List<IDiaryItem>> diaryItemsCallback = new MessageHandler<List<IDiaryItem>>(){
		@Override
		public void perform(List<IDiaryItem> message) {
			// The view is re-scrolled after adding items so it lands on the manager's current
			// date.
			weekView.addDiaryItems(DiaryItemType.Visit, message);
			moveToDate();
		}
	};
	
	private MessageHandler<List<IDiaryItem>> onlineDiaryItemsCallback = new MessageHandler<List<IDiaryItem>>(){
		@Override
		public void perform(List<IDiaryItem> message) {
			// The online list mixes item types, so it is split by type. For example, [WorkItem A,
			// BusyTime B, Visit C] gives the WorkItem call [A] and the BusyTime call [B], and C is
			// not added.
			addOnlineDiaryItems(DiaryItemType.WorkItem, message);
			addOnlineDiaryItems(DiaryItemType.BusyTime, message);
			moveToDate();
			cacheLoadRequired = false;
		}
	};
	
	private MessageHandler<DiaryProcessorStateChanged> handleDiaryProcessorStateChanged = new MessageHandler<DiaryProcessorStateChanged>(){
		@Override
		public void perform(DiaryProcessorStateChanged msg) {
			// Idle leaves the menu item's visibility exactly as it was.
			if (msg.getDiaryProcessorState() == IDiaryQueueProcessor.DiaryProcessorState.Idle)
				return;
			
			switch (msg.getDiaryProcessorState()){
				case Errors:
				case Pending:
					// Errors and Pending show the menu entry that opens the update-error dialog;
					// Processing hides it.
					showDiaryProcessErrorMenuItem = true;
					break;
				case Processing:
					showDiaryProcessErrorMenuItem = false;
					break;
				default:
					break;
			}
			toggleDiaryProcessorMenuOption();
		}
	};
	
	/**
	 * Does nothing until the menu item exists and a state is known, and it touches the item only
	 * when its visibility actually differs.
	 */
	private void toggleDiaryProcessorMenuOption(){
		if (diaryProcessorErrorMenuItem == null || showDiaryProcessErrorMenuItem == null)
			return;
		
		if (diaryProcessorErrorMenuItem.isVisible() != showDiaryProcessErrorMenuItem)
			diaryProcessorErrorMenuItem.setVisible(showDiaryProcessErrorMenuItem != null && showDiaryProcessErrorMenuItem);
	}
	
	private MessageHandler<DiaryProcessingFinished> handleDiaryProcessFinished = new MessageHandler<DiaryProcessingFinished>(){
		@Override
		public void perform(DiaryProcessingFinished msg) {
			requestLatestDiaryItems(weekView.getStartOfVisitsLoadRange(), weekView.getEndOfVisitsLoadRange());
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
		entityObserver = ServiceLocator.getDefault().getInstance(SyncRegistry.class);
		diaryQueueProcessor = ServiceLocator.getDefault().getInstance(IDiaryQueueProcessor.class);
		diaryDateManager = ServiceLocator.getDefault().getInstance(DiaryDateManager.class);
		settingsManager = ServiceLocator.getDefault().getInstance(SettingStore.class);
		
		isTwoPaneDisplay = UIUtils.isTwoPaneDisplay(getActivity());
		if (!isTwoPaneDisplay)
			setHasOptionsMenu(true);
		
		Intent i = getActivity().getIntent();
		moveToVisitGuid = (UUID) i.getSerializableExtra("VISIT_GUID");
		
		// Unlike most handlers, this one stays subscribed for the whole lifetime, from onCreate to
		// onDestroy.
		eventAggregator.subscribeWithThread(DiaryProcessingFinished.class, handleDiaryProcessFinished, ThreadMode.UIThread);

		// Must run after eventAggregator is assigned, because the online provider is built with
		// it.
		setupDiaryItemProviders();

		// The map-view menu entry is shown by default when the setting is absent.
		mapMyDayVisible = settingsManager.get(MAPMYDAYVISIBLE_SETTING_KEY).getBoolean(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Two-pane displays get no options menu; onCreate only enables it on single-pane ones.
		if (isTwoPaneDisplay)
			return;
		
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.diary_item_options_menu, menu);
		MenuItem todaysDateMenuItem = menu.findItem(R.id.visit_go_to_todays_date);
		// The today item's icon is a bitmap generated by ImageUtils rather than a fixed resource.
		todaysDateMenuItem.setIcon(new BitmapDrawable(getResources(), ImageUtils.calendarTodaysDateBitmap(getActivity())));
		todaysDateMenuItem.setVisible(true);
		if (!DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.ResourceManager))
			todaysDateMenuItem.setVisible(false);
		
		MenuItem switchToMapviewMenuItem = menu.findItem(R.id.switch_to_map_view);
		switchToMapviewMenuItem.setVisible(mapMyDayVisible);

		MenuItem addEvent = menu.findItem(R.id.add_diary_event);
		addEvent.setVisible(true);
		if (!DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.ManageBusyTime))
			addEvent.setVisible(false);	
		
		diaryProcessorErrorMenuItem = menu.findItem(R.id.visit_diary_processor_pending);
		if (!isTwoPaneDisplay){
			// Initial visibility uses the same rule as the DiaryProcessorStateChanged handler:
			// Errors or Pending shows the item.
			showDiaryProcessErrorMenuItem = diaryQueueProcessor.getState() == IDiaryQueueProcessor.DiaryProcessorState.Errors || diaryQueueProcessor.getState() == IDiaryQueueProcessor.DiaryProcessorState.Pending;
			toggleDiaryProcessorMenuOption();
		} else {
			diaryProcessorErrorMenuItem.setVisible(false);
		}		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.visit_go_to_todays_date){
			moveDiaryToToday();
			return true;
		} else if (item.getItemId() == R.id.add_diary_event){
			addDiaryEvent();
			return true;
		} else if (item.getItemId() == R.id.visit_diary_processor_pending) {
			// Opens the dialog listing failed or pending diary updates.
			DiaryUpdateErrorDialogFragment.getInstance().showSafely(this, getFragmentManager(), DiaryUpdateErrorDialogFragment.TAG);
			return true;
		} else if (item.getItemId() == R.id.switch_to_map_view){
			Intent i = new Intent(getActivity(), DiaryMapActivity.class);
			startActivity(i);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Recomputed here because the view can be recreated without onCreate running again.
		isTwoPaneDisplay = UIUtils.isTwoPaneDisplay(getActivity());
		View rootView = inflater.inflate(R.layout.diary_items_fragment, container, false);
		weekView = (WeekView) rootView.findViewById(R.id.diaryWeekView);		
		weekView.addOnLayoutChangeListener(animateJumpToDateBtn);
		parentDiaryWeekView = (RelativeLayout) rootView.findViewById(R.id.parentDiaryWeekView);
		jumpToDateBtn = rootView.findViewById(R.id.jumpToDateBtn);
		jumpToDateBtn.setOnClickListener(jumpToDateListener);
		
		// Scrolls to the current date before any items arrive; the provider callbacks repeat this
		// once data loads.
		moveToDate();
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		eventAggregator.unsubscribe(DiaryProcessingFinished.class, handleDiaryProcessFinished);
		eventAggregator.unsubscribe(VisitUpdated.class, handleVisitUpdated);
		// Providers are released only when the fragment is destroyed, matching their creation in
		// onCreate.
		cleanupDiaryItemProviders();
	}
	
	@Override
	public void onDiaryCellCancel(RectF dimens) {
		// Assumes a hover view was created by an earlier long-press. The cancel re-enables the
		// button, tells scheduling to stop, animates the hover view back to the given bounds and
		// resumes WeekView drawing.
		jumpToDateBtn.setEnabled(true);
		stopScheduling();
		hoverView.cancelHoverView(dimens);
		weekView.resumeDrawing();
	}
	
	@Override
	public void onDiaryCellClick(DiaryCell diaryCell) {
		// Skipped when the add-event dialog is showing; addDiaryEvent checks the opposite way, so
		// the two dialogs do not stack.
		if (getFragmentManager() == null || isFragmentPresent(AddDiaryEventDialogFragment.TAG))
			return;
		
		IDiaryItem diaryItem = diaryCell.getDiaryItem();
		Bundle args = new Bundle();
		args.putSerializable("DIARY_ITEM_GUID", diaryItem.getGuid());
		args.putSerializable("DIARY_ITEM_TYPE", diaryItem.getItemType());
		// True when the item has any pending queue operation.
		args.putBoolean("DIARY_ITEM_HASPENDING", diaryItem.getPendingOperation() == null ? false : true);
		args.putString("DIARY_ITEM_TITLE", diaryItem.getDiaryTitle());
		args.putString("DIARY_ITEM_ADDRESS", diaryItem.getShortDisplayAddress());
		// Dates travel as epoch milliseconds, so both start and end dates must be non-null.
		args.putLong("DIARY_ITEM_START_DATE", diaryItem.getDiaryStartDate().getTime());	
		args.putLong("DIARY_ITEM_END_DATE", diaryItem.getDiaryEndDate().getTime());	
		args.putString("DIARY_ITEM_REFERENCE", diaryItem.getReference());
		args.putString("DIARY_ITEM_DESC", diaryItem.getDescription());
		args.putInt("DIARY_ITEM_DIVIDER_COLOR", VisitFunctions.calculateColour(getActivity(), diaryItem));
		
		UIUtils.showDialogFragmentNow(this, AppointmentDetailDialogFragment.getInstance(args), AppointmentDetailDialogFragment.TAG);
	}
	
	@Override
	public void onDiaryCellDrop(IDiaryItem droppedDiaryItem) {
		parentDiaryWeekView.removeView(hoverView);
		draggedDiaryItemGuid = null;
		UIUtils.animateShow(jumpToDateBtn, true, true);
		jumpToDateBtn.setEnabled(true);
		
		// A null item only resets the drag UI; no queue operation is saved.
		if (droppedDiaryItem != null) {
			stopScheduling();
			DiaryQueueOperation diaryOperation = new DiaryQueueOperation();
			diaryOperation.setItemGuid(droppedDiaryItem.getGuid());
			diaryOperation.setItemType(droppedDiaryItem.getItemType());
			diaryOperation.setOperation(DiaryUpdateOperation.Move);
			diaryOperation.setPendingStartDate(droppedDiaryItem.getPendingStartDate());
			diaryOperation.setPendingEndDate(droppedDiaryItem.getPendingEndDate());
			diaryOperation.setProvider(droppedDiaryItem.getProvider());
			diaryOperation.setTitle(droppedDiaryItem.getDiaryTitle());
			// The current date is set to the first day of the week where scrolling stopped, so
			// later moveToDate calls return to the week of the drop.
			diaryDateManager.setCurrentDate(weekView.getFirstDayOfWeekInWhichScrollStopped().getTime());
			diaryQueueProcessor.saveUpdate(diaryOperation, null);
		}
	}

	@Override
	public void onDiaryCellLongPress(DiaryCell diaryCell,
			HoverViewProperties hoverViewProperties) {
		// Drags are refused while the calendar dialog is open.
		if (isDiaryCalendarOpen)
			return;
		
		jumpToDateBtn.setEnabled(false);
		UIUtils.animateShow(jumpToDateBtn, false, true);
		hoverView = new HoverView(getActivity());
		hoverView.setDiaryCell(diaryCell, hoverViewProperties);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		         RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		parentDiaryWeekView.addView(hoverView, params);
		// Set last, after the hover view is attached, so handlers that clear the drag see a
		// consistent state.
		draggedDiaryItemGuid = diaryCell.getDiaryItem().getGuid();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Any in-progress WeekView interaction is cancelled before the handlers are unsubscribed.
		weekView.externalCancel();
		eventAggregator.unsubscribe(DiaryMonthChange.class, handleDiaryMonthChange);
		eventAggregator.unsubscribe(DiaryItemChanged.class, handleDiaryItemChanged);
		eventAggregator.unsubscribe(HoverViewCancelled.class, handleHoverViewCancelled);
		eventAggregator.unsubscribe(DiaryDateChanged.class, handleDiaryDateChanged);
		eventAggregator.unsubscribe(DiaryUpdateOperationsCleared.class, handleDiaryUpdateOperationsCleared);
		eventAggregator.unsubscribe(MoveDiaryToToday.class, handleMoveDiaryToToday);
		eventAggregator.unsubscribe(ShowPasswordChange.class, handleForcePasswordChange);
		eventAggregator.unsubscribe(DiaryAuthenticationChallenged.class, handleAuthenticationChallenged);
		eventAggregator.unsubscribe(DiaryEventRemovedFromDiary.class, handleDiaryEventRemovedFromDiary);
		eventAggregator.unsubscribe(DisableJumpToDateButton.class, handleDisableJumpToDateButton);
		// Uses the same isTablet test as onResume, so the subscribe and unsubscribe calls stay
		// paired.
		if (!UIUtils.isTablet(getActivity()))
			eventAggregator.unsubscribe(DiaryProcessorStateChanged.class, handleDiaryProcessorStateChanged);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Drawing is resumed here; onDiaryCellCancel also calls resumeDrawing after a cancelled
		// drag.
		weekView.resumeDrawing();
		eventAggregator.subscribeDefault(DiaryMonthChange.class, handleDiaryMonthChange);
		eventAggregator.subscribeDefault(DiaryItemChanged.class, handleDiaryItemChanged);
		eventAggregator.subscribeDefault(HoverViewCancelled.class, handleHoverViewCancelled);
		eventAggregator.subscribeDefault(DiaryDateChanged.class, handleDiaryDateChanged);
		// Handlers given ThreadMode.UIThread touch views or dialogs, so they are delivered on the
		// UI thread; the others use the aggregator's default mode.
		eventAggregator.subscribeWithThread(VisitUpdated.class, handleVisitUpdated, ThreadMode.UIThread);
		eventAggregator.subscribeWithThread(DiaryUpdateOperationsCleared.class, handleDiaryUpdateOperationsCleared, ThreadMode.UIThread);
		eventAggregator.subscribeDefault(MoveDiaryToToday.class, handleMoveDiaryToToday);
		eventAggregator.subscribeWithThread(ShowPasswordChange.class, handleForcePasswordChange, ThreadMode.UIThread);
		eventAggregator.subscribeWithThread(DiaryAuthenticationChallenged.class, handleAuthenticationChallenged, ThreadMode.UIThread);
		eventAggregator.subscribeDefault(DiaryEventRemovedFromDiary.class, handleDiaryEventRemovedFromDiary);
		eventAggregator.subscribeDefault(DisableJumpToDateButton.class, handleDisableJumpToDateButton);
		if (!UIUtils.isTablet(getActivity()))
			eventAggregator.subscribeWithThread(DiaryProcessorStateChanged.class, handleDiaryProcessorStateChanged, ThreadMode.UIThread);
		// Shows an updated or recalled notice that was deferred while the fragment was not
		// resumed, or that was restored from saved state.
		if (visitChanged == VISIT_UPDATED) {
			handleVisitUpdateOrRecall(R.string.visit_updated_title, R.string.visit_schedule_updated_message);
		} else if (visitChanged == VISIT_RECALLED){
			handleVisitUpdateOrRecall(R.string.visit_recalled_title, R.string.visit_schedule_recalled_message);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		isStarted = true;
		// Visit changes are observed only while started, which pairs with stopListeningToType in
		// onStop.
		entityObserver.startListeningToType(Visit.class, listener);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		isStarted = false;
		entityObserver.stopListeningToType(Visit.class, listener);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both the setter calls must come before the first load, because the load range comes from
		// the WeekView.
		weekView.setNumberOfDays(UIUtils.isTwoPaneDisplay(getActivity()) ? DAYS_TABLET : DAYS_PHONE);
		weekView.setOnDiaryCellListener(this);
		requestLatestDiaryItems(weekView.getStartOfVisitsLoadRange(), weekView.getEndOfVisitsLoadRange());
	}

	private void addDiaryEvent() {
		if (isFragmentPresent(AppointmentDetailDialogFragment.TAG))
			return;
		
		AddDiaryEventDialogFragment fragment = AddDiaryEventDialogFragment.getInstance();
		UIUtils.showDialogFragmentNow(this, fragment, AddDiaryEventDialogFragment.TAG);
	}
	
	private void addOnlineDiaryItems(DiaryItemType diaryItemType, List<IDiaryItem> diaryItems){
		List<IDiaryItem> diaryList = new ArrayList<IDiaryItem>();
		for (IDiaryItem diaryItem : diaryItems){
			// Items whose type differs are left out; if none match, the WeekView gets an empty
			// list for that type.
			if (diaryItem.getItemType().equals(diaryItemType)){
				diaryList.add(diaryItem);
			}
		}
		
		weekView.addDiaryItems(diaryItemType, diaryList);
	}

	private void cleanupDiaryItemProviders() {
		for (IDiaryItemProvider provider : providers){
			provider.cleanup();
		}
	}
	
	private ConfigProvider getMainThreadDispatcher(){
        if (mainThreadDispatcher == null){
            mainThreadDispatcher = ServiceLocator.getDefault().getInstance(ConfigProvider.class);
        }
        return mainThreadDispatcher;
    }
	
    private void handleVisitUpdateOrRecall(int titleId, int messageId){
    	// When the fragment is not resumed, no dialog is shown and visitChanged keeps its code, so
    	// onResume can show the notice later. Once shown, the code is reset to VISIT_NOT_CHANGED.
    	if (isResumed()){
    		String title = String.format(getString(titleId), FormatterHolder.formatFull());
			String message = String.format(getString(messageId), FormatterHolder.format(true, false));
			VisitUpdatedDialogFragment dialog = VisitUpdatedDialogFragment.getInstance(title, message);
			dialog.show(getFragmentManager(), VisitUpdatedDialogFragment.TAG);
			visitChanged = VISIT_NOT_CHANGED;
    	}
    }
	
	private void loadVisit(UUID visitGuid)
	{
        // The visit handler posts to the main-thread dispatcher, because showVisit changes fields,
        // dialogs and the WeekView. visitLoaded separately reloads the diary when the request
        // completes.
        sendRequest(
			new GetVisitRequest(visitGuid, new MessageHandler<Visit>(){
				@Override
				public void perform(final Visit visit) {
					getMainThreadDispatcher().post(new Runnable() {
						@Override
						public void run() {
							showVisit(visit);
						}
					});
				}
	        }),
	        visitLoaded
        );
	}
	
	private void moveDiaryToToday() {
		// Moves the shared current date to now, then reloads the WeekView's load range.
		diaryDateManager.setCurrentDate(new Date(), true);
		requestLatestDiaryItems(weekView.getStartOfVisitsLoadRange(), weekView.getEndOfVisitsLoadRange());
	}
	
	private void moveToDate() {
        // The WeekView takes a Calendar, so the manager's Date is wrapped in one for the default
        // time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(diaryDateManager.getCurrentDate());
		weekView.moveToDate(cal, diaryDateManager.getShouldGoToTime());
	}
	
	private void refreshActionBarTitle(String title){
		// The title is set only while the fragment is resumed, visible and attached to a base
		// activity; a null title becomes an empty string.
		if (isResumed() && !isHidden() && getBaseActivity() != null){
			getBaseActivity().setActionbarTitle(title != null ? title : "");
		}
	}
	
	private void requestLatestDiaryItems(Date startDate, Date endDate){ 
		// For example, on the first load with ResourceManager permission the option is
		// ForceRefresh. After the online callback has run, it is RefreshIfStale.
		CacheLoadOption option = cacheLoadRequired ? CacheLoadOption.ForceRefresh : CacheLoadOption.RefreshIfStale;
		for (IDiaryItemProvider provider : providers) {
			provider.getItems(startDate, endDate, option);			
		}
	}
	
	private void setupDiaryItemProviders() {
		RequestDispatcher requestDispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
		providers = new ArrayList<IDiaryItemProvider>();
		
		// The visits provider is always added; the online provider is added only with
		// ResourceManager permission, so providers holds one or two entries.
		VisitsDiaryProvider visitsProvider = new VisitsDiaryProvider(requestDispatcher);
		visitsProvider.setCallback(diaryItemsCallback);
		providers.add(visitsProvider);
		if (DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.ResourceManager)){
			OnlineDiaryProvider onlineProvider = new OnlineDiaryProvider(requestDispatcher, eventAggregator);
			onlineProvider.setCallback(onlineDiaryItemsCallback);
			providers.add(onlineProvider);
		}
	}
	
    private void showVisit(Visit visit){
    	// Outcomes: a changed diary with a visit found gives VISIT_UPDATED; a null visit gives
    	// VISIT_RECALLED whatever the flag; a found visit with no change shows nothing. Every path
    	// ends by cancelling WeekView interaction.
    	if (diaryItemChanged){
    		if (visit != null){
	    		visitChanged = VISIT_UPDATED;
	    		handleVisitUpdateOrRecall(R.string.visit_updated_title, R.string.visit_schedule_updated_message);	
    		}
    	}
    	
    	if (visit == null){
    		visitChanged = VISIT_RECALLED;
    		handleVisitUpdateOrRecall(R.string.visit_recalled_title, R.string.visit_schedule_recalled_message);
    	}
		weekView.externalCancel();
    }
	
	public void stopScheduling(){
		// Publishes a PlaceVisitInDiary message with both in-progress flags false; both drop and
		// cancel call it.
		PlaceVisitInDiary placeVisit = new PlaceVisitInDiary();
		placeVisit.setScheduleVisitInProgress(false);
		placeVisit.setPlaceVisitInProgress(false);
		
		eventAggregator.publish(PlaceVisitInDiary.class, placeVisit);
	}
}
