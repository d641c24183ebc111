/*
 * Request carrying the folio item to export. ExportFolioRequestHandler reads the item's content
 * URL as a local file path.
 */
package com.lanlevia.folio.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.folio.FolioItem;

public class ExportFolioRequest extends Request {
    private FolioItem folio;

    public ExportFolioRequest(FolioItem folio) {
        this.folio = folio;
    }

    public FolioItem getFolio() {
        return folio;
    }
}
