/*
 * Runs the capture of one form response: it loads the response through sendRequest, shows a root
 * FormFillViewFragment, and stacks one child view per repeatable group instance, then saves,
 * completes, submits or discards it. The views stack of CaptureViewHolder, together with
 * currentView and rootView, records which fragment is on top; addView swaps fragments in a single
 * transaction, and the back handler pops the stack. Handlers registered on the EventAggregator
 * react to back, discard, sign-out, photo, gallery and viewer events, while camera and gallery
 * results return through onActivityResult and are imported with their location metadata. The busy,
 * saving and closing flags each refresh the options menu, and isReady needs a response with all
 * three flags clear.
 */
package com.lanlevia.forms.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.appinterop.safehub.ui.SafeHubErrorDialogFragment;
import com.lanlevia.common.ContextRegistry;
import com.lanlevia.common.PlaceholderResolver;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.PermissionHandler;
import com.lanlevia.common.ui.ScreenRotationHelper;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.DeepLinkHandler;
import com.lanlevia.core.FileUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.device.IntentLauncher;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.logging.AnalyticsLogger;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.folio.ui.FolioFragment;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementFolio;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormCaptureMode;
import com.lanlevia.forms.core.FormElementDataMissingException;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IElementContainer;
import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.core.service.FolioUrlMapperDataSource;
import com.lanlevia.forms.core.service.Validation;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.core.ui.IFormResponseCache;
import com.lanlevia.forms.entities.ActivityType;
import com.lanlevia.forms.events.AddImageFromGallery;
import com.lanlevia.forms.events.CapturePicture;
import com.lanlevia.forms.events.CloseFormFillViewEvent;
import com.lanlevia.forms.events.CloseFormFinished;
import com.lanlevia.forms.events.DiscardFormChangesEvent;
import com.lanlevia.forms.events.FormCaptureBusyToggled;
import com.lanlevia.forms.events.FormCaptureFinished;
import com.lanlevia.forms.events.FormCaptureStarted;
import com.lanlevia.forms.events.FormDiscard;
import com.lanlevia.forms.events.StartImageViewer;
import com.lanlevia.forms.formactions.core.IFormActionEvaluationCallback;
import com.lanlevia.forms.formactions.core.IFormActionEvaluator;
import com.lanlevia.forms.formactions.core.TriggerLocation;
import com.lanlevia.forms.service.CaptureFormActivityRequest;
import com.lanlevia.forms.service.DiscardFormResponseRequest;
import com.lanlevia.forms.service.DocumentCaptureLocationRequest;
import com.lanlevia.forms.service.DocumentControlMetadata;
import com.lanlevia.forms.service.EvaluateFormResponseRequest;
import com.lanlevia.forms.service.EvaluateFormResponseResponse;
import com.lanlevia.forms.service.ImportImageRequest;
import com.lanlevia.forms.service.LoadFormResponseRequest;
import com.lanlevia.forms.service.LoadFormResponseResponse;
import com.lanlevia.forms.service.SaveFormResponseRequest;
import com.lanlevia.forms.service.SaveFormResponseResponse;
import com.lanlevia.shell.SignOutStarted;
import com.lanlevia.shell.ui.ShouldShowPasswordExpiryReminder;
import com.lanlevia.visits.events.UpdateStatusDialogFragmentShown;
import com.lanlevia.visits.ui.UpdateStatusFormFragment;

import auth.CanGoBackEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import safehub.SafeHubErrorEvent;

/**
 * As the evaluation callback, set in onCreate, it receives evaluationComplete or
 * evaluationCancelled after submit calls formActionEvaluator.evaluate, and those calls finish or
 * undo the submit.
 */
public class CaptureFragmentBase extends Fragment implements IFormActionEvaluationCallback {
    public static final String TAG = UIUtils.generateTag(CaptureFragmentBase.class);
    /**
     * Bundle key under which onSaveInstanceState writes the views stack; onCreate reads it back.
     */
    private static final String VIEWS = "VIEWS";
    protected IDocumentStorage documentStorage;
    protected FormResponse response;
    /**
     * Passed with every save, discard and activity-logging request this class sends.
     */
    protected String messageQueue;
    protected IFormActionEvaluator formActionEvaluator;
    protected ContextRegistry captureContextService;
    protected EventAggregator eventAggregator;
    FolioFragment drawerController;
    /**
     * Tag of a fragment that addView hides when the root view first appears and that removeViews
     * shows again; it comes from the FRAGMENT_TO_HIDE argument.
     */
    private String fragmentToHide;
    /**
     * Layout container that capture view fragments are added to, taken from the
     * CAPTURE_CONTROLLER_CONTAINER_ID argument (0 when absent).
     */
    private int containerId;
    /**
     * Holds submit's itemSelected argument until evaluationComplete passes it to save or
     * onFailuresFound.
     */
    private boolean isFromNfcScan;
    private boolean hideFolioOnFormFinish;
    private EventTracker crashReporter;
    /**
     * Starts from the CLOSING argument and is set again by removeViews; isReady is false while it
     * is set.
     */
    private boolean closing;
    @State
    protected String formDescription;
    private IFormResponseCache formResponseCache;
    private PermissionHandler permissionHandler;
    private ScreenRotationHelper screenRotationHelper;
    @State
    String currentViewTag;
    @State
    DocumentControlMetadata documentMetadata;
    /**
     * Element whose image answer is updated once an import finishes or the viewer returns.
     */
    @State
    String elementReference;
    /**
     * Temp file that the camera writes to, or that a picked gallery image is copied into; it is
     * kept in state so the path is still known if the fragment is re-created while the external
     * activity is open.
     */
    @State
    String filePath;
    @State
    String rootViewTag;
    @State
    UUID documentGuid;
    /**
     * Set to true only by spinupLocation once a location request has gone out; with locationFound
     * still false, addDocument leaves the import to onEvent.
     */
    @State
    boolean includeLocation;
    @State
    boolean locationFound;
    /**
     * Last camera or gallery result code; captureImage resets it to 0, so a location event
     * arriving before the camera returns does not start an import.
     */
    @State
    int resultCode;
    /**
     * Set when views come back from saved state; the next addView takes the no-enter-animation
     * branch and clears it.
     */
    private boolean restored;
    private boolean isSaving;
    private boolean busy;
    /**
     * Bottom holder is the root form; each push is one repeatable group instance view, and the top
     * is the view being edited.
     */
    private Stack<CaptureViewHolder> views = new Stack<>();
    /**
     * Set in onSaveInstanceState so that onDestroy skips the automatic save or close when state
     * was saved first.
     */
    private boolean isRotating;

    /**
     * Holder of the fragment on screen; it is assigned only by addView and normally equals
     * views.peek().
     */
    private CaptureViewHolder currentView;
    private CaptureViewHolder rootView;

