/*
 * Loads theme records for a list of guids in one query and turns each record's JSON detail into
 * ThemeDetails, keyed by the record's guid. Guids with no stored record are simply absent from the
 * returned map.
 */
package com.lanlevia.forms.service;

import android.content.Context;

import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.data.FormThemeData;
import com.lanlevia.forms.ui.ThemeDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LoadFormThemeRequestHandler extends DatabaseRequestHandler<LoadFormThemeRequest, LoadFormThemeResponse>{

    private final Context context;

    public LoadFormThemeRequestHandler(Context context, IDatabase db) {
        super(db, true);
        this.context = context;
    }

    @Override
    protected LoadFormThemeResponse handleRequest(LoadFormThemeRequest request) {
        if (request.getThemeDetailGuids() == null || request.getThemeDetailGuids().size() == 0)
            throw new IllegalArgumentException("Empty theme guids list");

        Map<UUID, ThemeDetails> themes = new HashMap<>();
        // Builds one placeholder per guid, e.g. 3 guids give " ?, ?, ?", so the guid array can be
        // bound to the IN clause.
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<request.getThemeDetailGuids().size();i++)
            sb.append(i>0 ? ", ?" : " ?");
        List<FormThemeData> detailsList = db.buildQuery(FormThemeData.class, "WHERE FFT_GUID in (" + sb + ")", request.getThemeDetailGuids().toArray());
        for (FormThemeData details : detailsList){
            // The detail text is parsed with Gson as a FormThemeDetail, which turns it into
            // ThemeDetails using the context.
            ThemeDetails ThemeDetails = GsonFactory.<FormThemeDetail>fromJson(FormThemeDetail.class, details.getDetail()).getThemeDetails(context);
            themes.put(details.getGuid(), ThemeDetails);
        }
        return new LoadFormThemeResponse(themes);
    }
}
