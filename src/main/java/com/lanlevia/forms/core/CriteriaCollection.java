/*
 * Ordered list of Criteria with no behaviour beyond ArrayList.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;

public class CriteriaCollection extends ArrayList<Criteria> {
}