    /**
     * Back handling runs its checks in a fixed order (busy, list picker, drawer collapse, drawer
     * close, other activity, then root versus group view), and each check that sets handled
     * consumes the back press.
     */
    private MessageHandler<CanGoBackEvent> handleCanGoBack = new MessageHandler<CanGoBackEvent>() {
        @Override
        public void perform(CanGoBackEvent arg) {

            if (isBusy()) {
                // Don't allow back while busy
                arg.setHandled(true);
                return;
            }

            // While the list picker dialog is showing, the handler returns without marking the
            // event handled, so the back press reaches the dialog.
            androidx.fragment.app.Fragment dialogFragment = getFragmentManager().findFragmentByTag(ListItemPickerDialogFragment.TAG);

            if (dialogFragment != null) {
                // Don't allow back while pop-up list picker is visible
                return;
            }

            // A fully open drawer is first collapsed to its list, then an open drawer is closed,
            // so each back press undoes one drawer step.
            if (collapseDrawer()) {
                arg.setHandled(true);
                return;
            }

            if (closeDrawer()) {
                arg.setHandled(true);
                return;
            }

            // Back events raised for another activity are left to that activity.
            if (arg.getActivity() != getActivity()) {
                return;
            }

            // The response is kept in a local because closeFormCapture sets the field to null
            // before the logging below runs.
            final FormResponse formResponse = response;

            if (formResponse == null) {
                return;
            }

            // At the root, back ends the capture: a dirty, editable response is saved, an
            // untouched New response is discarded through doCloseForm, and any other response is
            // simply closed.
            if (currentView == rootView) {
                arg.setHandled(true);

                if (shouldSaveOnBack()) {
                    saveForm(false);
                } else {
                    if (response.getStatus().equals(FormResponseStatus.New)) {
                        doCloseForm(false);
                    } else {
                        closeFormCapture(false);
                    }
                }

                // Logged activity type: a Completed response gives Complete; otherwise a dirty
                // response or any status other than New gives Stop, and a clean New one gives
                // EndClean. Example: an unchanged InProgress response logs Stop. Submitted
                // responses log nothing.
                if (formResponse.getStatus() != FormResponseStatus.Submitted && formResponse.getForm().isLogging()) {
                    ActivityType type = formResponse.getStatus() == FormResponseStatus.Completed ? ActivityType.Complete : (formResponse.isDirty() || formResponse.getStatus() != FormResponseStatus.New) ? ActivityType.Stop : ActivityType.EndClean;

                    sendRequest(
                            new CaptureFormActivityRequest(type, formResponse, messageQueue, generateMessageAppKey(formResponse)),
                            result -> {
                            }
                    );
                }

                // Clear the cache
                formResponseCache.setFormResponse(null);
                return;
            }

            // Leaving a group view also announces CloseFormFinished, even though capture stays
            // open.
            publishFormClosedEvent();

            if (currentView == null) {
                return;
            }

            arg.setHandled(true);

            ICaptureView currentViewFragment = (ICaptureView) getFragmentManager().findFragmentByTag(currentView.Tag);

            // The selected element is kept only while that element has unsaved edits.
            if (!currentViewFragment.isElementDirty()) {
                currentViewFragment.setSelectedElementReference(null);
            }

            // A clean instance view is popped without running its finish action, so the instance
            // is not added to the group; addView then sees the old holder missing from the stack
            // and removes its fragment.
            if (!currentViewFragment.isDirty()) {
                views.pop();
                CaptureViewHolder holder = views.peek();
                ICaptureView parent = null;
                if (holder != null) {
                    parent = (ICaptureView) getFragmentManager().findFragmentByTag(holder.Tag);
                }
                addView(parent, views.peek());
                return;
            }

            // A dirty instance view must validate before it can close; when it doesn't, it stays
            // on top and a toast explains why.
            if (!finishCurrentView()) {
                Toast.makeText(getActivity(), SettingsHolder.getSettings().getString(R.string.form_capture_editing_repeatable_group), Toast.LENGTH_LONG).show();
            }
        }
    };

    private MessageHandler<FormDiscard> handleFormDiscardedExternally = new MessageHandler<FormDiscard>() {
        @Override
        public void perform(FormDiscard arg) {

            // Only reacts to discards of the response open here; events flagged as discarded
            // inside capture are skipped.
            if (!arg.getResponseGuid().equals(response.getGuid()) || arg.isDiscardedFromInsideCapture()) {
                return;
            }

            doDiscard();
        }
    };

    /**
     * On sign-out, a dirty, editable response is saved and a clean New one is discarded; unlike
     * back, a clean response in any other status stays open, and nothing happens while a save is
     * already running.
     */
    private MessageHandler<SignOutStarted> handleSignOutStarted = new MessageHandler<SignOutStarted>() {
        @Override
        public void perform(SignOutStarted arg) {
            if (response == null) {
                return;
            }
            if (response.isReadOnly()) {
                return;
            }
            if (isSaving()) {
                return;
            }
            if (response.isDirty()) {
                saveForm(false);
            } else {
                if (response.getStatus().equals(FormResponseStatus.New)) {
                    doCloseForm(false);
                }
            }
        }
    };

    private MessageHandler<CapturePicture> handleCapturePicture = new MessageHandler<CapturePicture>() {
        @Override
        public void perform(CapturePicture arg) {

            // The busy flag lives in the shared form response cache, so only one camera, gallery
            // or viewer launch runs at a time; onActivityResult clears it.
            if (isInProgress()) {
                return;
            }

            setInProgress(true);

            elementReference = arg.getElementReference();
            documentGuid = arg.getGuid();
            // The temp path is stored in a @State field and the File in newImage, and the camera
            // writes its picture to that file.
            filePath = generateTempFile().getAbsolutePath();
            newImage = new File(filePath);
            captureImage(newImage, arg.shouldIncludeLocation());
        }
    };

