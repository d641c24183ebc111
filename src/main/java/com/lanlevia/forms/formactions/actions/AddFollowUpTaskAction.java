/*
 * Follow-up task action with no settings beyond those of TaskAction.
 */
package com.lanlevia.forms.formactions.actions;

public class AddFollowUpTaskAction extends TaskAction {
}
