/*
 * Where actions run. FormActionEvaluator.evaluate picks only the actions whose location matches
 * the one it is given.
 */
package com.lanlevia.forms.formactions.core;

public enum TriggerLocation {
    Client,
    Server
}
