package com.lanlevia.folio.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.folio.FolioItem;

import java.util.List;

/**
 * Returns the requested folios or an exception indicating why we cannot obtain the required folios
 */
public class GetLiveFoliosResponse extends Response {
    private Exception exception;
    private final List<FolioItem> folios;

    /**
     * Success response. folios is null when the criteria type is not supported.
     */
    public GetLiveFoliosResponse(List<FolioItem> folios) {
        this.folios = folios;
    }

    /**
     * An exception raised while getting the folios
     */
    public Exception getException() {
        return exception;
    }

    /**
     * The list of requested folios
     *
     * @return the list of requested folios
     */
    public List<FolioItem> getFolios() {
        return folios;
    }

    /**
     * Failure response. getFolios returns null.
     */
    public GetLiveFoliosResponse(Exception ex) {
        this.exception = ex;
        this.folios = null;
    }
}
