/*
 * Page orientation; Landscape makes HtmlPdfWriter swap the page width and height.
 */
package com.lanlevia.printing;

public enum PrintOrientation {
    Portrait,

    Landscape
}
