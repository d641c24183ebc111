/*
 * Resolves the Uri in a CheckFormExistsRequest to a form id, then checks that the form is active
 * and has a version row. The id comes from the Uri's last path segment when that segment parses as
 * an integer. Otherwise it comes from a name lookup on the "formname" query parameter. Every exit
 * builds a CheckFormExistsResponse: a null uri or a form that cannot be resolved gives formExists
 * false. When a version row exists, its description is also returned.
 */
package com.lanlevia.bulletins.service;

import android.net.Uri;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.data.FormData;
import com.lanlevia.forms.data.FormVersionData;

import java.util.List;

public class CheckFormExistsRequestHandler extends DatabaseRequestHandler<CheckFormExistsRequest, CheckFormExistsResponse>
{
    /**
     * Finds the id of a form with a version in status 'P', joined to an active form row, whose
     * name matches the single bound parameter.
     */
    private static final String GET_FORM_ID_SQL = "SELECT FFV_FBF_ID FROM FB_FORM_VERSION LEFT JOIN FB_FORM ON (FBF_ID = FFV_FBF_ID AND FBF_ACTIVE = 'Y') WHERE FBF_NAME = ? AND FFV_STATUS = 'P'";
    /**
     * Returns every version row of one form; the handler reads only the first row's description.
     */
    private static final String GET_FORM_VERSION_SQL = "SELECT FFV_GUID, FFV_DESCRIPTION FROM FB_FORM_VERSION WHERE FFV_FBF_ID = ?";

    public CheckFormExistsRequestHandler(IDatabase db)
    {
        super(db, true);
    }

    @Override
    protected CheckFormExistsResponse handleRequest(CheckFormExistsRequest request)
    {
        Uri uri = request.getUri();

        String formDescription = null;
        int formId = 0;
        boolean formExists = false;

        // A null uri short-circuits before any database call, and the response carries a null uri,
        // unlike the later failure paths.
        if (uri == null)
        {
            return new CheckFormExistsResponse(false, null, formId, formDescription);
        }

        try
        {
            String lastPathSegment = uri.getLastPathSegment();

            // A null last segment throws nothing, so formId stays 0 and the form lookup below runs
            // with id 0.
            if (lastPathSegment != null) {
                // For a uri ending in "/42" this yields 42; a segment such as "abc" throws, which
                // selects the name lookup in the catch block.
                formId = Integer.parseInt(lastPathSegment);
            }

        }
        catch (Exception exception)
        {
            // Not a numeric id, fall back to looking the form up by name
            String formName = uri.getQueryParameter("formname");
            // Without a non-empty "formname" parameter no query runs and formId stays 0.
            if (!StringUtils.isEmpty(formName))
            {
                try
                {
                    // A failing scalar query is swallowed and leaves formId at 0, which the check
                    // below turns into a not-found response.
                    formId = db.executeScalar(GET_FORM_ID_SQL, formName);
                }
                catch (Exception ex)
                {
                }
            }

            // Only the name-lookup path reaches this check; a parsed numeric id goes straight on
            // to the form lookup.
            if (formId == 0)
            {
                return new CheckFormExistsResponse(false, uri, formId, formDescription);
            }
        }

        FormData formData = db.get(com.lanlevia.forms.data.FormData.class, formId);

        // A missing or inactive form gives formExists false but still reports the resolved id.
        if (formData == null || !formData.isActive())
        {
            return new CheckFormExistsResponse(false, uri, formId, formDescription);
        }

        List<FormVersionData> formVersionResult = db.query(com.lanlevia.forms.data.FormVersionData.class, GET_FORM_VERSION_SQL, formId);
        // The form exists only if it has at least one version row; the description is taken from
        // the first row, so it depends on the query's unspecified order.
        formExists = formVersionResult.size() > 0;
        formDescription = formVersionResult.size() > 0 ? formVersionResult.get(0).getDescription() : null;

        return new CheckFormExistsResponse(formExists, uri, formId, formDescription);
    }
}
