/*
 * Loads the one active, status 'P' version of a form by ID or name and turns its stored detail
 * into a Form. A CheckFormElementDataExistsRequest runs first, and incomplete sync data aborts
 * with FormElementDataMissingException. The chosen row's software version picks the deserializer.
 * Its ID, GUID, revision and software version are copied onto the form. No match gives a response
 * with a null form and description.
 */
package com.lanlevia.forms.service;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormElementDataMissingException;
import com.lanlevia.forms.core.ItemIdentity;
import com.lanlevia.forms.core.Version;
import com.lanlevia.forms.core.xml.FormDeserializer;
import com.lanlevia.forms.data.FormVersionData;
import com.lanlevia.forms.data.IVersionDeserializer;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class LoadFormRequestHandler extends DatabaseRequestHandler<LoadFormRequest, LoadFormResponse> {

    private String NAME_WHERE_CLAUSE = "FBF_NAME = '%s'";
    private String ID_WHERE_CLAUSE = "FBF_ID = %s";

    /**
     * The %s takes one clause template above; LIMIT 1 keeps at most one row.
     */
    private final String SQL = "INNER JOIN FB_FORM ON FBF_ID = FFV_FBF_ID WHERE %s AND FBF_ACTIVE = 'Y' AND FFV_STATUS = 'P' LIMIT 1";

    /**
     * Keyed by software version; only 2 is registered, and unknown versions fall back to a new
     * FormDeserializer.
     */
    private Dictionary<Integer, IVersionDeserializer> deserializers;

    public LoadFormRequestHandler(IDatabase database) {
        super(database, true);

        // The field has no initializer, so each instance builds its own map here.
        if (deserializers == null) {
            deserializers = new Hashtable<Integer, IVersionDeserializer>();
            deserializers.put(2, new FormDeserializer());
        }
    }

    /**
     * Missing identity or version objects are created, then the database row's values overwrite
     * whatever the deserialized detail held.
     */
    private void setVersionInfo(Form form, FormVersionData info) {

        if (form.getIdentity() == null)
            form.setIdentity(new ItemIdentity());
        form.getIdentity().setId(info.getId());

        if (form.getVersion() == null)
            form.setVersion(new Version());
        form.getVersion().setGuid(info.getGuid());
        form.getVersion().setRevision(info.getRevision());
        form.getVersion().setSoftwareVersion(info.getSoftwareVersion());
    }

    @Override
    protected LoadFormResponse handleRequest(LoadFormRequest request) {
        if (request == null)
            throw new IllegalArgumentException("request");

        CheckFormElementDataExistsRequest checkRequest = new CheckFormElementDataExistsRequest();
        CheckFormElementDataExistsResponse checkResponse = (CheckFormElementDataExistsResponse) execute(checkRequest);
        if (!checkResponse.isSyncDataComplete()) {
            throw new FormElementDataMissingException(SettingsHolder.getSettings().getString(R.string.form_element_missing_data));
        }

        // Quotes in the form name are doubled so the name stays inside the SQL string literal
        String whereClause = request.getFormId() < 1
                ? String.format(NAME_WHERE_CLAUSE, String.valueOf(request.getFormName()).replace("'", "''"))
                : String.format(ID_WHERE_CLAUSE, request.getFormId());

        // A null name formats as 'null'. For ID 0 and name Site's form the clause is FBF_NAME =
        // 'Site''s form'. For ID 7 it is FBF_ID = 7.
        List<FormVersionData> result = db.buildQuery(FormVersionData.class, String.format(SQL, whereClause));
        if (result.isEmpty())
            return new LoadFormResponse(null, null);

        String formDescription = result.get(0).getDescription();
        IVersionDeserializer deserializer = deserializers.get(result.get(0).getSoftwareVersion());
        if (deserializer == null)
            deserializer = new FormDeserializer();

        Form form = deserializer.deserialize(result.get(0).getDetail());
        setVersionInfo(form, result.get(0));

        return new LoadFormResponse(form, formDescription);
    }
}
