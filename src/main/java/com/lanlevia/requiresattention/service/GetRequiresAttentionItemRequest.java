/*
 * Request with no fields that asks for the full list of items needing attention.
 */
package com.lanlevia.requiresattention.service;

import com.lanlevia.core.service.Request;

public class GetRequiresAttentionItemRequest extends Request {
}
