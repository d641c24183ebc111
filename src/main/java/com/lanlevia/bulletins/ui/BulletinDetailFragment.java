/*
 * Shows one bulletin. Header fields from the launch arguments appear at once, and a
 * GetBulletinRequest then loads the full bulletin. The load fills the body web view and action
 * button, marks the bulletin read, and registers sync observers, so later changes to the bulletin
 * or its payload trigger a reload. The action button and menu item both run launchAction, which
 * dispatches the bulletin's action URI back through this fragment's IActionLauncher methods. A
 * completed form capture publishes FormCompleted, and if a reload returns nothing after a bulletin
 * was shown, the remove view replaces the details.
 */
package com.lanlevia.bulletins.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.bulletins.entities.BulletinData;
import com.lanlevia.bulletins.entities.PayloadData;
import com.lanlevia.bulletins.events.BulletinUpdated;
import com.lanlevia.bulletins.service.CheckFormExistsRequest;
import com.lanlevia.bulletins.service.CheckFormExistsResponse;
import com.lanlevia.bulletins.service.GetBulletinRequest;
import com.lanlevia.bulletins.service.GetBulletinResponse;
import com.lanlevia.bulletins.service.UpdateBulletinRequest;
import com.lanlevia.bulletins.service.UpdateBulletinResponse;
import com.lanlevia.common.ContextRegistry;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.IActionLauncher;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.controls.WebViewCookieClient;
import com.lanlevia.core.DeepLinkHandler;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.WebDataCleaner;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.events.FormCompleted;
import com.lanlevia.forms.ui.CaptureActivity;
import com.lanlevia.requiresattention.ui.RequiresAttentionActivity;
import com.lanlevia.shared.core.common.sync.SyncListener;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

@SuppressLint("NewApi")
public class BulletinDetailFragment extends Fragment implements IActionLauncher
{
	/**
	 * Keys used only in the saved-state bundle, whereas the public keys below are also read from
	 * fragment arguments or the activity intent, where BulletinDetailActivity.intentFor writes
	 * them.
	 */
	private static final String BULLETIN_KEY = "BULLETIN";
	private static final String BULLETIN_PAYLOAD_GUID_KEY = "BULLETIN_PAYLOAD_GUID_KEY";
	public static final String BULLETIN_GUID_KEY = "BULLETIN_GUID";
	public static final String BULLETIN_DATE_KEY = "BULLETIN_DATE";
	public static final String BULLETIN_SUBJECT_KEY = "BULLETIN_SUBJECT";
	public static final String BULLETIN_CATEGORY_KEY = "BULLETIN_CATEGORY";
	public static final String TAG = UIUtils.generateTag(BulletinDetailFragment.class);

	/**
	 * bulletinGuid is the requested id, and the other three strings are header text shown before
	 * loading. bulletin stays null until a load returns one.
	 */
	private String bulletinGuid;
	private String date;
	private String category;
	private String subject;
	private Bulletin bulletin;
	private UUID payloadGuid;
	private Button actionButton;
	private TextView categoryTextView;
	private TextView dateTextView;
	private TextView subjectTextView;
	private WebView webView;
	private ProgressBar progressBar;
	private SyncRegistry entityObserver;
	private MenuItem launchMenuItem;
	private ContextRegistry captureContextService;
	private View detailContainer;
	private View removeView;

