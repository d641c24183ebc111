/*
 * Wraps the folio list produced by a folio query and stores it as given, without a null check.
 */
package com.lanlevia.folio.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.folio.FolioItem;

import java.util.List;

public class LoadFoliosResponse extends Response {

    private List<FolioItem> folios;

    public LoadFoliosResponse(List<FolioItem> folios) {
        this.folios = folios;
    }

    public List<FolioItem> getFolios() {
        return folios;
    }
}
