/*
 * Converts follow-up task actions using only the shared task tags inherited from
 * TaskActionConverter.
 */
package com.lanlevia.forms.core.xml.actions;

import com.lanlevia.forms.formactions.actions.AddFollowUpTaskAction;

public class AddFollowUpTaskActionConverter extends TaskActionConverter<AddFollowUpTaskAction> {
}
