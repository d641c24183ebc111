/*
 * Validates a multi-select list answer after the base checks. A blank answer passes. Otherwise the
 * element's list reference must resolve, and each selected value is checked either against the
 * list service or against the element's own options, depending on the datasource type. Invalid
 * values are gathered into one comma-separated message rather than one message each.
 */
package com.lanlevia.forms.core;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.shared.core.common.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;

public class ListMultiSelectElementValidation extends ElementValidation<ListMultiSelectElement> {

    /**
     * Used for non-List datasources: a selection is valid only if some option of the element
     * carries the same answer.
     */
    private boolean internalValidateAdditionalPropertyDatasource(ListMultiSelectAnswer multiSelectAnswer, ListMultiSelectElement listMultiSelectElement, ArrayList<Message> messages) {
        StringBuilder invalidOptions = new StringBuilder();
        String separator = "";
        for (AnswerOption answerOption : multiSelectAnswer.getSelectedOptions()) {
            boolean match = validateAdditionalPropertyDataSourceAnswers(listMultiSelectElement, answerOption.answer);
            if (!match) {
                invalidOptions.append(separator).append(answerOption.getAnswer());
                separator = ", ";
            }
        }


        // For example, with selections A, B and C where B and C fail, the message lists "B, C".
        String invalidValues = invalidOptions.toString();

        if (!StringUtils.isBlank(invalidValues)) {
            messages.add(createMessage(SettingsHolder.getSettings().getString(R.string.forms_core_validation_list_multi_select_message), invalidValues));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each selection must exist in the resolved list, inactive items included, and must have no
     * children, so only leaf items can be chosen.
     */
    private boolean internalValidateListDatasource(ListMultiSelectAnswer multiSelectAnswer, IListService service, String listRef, ArrayList<Message> messages, boolean singlePathOnly) {
        StringBuilder invalidItems = new StringBuilder();
        HashSet<UUID> parentGuids = new HashSet<UUID>();
        String separator = "";
        for (AnswerOption option : multiSelectAnswer.getSelectedOptions()) {
            boolean isValid;
            try {
                ListItem li = service.getListItem(listRef, option.getAnswer(), true);
                isValid = li != null && !li.isHasChildren();
                if (singlePathOnly && isValid) {
                    // Parent GUIDs are collected only from valid items; a top-level item adds
                    // null, which counts as one more distinct parent.
                    parentGuids.add(li.getParentGuid());
                }
            } catch (Exception ex) {
                isValid = false;
            }
            if (!isValid) {
                invalidItems.append(separator).append(option.getAnswer());
                separator = ", ";
            }
        }
        String invalidValues = invalidItems.toString();
        if (!StringUtils.isBlank(invalidValues)) {
            messages.add(createMessage(SettingsHolder.getSettings().getString(R.string.forms_core_validation_list_multi_select_message), invalidValues));
            return false;
        } else if (singlePathOnly && parentGuids.size() > 1) {
            messages.add(createMessage(SettingsHolder.getSettings().getString(R.string.forms_core_validation_list_multi_select_single_path)));
            return false;
        }
        return true;
    }

    private boolean validateAdditionalPropertyDataSourceAnswers(ListMultiSelectElement listMultiSelectElement, String answer) {
        for (AnswerOption answerOption: listMultiSelectElement.getOptions()) {
            // Only the option's answer is trimmed, so an option " X " matches a selection "X", but
            // an option "X" does not match " X ".
            if (answerOption.answer.trim().equals(answer)) return true;
        }
        return false;
    }

    private boolean validateAnswers(ElementResponse elementResponse, MessageCollection messages, ListMultiSelectElement listMultiSelectElement) {
        String listRef = listMultiSelectElement.getActualListReference(elementResponse);

        // A list reference is required even for non-List datasources, which do not otherwise use
        // it.
        if (StringUtils.isBlank(listRef)) {
            messages.add(createMessage(SettingsHolder.getSettings().getString(R.string.forms_core_validation_list_missing_message)));
            return false;
        }

        ListMultiSelectAnswer multiSelectAnswer = (ListMultiSelectAnswer) elementResponse.getAnswer();
        IListService service = ServiceLocator.getDefault().getInstance(IListService.class);
        // The service is also required before the branch, so a missing service throws for either
        // datasource type.
        if (service == null) {
            throw new RuntimeException("Unable to find the list service.");
        }
        ListMultiSelectElement element = (ListMultiSelectElement) elementResponse.getElement();
        return element.getOptionsDatasourceType() == OptionsDatasourceType.List ? internalValidateListDatasource(multiSelectAnswer, service, listRef, messages, element.isSinglePathOnly()) : internalValidateAdditionalPropertyDatasource(multiSelectAnswer, element, messages);
    }

    @Override
    public boolean validate(ElementResponse response, MessageCollection messages) {
        if (!super.validate(response, messages)) {
            return false;
        }
        // Blank answers pass without any lookup.
        if (StringUtils.isBlank(response.getAnswer().getAsString())) {
            return true;
        }
        return validateAnswers(response, messages, (ListMultiSelectElement) response.getElement());
    }
}
