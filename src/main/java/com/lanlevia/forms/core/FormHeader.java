package com.lanlevia.forms.core;

/**
 * The header details of a form design. The design only holds it; nothing reads its parts.
 */
public class FormHeader {
}
