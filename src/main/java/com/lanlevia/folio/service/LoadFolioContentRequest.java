/*
 * Carries the folio item whose content is to be loaded. A null folio is rejected at construction,
 * so handlers can rely on it.
 */
package com.lanlevia.folio.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.folio.FolioItem;

public class LoadFolioContentRequest extends Request {

    private final FolioItem folio;

    public LoadFolioContentRequest(FolioItem folio) {
        if (folio == null)
            throw new IllegalArgumentException("folio");
        this.folio = folio;
    }

    public FolioItem getFolio() {
        return folio;
    }
}
