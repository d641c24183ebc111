/*
 * Three message severity levels: Information, Warning, Error.
 */
package com.lanlevia.forms.core;

public enum Severity {
	Information, Warning, Error
}
