/*
 * A form capture fragment set up by one of two factories: a metadata-driven form (bulletin) or a
 * form opened for an application. onCreate copies the arguments into fields and defaults the queue
 * before the base onCreate runs. onLoadData then loads the response with the form id, metadata and
 * submitted flag, and for application forms fills the folio drawer. After a save, application
 * forms publish FormCompleted or FormSaved events; other forms set an OK activity result carrying
 * the response GUID when completed or submitted. After a discard, only application forms publish a
 * FormDiscard event.
 */
package com.lanlevia.forms.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanlevia.R;
import com.lanlevia.common.UserNameValueProvider;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.StringUtils;
import com.lanlevia.folio.service.ApplicationFolioCriteria;
import com.lanlevia.folio.ui.FolioFragment;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.events.FormCompleted;
import com.lanlevia.forms.events.FormDiscard;
import com.lanlevia.forms.events.FormSaved;
import com.lanlevia.forms.service.LoadFormResponseRequest;

import java.util.ArrayList;
import java.util.UUID;

public class CaptureFragment extends CaptureFragmentBase {

    private UUID appGuid;
    protected int formId;
    private boolean includeSubmitted;

    protected NameValuePairCollection metadata;

    public static CaptureFragment create(int formId, NameValuePairCollection metadata, String messageQueue) {
        CaptureFragment captureFragment = new CaptureFragment();
        Bundle args = new Bundle();
        // The bundle is attached first and filled afterwards; this works because the fragment
        // holds the same Bundle object.
        captureFragment.setArguments(args);
        args.putInt("CAPTURE_CONTROLLER_CONTAINER_ID", R.id.formCaptureFragment);
        args.putInt("FORM_ID", formId);
        args.putSerializable(CaptureActivity.METADATA, metadata);
        // True only when the metadata has TM-BULLETINREF, which the bulletin prepareUri adds to
        // the query.
        args.putBoolean("IS_BULLETIN_FORM", metadata.containsKey("TM-BULLETINREF"));
        // An empty queue is left out, so onCreate falls back to its default queue.
        if (!StringUtils.isEmpty(messageQueue)) {
            args.putString("QUEUE_KEY", messageQueue);
        }
        return captureFragment;
    }

    static CaptureFragment createForApplicationForm(int formId, UUID appGuid, String appName, String
            queueKey, String solName) {
        CaptureFragment captureFragment = new CaptureFragment();
        Bundle args = new Bundle();
        captureFragment.setArguments(args);
        args.putInt("CAPTURE_CONTROLLER_CONTAINER_ID", R.id.formCaptureFragment);
        args.putInt("FORM_ID", formId);
        args.putSerializable("APP_GUID", appGuid);
        args.putString("APP_NAME", appName);
        args.putString("SOLUTION_NAME", solName);
        args.putString("QUEUE_KEY", queueKey);
        // Application forms exclude completed or submitted responses. Other forms get true,
        // because onCreate defaults the missing key to true.
        args.putBoolean("INCLUDE_COMPLETED_OR_SUBMITTED", false);
        args.putSerializable(CaptureActivity.METADATA, createMetadataFromApp(appName, solName, appGuid));
        return captureFragment;
    }

    private static NameValuePairCollection createMetadataFromApp(String appName, String solutionName, UUID
            appGuid) {
        NameValuePairCollection metadata = new NameValuePairCollection();
        metadata.add("TM-APP", appName);
        metadata.add("TM-SOLUTION", solutionName);
        // The application GUID is stored in upper case.
        metadata.add("TM-APPGUID", appGuid.toString().toUpperCase());
        return metadata;
    }

    @Override
    protected void afterDiscard(boolean async) {
        super.afterDiscard(async);

        // Forms opened for an application notify other subscribers.
        if (appGuid != null) {
            eventAggregator.publish(FormDiscard.class, new FormDiscard(response.getGuid(), appGuid, true));
        }

    }

    @Override
    protected void afterSave() {
        super.afterSave();

        // Returns early when either field is null.
        if (eventAggregator == null || response == null) {
            return;
        }

        // Forms opened for an application notify other subscribers.
        if (appGuid != null) {
            // For application forms, a completed or submitted response raises FormCompleted; any
            // other status raises FormSaved with that status.
            if (response.getStatus().equals(FormResponseStatus.Submitted) || response.getStatus().equals
                    (FormResponseStatus.Completed)) {
                eventAggregator.publish(FormCompleted.class, new FormCompleted(response.getGuid()));
            } else {
                eventAggregator.publish(FormSaved.class, new FormSaved(response.getGuid(), appGuid, formId,
                        response.getStatus()));
            }
        } else if (response.getStatus().equals(FormResponseStatus.Submitted) || response.getStatus().equals
                (FormResponseStatus.Completed)) {

            // Non-application forms report completion to the caller that used
            // startActivityForResult.
            Intent intent = new Intent();
            intent.putExtra("FORM_ID", response.getGuid());
            getBaseActivity().setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    protected void closeFormCapture(boolean performAfterOperation) {
        super.closeFormCapture(performAfterOperation);
        // Uses the reverse of the launch animation, sliding back in from the left.
        getBaseActivity().overridePendingTransition(R.anim.form_slide_in_left, R.anim.form_slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so formId, metadata and messageQueue are
        // already set when the base class's onCreate runs.
        formId = getArguments().getInt("FORM_ID");
        appGuid = (UUID) getArguments().getSerializable("APP_GUID");
        messageQueue = getArguments().getString("QUEUE_KEY");
        metadata = new NameValuePairCollection();
        // Requires arguments from create or createForApplicationForm, since both always store
        // metadata.
        metadata.addAll((ArrayList<NameValuePair>) getArguments().getSerializable(CaptureActivity.METADATA));
        includeSubmitted = getArguments().getBoolean("INCLUDE_COMPLETED_OR_SUBMITTED", true);

        if (StringUtils.isEmpty(messageQueue)) {
            // An empty or missing queue falls back to a fixed default queue.
            messageQueue = "\\TM-FB\\OUTPUT";
        }
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    @Override
    protected boolean onLoadData() {
        loadForm(new LoadFormResponseRequest(formId, metadata, includeSubmitted));

        // The drawer is looked up and loaded only once, for application forms. This requires the
        // activity layout to contain folioDrawerFragment.
        if (appGuid != null && drawerController == null) {
            String appName = getArguments().getString("APP_NAME");
            String solutionName = getArguments().getString("SOLUTION_NAME");
            drawerController = (FolioFragment) getFragmentManager().findFragmentById(R.id.folioDrawerFragment);
            drawerController.loadFolios(new ApplicationFolioCriteria(appGuid, appName, solutionName), new
                    UserNameValueProvider());
        }
        return true;
    }
}
