/*
 * Contract for running validation on one element response, returning strings.
 */
package com.lanlevia.forms.service;

import com.lanlevia.forms.core.ElementResponse;

import java.util.ArrayList;

public interface IValidationRuleProcessor {
	ArrayList<String> execute(ElementResponse response);
}
