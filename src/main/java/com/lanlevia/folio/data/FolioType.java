/*
 * Lists six kinds of folio, including an Unknown value.
 */
package com.lanlevia.folio.data;

public enum FolioType {
    Application,
    Visit,
    Live,
    External,
    WebLink,
    Unknown
}
