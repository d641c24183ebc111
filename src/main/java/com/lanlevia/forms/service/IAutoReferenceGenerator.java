/*
 * Contract for producing an integer auto-reference for a response ID.
 */
package com.lanlevia.forms.service;

public interface IAutoReferenceGenerator {
	/**
	 * Generates an auto-reference.
	 */
    int generateReference(int responseID);
}
