/*
 * Converts folio item parameters to and from a form. build makes one element per prompted
 * parameter, chosen from its valid values and data type, and pre-answers it from current values
 * or, failing that, defaults; getFromResponsetoParameters later matches each asked question to a
 * parameter by name, ignoring case, and overwrites that parameter's values with the answer. Each
 * element's identity reference carries the parameter name, which is what links the two directions,
 * so the list passed back must hold parameters with the same names.
 */
package com.lanlevia.folio;

import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.DateTimeAnswer;
import com.lanlevia.forms.core.DateTimeElement;
import com.lanlevia.forms.core.DateTimeType;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.InputElement;
import com.lanlevia.forms.core.MultiSelectElement;
import com.lanlevia.forms.core.MultipleChoiceElement;
import com.lanlevia.forms.core.NumericElement;
import com.lanlevia.forms.core.TextElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParameterFormBuilder
{
    /**
     * The choices of a Boolean parameter, which reaches getMultipleChoiceElement without valid
     * values.
     */
    private static final List<NameValuePair> BOOLEAN_VALUES = Arrays.asList(new NameValuePair("True", "True"), new NameValuePair("False", "False"));

    /**
     * Shows both date and time; identity, text and the mandatory flag come from the parameter.
     */
    private static DateTimeElement getDateTimeElement(FolioItemParameter parameter) {
        DateTimeElement dateTimeElement = new DateTimeElement();
        dateTimeElement.setDisplayType(DateTimeType.DateTime);
        getInputElement(parameter, dateTimeElement);

        return dateTimeElement;
    }

    /**
     * Valid values take precedence over the data type: any parameter with choices becomes a
     * multi-select when multi-valued, otherwise a single choice. Without choices, Boolean gets a
     * True/False choice, DateTime a date-time element, Integer and Float numeric elements, and
     * String text. Example: an Integer parameter with three valid values gets a multiple-choice
     * element, not a numeric one.
     */
    private static Element getElement(FolioItemParameter parameter) {
        Element element = null;


        if (parameter.getValidValues() != null && parameter.getValidValues().size() > 0) {
            if (parameter.isMultiValue()) {
                element = getMultiSelectElement(parameter);
            }else {
                element = getMultipleChoiceElement(parameter);
            }
        }
        else {
            switch (parameter.getLiveItemParameterType()) {
                case Boolean:
                    element = getMultipleChoiceElement(parameter);
                    break;
                case DateTime:
                    element = getDateTimeElement(parameter);
                    break;
                case Float:
                    element = getNumericElement(parameter);
                    break;
                case Integer:
                    element = getNumericElement(parameter);
                    break;
                // Reached by String, the one enum constant not handled above.
                default:
                    element = getTextElement(parameter);
                    break;
            }
        }

        return element;
    }

    /*
     * Copies the answers in the response back into the values of the matching prompted parameters.
     */
    public static void getFromResponsetoParameters(FormResponse response, ArrayList<FolioItemParameter> parameters) {

        // Walks only the asked questions, so parameters without a matching question keep their
        // values.
        for (int i = 0; i < response.getAskedQuestions().size(); i++)
        {
            ElementResponse elementResponse = response.getAskedQuestions().get(i);
            FolioItemParameter parameter = null;

            // The loop does not stop at a match, so if several parameters share a name, ignoring
            // case, the last one wins.
            for (FolioItemParameter par : parameters ) {
                if (elementResponse.getElement().getIdentity().getReference().equalsIgnoreCase(par.getName())) {
                    parameter = par;
                }
            }

            // Checking isPromptUser again means a name match on an unprompted parameter cannot
            // overwrite its values.
            if (parameter != null &&  parameter.isPromptUser() ) {

                // Clearing first makes the answer replace the existing values rather than add to
                // them.
                parameter.getValues().clear();
                if (parameter.isMultiValue()) {
                    // A multi-value answer arrives as one comma-joined string, as build writes it,
                    // and each piece is trimmed. Example: "A, B,C" becomes the values A, B and C;
                    // a value that itself contains a comma is split too.
                    String[] multiValues = elementResponse.getAnswer().getAsString().split(",");
                    for (int ii = 0; ii < multiValues.length; ii++)
                    {
                        parameter.getValues().add(multiValues[ii].trim());
                    }
                }else {
                    if (elementResponse.getAnswer() instanceof DateTimeAnswer){
                        parameter.getValues().add(((DateTimeAnswer)elementResponse.getAnswer()).getAsString());
                    }else {
                        parameter.getValues().add(elementResponse.getAnswer().getAsString());
                    }
                }
            }
        }
    }

    /**
     * Sets the fields every element type shares. The identity reference is the parameter name,
     * which getFromResponsetoParameters matches on later. The text falls back to the name when the
     * prompt is null or empty. The element is mandatory only when the parameter allows neither
     * blank nor null; either flag makes it optional.
     */
    private static void getInputElement(FolioItemParameter parameter, InputElement inputElement) {

        inputElement.getIdentity().setReference(parameter.getName());

        String prompt = parameter.getPrompt();

        inputElement.setText(parameter.getPrompt() == null || parameter.getPrompt().length() == 0 ? parameter.getName() : prompt);

        inputElement.setMandatory(!parameter.isAllowBlank() && !parameter.isNullable());
    }


    /**
     * Adds one option per valid value, in collection order, built from each pair's key and value.
     */
    private static MultiSelectElement getMultiSelectElement(FolioItemParameter parameter) {

        MultiSelectElement multiSelectElement = new MultiSelectElement();
        getInputElement(parameter, multiSelectElement);

        for (int i = 0; i < parameter.getValidValues().size(); i++)
        {
            NameValuePair pair = parameter.getValidValues().get(i);
            multiSelectElement.getOptions().add(new AnswerOption(pair.getKey(), pair.getValue(), ""));
        }

        return multiSelectElement;
    }

    private static MultipleChoiceElement getMultipleChoiceElement(FolioItemParameter parameter) {

        MultipleChoiceElement multipleChoiceElement = new MultipleChoiceElement();
        getInputElement(parameter, multipleChoiceElement);

        // Uses the parameter's own choices when present, otherwise the fixed True/False pair that
        // Boolean parameters reach here with.
        List<NameValuePair> validValues = parameter.hasValidValues() ? parameter.getValidValues() : BOOLEAN_VALUES;
        for (int i = 0; i < validValues.size(); i++)
        {
            NameValuePair pair = validValues.get(i);
            multipleChoiceElement.getOptions().add(new AnswerOption(pair.getKey(), pair.getValue(), ""));
        }

        return multipleChoiceElement;
    }

    private static NumericElement getNumericElement(FolioItemParameter parameter) {

        NumericElement numericElement = new NumericElement();
        getInputElement(parameter, numericElement);

        // Integer values get no decimal places, all other numeric values two
        numericElement.setDecimalPlaces(parameter.getLiveItemParameterType() == FolioItemParameterType.Integer ? 0 : 2);

        return numericElement;
    }

    private static TextElement getTextElement(FolioItemParameter parameter) {

        TextElement textElement = new TextElement();
        getInputElement(parameter, textElement);

        return textElement;
    }

    /**
     * Returns a response whose form holds only prompted parameters, in list order; a null or empty
     * list gives an empty form. Each element is pre-answered with current values when there are
     * any, else with defaults, and a parameter with neither stays unanswered.
     */
    public static FormResponse build(List<FolioItemParameter> parameters) {

        Form form = new Form();

        FormResponse response = new FormResponse(form);

        if (parameters != null && parameters.size() > 0) {

            for (int i = 0; i < parameters.size(); i++)
            {
                FolioItemParameter parameter = parameters.get(i);

                if (parameter.isPromptUser()){

                    Element element = getElement(parameter);

                    form.add(element);

                    // add in values (overrides default values)
                    if (parameter.getValues() == null || parameter.getValues().size() <= 0) {
                        // Defaults apply only when the parameter has no current values.
                        if (parameter.getDefaultValues() != null && parameter.getDefaultValues().size() > 0) {
                            if (parameter.isMultiValue()) {
                                // Multi-value defaults become separate entries, one add per
                                // default, whereas multi-value current values below become one
                                // comma-joined string. Example: defaults X and Y give two entries,
                                // values X and Y give the single answer "X,Y".
                                ElementResponse elementResponse = response.answerQuestion(element);
                                for (int ii = 0; ii < parameter.getDefaultValues().size(); ii++)
                                {
                                    String value = parameter.getDefaultValues().get(ii);
                                    elementResponse.getAnswer().add().setAsString(value);
                                }
                            }else {
                                // A single-value parameter uses only its first default.
                                response.answerQuestion(element).getAnswer().setAsString(parameter.getDefaultValues().get(0));
                            }
                        }
                    }else {
                        if (parameter.isMultiValue()) {

                            // Example: values 10 and 20 become the answer "10,20", which
                            // getFromResponsetoParameters splits back into two values.
                            List<String> values = new ArrayList<String>(parameter.getValues().size());
                            values.addAll(parameter.getValues());
                            response.answerQuestion(element).getAnswer().setAsString(StringUtils.join(",", values));

                        }else {
                            // A null first value leaves the question unanswered instead of storing
                            // null.
                            if (parameter.getValues().get(0) != null) {
                                response.answerQuestion(element).getAnswer().setAsString(parameter.getValues().get(0));
                            }
                        }
                    }
                }
            }
        }

        return response;
    }


}
