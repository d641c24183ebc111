/*
 * Lets the user pick items from a catalogue list into a repeatable group and writes them back as
 * group instances. Picked items are staged in selectedItems, keyed by reference, as
 * CatalogueElementResponses built from a ListItem or an Item with a starting quantity.
 * stashInstanceResponse exposes a staged instance through the form response cache for editing, and
 * updateQuantity records the chosen amount. save turns each staged item whose quantity has a
 * non-zero value into a new instance of the group response and publishes an
 * ElementResponseChangedEvent. setup comes first, because it supplies the cache and the listRef
 * stamped on every response.
 */
package com.lanlevia.forms.ui.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;

import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.CatalogueEditor;
import com.lanlevia.forms.core.CatalogueElementResponses;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.ListAnswerOptionDecoder;
import com.lanlevia.forms.core.ListItem;
import com.lanlevia.forms.core.ListItemOption;
import com.lanlevia.forms.core.NumericElement;
import com.lanlevia.forms.core.RepeatableGroup;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.events.ElementResponseChangedEvent;
import com.lanlevia.visits.entities.Item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CatalogueEditorViewModel extends EditorViewModel<GroupElementResponse> {

    /**
     * List reference from setup; it is written into each response's source answer and used to
     * decode options in save.
     */
    private String listRef;
    /**
     * Insertion order is kept, so save adds instances in the order the items were first stored by
     * updateQuantity.
     */
    private final LinkedHashMap<String, CatalogueElementResponses> selectedItems = new LinkedHashMap<>();

    public CatalogueEditorViewModel(@NonNull Application application, EventAggregator aggregator) {
        super(application, aggregator);
    }

    /**
     * Staged instances come from createInstance, while save creates the kept ones with
     * addInstance.
     */
    private CatalogueElementResponses createResponse(Object listItem) {
        GroupInstanceResponse response = getElementResponse().createInstance();
        CatalogueElementResponses catalogueElementResponses = new CatalogueElementResponses();
        catalogueElementResponses.setResponse(response);
        // Quantity starts at 1 only when the quantity question has no default value; otherwise it
        // is left unset here.
        if (((NumericElement) catalogueElementResponses.getQuantityResponse().getElement()).getDefaultValue() == null) {
            catalogueElementResponses.getQuantityResponse().getAnswer().setAsString("1");
        }

        // Anything that is not a ListItem is cast to Item, so only these two types are accepted.
        if (listItem instanceof ListItem) {
            populateCatalogueResponse((ListItem) listItem, catalogueElementResponses);
        }
        else {
            populateCatalogueResponse((Item)listItem, catalogueElementResponses);
        }
        catalogueElementResponses.getSourceResponse().getAnswer().setAsString(listRef);

        return catalogueElementResponses;
    }

    private void populateCatalogueResponse(ListItem listItem, CatalogueElementResponses catalogueElementResponses) {
        catalogueElementResponses.getCodeResponse().getAnswer().setAsString(listItem.getReference());
        catalogueElementResponses.getDescriptionResponse().getAnswer().setAsString(listItem.getDescription());
        // The value question may be absent from the group, hence the null check; when present it
        // receives the item's score.
        if (catalogueElementResponses.getValueResponse() != null) {
            catalogueElementResponses.getValueResponse().getAnswer().setValue(listItem.getScore());
        }
    }

    public CatalogueEditor getEditor() {
        return (CatalogueEditor) ((RepeatableGroup) getElementResponse().getElement()).getGroupEditor();
    }

    public LinkedHashMap<String, CatalogueElementResponses> getSelectedItems() {
        return selectedItems;
    }

    public CatalogueEditor.Source getSource() {
        return getEditor().getSource();
    }

    @Override
    public void save() {
        // Items with no quantity answer or a quantity of 0 are skipped, while a quantity of 2
        // yields one new instance holding 2; the value must be a Double for the cast.
        for (Map.Entry<String, CatalogueElementResponses> item : selectedItems.entrySet()) {
            CatalogueElementResponses response = item.getValue();
            if (response.getQuantityResponse().getAnswer().getHasValue() && (double) response.getQuantityResponse().getAnswer().getValue() != 0.00d) {
                GroupInstanceResponse instance = getElementResponse().addInstance();

                CatalogueEditor.SourceType source = getSource().getType();

                // Copies each non-empty answer from the staged instance, so answers edited through
                // stashInstanceResponse carry over.
                for (ElementResponse child : response.getGroupInstanceResponse().getQuestions()) {
                    if (!(StringUtils.isEmpty(child.getAnswer().getAsString()))){
                        instance.answerQuestion(child.getElement()).getAnswer().setAsString(child.getAnswer().getAsString());
                    }
                }
                // The option decoded from the reference, listRef and source type then rewrites
                // description, code and value, together with quantity and source, over what the
                // loop copied.
                AnswerOption item2 = ListAnswerOptionDecoder.getAnswerOption(item.getKey(), listRef, source);
                CatalogueElementResponses catalogueElementResponses = new CatalogueElementResponses();
                catalogueElementResponses.setResponse(instance);
                catalogueElementResponses.getDescriptionResponse().getAnswer().setAsString(item2.getText());
                catalogueElementResponses.getQuantityResponse().getAnswer().setValue(response.getQuantityResponse().getAnswer().getValue());
                catalogueElementResponses.getSourceResponse().getAnswer().setAsString(listRef);

                catalogueElementResponses.getCodeResponse().getAnswer().setAsString(item2.getAnswer());
                if (catalogueElementResponses.getValueResponse() != null) {
                    catalogueElementResponses.getValueResponse().getAnswer().setAsString(item2.getValue());
                }
                instance.ask();
            }
        }
        // Published even when no item qualified, so subscribers hear about the group after every
        // save.
        ElementResponseChangedEvent event1 = new ElementResponseChangedEvent(getElementResponse().getElement().getIdentity().getReference(), listRef, true);
        event1.setFormResponseCacheType(formResponseCache.getType());
        aggregator.publish(ElementResponseChangedEvent.class, event1);
    }
    public void setup(UUID responseGuid,FormResponseCacheType type, String listRef) {
        super.setup(responseGuid, type);
        this.listRef = listRef;
    }

    /**
     * Returns the cache id for the staged instance of reference, reusing the one in selectedItems
     * when present; a newly built response goes back through holder but is not put into
     * selectedItems, which only updateQuantity does.
     */
    public UUID stashInstanceResponse(Object listItem, String reference, MutableHolder<CatalogueElementResponses> holder) {
        GroupInstanceResponse result;
        if (selectedItems.containsKey(reference)) {
            holder.setValue(selectedItems.get(reference));
            result = holder.getValue().getGroupInstanceResponse();
        }
        else {
            CatalogueElementResponses element = createResponse(listItem);
            holder.setValue(element);
            result = element.getGroupInstanceResponse();
        }
        return formResponseCache.setAccessedElementResponse(result);
    }

    /**
     * An existing entry keeps its other answers and only its quantity changes; otherwise a
     * response built from item.getItem() is stored under the item's reference.
     */
    public void updateQuantity(ListItemOption item, double newQuantity) {
        if (selectedItems.containsKey(item.getReference())) {
            selectedItems.get(item.getReference()).getQuantityResponse().getAnswer().setValue(newQuantity);
        }
        else {
            CatalogueElementResponses response = createResponse(item.getItem());
            response.getQuantityResponse().getAnswer().setValue(newQuantity);

            selectedItems.put(item.getReference(), response);
        }
    }

    /**
     * Cash, price, SMV and trade are each written only if the group has that question.
     */
    private void populateCatalogueResponse(Item item, CatalogueElementResponses catalogueElementResponses) {
        catalogueElementResponses.getCodeResponse().getAnswer().setAsString(item.getCode());
        catalogueElementResponses.getDescriptionResponse().getAnswer().setAsString(item.getDescription());
        if (catalogueElementResponses.getCashResponse() != null) {
            catalogueElementResponses.getCashResponse().getAnswer().setValue(item.getCash());
        }
        if (catalogueElementResponses.getPriceResponse() != null) {
            catalogueElementResponses.getPriceResponse().getAnswer().setValue(item.getPrice());
        }
        if (catalogueElementResponses.getSMVResponse() != null) {
            catalogueElementResponses.getSMVResponse().getAnswer().setValue(item.getSmv());
        }
        if (catalogueElementResponses.getTradeResponse() != null) {
            catalogueElementResponses.getTradeResponse().getAnswer().setValue(item.getTrade());
        }
    }
}
