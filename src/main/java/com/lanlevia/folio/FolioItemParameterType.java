/*
 * Data types a folio item parameter can have, choosing which form element prompts for it.
 */
package com.lanlevia.folio;

public enum FolioItemParameterType
{
    Boolean,
    DateTime,
    Integer,
    Float,
    String
}
