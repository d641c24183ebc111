package com.lanlevia.client.messages;

/**
 * Kind of a Folio entry. Folio.getCategory returns null until one is set.
 */
public enum FolioCategory {

    /**
     * A report.
     */
    Report,
    /**
     * A folder.
     */
    Folder
}
