/*
 * Gives a list of ListItemProperty its own type, adding no behaviour.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;

public class ListItemPropertyCollection extends ArrayList<ListItemProperty> {
}
