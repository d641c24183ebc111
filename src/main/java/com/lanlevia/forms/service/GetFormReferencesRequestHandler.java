/*
 * Looks up forms by id in FB_FORM and returns a SparseArray that maps each form id to its name.
 */
package com.lanlevia.forms.service;

import android.util.SparseArray;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.data.FormData;

import java.util.List;

public class GetFormReferencesRequestHandler extends DatabaseRequestHandler<GetFormReferencesRequest, GetFormReferencesResponse> {
    public GetFormReferencesRequestHandler(IDatabase db) {
        super(db, true);
    }

    @Override
    protected GetFormReferencesResponse handleRequest(GetFormReferencesRequest request) {
        // This guard mirrors the request constructor, and it yields a null array rather than an
        // empty one.
        if(request.getFormIds() == null || request.getFormIds().size() == 0){
            return new GetFormReferencesResponse(null);
        }

        // One placeholder is built per id so that the ids are bound as parameters. For ids [3, 7,
        // 9] the clause becomes IN (?,?,?).
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < request.getFormIds().size(); i++){
            if(i > 0){
                builder.append(",");
            }
            builder.append("?");
        }
        List<FormData> forms = db.query(FormData.class,
                String.format("SELECT * FROM FB_FORM WHERE FBF_ID IN (%s)", builder.toString()),
                request.getFormIds().toArray());
        // Ids with no matching row are simply absent from the array; the size hint is the number
        // of rows found.
        SparseArray<String> formReferences = new SparseArray<>(forms.size());
        for(FormData formData : forms){
            formReferences.put(formData.getId(), formData.getName());
        }

        return new GetFormReferencesResponse(formReferences);
    }
}