    private MessageHandler<AddImageFromGallery> handleAddImageFromGallery = new MessageHandler<AddImageFromGallery>() {

        @Override
        public void perform(AddImageFromGallery arg) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");

            // The intent is checked before the busy flag is set, so a device without a picker
            // leaves the flag clear.
            if (getActivity() != null && pickIntent.resolveActivity(getActivity().getPackageManager()) == null) {
                return;  // do nothing if intent can not be resolved
            }

            if (isInProgress()) {
                return;
            }

            setInProgress(true);
            // Metadata is cleared here; addImageFromGallery sets a fresh DocumentControlMetadata
            // after the copy, because no location is captured for gallery images.
            documentMetadata = null;
            elementReference = arg.getElementReference();
            documentGuid = arg.getGuid();
            filePath = generateTempFile().getAbsolutePath();
            newImage = new File(filePath);
            BaseApplication.setExternalActivityActive(true);
            startActivityForResult(pickIntent, FormHelper.ADD_IMAGE_FROM_GALLERY_REQUEST_CODE);
        }

    };

    private MessageHandler<StartImageViewer> handleStartImageViewer = new MessageHandler<StartImageViewer>() {

        @Override
        public void perform(StartImageViewer arg) {
            // The viewer gets the rotation setting, start position, document GUID and read-only
            // flag; its ANNOTATED result updates the element answer in onActivityResult.
            if (isInProgress()) {
                return;
            }
            setInProgress(true);
            elementReference = arg.getElementReference();
            Intent intent = new Intent();
            intent.setClass(getActivity(), ImageViewerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("SHOULD_ROTATE", ScreenRotationHelper.shouldScreenRotate(getActivity()));
            bundle.putInt("POSITION", arg.getPosition());
            bundle.putSerializable("DOCUMENT_GUID", arg.getGuid());
            bundle.putBoolean("READONLY", arg.isReadOnly());
            intent.putExtras(bundle);
            startActivityForResult(intent, FormHelper.START_VIEWER_REQUEST_CODE);
        }

    };
    /**
     * If the save reported failures and the response is still dirty, it marks the response
     * InProgress and sends the save again with no callback, so the answers are stored without the
     * failed status.
     */
    private LoadCompleteListener<SaveFormResponseRequest, SaveFormResponseResponse> onSavedOnDestroyCallback = result -> {
        if (response != null && response.isDirty()) {
            if (result.getResponse().getFailures() != null && result.getResponse().getFailures().size() > 0) {
                response.setStatus(FormResponseStatus.InProgress);
                sendRequest(new SaveFormResponseRequest(response, messageQueue), null);
            }
        }
    };
    private File newImage;
    /**
     * While capture is open, any UpdateStatusDialogFragmentShown event is marked as unable to
     * update visit status.
     */
    private MessageHandler<UpdateStatusDialogFragmentShown> handleFormOpened = new MessageHandler<UpdateStatusDialogFragmentShown>() {
        @Override
       public void perform(UpdateStatusDialogFragmentShown arg) {
            arg.setCanUpdateVisitStatus(false);
        }
    };

    /**
     * Subscribed by executeSave and removed only in unsubscribe, so once a save starts, the
     * password expiry reminder stays off.
     */
    private MessageHandler<ShouldShowPasswordExpiryReminder> handleShouldShowPasswordExpiryReminder = new MessageHandler<ShouldShowPasswordExpiryReminder>() {

        @Override
        public void perform(ShouldShowPasswordExpiryReminder arg) {
            arg.setShowPasswordExpiryReminder(false);
        }
    };

    private final MessageHandler<DiscardFormChangesEvent> handleDiscardFormChangesEvent = new MessageHandler<DiscardFormChangesEvent>() {
        @Override
        public void perform(DiscardFormChangesEvent event) {
            doDiscard();
        }
    };

    private final MessageHandler<SafeHubErrorEvent> handleShowSafeHubErrorDialog = safeHubEvent -> {
        if (safeHubEvent.isHandled()) {
            return;
        }

        // Prevents the error event from being handled multiple times.
        safeHubEvent.markHandled();

        SafeHubErrorDialogFragment dialog = SafeHubErrorDialogFragment.createInstance(safeHubEvent.getError());
        dialog.show(getParentFragmentManager(), SafeHubErrorDialogFragment.TAG);
    };

    /**
     * Stores the result code; anything other than RESULT_OK stops here. A camera result whose
     * location was requested but hasn't arrived returns after showing the busy dialog, and onEvent
     * imports once the location comes. Example: the camera returns OK first, so resultCode is -1
     * and locationFound is false, and the later location event sees RESULT_OK and imports.
     */
    private void addDocument(int requestCode, int resultCode) {
        this.resultCode = resultCode;

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Orientation stays locked and the saving dialog stays up until importImage's callback
        // hides the dialog and restores the orientation.
        screenRotationHelper.lockOrientation(getBaseActivity());
        showBusy(R.string.forms_image_saving_message);

        if (requestCode == FormHelper.CAPTURE_IMAGE_REQUEST_CODE && includeLocation && !locationFound) {
            return;
        }

        importImage();
    }

    /**
     * Copies the picked image into filePath; any failure opening or copying shows the
     * unable-to-add dialog and imports nothing, and both streams are closed in finally either way.
     */
    private void addImageFromGallery(int requestCode, int resultCode, Intent data) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = getActivity().getContentResolver().openInputStream(data.getData());
            out = new FileOutputStream(new File(filePath));
            StreamUtils.copy(in, out);
        } catch (Exception e) {
            UnableToAddImageDialogFragment.getInstance().show(getActivity().getSupportFragmentManager(), UnableToAddImageDialogFragment.TAG);
            return;
        } finally {
            if (in != null) {
                StreamUtils.closeInputStream(in);
            }
            if (out != null) {
                StreamUtils.closeOutputStream(out);
            }
        }
        documentMetadata = new DocumentControlMetadata();
        addDocument(requestCode, resultCode);
    }

    /**
     * Finishes the repeatable group instance on top: its finish action adds the instance to the
     * group response, and the parent view is shown again. False, and the instance stays open, when
     * the root is on top or the instance's answers don't validate.
     */
    public boolean finishCurrentView() {
        // Fewer than two holders means only the root is open, and the root is never finished here.
        if (views.size() < 2) {
            return false;
        }

        ICaptureView currentViewFragment = (ICaptureView) getFragmentManager().findFragmentByTag(views.peek().Tag);
        if (currentViewFragment == null || !currentViewFragment.validate()) {
            return false;
        }

        MessageHandler<Void> finishAction = currentViewFragment.getFinishedAction();
        if (finishAction != null) {
            finishAction.perform(null);
        }
        // The holder is popped before addView, so addView sees the previous holder gone from the
        // stack, removes its fragment and slides back to the parent.
        views.pop();

        CaptureViewHolder holder = views.peek();
        addView((ICaptureView) getFragmentManager().findFragmentByTag(holder.Tag), holder);
        return true;
    }

    private void addView(ICaptureView parent, CaptureViewHolder holder) {
        addView(parent, holder, false);
    }

    private CaptureViewHolder getCurrentView() {
        return currentView;
    }

    /**
     * The includeLocation parameter shadows the field: the field is reset here and set to true
     * again only by spinupLocation when a location request is actually sent.
     */
    private void captureImage(File newImage, boolean includeLocation) {
        this.includeLocation = false;
        locationFound = false;
        documentMetadata = null;

        // spinupLocation either sets documentMetadata at once (location not needed, or permission
        // denied) or sends a location request whose answer arrives later in onEvent.
        spinupLocation(includeLocation);

        // The camera app writes to a content URI from FileUtils; the granted URI permissions let
        // it write to the app's file.
        Uri uri = FileUtils.getUriForFile(getActivity(), newImage);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        IntentLauncher.grantUriPermissions(getActivity(), intent, uri);

        BaseApplication.setExternalActivityActive(true);
        resultCode =0;
        startActivityForResult(intent, FormHelper.CAPTURE_IMAGE_REQUEST_CODE);
    }

    boolean closeDrawer() {
        if (isDrawerOpen()) {
            drawerController.closeDrawer();
            return true;
        }
        return false;
    }

    private boolean collapseDrawer() {
        if (isDrawerFullyOpen()) {
            drawerController.collapseToList();
            return true;
        }
        return false;
    }

    /**
     * The returned action runs when an instance view finishes or is replaced; the contains check
     * stops an instance that is already listed, such as one reopened for editing, from being added
     * twice.
     */
    private MessageHandler<Void> createFinishAction(final GroupElementResponse result, final GroupInstanceResponse child) {
        return new MessageHandler<Void>() {
            @Override
            public void perform(Void nothing) {

                //info: adds the group instance response into the groupelement response
                if (!result.getInstances().contains(child))
                    result.getInstances().add(child);

                // info: validates the repeatable group response
                Validation.validate(result);

                // info: will notify any linked dependencies with the change to the repeatable group instance
                result.getContext().getDependencyChangePublisher().handleOnChange(child);
            }
        };
    }

    /**
     * Discards a response through a DiscardFormResponseRequest; when silent, as from onDestroy, no
     * dialog appears and the callback only restores orientation, leaving the saving flag set and
     * capture open.
     */
    private void doCloseForm(final boolean silent) {
        publishFormClosedEvent();

        screenRotationHelper.lockOrientation(getBaseActivity());

        if (!silent) {
            showBusy(R.string.forms_closing_message);
        }

        UUID guid = response.getGuid();
        setSaving(true);
        sendRequest(
                new DiscardFormResponseRequest(response.getForm().getIdentity().getId(), guid, false, messageQueue, generateMessageAppKey(response)),
                result -> {

                    if (!silent) {
                        hideBusy();
                        setSaving(false);
                        closeFormCapture(false);
                    }

                    screenRotationHelper.restoreOrientation();
                });
    }

    /**
     * Logs a Discard activity when the form logs activity, then discards the response; the
     * callback calls resetForDiscard(true), which reloads a blank response under the same GUID, so
     * capture stays open.
     */
    private void doDiscard() {

        if (response == null) {
            return;
        }

        screenRotationHelper.lockOrientation(getBaseActivity());

        showBusy(R.string.forms_discarding_message);
        setSaving(true);

        UUID guid = response.getGuid();

        if (response.getForm().isLogging()) {
            sendRequest(
                    new CaptureFormActivityRequest(ActivityType.Discard, response, messageQueue, generateMessageAppKey(response)),
                    result -> {
                    }
            );
        }

        sendRequest(
                new DiscardFormResponseRequest(response.getForm().getIdentity().getId(), guid, false, messageQueue, generateMessageAppKey(response)),
                result -> {

                    hideBusy();
                    setSaving(false);
                    resetForDiscard(true);
                    Toast.makeText(getActivity(), getTextResource(R.string.forms_form_discarded), Toast.LENGTH_SHORT).show();
                    screenRotationHelper.restoreOrientation();
                });
    }

    /**
     * Only asks for confirmation; the actual discard is done by doDiscard when a
     * DiscardFormChangesEvent reaches its handler.
     */
    public void discard() {
        publishFormClosedEvent();
        DiscardFormChangesDialogFragment.getInstance().showSafely(this, DiscardFormChangesDialogFragment.TAG);
    }

    /**
     * With a failureCallback, that callback gets the failures list and the success path is
     * skipped; without one, successCallback must be non-null and receives the saved response's
     * GUID. With forceInProgress, the status is InProgress before and after the save, and
     * afterSave runs.
     */
    protected void executeSave(boolean forceInProgress, final MessageHandler<List<ElementResponse>> failureCallback, final MessageHandler<UUID> successCallback) {
        // The reminder suppression is subscribed before the request so that it is already in place
        // when the save starts.
        eventAggregator.subscribeDefault(ShouldShowPasswordExpiryReminder.class, handleShouldShowPasswordExpiryReminder);

        if (forceInProgress) {
            response.setStatus(FormResponseStatus.InProgress);
        }

        sendRequest(
                new SaveFormResponseRequest(response, messageQueue),
                result -> {

                    if (failureCallback != null) {
                        failureCallback.perform(result.getResponse().getFailures());
                        return;
                    }

                    if (forceInProgress) {
                        // info reset the response status to in progress and call after save
                        result.getResponse().getFormResponse().setStatus(FormResponseStatus.InProgress);
                        afterSave();
                    }
                    successCallback.perform(result.getResponse().getFormResponse().getGuid());
                },
                onSavedOnDestroyCallback);
    }

    private void executeSave(MessageHandler<List<ElementResponse>> failureCallback) {
        executeSave(false, failureCallback, null);
    }

    private FolioFragment getFolioFragment() {
        return (FolioFragment) getFragmentManager().findFragmentById(R.id.folioDrawerFragment);
    }

    /**
     * A null exception, such as a load that returned no response and no error, is not a
     * FormElementDataMissingException, so it gets the generic load-failed message.
     */
    private String getLoadExceptionMessage(Exception exception) {
        if (exception instanceof FormElementDataMissingException) {
            return exception.getMessage();
        }
        return SettingsHolder.getSettings().getString(R.string.form_load_failed);
    }

    private String getTextResource(int id) {
        // The root fragment is tagged with the response GUID; its title fills the resource's
        // format placeholder.
        ICaptureView rootViewFragment = (ICaptureView) getFragmentManager().findFragmentByTag(response.getGuid().toString());
        String title = null;
        if (rootViewFragment != null) {
            title = rootViewFragment.getTitle();
        }

        String msg = SettingsHolder.getSettings().getString(id);

        return String.format(msg, title);
    }

    private void hideBusy() {
        UIUtils.dismissProgressDialogFragment(getBaseActivity());
    }

    /**
     * Hides the drawer when HIDE_FOLIO_ON_FORM_FINISH is true; otherwise it calls hide(false) only
     * when the drawer holds no folios.
     */
    private void hideDrawer() {

        if (drawerController == null) {
            drawerController = getDrawerController();
        }
        if (drawerController != null && hideFolioOnFormFinish) {
            drawerController.hide();
        } else if (drawerController != null && drawerController.getFolios().size() == 0) {
            drawerController.hide(false);
        }
    }

    private void hideDrawerIfExists() {
        if (drawerController != null) {
            drawerController.hide();
        }
    }

    /**
     * Uses the GUID of the cache's form response; the callback marks the element answered and
     * restores the orientation locked in addDocument.
     */
    private void importImage() {
        sendRequest(
                new ImportImageRequest(formResponseCache.getFormResponse().getGuid(), documentGuid, filePath, documentMetadata),
                result -> {
                    hideBusy();
                    formResponseCache.updateElementAnswer(elementReference, true);
                    screenRotationHelper.restoreOrientation();
                }
        );
    }

    /**
     * These handlers stay subscribed from onCreate to onDestroy, while the camera, gallery and
     * viewer handlers are subscribed only between onStart and onStop.
     */
    private void initialize() {
        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.subscribeDefault(FormDiscard.class, handleFormDiscardedExternally);
        eventAggregator.subscribeDefault(SignOutStarted.class, handleSignOutStarted);
        eventAggregator.subscribeDefault(UpdateStatusDialogFragmentShown.class, handleFormOpened);
        eventAggregator.subscribeDefault(DiscardFormChangesEvent.class, handleDiscardFormChangesEvent);
        eventAggregator.subscribeDefault(SafeHubErrorEvent.class, handleShowSafeHubErrorDialog);
        hideDrawerIfExists();
    }

    private boolean isBusy() {
        return busy;
    }

    private boolean isDrawerFullyOpen() {
        if (drawerController == null) {
            drawerController = getDrawerController();
        }

        return drawerController != null && drawerController.isFullyOpen();
    }

    private boolean isDrawerOpen() {
        if (drawerController == null) {
            drawerController = getDrawerController();
        }

        return drawerController != null && drawerController.isDrawerOpen();
    }

    private boolean isInProgress() {
        // The busy flag is shared through the cache rather than kept as a field here.
        return formResponseCache.isBusy();
    }

    private boolean isSaving() {
        return isSaving;
    }

    /**
     * Refreshes the root view so the failed answers show, then builds a toast naming the action.
     * The action is chosen from the status before the status is reset to InProgress at the end, so
     * a Submitted response reports submit and any other status reports complete.
     */
    protected void onFailuresFound(boolean isForSubmit) {
        ICaptureView rootViewFragment = (ICaptureView) getFragmentManager().findFragmentByTag(rootView.Tag);
        rootViewFragment.refresh(null);

        String action = getString(
                response.getStatus() == FormResponseStatus.Submitted
                        ? R.string.form_capture_options_submit
                        : R.string.form_capture_options_complete);

        String message = String.format(getString(R.string.forms_core_unable_to_message), action.toLowerCase());

        // For an itemSelected submit, the message is put into the two-part template after the
        // read-tag text and lowercased.
        if (isForSubmit) {
            message = String.format(
                    getString(R.string.string_and_string_template),
                    getString(R.string.forms_tag_read),
                    message.toLowerCase());
        }

        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

        response.setStatus(FormResponseStatus.InProgress);
    }

    private void publishFormClosedEvent() {
        eventAggregator.publish(CloseFormFinished.class, new CloseFormFinished());
    }

    private File generateTempFile() {
        // Prefers the external cache directory and falls back to the internal one when external
        // storage gives null; mkdirs makes sure the folder exists before the file name is joined.
        File result = getActivity().getExternalCacheDir();

        if (result == null) {
            result = getActivity().getCacheDir();
        }

        result.mkdirs();
        return new File(result, documentStorage.generateFileName());
    }

    /**
     * Clears the responses for the current response, given that it has been discarded.
     */
    private void resetForDiscard(boolean discardedInside) {
        // The metadata pairs are copied before the cache is cleared; clearing matters because
        // loadForm returns the cached response instead of loading a new one when the cache is set.
        NameValuePairCollection metadata = new NameValuePairCollection();

        for (NameValuePair pair : response.getMetadata()) {
            metadata.add(new NameValuePair(pair.getKey(), pair.getValue()));
        }

        formResponseCache.setFormResponse(null);

        closeDrawer();

        loadForm(new LoadFormResponseRequest(response.getForm(), response.getGuid(), metadata));

        afterDiscard(discardedInside);
    }

    /** Runs after each save that succeeded; subclasses add what follows a save. */
    protected void afterSave() {
    }

    /**
     * Hook run after the reload starts; discardedInside is true when the discard came through
     * doDiscard.
     */
    protected void afterDiscard(boolean discardedInside) {

    }

    private void restoreCurrentView() {
        // Holder tags are matched ignoring case; when none matches, currentView keeps its value.
        for (CaptureViewHolder holder : views) {
            if (holder.Tag.equalsIgnoreCase(currentViewTag)) {
                currentView = holder;
                break;
            }
        }
    }

    private void restoreRootView() {
        for (CaptureViewHolder holder : views) {
            if (holder.Tag.equalsIgnoreCase(rootViewTag)) {
                rootView = holder;
                break;
            }
        }
    }

    /**
     * Saves the form response after evaluation of the form actions has been completed.
     */
    private void save(final boolean isForSubmit) {
        // Passes a failure callback, so executeSave's success path is not used and every outcome
        // is handled here.
        executeSave(
                new MessageHandler<List<ElementResponse>>() {
                    @Override
                    public void perform(List<ElementResponse> failures) {
                        hideBusy();
                        toggleBusy(false);

                        try {
                            // With failures, the form stays open: onFailuresFound sets the status
                            // back to InProgress and the orientation is unlocked.
                            if (failures != null && failures.size() > 0) {
                                onFailuresFound(isForSubmit);
                                screenRotationHelper.restoreOrientation();
                                return;
                            }

                            closeDrawer();
                            // The dirty flag is reset so that closing, back or onDestroy don't
                            // save the response again.
                            response.resetDirty();

                            // The toast says completed for a Completed status and submitted
                            // otherwise, followed by a full stop.
                            String submittedCompletedText = String.format("%s.", getString(response.getStatus() == FormResponseStatus.Completed ? R.string.forms_form_completed : R.string.forms_form_submitted));

                            if (isForSubmit) {
                                submittedCompletedText = String.format(getString(R.string.string_and_string_template), getString(R.string.forms_tag_read), submittedCompletedText.toLowerCase());
                            }

                            Toast.makeText(getActivity(), submittedCompletedText, Toast.LENGTH_LONG).show();

                            // Analytics are sent only when getShouldSubmit is true.
                            if (getShouldSubmit()) {
                                sendAnalytics();
                            }

                            afterSave();

                            // info clear the cache when the form is completed
                            formResponseCache.setFormResponse(null);
                            closeFormCapture(false);
                            // For UpdateStatusFormFragment the orientation is not restored here.
                            if (!(CaptureFragmentBase.this instanceof UpdateStatusFormFragment)) {
                                screenRotationHelper.restoreOrientation();
                            }
                        } finally {
                            // The saving flag is cleared even if a step above throws.
                            setSaving(false);
                        }
                    }
                }
        );
    }

    /**
     * Sets the status to InProgress and saves; closing is true only from onDestroy, and then no
     * dialog appears and capture is not closed. Failures are ignored, so every outcome runs the
     * same cleanup.
     */
    private void saveForm(final boolean closing) {

        screenRotationHelper.lockOrientation(getBaseActivity());

        publishFormClosedEvent();

        if (!closing) {
            showBusy(R.string.forms_saving_message);
        }

        setSaving(true);
        response.setStatus(FormResponseStatus.InProgress);
        executeSave(false,
                new MessageHandler<List<ElementResponse>>() {
                    @Override
                    public void perform(List<ElementResponse> failures) {

                        hideBusy();
                        hideDrawer();
                        afterSave();

                        if (!closing) {
                            closeFormCapture(false);
                        }

                        setSaving(false);

                        screenRotationHelper.restoreOrientation();
                    }
                }, null);
    }

    private void setBusy(boolean busy) {
        this.busy = busy;
        updateOptionsMenu();
    }

    private void setClosing(boolean closing) {
        this.closing = closing;
        updateOptionsMenu();
    }

    private void setInProgress(boolean value) {
        // Writes to the shared cache flag that isInProgress reads.
        formResponseCache.setBusy(value);
    }

    private void setSaving(boolean isSaving) {
        this.isSaving = isSaving;
        updateOptionsMenu();
    }

    private void showBusy(int messageId) {
        UIUtils.showProgressDialogFragment(getBaseActivity(), messageId);
    }

    private void showDrawer() {
        if (drawerController == null) {
            drawerController = getDrawerController();
        }
        if (drawerController == null) {
            return;
        }

        drawerController.setDrawerVisible();
    }

    private void spinupLocation(boolean includeLocation) {
        // Any leftover sticky location from an earlier capture is removed first, so onEvent does
        // not receive a stale value once registered again.
        EventBus.getDefault().removeStickyEvent(DocumentControlMetadata.class);

        if (!includeLocation) {
            // Without a location request, the metadata is complete at once and addDocument can
            // import straight away.
            documentMetadata = new DocumentControlMetadata("Location not required");
            return;
        }

        // A missing permission handler counts the same as a denied permission.
        if (permissionHandler == null || !permissionHandler.hasCoarseLocationPermission(getContext())) {
            documentMetadata = new DocumentControlMetadata(null, "Location permission denied");
            return;
        }

        this.includeLocation = true;
        // The location answer comes back as the sticky DocumentControlMetadata that onEvent takes.
        sendRequest(new DocumentCaptureLocationRequest(), null);
    }

    /**
     * Also removes the password-reminder handler that executeSave subscribes, and repeats the
     * image-handler removals done in onStop.
     */
    private void unsubscribe() {
        eventAggregator.unsubscribe(CapturePicture.class, handleCapturePicture);
        eventAggregator.unsubscribe(AddImageFromGallery.class, handleAddImageFromGallery);
        eventAggregator.unsubscribe(StartImageViewer.class, handleStartImageViewer);
        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.unsubscribe(FormDiscard.class, handleFormDiscardedExternally);
        eventAggregator.unsubscribe(SignOutStarted.class, handleSignOutStarted);
        eventAggregator.unsubscribe(UpdateStatusDialogFragmentShown.class, handleFormOpened);
        eventAggregator.unsubscribe(ShouldShowPasswordExpiryReminder.class, handleShouldShowPasswordExpiryReminder);
        eventAggregator.unsubscribe(DiscardFormChangesEvent.class, handleDiscardFormChangesEvent);
        eventAggregator.unsubscribe(SafeHubErrorEvent.class, handleShowSafeHubErrorDialog);
    }

    private void updateOptionsMenu() {
        // Skipped once the fragment is detached or its activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Metadata is attached only when the response has none; existing pairs are never replaced.
     */
    protected void attachMetadata(FormResponse formResponse, NameValuePairCollection metadata) {
        if (formResponse.getMetadata() == null || formResponse.getMetadata().size() <= 0) {
            formResponse.setMetadata(metadata);
        }
    }

    public void close(boolean silently) {
        closeFormCapture(silently);
    }

    /**
     * Announces the close, drops the response and the cache entry, then either finishes a
     * CaptureActivity or removes the capture fragments from the host, and finally clears the
     * evaluator and the task-property capture contexts.
     */
    protected void closeFormCapture(boolean silent) {
        eventAggregator.publish(CloseFormFillViewEvent.class, new CloseFormFillViewEvent());
        publishFormClosedEvent();
        setResponse(null);

        formResponseCache.setFormResponse(null);

        if (getActivity() instanceof CaptureActivity) {
            getActivity().finish();
        } else {
            removeViews();
        }

        formActionEvaluator.clearContext();

        // Clean up the capture context service
        captureContextService.removeContext(MappingType.TaskAdditionalProperty);
        captureContextService.removeContext(MappingType.ParentTaskAdditionalProperty);
    }

    protected String generateMessageAppKey(FormResponse value) {
        // The upper-cased response GUID is the message app key sent with discard and activity
        // requests.
        return value.getGuid().toString().toUpperCase();
    }

    FolioFragment getDrawerController() {
        return getFragmentManager() == null ? null : (FolioFragment) getFragmentManager().findFragmentById(R.id.folioDrawerFragment);
    }

    boolean isClosing() {
        return closing;
    }

    boolean isReady() {
        return response != null && !isSaving() && !isClosing() && !isBusy();
    }

    /**
     * Collects the current and parent answers so that placeholders in folio URLs can be filled
     * from them.
     */
    void launchContextualFolio(Element element) {
        FolioFragment folio = getFolioFragment();
        CaptureViewHolder holder = getCurrentView();
        ICaptureView captureView = (ICaptureView) getFragmentManager().findFragmentByTag(holder.Tag);
        List<ElementResponse> responses = new ArrayList<>(captureView.getCurrentResponses());

        if (captureView.getParentResponses() != null) {
            responses.addAll(captureView.getParentResponses());
        }

        List<ElementFolio> folios = new ArrayList<>();

        for (ElementFolio f : element.getFolios()) {
            String url = f.getUrl();

            if (!StringUtils.isEmpty(url)) {
                // Clean up the URL by decoding it, then trim the string to remove any surrounding whitespace
                String trimmedDecodedUrlString = Uri.decode(url).trim();
                MutableHolder<String> result = new MutableHolder<>();
                PlaceholderResolver.resolvePlaceholders(trimmedDecodedUrlString, new FolioUrlMapperDataSource(responses), result);
                url = result.getValue();
            }

            if (url == null) {
                continue;
            }

            ElementFolio elementFolio = new ElementFolio();
            elementFolio.setName(f.getName());
            elementFolio.setUrl(url);
            folios.add(elementFolio);
        }

        // Without a drawer, external-only folios are opened one by one; the &= keeps isSuccess
        // false after the first failure, so a single toast covers any failed launch.
        if (folio == null && element.isElementFolioOnlyExternal()) {
            // Without a drawer, launch the external folios directly.
            boolean isSuccess = true;

            for (ElementFolio elementFolio : folios) {
                isSuccess &= DeepLinkHandler.startExternalView(Uri.parse(elementFolio.getUrl()), getContext());
            }

            if (!isSuccess) {
                showToast(R.string.action_cannot_be_launched);
            }

            return;
        }

        if (folio == null) {
            return;
        }

        folio.openContextualDrawer(folios, element.getIdentity().getReference());
    }

    void loadForm(LoadFormResponseRequest request) {
        loadForm(request, request.getMetadata(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The busy flag is cleared for every request code, before the result is handled.
        formResponseCache.setBusy(false);
        if (requestCode == FormHelper.CAPTURE_IMAGE_REQUEST_CODE) {
            addDocument(requestCode, resultCode);
        } else if (requestCode == FormHelper.ADD_IMAGE_FROM_GALLERY_REQUEST_CODE) {
            // A gallery pick with no data, such as a cancelled pick, imports nothing.
            if (data == null) {
                return;
            }
            addImageFromGallery(requestCode, resultCode, data);
        }
        else if (requestCode == FormHelper.START_VIEWER_REQUEST_CODE) {
            // The viewer reports ANNOTATED, which defaults to false, to mark whether the element's
            // answer changed.
            formResponseCache.updateElementAnswer(elementReference, data.getBooleanExtra("ANNOTATED", false));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is not retained across configuration changes, so its fields are rebuilt
        // from the saved Bundle and the state saver.
        setRetainInstance(false);

        // Without a default ServiceLocator, nothing below runs and the services stay unset.
        if (ServiceLocator.getDefault() == null) {
            return;
        }

        captureContextService = ServiceLocator.getDefault().getInstance(ContextRegistry.class);
        documentStorage = ServiceLocator.getDefault().getInstance(IDocumentStorage.class);
        formActionEvaluator = ServiceLocator.getDefault().getInstance(IFormActionEvaluator.class);
        permissionHandler = ServiceLocator.getDefault().getInstance(PermissionHandler.class);
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        formResponseCache = FormResponseCacheManager.getFormResponseCache(FormResponseCacheType.FORM);
        screenRotationHelper = ServiceLocator.getDefault().getInstance(ScreenRotationHelper.class);
        containerId = getArguments().getInt("CAPTURE_CONTROLLER_CONTAINER_ID", 0);
        hideFolioOnFormFinish = getArguments().getBoolean("HIDE_FOLIO_ON_FORM_FINISH", true);

        crashReporter = new AnalyticsLogger();

        formActionEvaluator.setEvaluationCallback(this);
        formActionEvaluator.addOrUpdateContext("UICONTEXT", getContext());
        formActionEvaluator.addOrUpdateContext("FORM_CAPTURE_MODE", FormCaptureMode.Standalone);

        // Capture contexts are cleared unless the IS_BULLETIN_FORM argument is set.
        if (!getArguments().getBoolean("IS_BULLETIN_FORM", false)) {
            captureContextService.clearContexts();
        }

        setClosing(getArguments().getBoolean("CLOSING"));
        fragmentToHide = getArguments().getString("FRAGMENT_TO_HIDE");

        initialize();

        // On re-creation, the saved holder stack comes back and the root and current holders are
        // found by their saved tags; restored makes the next addView skip its enter animation.
        if (savedInstanceState != null) {
            @SuppressWarnings("unchecked") List<CaptureViewHolder> existingViews = (List<CaptureViewHolder>) savedInstanceState.getSerializable(VIEWS);
            views.addAll(existingViews);
            restoreRootView();
            restoreCurrentView();
            restored = true;
        } else {
            // Clear the cache
            formResponseCache.setFormResponse(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Handlers are removed before the automatic save or close below runs.
        unsubscribe();

        serviceHelper.onDestroy();

        // check response is dirty and response isn't read only
        if (!isRotating && !isSaving() && response != null && !response.isReadOnly()) {
            if (response.isDirty()) {
                saveForm(true);
            } else {
                if (response.getStatus().equals(FormResponseStatus.New)) {
                    doCloseForm(true);
                }
            }
        }
    }

    // Subscribe and get sticky event
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(DocumentControlMetadata data) {
        // Consume the sticky event
        EventBus.getDefault().removeStickyEvent(data);

        // Records the location. It imports only if the camera already returned OK; if not,
        // addDocument sees locationFound is true and imports when the result arrives.
        locationFound = true;
        documentMetadata = data;

        if (resultCode == Activity.RESULT_OK) {
            importImage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The tags are copied before super runs, because the state saver writes them during that
        // call.
        currentViewTag = currentView == null ? null : currentView.Tag;
        rootViewTag = rootView == null ? null : rootView.Tag;

        super.onSaveInstanceState(outState);

        // Store the views to restore when fragment is re-created
        isRotating = true;
        // The stack goes into the Bundle as a Serializable, which is why CaptureViewHolder
        // implements Serializable.
        outState.putSerializable(VIEWS, views);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering delivers any pending sticky DocumentControlMetadata to onEvent.
        EventBus.getDefault().register(this);

        // The image handlers are active only while the fragment is started.
        eventAggregator.subscribeDefault(CapturePicture.class, handleCapturePicture);
        eventAggregator.subscribeDefault(AddImageFromGallery.class, handleAddImageFromGallery);
        eventAggregator.subscribeDefault(StartImageViewer.class, handleStartImageViewer);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);

        eventAggregator.unsubscribe(CapturePicture.class, handleCapturePicture);
        eventAggregator.unsubscribe(AddImageFromGallery.class, handleAddImageFromGallery);
        eventAggregator.unsubscribe(StartImageViewer.class, handleStartImageViewer);
    }

    void openDrawerController() {
        FolioFragment folioFragment = getDrawerController();
        if (folioFragment != null) {
            folioFragment.openDrawer();
        }
    }

    protected void removeViews() {
        // Closing is set first, so isReady turns false during the teardown.
        setClosing(true);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (shouldSetTransactionCustomAnimationOnRestoreAndRemoveViews()) {
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        // Every capture fragment in the stack, and this fragment too, is removed in one
        // transaction, and the hidden host fragment is shown again.
        for (CaptureViewHolder holder : views) {
            ICaptureView rootViewFragment = (ICaptureView) getFragmentManager().findFragmentByTag(holder.Tag);
            if (rootViewFragment != null) {
                transaction.remove((androidx.fragment.app.Fragment) rootViewFragment);
                rootViewFragment.finish();
            }
        }

        transaction.remove(this);

        if (fragmentToHide != null) {
            transaction.show(getFragmentManager().findFragmentByTag(fragmentToHide));
        }

        transaction.commit();

        // The stack, the root and the current holder are cleared after the commit, and the drawer
        // is then hidden by the same rules as hideDrawer.
        eventAggregator.publish(FormCaptureFinished.class, null);
        views.clear();
        rootView = null;
        currentView = null;
        hideDrawer();
    }

    protected boolean shouldSetTransactionCustomAnimationOnRestoreAndRemoveViews() {
        return true;
    }

    protected void sendAnalytics() {

        // Metadata keys are checked in order (bulletin, then activity, then visit), and the first
        // match sets TYPE; with none of them the form counts as standalone.
        if (response.getMetadata().containsKey("TM-BULLETINREF")) {
            crashReporter.trackEventWithProperty("FORM_SUBMITTED", "TYPE", "BULLETIN");
        } else if (response.getMetadata().containsKey("TM-ACTIVITYGUID")) {
            crashReporter.trackEventWithProperty("FORM_SUBMITTED", "TYPE", "MANDATORY_ACTIVITY");
        } else if (response.getMetadata().containsKey("TM-VISITGUID")) {
            crashReporter.trackEventWithProperty("FORM_SUBMITTED", "TYPE", "VISIT");
        } else {
            crashReporter.trackEventWithProperty("FORM_SUBMITTED", "TYPE", "STANDALONE");
        }
    }

    protected void setFormResponse(FormResponse response, String title) {
        setResponse(response);

        // Missing activity, response or GUID is reported with memory details, but the method still
        // goes on afterwards.
        StringBuilder errors = new StringBuilder();

        if (getActivity() == null)
            errors.append("Activity is null");

        if (response == null)
            errors.append("FormResponse is null");
        else if (response.getGuid() == null)
            errors.append("FormResponse guid is null");

        if (errors.length() > 0) {

            // collects memory info for the error report
            String logEntry = " Memory info unavailable";

            if (getActivity() != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

                activityManager.getMemoryInfo(mi);

                long availableMegs = mi.availMem;
                long thresholdMegs = mi.threshold;
                boolean lowMemory = mi.lowMemory;

                logEntry = " Available memory " + availableMegs + ", " +
                        "treshold " + thresholdMegs + ", " +
                        "low memory " + lowMemory;
            }

            Map<String, String> properties = new HashMap<>();

            properties.put("MemoryInfo", logEntry);
            properties.put("Errors", errors.toString());


            crashReporter.trackEventWithProperties("Error setting form response", properties);
        }

        // The root holder is created once, tagged with the response GUID, and is kept when a
        // discard reloads the same response.
        if (rootView == null) {
            rootView = new CaptureViewHolder();
            rootView.Tag = response.getGuid().toString();
            rootView.ElementReference = "Form";
        }

        // An existing root fragment under the GUID tag is reused; otherwise a new root
        // FormFillViewFragment is created.
        ICaptureView view = (ICaptureView) getFragmentManager().findFragmentByTag(response.getGuid().toString());

        if (view == null) {
            view = FormFillViewFragment.createInstance(true, DateFormatter.formatDate(response.getDate()), title, response.isReadOnly(), this.getTag(), null);
        }

        view.setup(this.response.getForm(), this.response.getQuestions(), null, this, null, null, null);

        view.resetResponses();
        // The stack is reset to only the root before it is shown.
        views.clear();
        views.push(rootView);
        addView(view, rootView);

        // invalidate the container layout
        if (getActivity().findViewById(containerId) != null) {
            getActivity().findViewById(containerId).invalidate();
        }
    }

    protected void setResponse(FormResponse response) {
        this.response = response;
        updateOptionsMenu();
    }

    protected boolean shouldSaveOnBack() {
        return response != null && response.isDirty() && !response.isReadOnly();
    }

    public void submit(boolean itemSelected) {

        // Locks orientation, blocks input and shows the progress dialog, then asks for server-side
        // validation through EvaluateFormResponseRequest.
        screenRotationHelper.lockOrientation(getBaseActivity());

        publishFormClosedEvent();

        closeDrawer();
        toggleBusy(true);

        // The dialog text follows the current status: Submitted shows submitting, and any other
        // status shows completing.
        showBusy(response.getStatus() == FormResponseStatus.Submitted
                ? R.string.forms_submitting_message
                : R.string.forms_completing_message);

        setSaving(true);

        if (response.getForm().isLogging()) {
            sendRequest(
                    new CaptureFormActivityRequest(ActivityType.Complete, response, messageQueue, generateMessageAppKey(response)),
                    result -> {
                    }
            );
        }

        sendRequest(
                new EvaluateFormResponseRequest(response),
                (RequestResult<EvaluateFormResponseRequest, EvaluateFormResponseResponse> result) -> {

                    // With no failed responses, form actions run next and their outcome arrives in
                    // evaluationComplete or evaluationCancelled; otherwise the busy state is
                    // undone and the failures are shown.
                    if (result.getResponse().getFailedResponses().isEmpty()) {
                        isFromNfcScan = itemSelected;
                        formActionEvaluator.evaluate(response, TriggerLocation.Client);
                        return;
                    }

                    hideBusy();
                    toggleBusy(false);
                    setSaving(false);
                    onFailuresFound(itemSelected);
                    screenRotationHelper.restoreOrientation();
                }
        );
    }

    protected void toggleBusy(boolean busy) {
        // Always toggles the root fragment, found by the response GUID tag, whichever view is on
        // top.
        ICaptureView currentViewFragment = (ICaptureView) getFragmentManager().findFragmentByTag(response.getGuid().toString());

        currentViewFragment.toggleBusy(busy);
        eventAggregator.publish(FormCaptureBusyToggled.class, new FormCaptureBusyToggled(busy));
        setBusy(busy);
    }

    // region Form action callback
    @Override
    public void evaluationCancelled() {

        // Undoes everything submit set up: the dialog, the busy state, the saving flag and the
        // orientation lock.
        hideBusy();
        toggleBusy(false);
        setSaving(false);
        screenRotationHelper.restoreOrientation();
    }

    /**
     * With no failures, the status becomes Submitted or Completed depending on getShouldSubmit,
     * and save finishes the job. With failures, the failures are shown and the submit state is
     * undone.
     */
    @Override
    public void evaluationComplete(List<ElementResponse> failures) {
        if (failures.isEmpty()) {
            response.setStatus(getShouldSubmit() ? FormResponseStatus.Submitted : FormResponseStatus.Completed);
            save(isFromNfcScan);
            return;
        }

        onFailuresFound(isFromNfcScan);
        screenRotationHelper.restoreOrientation();
        evaluationCancelled();
    }

    /**
     * Subclasses that return false make submit mark the response Completed instead of Submitted,
     * and skip the analytics.
     */
    protected boolean getShouldSubmit() {
        return true;
    }

    // endregion

    public void addView(GroupElementResponse groupElementResponse, GroupInstanceResponse groupInstanceResponse, boolean replace, String title) {
        // Opens a view for one group instance above the current view. With replace, the current
        // instance is finished and popped first, so the new view takes its place.
        CaptureViewHolder parentHolder = getCurrentView();

        if (parentHolder == null) {
            return;
        }

        ICaptureView currentViewFragment = (ICaptureView) getFragmentManager().findFragmentByTag(parentHolder.Tag);

        if (replace) {
            MessageHandler<Void> finishAction = currentViewFragment.getFinishedAction();
            if (finishAction != null) {
                finishAction.perform(null);
            }
            views.pop();
        }

        // The new view sees the current view's answers (skipped with replace) plus the parent
        // answers, so that dependencies on outer questions can resolve.
        List<ElementResponse> currentResponses = new ArrayList<>();
        if (!replace) {
            currentResponses.addAll(currentViewFragment.getCurrentResponses());
        }

        if (currentViewFragment.getParentResponses() != null && currentViewFragment.getParentResponses().size() > 0) {
            currentResponses.addAll(currentViewFragment.getParentResponses());
        }

        CaptureViewHolder holder = new CaptureViewHolder();
        holder.ElementReference = groupInstanceResponse.getElement().getIdentity().getReference();
        holder.Instance = groupInstanceResponse.getIteration();
        // Tag combines the element reference, the stack size and a random UUID, so each push is
        // unique. Example: reference G1 with two holders on the stack gives G12 followed by the
        // UUID.
        holder.Tag = holder.ElementReference + Integer.toString(views.size()) + UUID.randomUUID();

        String instanceDescription = groupInstanceResponse.getDisplayQuestionText();

        ICaptureView view = FormFillViewFragment.createInstance(false, DateFormatter.formatDate(response.getDate()), instanceDescription, response.isReadOnly(), this.getTag(), title);

        MessageHandler<Void> finishedAction = createFinishAction(groupElementResponse, groupInstanceResponse);
        // The cache entry is keyed by the holder tag, and addView removes it when that instance's
        // fragment is removed.
        formResponseCache.addRepeatableGroupInstanceResponse(groupElementResponse, groupInstanceResponse, currentResponses, finishedAction, holder.Tag);
        view.setup((IElementContainer) groupInstanceResponse.getElement(), groupInstanceResponse.getQuestions(), currentResponses, this, finishedAction, groupElementResponse, groupInstanceResponse);

        views.push(holder);
        view.resetResponses();
        addView(view, holder, replace);
    }

    /**
     * Makes newTag the current holder and swaps fragments in one transaction. A previous holder
     * still on the stack means moving forward: it is hidden and kept. A previous holder gone from
     * the stack, or replace, means it is removed, finished and dropped from the cache.
     */
    private void addView(ICaptureView newView, CaptureViewHolder newTag, boolean replace) {
        CaptureViewHolder previousTag = currentView;
        currentView = newTag;

        ICaptureView parentView = (ICaptureView) getFragmentManager().findFragmentByTag(currentView.Tag);

        // If the incoming fragment already exists and reports itself invalid, validation is run on
        // it again.
        if (parentView != null && !parentView.isValid()) {
            parentView.validate();
        }

        // Get the state of the stack and animate accordingly
        if (currentView == previousTag) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        boolean hasRemovedPreviousGroupView = previousTag != null && !views.contains(previousTag);
        int enterAnim = R.anim.slide_in_right;
        int exitAnim = R.anim.slide_out_left;

        // Going back, without replace, reverses the slide: the view enters from the left and
        // leaves to the right.
        if (hasRemovedPreviousGroupView && !replace) {
            enterAnim = R.anim.slide_in_left;
            exitAnim = R.anim.slide_out_right;
        }

        // Animations are used for forward moves, back moves, or a root shown over a hidden
        // fragment. The first show after a restore, or a plain root show, gets no enter animation,
        // and only when the subclass allows it.
        if (!restored && (fragmentToHide != null || currentView != rootView || hasRemovedPreviousGroupView)) {
            transaction.setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim);
        } else {
            restored = false;
            if (shouldSetTransactionCustomAnimationOnRestoreAndRemoveViews()) {
                transaction.setCustomAnimations(0, 0, enterAnim, exitAnim);
            }
        }

        ICaptureView previousView = null;

        if (previousTag != null) {
            previousView = (ICaptureView) getFragmentManager().findFragmentByTag(previousTag.Tag);
        }

        if (previousView != null) {
            if (!hasRemovedPreviousGroupView && !replace) {
                FormFillViewFragment formFillViewFragment = (FormFillViewFragment) previousView;
                formFillViewFragment.unSubscribeFromExternal();
                formFillViewFragment.setIsFragmentOnTop(false);
                transaction.hide((androidx.fragment.app.Fragment) previousView);

            } else {
                transaction.remove((androidx.fragment.app.Fragment) previousView);
                previousView.finish();
                ((FormFillViewFragment) newView).setIsFragmentOnTop(true);
                formResponseCache.removeRepeatableGroupInstanceResponse(previousTag.Tag);
            }
        }

        if (newView != null) {
            // Going back re-shows the parent fragment, which still exists, and refreshes it with
            // the child's selected element; any other move adds the fragment under the holder tag.
            if (hasRemovedPreviousGroupView && !replace) {
                newView.refresh(previousView != null ? previousView.getSelectedElementReference() : null);
                transaction.show((androidx.fragment.app.Fragment) newView);
            } else {
                transaction.add(containerId, (androidx.fragment.app.Fragment) newView, currentView.Tag);
            }

            // The host fragment is hidden only when the root is first shown, not when returning to
            // it.
            if (currentView == rootView && !hasRemovedPreviousGroupView && fragmentToHide != null) {
                transaction.hide(getFragmentManager().findFragmentByTag(fragmentToHide));
            }
        }

        transaction.commit();
    }

    /**
     * Serializable, so the stack can be stored in the saved Bundle. Tag is the fragment tag,
     * Instance is the group iteration (unset for the root), and ElementReference is Form for the
     * root.
     */
    public static class CaptureViewHolder implements Serializable {
        private static final long serialVersionUID = 1L;
        String Tag;
        Integer Instance;
        String ElementReference;
    }

    protected void loadForm(final LoadFormResponseRequest request, final NameValuePairCollection metadata, final MessageHandler<LoadFormResponseResponse> formLoadedCallback) {
        // When the cache already holds a response, such as after re-creation, only the field is
        // set; the restored fragments keep showing it.
        if (formResponseCache.getFormResponse() != null) {
            setResponse(formResponseCache.getFormResponse());
            return;
        } else {
            showBusy(R.string.forms_loading_message);

            sendRequest(request, (RequestResult<LoadFormResponseRequest, LoadFormResponseResponse> res) -> {

                hideBusy();
                // An error, or a reply without a response, shows a toast and closes capture
                // silently.
                if (res.getError() != null || res.getResponse().getFormResponse() == null) {
                    String returnMessage = getLoadExceptionMessage(res.getError());
                    Toast.makeText(getActivity(), returnMessage, Toast.LENGTH_LONG).show();
                    close(true);
                    return;
                }

                FormResponse result = res.getResponse().getFormResponse();

                attachMetadata(result, metadata);

                if (result.getStatus() != FormResponseStatus.Submitted && result.getForm().isLogging()) {
                    sendRequest(
                            new CaptureFormActivityRequest(ActivityType.Start, result, messageQueue, generateMessageAppKey(result)),
                            activityResult -> {
                            }
                    );
                }

                // Folio forms show the drawer unless the metadata marks a bulletin or activity
                // form.
                if (result.getForm().getContainsElementFolio()) {
                    if (!metadata.containsKey("TM-BULLETINREF") && !metadata.containsKey("TM-ACTIVITYGUID")) {
                        showDrawer();
                    }
                }

                formResponseCache.setFormResponse(result);

                // A description already set, such as one restored from state, is kept; otherwise
                // the loaded one is used if it is not empty.
                if (StringUtils.isEmpty(formDescription)) {
                    formDescription = StringUtils.isEmpty(res.getResponse().getFormDescription()) ? formDescription : res.getResponse().getFormDescription();
                }

                setFormResponse(result, formDescription);

                if (formLoadedCallback != null) {
                    formLoadedCallback.perform(res.getResponse());
                }

                eventAggregator.publish(FormCaptureStarted.class, new FormCaptureStarted());
            });
        }
    }

    @Override
    protected boolean onLoadData() {
        return true;
    }
}
