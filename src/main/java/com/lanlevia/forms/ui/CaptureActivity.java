/*
 * Hosts form capture and offers static helpers to start it. The prepareUri overloads build a
 * lanlevia-scheme URI whose query carries bulletin or requires-attention identifiers.
 * launchBulletinActivityForResult turns such a query into a queue name and metadata and starts
 * this activity for a result. onInternalCreate reads the intent extras and creates a
 * CaptureFragment for either a bulletin or an application form. The fragment is only added when
 * none is found under its tag, so a recreated activity keeps the restored one.
 */
package com.lanlevia.forms.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanlevia.R;
import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.common.ContextRegistry;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.CaptureContextService;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.requiresattention.ui.RequiresAttentionItem;

import java.util.ArrayList;
import java.util.UUID;

public class CaptureActivity extends BaseFormActivity {

    public static final String FORM_ID = "FormId";
    public static final String QUEUE_NAME = "SolQueue";
    private static final String CONTEXT_TYPE = "CONTEXT";
    public static final String APPLICATION_GUID = "AppGuid";
    public static final String APPLICATION_NAME = "AppName";
    public static final String SOLUTION_NAME = "SolName";
    public static final String RESULT_GUID = "ResultGuid";
    public static final String METADATA = "METADATA";
    private static final String BULLETIN = "BULLETIN";
    public static final String URI = "URI";

    /**
     * Splits the query on "&" and then "=". For "queuename=Q1&TM-BULLETINREF=B7", the queue name
     * becomes "Q1" (the key is matched case-insensitively) and TM-BULLETINREF=B7 is added to
     * metadata. Parts that do not split into exactly two pieces are dropped, such as "queuename=",
     * "flag" or "a=b=c".
     */
    public static void launchBulletinActivityForResult(final Uri intentUri, final int
            bulletinFormId, final Fragment fragment) {
        NameValuePairCollection metadata = new NameValuePairCollection();
        String queueName = null;
        String query = intentUri.getQuery();
        if (!StringUtils.isEmpty(query)) {
            String[] split = query.split("&");
            for (String s : split) {
                String[] parts = s.split("=");
                if (parts.length == 2) {
                    if (parts[0].toLowerCase().equals("queuename")) {
                        queueName = parts[1];
                    } else {
                        metadata.add(new NameValuePair(parts[0], parts[1]));
                    }
                }
            }
        }

        Intent intent = new Intent(fragment.getContext(), CaptureActivity.class);
        intent.setData(intentUri);
        // Metadata is read back in onInternalCreate. CONTEXT_TYPE set to BULLETIN selects the
        // bulletin path there.
        intent.putExtra(METADATA, metadata);
        intent.putExtra(FORM_ID, bulletinFormId);
        intent.putExtra(QUEUE_NAME, queueName);
        intent.putExtra(CONTEXT_TYPE, BULLETIN);

        // CaptureFragment.afterSave sets RESULT_OK with the response GUID for completed or
        // submitted non-application forms; the caller receives it under this request code.
        fragment.startActivityForResult(intent, FormHelper.FORM_COMPLETED_REQUEST_CODE,
                ActivityOptions
                        .makeCustomAnimation(fragment.getContext(), R.anim.form_slide_in_right, R.anim
                                .form_slide_out_left)
                        .toBundle());
    }

    public static Uri prepareUri(final String baseUri, final Bulletin bulletin, final
    ContextRegistry contextRegistry) {
        // Clears earlier contexts so only this bulletin's payload, if any, is registered.
        contextRegistry.clearContexts();
        if (bulletin.getPayload() != null) {
            contextRegistry.addContext(CaptureContextService.BULLETIN_TYPE, bulletin.getPayload());
        }

        Uri.Builder uriBuilder = Uri.parse(baseUri).buildUpon();

        // These parameters become capture metadata. TM-BULLETINREF is also what makes
        // CaptureFragment.create flag the form as a bulletin form.
        uriBuilder.appendQueryParameter("TM-BULLETINREF", bulletin.getReference());
        uriBuilder.appendQueryParameter("TM-BULLETINGUID", bulletin.getGuid().toString());
        // The scheme is replaced with "lanlevia" whatever baseUri used.
        uriBuilder.scheme("lanlevia");
        return uriBuilder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setNotifyOnBackPressed(true);
    }

    @Override
    protected void onInternalCreate(Bundle savedInstanceState) {
        super.onInternalCreate(savedInstanceState);
        Intent i = this.getIntent();
        // After recreation the fragment manager restores the fragment under this tag, so the check
        // below keeps a second one from being added.
        CaptureFragmentBase captureFragment = (CaptureFragmentBase) getSupportFragmentManager()
                .findFragmentByTag
                        (CaptureFragmentBase.TAG);

        if (i != null && captureFragment == null) {

            // A missing form id reads as 0.
            int formId = i.getIntExtra(FORM_ID, 0);
            String messageQueue = i.getStringExtra(QUEUE_NAME);
            String context = i.getStringExtra(CONTEXT_TYPE);

            // Any context other than BULLETIN, including none, takes the application-form path.
            if (BULLETIN.equals(context)) {
                NameValuePairCollection metadata = new NameValuePairCollection();
                ArrayList<NameValuePair> metadataList = (ArrayList<NameValuePair>) i
                        .getSerializableExtra(METADATA);
                if (metadataList != null) {
                    metadata.addAll(metadataList);
                }

                captureFragment = CaptureFragment.create(formId, metadata, messageQueue);
            } else {

                UUID appGuid = (UUID) i.getSerializableExtra(APPLICATION_GUID);
                String appName = i.getStringExtra(APPLICATION_NAME);
                String solName = i.getStringExtra(SOLUTION_NAME);

                captureFragment = CaptureFragment.createForApplicationForm(formId, appGuid, appName, messageQueue, solName);
            }

            // Added by tag only, with no container view.
            getSupportFragmentManager().beginTransaction().add(captureFragment, CaptureFragmentBase.TAG).commit();
        }
    }

    /**
     * Clears all contexts and adds none. The last-completed date is appended in ISO format to
     * seconds only when the item has one.
     */
    public static Uri prepareUri(final String baseUri, final RequiresAttentionItem item, final
    ContextRegistry contextRegistry) {
        contextRegistry.clearContexts();

        Uri.Builder uriBuilder = Uri.parse(baseUri).buildUpon();

        uriBuilder.appendQueryParameter("TM-ACTIVITYGUID", item.getGuid().toString());
        uriBuilder.appendQueryParameter("TM-ACTIVITYUSERGUID", item.getActionUserGuid().toString());
        if (item.getDate() != null) {
            uriBuilder.appendQueryParameter("TM-ACTIVITYLASTCOMPLETED", DateUtils.formatIsoSeconds(item.getDate()));
        }
        uriBuilder.scheme("lanlevia");
        return uriBuilder.build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.form_capture_activity;
    }

    @Override
    protected boolean shouldShowSplitActionBar() {
        return false;
    }

}
