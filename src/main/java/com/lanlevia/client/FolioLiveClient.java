/*
 * Fetches live folio listings and their parameter definitions over REST and converts the JSON
 * messages into the app's FolioItem and FolioItemParameter models. The path v50/folio.svc/Live/ is
 * given to RestClient, and every request URI is built from getServiceUrl. Each public call
 * performs one executeGet into a response class and hands the result to a private converter.
 * Listings are filtered to report entries, and each one is marked as an available live item.
 */
package com.lanlevia.client;

import android.net.Uri;

import authentication.AuthenticationManager;

import com.lanlevia.client.messages.Folio;
import com.lanlevia.client.messages.FolioCategory;
import com.lanlevia.client.messages.FolioLiveParameter;
import com.lanlevia.client.messages.FolioLiveParameterType;
import com.lanlevia.client.messages.FolioLiveParametersResponse;
import com.lanlevia.client.messages.FolioLiveResponse;
import com.lanlevia.client.messages.NameValuePair;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.folio.FolioItemParameter;
import com.lanlevia.folio.FolioItemParameterType;
import com.lanlevia.folio.data.FolioStatus;
import com.lanlevia.folio.data.FolioType;

import java.util.ArrayList;
import java.util.List;

public class FolioLiveClient extends RestClient implements FolioService {
    public FolioLiveClient(ClientContext clientContext, AuthenticationManager authenticationManager) {
        super(clientContext, "v50/folio.svc/Live/", true, authenticationManager);
    }

    /**
     * Spaces and other reserved characters, except slashes, are escaped so the folio path reaches
     * the query string intact.
     */
    private String encodeSpaces(String value) {
        return Uri.encode(value, "/");
    }

    /**
     * Maps the wire parameter type onto the model type of the same name. Any type without a case
     * throws IllegalArgumentException, which aborts the whole toItemParameters conversion.
     */
    private FolioItemParameterType toItemParameterType(FolioLiveParameterType type) throws IllegalArgumentException {
        switch (type) {
            case Boolean:
                return FolioItemParameterType.Boolean;
            case DateTime:
                return FolioItemParameterType.DateTime;
            case Integer:
                return FolioItemParameterType.Integer;
            case Float:
                return FolioItemParameterType.Float;
            case String:
                return FolioItemParameterType.String;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Builds one model parameter per live parameter, in server order. Default values, dependencies
     * and valid values are copied one by one into the model's own lists.
     */
    private List<FolioItemParameter> toItemParameters(FolioLiveParametersResponse response) {
        List<FolioItemParameter> itemParameters = new ArrayList<FolioItemParameter>();

        for (FolioLiveParameter folioLiveParameter : response.getParameters()) {
            FolioItemParameter itemParameter = new FolioItemParameter();

            itemParameter.setAllowBlank(folioLiveParameter.isAllowBank());

            for (String value : folioLiveParameter.getDefaultValues()) {
                itemParameter.getDefaultValues().add(value);
            }

            for (String dependency : folioLiveParameter.getDependencies()) {
                itemParameter.getDependencies().add(dependency);
            }

            itemParameter.setLiveItemParameterType(toItemParameterType(folioLiveParameter.getType()));
            itemParameter.setMultiValue(folioLiveParameter.isMultiValue());
            itemParameter.setName(folioLiveParameter.getName());
            itemParameter.setNullable(folioLiveParameter.isNullable());
            itemParameter.setPrompt(folioLiveParameter.getPrompt());
            itemParameter.setPromptUser(folioLiveParameter.isPromptUser());

            for (NameValuePair pair : folioLiveParameter.getValidValues()) {
                // Valid values are rebuilt as the core NameValuePair type, because the message
                // type of the same name is a different class.
                com.lanlevia.core.NameValuePair nameValuePair = new com.lanlevia.core.NameValuePair(pair.getName(), pair.getValue());

                itemParameter.getValidValues().add(nameValuePair);
            }

            itemParameters.add(itemParameter);
        }

        return itemParameters;
    }

    /**
     * Drops every non-report entry, so a listing with no reports gives an empty list rather than
     * null.
     */
    private List<FolioItem> toFolioItems(FolioLiveResponse response) {
        List<FolioItem> folioList = new ArrayList<FolioItem>();

        for (Folio folio : response.getItems()) {
            // Only interested in Reports
            if (folio.getCategory() == FolioCategory.Report) {
                FolioItem folioItem = new FolioItem();

                folioItem.setTitle(folio.getName());
                folioItem.setContentUrl(folio.getUrl());
                folioItem.setType(FolioType.Live);
                folioItem.setStatus(FolioStatus.Available);
                // Every converted item gets the same fixed type, status and mime type; only the
                // title and content URL come from the server.
                folioItem.setMimeType("live");

                folioList.add(folioItem);
            }
        }

        return folioList;
    }

    @Override
    public List<FolioItemParameter> getFolioItemParameters(String folderPath) {
        // The folio path goes in a query parameter, so it is encoded with slashes kept. For
        // example, Sales Reports/Q1 is sent as folio=Sales%20Reports/Q1.
        FolioLiveParametersResponse response = executeGet(Uri.parse(getServiceUrl() + "parameters?folio=" + encodeSpaces(folderPath)), FolioLiveParametersResponse.class);

        return toItemParameters(response);
    }

    @Override
    public List<FolioItem> getFolioItems(String folderPath, String userId) {
        // Here the folder path and user id are appended as path segments. appendPath encodes each
        // value as a single segment, so a slash inside folderPath is escaped instead of splitting
        // the path.
        FolioLiveResponse response = executeGet(Uri.parse(getServiceUrl()).buildUpon().appendPath(folderPath).appendPath(userId).build(), FolioLiveResponse.class);

        return toFolioItems(response);
    }

    @Override
    public List<FolioItem> getFolioItemsByName(String folderPath) {
        // Requests the same listing as getFolioItems, but without the user id segment.
        FolioLiveResponse response = executeGet(Uri.parse(getServiceUrl()).buildUpon().appendPath(folderPath).build(), FolioLiveResponse.class);

        return toFolioItems(response);
    }
}
