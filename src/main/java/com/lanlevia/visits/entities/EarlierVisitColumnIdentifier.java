/*
 * Lists two column identifiers, PropRef and ConID, with no attached behaviour.
 */
package com.lanlevia.visits.entities;

public enum EarlierVisitColumnIdentifier {
	PropRef, ConID;
}
