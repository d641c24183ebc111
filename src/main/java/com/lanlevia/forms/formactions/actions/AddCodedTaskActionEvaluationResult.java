/*
 * Result type for coded-task evaluation; it adds no fields to its base.
 */
package com.lanlevia.forms.formactions.actions;

public class AddCodedTaskActionEvaluationResult extends TaskActionEvaluationResult {

}
