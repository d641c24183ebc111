/*
 * Wraps the folio returned by a content load and rejects a null folio at construction.
 */
package com.lanlevia.folio.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.folio.FolioItem;

public class LoadFolioContentResponse extends Response {

    private final FolioItem folio;

    public LoadFolioContentResponse(FolioItem folio) {
        if (folio == null)
            throw new IllegalArgumentException("folio");
        this.folio = folio;
    }

    public FolioItem getFolio() {
        return folio;
    }
}
