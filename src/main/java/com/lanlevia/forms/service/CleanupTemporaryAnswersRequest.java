package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

/**
 * Deletes all Temporary answers that have become orphaned e.g. they are not part of a current response to a question.
 */
public class CleanupTemporaryAnswersRequest extends Request {
}
