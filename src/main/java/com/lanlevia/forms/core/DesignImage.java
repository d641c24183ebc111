package com.lanlevia.forms.core;

/**
 * A header or footer image of a form design, described by its DesignImageHeader details.
 */
public class DesignImage extends DesignImageHeader {
}
