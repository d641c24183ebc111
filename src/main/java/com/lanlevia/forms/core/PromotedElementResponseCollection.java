/*
 * An ArrayList of PromotedElementResponse that adds no behaviour of its own.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;

public class PromotedElementResponseCollection extends ArrayList<PromotedElementResponse> {
}
