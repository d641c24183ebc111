/*
 * Result type for follow-up task evaluation; it inherits every field unchanged.
 */
package com.lanlevia.forms.formactions.actions;

public class AddFollowUpTaskActionEvaluationResult extends TaskActionEvaluationResult {

}
