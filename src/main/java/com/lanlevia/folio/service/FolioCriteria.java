package com.lanlevia.folio.service;

/**
 * Base class for criteria used to filter folios from different sources
 */
public abstract class FolioCriteria {
}
