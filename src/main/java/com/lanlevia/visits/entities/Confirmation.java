/*
 * Names four confirmation kinds, with no attached data or behaviour.
 */
package com.lanlevia.visits.entities;

public enum Confirmation {

    Yes,

    No,

    ReasonCode,

    Form;
}
