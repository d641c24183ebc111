/*
 * Request with no fields that asks for the total count of items needing attention.
 */
package com.lanlevia.requiresattention.service;

import com.lanlevia.core.service.Request;

public class GetMandatoryActionsCountRequest extends Request {
}
