/*
 * Turns a stored answer string into an AnswerOption by looking it up in a list or a catalogue
 * obtained from the service locator. getAnswerOption always returns an option. It falls back to
 * one built from the raw answer when the reference is blank, the list service is missing, or the
 * lookup throws or finds nothing. getAnswerOptionIfExists instead returns null for a blank answer
 * or reference, a missing service, no match, or an item that has children.
 */
package com.lanlevia.forms.core;

import com.lanlevia.shared.core.common.StringUtils;
import com.lanlevia.visits.entities.Item;
import di.ServiceLocator;

public class ListAnswerOptionDecoder {

    public static AnswerOption getAnswerOption(String answer, String listReference, CatalogueEditor.SourceType sourceType) {
        // If no reference, or service is missing, return
        if (StringUtils.isBlank(listReference)) {
            return new AnswerOption(answer, answer, null);
        }

        // The list service is checked even for catalogue lookups, so a missing list service also
        // yields the fallback option there.
        IListService listService = ServiceLocator.getDefault().getInstance(IListService.class);
        if (listService == null) {
            return new AnswerOption(answer, answer, null);
        }

        // Visit sources treat the list reference as a numeric catalogue id. A non-numeric
        // reference makes parseInt throw, and because the catch swallows it, the fallback option
        // is returned.
        if (sourceType == CatalogueEditor.SourceType.Visit) {
            ICatalogueService catalogueService = ServiceLocator.getDefault().getInstance(ICatalogueService.class);
            Item item = null;

            try {
                item = catalogueService.getCatalogueItem(Integer.parseInt(listReference), answer);
            } catch (Exception ex) {
            }

            if (item != null) {
                AnswerOption found = new AnswerOption();
                found.setAnswer(item.getCode());
                found.setText(item.getDescription());

                return found;
            } else {
                return new AnswerOption(answer, answer, null);
            }
        } else {
            ListItem found = null;
            try {
                // showAll is passed as null here, while the strict variant passes true.
                found = listService.getListItem(listReference, answer, null);
            } catch (Exception e) {
            }

            if (found != null) {
                AnswerOption newOption = new AnswerOption();

                newOption.setAnswer(found.getReference());
                newOption.setText(found.getDescription());
                // The score is stored as the option value in its toString form, which
                // ListAnswer.getAsDouble parses back to a double.
                if (found.getScore() != null)
                    newOption.setValue(found.getScore().toString());

                return newOption;
            }
        }
        // Reached when the list lookup finds nothing or throws.
        return new AnswerOption(answer, answer, null);
    }

    public static AnswerOption getAnswerOptionIfExists(String answer,
                                                       ListElementBase element,
                                                       ElementResponse response) {
        String actualListReference = element.getActualListReference(response);

        // If no reference, or service is missing, return
        if (StringUtils.isBlank(answer) || StringUtils.isBlank(actualListReference)) {
            return null;
        }

        IListService listService = ServiceLocator.getDefault().getInstance(IListService.class);
        if (listService == null) {
            return null;
        }

        // Unlike getAnswerOption, this method does not catch exceptions from the lookup, so they
        // reach the caller.
        ListItem found = listService.getListItem(actualListReference, answer, true);

        // An item that has children never becomes an answer here.
        if (found == null || found.isHasChildren()) {
            return null;
        } else {
            return new AnswerOption(found.getDescription(),
                    found.getReference(),
                    found.getScore() != null ? found.getScore().toString() : null);
        }
    }
}
