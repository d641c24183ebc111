/*
 * The two kinds of line item, used by LineType's type field.
 */
package com.lanlevia.visits.messages;

public enum ItemType {
    Coded,
    Text
}
