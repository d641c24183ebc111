/*
 * Checks that a repeatable group response holds a number of instances within the element's
 * configured minimum and maximum. It first confirms that the element is a RepeatableGroup and that
 * the response is a GroupElementResponse, adding a localized message and failing if either check
 * does not hold. It then compares the instance count with whichever limits are set and picks a
 * fail type. On failure it builds one message from a base string plus a part for the minimum, the
 * maximum or both, adds it to the collection and returns false.
 */
package com.lanlevia.forms.core;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

public class RepeatableGroupValidation implements IValidation {

    private enum FailType {
        NONE, MIN, MAX, BOTH, VALIDATION_RULE
    }

    @Override
    public boolean validate(ElementResponse parent, MessageCollection messages) {

        RepeatableGroup ormEl = (parent.getElement() instanceof RepeatableGroup) ? (RepeatableGroup) parent
                .getElement() : null;
        if (ormEl == null) {
            messages.add(MessageHelper.createMessage(SettingsHolder.getSettings().getString(
                    R.string.forms_core_validation_repeatable_validation_invalid_message)));
            return false;
        }

        GroupElementResponse ormResp = (parent instanceof GroupElementResponse) ? (GroupElementResponse) parent
                : null;
        if (ormResp == null) {
            messages.add(MessageHelper.createMessage(SettingsHolder.getSettings().getString(
                    R.string.forms_core_validation_repeatable_invalid_type_message)));
            return false;
        }

        FailType error = FailType.NONE;

        // A limit applies only when its flag is set; for example, a minimum of 2 with 1 instance
        // gives MIN.
        if (ormEl.isMinSet() && ormResp.getInstances().size() < ormEl.getMin()) {
            error = FailType.MIN;
        }

        if (ormEl.isMaxSet() && ormResp.getInstances().size() > ormEl.getMax()) {
            // If the minimum check already failed, the type becomes BOTH instead of being
            // overwritten by MAX.
            error = (error == FailType.MIN) ? FailType.BOTH : FailType.MAX;
        }

        // With no failure, no message is added.
        if (error == FailType.NONE)
            return true;

        StringBuilder sb = new StringBuilder();

        sb.append(SettingsHolder.getSettings().getString(
                R.string.forms_core_validation_repeatable_base_message));
        // MIN and MAX append a space and a plural string chosen by the limit's count; BOTH formats
        // a single string with the minimum and maximum passed as text.
        switch (error) {
            case MIN:
                sb.append(" "
                        + SettingsHolder.getSettings().getStringAt(
                                R.plurals.forms_core_validation_repeatable_min_message,
                                ormEl.getMin()));
                break;
            case MAX:
                sb.append(" "
                        + SettingsHolder.getSettings().getStringAt(
                                R.plurals.forms_core_validation_repeatable_max_message,
                                ormEl.getMax()));
                break;
            case BOTH:
                sb.append(String
                        .format(SettingsHolder
                                .getSettings()
                                .getString(R.string.forms_core_validation_repeatable_min_max_message),
                                "" + ormEl.getMin(), "" + ormEl.getMax()));
                break;
        }

        messages.add(MessageHelper.createMessage(sb));

        return false;
    }

}
