/*
 * Applies answer changes carried by ElementResponseChangedEvent to a form's response tree. The
 * public event entry marks the event handled, then either updates an answer (type 0) or deletes a
 * repeating group instance (type 1). Both paths search the element container tree recursively by
 * reference and fetch the matching response through the Navigator. The per-response update
 * dispatches on element type: list, numeric, multi-select, list multi-select and document answers
 * have their own handlers. Other elements may fill a "_Quantity" question inside a group instance,
 * or else get the value as text or as a raw value.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.widget.Toast;

import com.lanlevia.R;
import com.lanlevia.core.NumberParser;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.CatalogueEditor;
import com.lanlevia.forms.core.DocumentAnswer;
import com.lanlevia.forms.core.DocumentElement;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IElementContainer;
import com.lanlevia.forms.core.ListAnswer;
import com.lanlevia.forms.core.ListAnswerOptionDecoder;
import com.lanlevia.forms.core.ListElement;
import com.lanlevia.forms.core.ListMultiSelectAnswer;
import com.lanlevia.forms.core.ListMultiSelectElement;
import com.lanlevia.forms.core.MultiSelectAnswer;
import com.lanlevia.forms.core.MultiSelectElement;
import com.lanlevia.forms.core.Navigator;
import com.lanlevia.forms.core.NumericElement;
import com.lanlevia.forms.core.OptionsDatasourceType;
import com.lanlevia.forms.core.TextElement;
import com.lanlevia.forms.events.ElementResponseChangedEvent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FormFragmentUpdateHelper {

    /**
     * Walks the container depth first, looking for elements whose reference matches. For a
     * matching GroupElementResponse it removes the first instance whose iteration equals
     * iterationIndex, and then returns from this level of the walk.
     */
    private static void deleteCatalogueInstance(IElementContainer elementContainer, Navigator navigator, List<ElementResponse> responses, String elementReference, int iterationIndex) {

        for (Element element : elementContainer.getElements()) {
            if (element.getIdentity().getReference().equals(elementReference)) {
                ElementResponse responseElement = navigator.get(responses, element);
                // A matching element that is itself a container is searched inside before its own
                // group instances are examined.
                if(element instanceof IElementContainer) {
                    deleteCatalogueInstance((IElementContainer) element, navigator, responses, elementReference, iterationIndex);
                }

                if (responseElement instanceof GroupElementResponse) {
                    List<GroupInstanceResponse> groupInstanceResponses = ((GroupElementResponse)responseElement).getInstances();
                    for (int i = 0; i < groupInstanceResponses.size(); i++) {
                        GroupInstanceResponse groupInstanceResponse = groupInstanceResponses.get(i);
                        // Only one instance is removed per match. For example, with iterations 0,
                        // 1 and 2 and iterationIndex 1, the instances 0 and 2 remain, and their
                        // iteration values are not renumbered.
                        if (groupInstanceResponse.getIteration() == iterationIndex) {
                            groupInstanceResponses.remove(i);
                            return;
                        }
                    }
                }
            }
            // Containers are searched recursively whether or not they matched.
            if (element instanceof IElementContainer) {
                deleteCatalogueInstance((IElementContainer) element, navigator, responses, elementReference, iterationIndex);
            }
        }

    }

    /**
     * The value is stored only if it matches an existing list option. Otherwise the dirty flag is
     * reset, so the response is not treated as changed, and a toast appears only for barcode
     * input.
     */
    private static void handleListElementAnswer(Context context, ElementResponse response, String value, boolean isBarcodeScanning){
        ListAnswer answer = ((ListAnswer)response.getAnswer());
        boolean valueWasSet = answer.setAsStringIfValueExists(value);
        if (!valueWasSet) {
            response.resetDirty();
            if (isBarcodeScanning) {
                Toast.makeText(context, R.string.barcode_list_element_not_found, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Manual input is stored unchanged. Barcode input must parse as a number and is then
     * normalized to the element's decimal places; if it fails to parse, it becomes null, which
     * clears the answer.
     */
    private static void handleNumericAnswer(Context context, ElementResponse response, String value, boolean isBarcodeScanning){
        if (isBarcodeScanning) {
            try {
                NumberParser.parse(value);
                value = StringUtils.normalizeDecimal(((NumericElement) response.getElement()).getDecimalPlaces(), value);
            } catch (ParseException pe) {
                value = null;
            }
        }

        response.getAnswer().setAsString(value);

        // The toast fires when barcode input parsed badly or was normalized to an empty string.
        if(isBarcodeScanning && StringUtils.isEmpty(value)) {
            Toast.makeText(context, R.string.barcode_error_non_numeric, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The value is expected to be an ArrayList of strings. The method removes the first answer
     * until none remain, then adds the new strings in list order, so the result matches the new
     * list exactly.
     */
    private static void handleMultiSelectAnswer(MultiSelectAnswer answer, Object value){
        ArrayList<String> newListElementAnswers = (ArrayList<String>)value;

        while (answer.size() > 0) {
            answer.remove(answer.get(0));
        }

        for (String newAnswer : newListElementAnswers) {
            answer.addAnswer(newAnswer);
        }
    }

    /**
     * For an AdditionalProperty datasource, the raw string is stored directly. Otherwise the value
     * is read as CSV, for example "A,B" gives two entries. The current selection is cleared, and
     * each entry is decoded into an option from the list reference resolved for this response.
     */
    private static void handleListMultiSelectAnswer(ListMultiSelectAnswer answer, ListMultiSelectElement element, Object value, ElementResponse response){
        if (OptionsDatasourceType.AdditionalProperty.equals(element.getOptionsDatasourceType())){
            answer.setAsString((String)value);
        } else {
            ArrayList<String> newListElementAnswers = StringUtils.splitCsv((String)value);

            while (answer.getSelectedOptions().size() > 0) {
                answer.removeAnswer(answer.getSelectedOptions().get(0));
            }


            for (String newAnswer : newListElementAnswers) {
                answer.addAnswer(ListAnswerOptionDecoder.getAnswerOption(newAnswer, element.getActualListReference(response), CatalogueEditor.SourceType.List));
            }
        }
    }

    /**
     * Event types other than 0 and 1 are marked handled but change nothing. The event's validate
     * flag is passed on as the barcode flag and its dirty flag as isFacet.
     */
    public static void updateAnswer(Context context, IElementContainer container, Navigator navigator, List<ElementResponse> responses, ElementResponseChangedEvent event) {

        event.setHandled(true);

        if(event.getEventType() == 0) {
            updateAnswer(context, container, navigator, responses, event.getElementReference(), event.getValue(), event.isValidateAnswer(), event.isDirty(),  event.getIterationIndex());
        } else if(event.getEventType() == 1) {
            deleteCatalogueInstance(container, navigator, responses, event.getElementReference(), event.getIterationIndex());

        }
    }

    /**
     * A match at this level updates the response and stops this level's loop. A match found inside
     * a nested container does not stop the outer loop, which continues with later siblings.
     */
    private static void updateAnswer(Context context, IElementContainer container, Navigator navigator, List<ElementResponse> responses, String elementReference, Object value, boolean isBarcodeScanning, boolean isFacet, int iterationIndex) {

        for (Element element : container.getElements()) {
            if (element.getIdentity().getReference().equals(elementReference)) {
                ElementResponse elementResponse = navigator.get(responses, element);
                updateAnswer(context, elementResponse, value, isBarcodeScanning, isFacet, iterationIndex);
                return;
            } else if (element instanceof IElementContainer) {
                updateAnswer(context, (IElementContainer) element, navigator, responses, elementReference, value, isBarcodeScanning,isFacet,iterationIndex);
            }
        }
    }

    public static void updateAnswer(Context context, ElementResponse response, Object value, boolean isBarcodeScanning, boolean isFacet, int iterationIndex) {

        Element element = response.getElement();

        // Clears earlier messages on the response before any branch runs.
        response.setMessages(null);

        // A ListElement whose value is not a String skips this branch and is handled by the
        // generic code further down.
        if(element instanceof ListElement && value instanceof String){
            handleListElementAnswer(context, response, (String) value, isBarcodeScanning);
            return;
        } else if(element instanceof NumericElement) {
            handleNumericAnswer(context, response, (String)value, isBarcodeScanning);
            return;
        } else if(element instanceof MultiSelectElement) {
            handleMultiSelectAnswer((MultiSelectAnswer)response.getAnswer(),value);
            return;
        } else if(element instanceof ListMultiSelectElement) {
            handleListMultiSelectAnswer((ListMultiSelectAnswer)response.getAnswer(),(ListMultiSelectElement)element, value, response);
            return;
        }  else if(element instanceof DocumentElement) {
            ((DocumentAnswer)response.getAnswer()).setDirty(isFacet);
            return;
        }

        // For a group, finds the instance with a matching iteration, then the question whose
        // reference equals the group's reference plus "_Quantity", compared without case. For
        // example, group "Items" matches "items_quantity". That question receives the raw value
        // and the instance's messages are cleared. If there is no such question, the code falls
        // through.
        if(response instanceof GroupElementResponse){
            List<GroupInstanceResponse> groupInstanceResponses = ((GroupElementResponse)response).getInstances();
            for (int i = 0; i < groupInstanceResponses.size(); i++) {
                GroupInstanceResponse groupInstanceResponse = groupInstanceResponses.get(i);
                if (groupInstanceResponse.getIteration() == iterationIndex) {
                    List<ElementResponse> questionResponses = groupInstanceResponse.getQuestions();
                    for (ElementResponse questionResponse: questionResponses) {
                        if (questionResponse.getElement().getIdentity().getReference().equalsIgnoreCase(response.getElement().getIdentity().getReference() + "_Quantity")){
                            questionResponse.getAnswer().setValue(value);
                            groupInstanceResponse.setMessages(null);
                            return;
                        }
                    }
                }
            }
        }

        // In the generic case, a TextElement given an AnswerOption stores the option's text, any
        // String is stored as text, and any other value is stored raw.
        if ((element instanceof TextElement) && (value instanceof AnswerOption)) {
            response.getAnswer().setAsString(((AnswerOption)value).getText());
        } else if(value instanceof String) {
            response.getAnswer().setAsString((String)value);
        } else {
            response.getAnswer().setValue(value);
        }
    }

}
