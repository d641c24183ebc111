package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

/**
 * Deletes a Temporary answers that has become orphaned e.g. they are not part of a current response to a question.
 */
public class CleanupTemporaryAnswersResponse extends Response {
    /**
     * Carries no data. Returning it is the only signal that the cleanup finished.
     */
    public CleanupTemporaryAnswersResponse() {
    }
}
