/*
 * Checks that a single list answer names an item in the list the element resolves to, adding a
 * localized message and returning false when it does not.
 */
package com.lanlevia.forms.core;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.shared.core.common.StringUtils;

public class ListElementValidation extends ElementValidation<ListElement> {
    @Override
    public boolean validate(final ElementResponse elementResponse, final MessageCollection messages) {
        if (!super.validate(elementResponse, messages))
            { return false; }

        String answer = elementResponse.getAnswer().getAsString();
        // A blank answer passes here; only base validation applies to it.
        if (StringUtils.isBlank(answer))
            { return true; }

        String listReference = ((ListElement)elementResponse.getElement()).getActualListReference(elementResponse);

        if (StringUtils.isBlank(listReference)) {
            messages.add(createMessage(SettingsHolder.getSettings().getString(R.string.forms_core_validation_list_missing_message)));
            return false;
        }

        // A missing list service throws rather than reporting a message.
        IListService service = ServiceLocator.getDefault().getInstance(IListService.class);
        if (service == null)
            { throw new RuntimeException("Unable to find the list service."); }

        try {
            // Inactive items are included, so an answer pointing at an inactive item still passes.
            ListItem li = service.getListItem(listReference, answer, true);
            if (li == null) {
                messages.add(createMessage(
                        SettingsHolder.getSettings().getString(R.string.forms_core_validation_list_base_message),
                        answer));
                return false;
            }
        } catch (RuntimeException ignore) {
            messages.add(createMessage(
        SettingsHolder.getSettings().getString(R.string.forms_core_validation_list_error_message),
                    answer,
                    listReference));
            return false;
        }

        return true;
    }
}