	/**
	 * Every link the body tries to open is handed to DeepLinkHandler, and returning true stops the
	 * web view from navigating itself.
	 */
	private WebViewClient client = new WebViewCookieClient()
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
		{
			DeepLinkHandler.dispatchUri(request.getUrl().toString(), BulletinDetailFragment.this, true);
			return true;
		}
	};

	private SyncListener onBulletinUpdated = new SyncListener() {
		@Override
		public void onChanged()
		{
			// Skips the reload when no activity is attached.
			if (getBaseActivity() == null) return;
			progressBar.setVisibility(View.VISIBLE);
			// Reloads by the shown bulletin's guid, or by the requested guid when no bulletin is
			// shown.
			sendRequest(new GetBulletinRequest(bulletin != null ? bulletin.getGuid().toString() : bulletinGuid), bulletinLoaded);
		}
	};
	private LoadCompleteListener<GetBulletinRequest, GetBulletinResponse> bulletinLoaded =
			new LoadCompleteListener<GetBulletinRequest, GetBulletinResponse>()
	{
		@Override
		public void loadComplete(RequestResult<GetBulletinRequest, GetBulletinResponse> result) {
			// Keeps the shown bulletin so the response can be told apart as a removal, a first
			// load or a refresh.
			Bulletin bulletinPreviousState = bulletin;
			bulletin = result.getResponse().getBulletin();
			// A null result after a bulletin was shown means it was deleted, so the remove view
			// with the old reference number replaces the details and the title is cleared. A null
			// on the first load just returns and leaves the argument header fields on screen.
			if (bulletinGuid != null && bulletin == null && bulletinPreviousState != null) {
				toggleRemoveViewVisibility(true);
				handleBulletinRemoved(bulletinPreviousState.getReference());

				getBaseActivity().setActionbarTitle("", getBaseActivity() instanceof RequiresAttentionActivity);
				return;
			}

			if (bulletin == null) return;

			toggleRemoveViewVisibility(false);

			// A matching guid means this load refreshed the same bulletin, so the updated toast is
			// shown. A first load, or a switch to another guid through update, shows no toast.
			if (bulletinPreviousState != null && bulletin != null
					&& bulletinPreviousState.getGuid().toString().equals(bulletin.getGuid().toString()))
			{
				Toast.makeText(getBaseActivity(), SettingsHolder.getSettings().getString(R.string.bulletin_message_updated), Toast.LENGTH_SHORT).show();
			}
			// Observers are registered again on each successful load, for this bulletin's guid and
			// for its payload guid when there is one.
			payloadGuid = result.getResponse().getPayloadGuid();
			setEntityObservers(payloadGuid);
			// Read marking happens once per unread bulletin: it is flagged locally, the sent date
			// is logged as a UTC timestamp with milliseconds, and an update is sent whose last
			// argument is true when the action is blank.
			if (!bulletin.isRead())
			{
				bulletin.setRead(true);
				SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault());
				sfd.setTimeZone(TimeZone.getTimeZone("UTC"));
				crashReporter.trackEventWithProperty("BULLETIN_READ", "BULLETIN_SENT_DATE", sfd.format(bulletin.getDate()));
				sendRequest(new UpdateBulletinRequest(bulletin, true, StringUtils.isBlank(bulletin.getAction())), bulletinUpdatedCallback);
			}
			category = getCategory(bulletin.getCategory());
			// The subject view scrolls, so its position is reset before new text goes in.
			subjectTextView.setScrollY(0);
			subjectTextView.setText(bulletin.getSubject());
			categoryTextView.setText(category);
			dateTextView.setText(DateFormatter.formatToDateTimeString(bulletin.getDate()));
			setBodyAndAction();
		}
	};

	/**
	 * Publishes the bulletin returned by the update as a BulletinUpdated event.
	 */
	private LoadCompleteListener<UpdateBulletinRequest, UpdateBulletinResponse> bulletinUpdatedCallback =
			result -> eventAggregator.publish(BulletinUpdated.class, new BulletinUpdated(result.getResponse().getBulletin()));

	/**
	 * A null or blank type name falls back to the localized "bulletin" string.
	 */
	private String getCategory(final String bulletinTypeName)
	{
		return StringUtils.isBlank(bulletinTypeName) ?
				SettingsHolder.getSettings().getString(R.string.bulletin) :
				bulletinTypeName;
	}

	private View.OnClickListener onActionButtonClickListener = v -> launchAction();
	/**
	 * Sends its update with no callback, so unlike the other updates it publishes no
	 * BulletinUpdated event.
	 */
	private MessageHandler<FormCompleted> handleFormCompleted = new MessageHandler<FormCompleted>() {
		@Override
		public void perform(FormCompleted message)
		{
			sendRequest(new UpdateBulletinRequest(bulletin, false, true), null);
		}
	};

	private void handleBulletinRemoved(String bulletinReferenceNumber){
		//get the text view message and set it based on the string
		TextView bulletinRemoveText = (TextView) removeView.findViewById(R.id.bulletinDetailRemoveMessage);
		// The deleted-message string is a format template, and the reference number fills its
		// placeholder.
		String removeMessage = String.format(getResources().getString(R.string.bulletin_deleted_message), bulletinReferenceNumber);
		bulletinRemoveText.setText(removeMessage);
		String toastMessage = SettingsHolder.getSettings().getString(R.string.bulletin_deleted_title);
		Toast.makeText(getBaseActivity(), toastMessage, Toast.LENGTH_SHORT).show();
	}

	private void launchAction()
	{
		// A bulletin that reports a payload but has none loaded cannot run its action, so only the
		// error toast is shown.
		if (bulletin.isPayloadExists() && bulletin.getPayload() == null) {
			showLaunchError();
			return;
		}

		// The controls stay disabled while the URI is dispatched and come back one second later
		// whether or not the launch worked, which blocks repeat taps in that window.
		launchMenuItem.setEnabled(false);
		actionButton.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		DeepLinkHandler.dispatchUri(bulletin.getAction(), this, true);
		/// Re-enable the controls on the UI thread after a short delay
		actionButton.postDelayed(() -> {
			progressBar.setVisibility(View.GONE);
			launchMenuItem.setEnabled(true);
			actionButton.setEnabled(true);
		}, 1000);
	}

	private void setBodyAndAction()
	{
		// A non-empty body is loaded as HTML with no base URL. A null or empty body loads
		// about:blank, which clears the previous bulletin's content.
		if (bulletin.getBody() != null && bulletin.getBody().length() > 0) {
			webView.loadDataWithBaseURL(null, bulletin.getBody(), "text/html", null, null);
			webView.invalidate();
		}
		else
			webView.loadUrl("about:blank");

		// Custom action text is used when present. Otherwise the default string is formatted with
		// the category as its argument.
		if (!StringUtils.isEmpty(bulletin.getAction()))
		{
			String actionText = !StringUtils.isEmpty(bulletin.getActionText()) ? bulletin.getActionText() :
					String.format(getResources().getText(R.string.bulletin_default_action_text).toString(), category);
			actionButton.setText(actionText);
		}
		toggleButtonVisibility(!StringUtils.isEmpty(bulletin.getAction()));

		progressBar.setVisibility(View.GONE);
		// invalidateOptionsMenu reruns onCreateOptionsMenu, so the launch item's visibility
		// follows the newly loaded action.
		getBaseActivity().setActionbarTitle(category, getBaseActivity() instanceof RequiresAttentionActivity);
		getBaseActivity().invalidateOptionsMenu();
	}

	private void setEntityObservers(UUID payloadGuid)
	{
		entityObserver.startListening(BulletinData.class, bulletin.getGuid(), onBulletinUpdated);
		// With a known payload guid only that payload is watched. Without one, any PayloadData
		// change triggers a reload.
		if (payloadGuid != null)
		{
			entityObserver.startListening(PayloadData.class, payloadGuid,onBulletinUpdated);
		}
		else
		{
			entityObserver.startListeningToType(PayloadData.class, onBulletinUpdated);
		}
	}

	private void setupViews()
	{
		// Header text from the arguments shows immediately. Body and action are filled here only
		// when a bulletin is already held, for example one restored from saved state.
		categoryTextView.setText(category);
		dateTextView.setText(date);
		subjectTextView.setScrollY(0);
		subjectTextView.setText(subject);
		actionButton.setOnClickListener(onActionButtonClickListener);
		if (bulletin != null) setBodyAndAction();
	}

	private void toggleButtonVisibility(boolean showButton)
	{
		actionButton.setVisibility(showButton ? View.VISIBLE : View.GONE);
		int padding = 0;
		// Bottom padding keeps content clear of the visible button: 65 dp on tablets, 60 dp on
		// other devices, and 0 when the button is hidden.
		if (showButton) padding = UIUtils.isTablet(getBaseActivity()) ? UIUtils.dpToPx(getBaseActivity(), 65) : UIUtils.dpToPx(getBaseActivity(), 60);
		detailContainer.setPadding(0, 0, 0, padding);
	}
	
	private void toggleRemoveViewVisibility(boolean showRemove) {
		// Load callbacks may arrive after the fragment has left its activity, and then nothing is
		// changed.
		if (getBaseActivity() == null) {
			return;
		}
		getBaseActivity().invalidateOptionsMenu();
		detailContainer.setVisibility((showRemove ? View.GONE : View.VISIBLE));
		removeView.setVisibility((showRemove ? View.VISIBLE : View.GONE));
		// Showing the details makes the button visible even without an action. The bulletinLoaded
		// path then calls setBodyAndAction, which hides it again when the action is empty.
		actionButton.setVisibility((showRemove ? View.GONE : View.VISIBLE));
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void externalActionLaunched() {
		// An update is sent only for a bulletin that is not yet completed.
		if (!bulletin.isCompleted())
			sendRequest(new UpdateBulletinRequest(bulletin, true, true), bulletinUpdatedCallback);
	}

	@Override
	public void launchFolio(String folioGuid)
	{
		// Folio actions are not handled here, so they always show the launch error.
		showLaunchError();
	}

	@Override
	public void launchForm(String formType)
	{
		// The form URI is built from the bulletin and capture context and then checked. Capture
		// starts only when the form exists with a positive id; a null response, a missing form or
		// an id of 0 shows the error toast.
		Uri uri = CaptureActivity.prepareUri(Uri.parse(formType).toString(), bulletin, captureContextService);
		CheckFormExistsRequest request = new CheckFormExistsRequest(uri);

		serviceHelper.sendRequest(request, result -> {
			if (result.getResponse() != null && ((CheckFormExistsResponse) result.getResponse()).isFormExists() && ((CheckFormExistsResponse) result.getResponse()).getFormId().intValue() > 0) {
				CheckFormExistsRequest req = (CheckFormExistsRequest) result.getRequest();
				CaptureActivity.launchBulletinActivityForResult(req.getUri(), ((CheckFormExistsResponse) result.getResponse()).getFormId(), this);
			}
			else {
				showLaunchError();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with request code 8001, RESULT_OK and a FORM_ID extra is published as
		// FormCompleted. handleFormCompleted acts on it only when subscribed, that is, outside
		// RequiresAttentionActivity.
		if ((requestCode == 8001)
				&& (resultCode == Activity.RESULT_OK)
				&& (data != null)
				&& data.getSerializableExtra("FORM_ID") != null) {
			eventAggregator.publish(FormCompleted.class,
					new FormCompleted((UUID) data.getSerializableExtra("FORM_ID")));
		}
	}

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		setRetainInstance(false);

		setHasOptionsMenu(true);

		entityObserver = ServiceLocator.getDefault().getInstance(SyncRegistry.class);
		captureContextService = ServiceLocator.getDefault().getInstance(ContextRegistry.class);

		// Saved state wins over fragment arguments, which win over the host's intent extras. Each
		// header key is read only if present, so absent keys leave their fields null.
		Bundle bundle = null;
		if (icicle != null)
			bundle = icicle;
		else if (getArguments() != null)
			bundle = getArguments();
		else
			bundle = getBaseActivity().getIntent().getExtras();

		if (bundle != null) {
			if (bundle.containsKey(BULLETIN_GUID_KEY))
				bulletinGuid = bundle.getString(BULLETIN_GUID_KEY);
			if (bundle.containsKey(BULLETIN_DATE_KEY))
				date = bundle.getString(BULLETIN_DATE_KEY);
			if (bundle.containsKey(BULLETIN_CATEGORY_KEY))
				category = bundle.getString(BULLETIN_CATEGORY_KEY);
			if (bundle.containsKey(BULLETIN_SUBJECT_KEY))
				subject = bundle.getString(BULLETIN_SUBJECT_KEY);
		}

		if (icicle != null) {
			bulletin = (Bulletin) icicle.getSerializable(BULLETIN_KEY);
			payloadGuid = (UUID)icicle.getSerializable(BULLETIN_PAYLOAD_GUID_KEY);
			// Observers are reattached on restore whenever the bulletin was saved.
			if (bulletin != null)
				setEntityObservers(payloadGuid);
		}

		// True only when a bulletin came back from saved state.
		dataLoaded = bulletin != null;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
	{
		View view = inflater.inflate(R.layout.bulletin_detail_fragment, null);
		categoryTextView = (TextView) view.findViewById(R.id.bulletinDetailCategory);
		dateTextView = (TextView) view.findViewById(R.id.bulletinDetailDate);
		subjectTextView = (TextView) view.findViewById(R.id.bulletinDetailSubject);
		subjectTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		progressBar = (ProgressBar) view.findViewById(R.id.bulletinDetailProgressBar);
		webView = (WebView) view.findViewById(R.id.bulletinDetailBody);
		actionButton = (Button) view.findViewById(R.id.bulletinDetailActionButton);
		detailContainer = view.findViewById(R.id.bulletinDetailContainer);
		removeView = view.findViewById(R.id.bulletinDetailRemoveLayout);

		// onDestroyView makes the same activity check, so the FormCompleted subscribe and
		// unsubscribe stay paired.
		if(!(getBaseActivity() instanceof RequiresAttentionActivity))
			eventAggregator.subscribeDefault(FormCompleted.class, handleFormCompleted);

		webView.setWebViewClient(client);
		webView.getSettings().setJavaScriptEnabled(false);
		setupViews();

		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		entityObserver.stopListeningToType(BulletinData.class, onBulletinUpdated);
		entityObserver.stopListeningToType(PayloadData.class, onBulletinUpdated);

		if(!(getBaseActivity() instanceof RequiresAttentionActivity))
			eventAggregator.unsubscribe(FormCompleted.class, handleFormCompleted);
	}

	@Override
	protected boolean onLoadData()
	{
		progressBar.setVisibility(View.VISIBLE);
		sendRequest(new GetBulletinRequest(bulletinGuid), bulletinLoaded);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// This is the last case, so it needs no break, and the selection still goes on to the
			// superclass.
			case R.id.bulletin_detail_launch_form_capture: {
				launchAction();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.bulletin_detail_options_menu, menu);
		launchMenuItem = menu.findItem(R.id.bulletin_detail_launch_form_capture);
		// The launch item shows only for a loaded bulletin with a non-empty action, so it is
		// hidden before the first load finishes.
		launchMenuItem.setVisible(bulletin != null && !StringUtils.isEmpty(bulletin.getAction()));
	}

	@Override
	public void onPause() {
		super.onPause();
		WebDataCleaner.clearWebData(webView);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Nothing is saved without a guid. A saved bundle still wins over the arguments in
		// onCreate, so in that case the header fields come back null.
		if (outState != null && bulletinGuid != null) {
			outState.putString(BULLETIN_GUID_KEY, bulletinGuid);
			outState.putString(BULLETIN_DATE_KEY, date);
			outState.putString(BULLETIN_CATEGORY_KEY, category);
			outState.putString(BULLETIN_SUBJECT_KEY, subject);
			outState.putSerializable(BULLETIN_KEY, bulletin);
			outState.putSerializable(BULLETIN_PAYLOAD_GUID_KEY, payloadGuid);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		getBaseActivity().setActionbarTitle(category, getBaseActivity() instanceof RequiresAttentionActivity);
	}

	@Override
	public void showLaunchError() {
		Toast.makeText(getContext(), R.string.bulletin_cannot_launch_action, Toast.LENGTH_LONG).show();
	}

	/**
	 * Switches to another bulletin. The header fields change now, but they are drawn only by the
	 * load result, which is requested only while an activity is attached. A different guid means
	 * the result shows no updated toast.
	 */
	public void update(String bulletinGuid, String subject, String category, String date)
	{
		this.bulletinGuid = bulletinGuid;
		this.subject = subject;
		this.category = getCategory(category);
		this.date = date;
		if (getBaseActivity() != null)
		{
			sendRequest(new GetBulletinRequest(bulletinGuid), bulletinLoaded);
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
