/*
 * Request with no parameters that asks for the work types used by at least one job header.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;

public class GetAllWorkTypesRequest extends Request {

}
