/*
 * Loads one FileData row by id and fills in its file path from the database's blob storage before
 * returning it.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.shell.data.FileData;

public class GetFileDataRequestHandler extends DatabaseRequestHandler<GetFileDataRequest, GetFileDataResponse> {

    public GetFileDataRequestHandler(IDatabase db) {
        super(db, true);
    }

    @Override
    protected GetFileDataResponse handleRequest(GetFileDataRequest request) {
        // A null request or id is rejected with IllegalArgumentException, while an id with no
        // matching row yields a response holding null.
        if (request == null) {
            throw new IllegalArgumentException("request cannot be empty");
        }

        if(request.getId() == null){
            throw new IllegalArgumentException("file id cannot empty");
        }

        FileData fileData = db.get(FileData.class, request.getId());
        if(fileData == null){
            return new GetFileDataResponse(null);
        }

        // The path is set on the loaded object itself, giving callers the blob file name for its
        // getData property.
        fileData.setFilePath(db.getBlobFilename(fileData, FileData.class, "getData"));

        return new GetFileDataResponse(fileData);
    }
}
