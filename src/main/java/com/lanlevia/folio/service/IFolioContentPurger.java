/*
 * Declares an empty interface with no methods, so implementers take on no obligations.
 */
package com.lanlevia.folio.service;

public interface IFolioContentPurger {
}
