/*
 * Event with no fields; it carries meaning only through its type.
 */
package com.lanlevia.bulletins.events;

public class PageScrolled
{
    public PageScrolled() {
    }
}
