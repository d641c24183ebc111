/*
 * Wraps the FileData found by GetFileDataRequestHandler, or null when no row matched; only this
 * package can construct it.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.shell.data.FileData;

public class GetFileDataResponse extends Response {

    private final FileData fileData;

    GetFileDataResponse(FileData fileData){
        this.fileData = fileData;
    }

    public FileData getFileData(){
        return this.fileData;
    }
}
