/*
 * Carries the id of the FileData row to load; getId is package-private, so only this package reads
 * it.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class GetFileDataRequest extends Request {

    private final UUID fileId;

    public GetFileDataRequest(UUID fileId){
        this.fileId = fileId;
    }

    UUID getId(){
        return this.fileId;
    }
}
