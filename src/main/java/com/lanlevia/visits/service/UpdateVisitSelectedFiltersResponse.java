/*
 * Has no fields; it only signals that the update call returned.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;

public class UpdateVisitSelectedFiltersResponse extends Response {
}
