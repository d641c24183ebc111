/*
 * Status values stored in FolioData's FO_STATUS column.
 */
package com.lanlevia.folio.data;

public enum FolioStatus {
    NotRequested,
    Requested,
    Available
}
