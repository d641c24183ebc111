package com.lanlevia.shell.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.IItemLoadedCallback;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.ApplicationForm;
import com.lanlevia.forms.Status;

import java.util.List;

/**
 * Loads the active, published forms linked to one application and fills in each form's result guid
 * as the row is loaded.
 */
public class LoadApplicationFormsRequestHandler extends DatabaseRequestHandler<LoadApplicationFormsRequest, LoadApplicationFormsResponse> {
	/**
	 * Fallback over AB_APPLICATION_FORM, run only when the primary query finds nothing. It uses
	 * the same parameter order and result columns.
	 */
	private static String getFormForApplicationsBackwardCompat =
		"SELECT AFL_GUID as Guid, AFL_APP_GUID as ApplicationGuid, FB_FORM.FBF_ID as FormId, FB_FORM_VERSION.FFV_DESCRIPTION as Description " +
		"FROM AB_APPLICATION_FORM " +
		"INNER JOIN FB_FORM ON AB_APPLICATION_FORM.AFL_FBF_ID = FB_FORM.FBF_ID " +
		"INNER JOIN FB_FORM_VERSION ON FB_FORM.FBF_ID = FB_FORM_VERSION.FFV_FBF_ID " +
		"WHERE AFL_APP_GUID = ? AND FBF_ACTIVE = ? AND FFV_STATUS = ? " +	// populate with applicationGuid followed by BOOLEAN true and Status.Published
		"ORDER BY FFV_DESCRIPTION ASC ";

	/**
	 * Primary query. Parameters must be bound in this order: application guid, Boolean.TRUE,
	 * Status.Published. Rows come back sorted by form description.
	 */
	private static String getFormsForApplications =
		"SELECT APA_GUID as Guid, APA_APP_GUID as ApplicationGuid, FB_FORM.FBF_ID as FormId, FB_FORM_VERSION.FFV_DESCRIPTION as Description " +
		"FROM AB_APPLICATION_ACTION " +
		"INNER JOIN FB_FORM ON AB_APPLICATION_ACTION.APA_FBF_ID = FB_FORM.FBF_ID " +
		"INNER JOIN FB_FORM_VERSION ON FB_FORM.FBF_ID = FB_FORM_VERSION.FFV_FBF_ID " +
		"WHERE APA_APP_GUID = ? AND FBF_ACTIVE = ? AND FFV_STATUS = ? " +	// populate with applicationGuid followed by BOOLEAN true and Status.Published
		"ORDER BY FFV_DESCRIPTION ASC ";

	public LoadApplicationFormsRequestHandler(IDatabase database) {
		super(database, true);
	}

	// Will attempt to find forms using the AB_APPLICATION_ACTION table, if that fails it will try again using the
	// AB_APPLICATION_FORM table.

	@Override
	protected LoadApplicationFormsResponse handleRequest(LoadApplicationFormsRequest request) {
		List<ApplicationForm> forms = db.query(ApplicationForm.class, getFormsForApplications, loaded, request.getApplicationGuid(), Boolean.TRUE, Status.Published);
		// A null result and an empty result both trigger the fallback.
		if (forms == null || forms.size() == 0) {
			try {
				// If this throws, forms keeps the primary query's null or empty result.
				forms = db.query(ApplicationForm.class, getFormForApplicationsBackwardCompat, loaded, request.getApplicationGuid(), Boolean.TRUE, Status.Published);
			}
			catch (Exception ex) { }
		}
		return new LoadApplicationFormsResponse(forms);
	}

	/**
	 * Runs once per loaded row. Rows without a form id (0) get no result guid here; others issue a
	 * nested result request.
	 */
	private IItemLoadedCallback<ApplicationForm> loaded = new IItemLoadedCallback<ApplicationForm>() {
		@Override
		public void itemLoaded(ApplicationForm form) {
			if (form.getFormId() == 0)
				return;

			GetApplicationFormResultResponse resultResponse =
				execute(new GetApplicationFormResultRequest(form.getApplicationGuid(), form.getFormId()));

			form.setResultGuid(resultResponse.getResultGuid());
		}
	};
}
