package com.lanlevia.forms.core;

/**
 * Simple element to show that a new 'page' should start.
 */
public class PageBreakElement extends InputElement {

}
