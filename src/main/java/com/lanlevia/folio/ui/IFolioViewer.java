/*
 * Shared contract through which each folio viewer is given the folio to present.
 */
package com.lanlevia.folio.ui;

import com.lanlevia.folio.FolioItem;

public interface IFolioViewer {
    void show(FolioItem folio);
}
