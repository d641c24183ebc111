/*
 * Element view that adds nothing to BaseElementView beyond its own type.
 */
package com.lanlevia.forms.ui;

public class HiddenElementView extends BaseElementView {
}
