/*
 * Supplies list-backed answer options. load fills an element's options from the list service, and
 * getAnswerOption decodes a stored answer against the element's resolved list reference.
 */
package com.lanlevia.forms.core;

import di.ServiceLocator;

import java.util.List;

public class ListOptionsDatasource implements IOptionsDatasource {
    @Override
    public AnswerOption getAnswerOption(IOptionsDataSourceElement datasourceElement, String answer, ElementResponse elementResponse) {
        return ListAnswerOptionDecoder.getAnswerOption(answer, datasourceElement.getActualListReference(elementResponse), CatalogueEditor.SourceType.List);
    }

    @Override
    public void load(IOptionsDataSourceElement datasourceElement) {
        // Cleared first, so every early return below leaves the element with no options.
        datasourceElement.getOptions().clear();

        if (datasourceElement.getListReference() == null || datasourceElement.getListReference().length() == 0)
            { return; }

        IListService service = ServiceLocator.getDefault().getInstance(IListService.class);
        if (service == null) { return; }

        List<ListItem> items = service.getChildItems(datasourceElement.getListReference());
        // getChildItems returns the list's active leaf items ordered by description, and each
        // becomes one option.
        if (items == null || items.size() == 0) { return; }

        for (ListItem listItem : items) {
            AnswerOption option = new AnswerOption();
            option.setAnswer(listItem.getReference());
            option.setText(listItem.getDescription());
            option.setPictureGuid(listItem.getPictureGuid());
            // An item without a score leaves the option value unset; for example, a score of 3.0
            // becomes the value "3.0".
            if (listItem.getScore() != null) {
                option.setValue(String.valueOf(listItem.getScore()));
            }
            datasourceElement.getOptions().add(option);
        }
    }
}
