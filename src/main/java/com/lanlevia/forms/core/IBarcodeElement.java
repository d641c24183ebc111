/*
 * Lets an element report through hasBarcode whether a barcode applies.
 */
package com.lanlevia.forms.core;

public interface IBarcodeElement {
	boolean hasBarcode();
}
