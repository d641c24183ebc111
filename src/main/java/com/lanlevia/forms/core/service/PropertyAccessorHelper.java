/*
 * Converts between form answers and property definitions in both directions. Reading through
 * getPropertyValue finds a response by reference and returns a plain value, a multi-value list of
 * selected options, or a table built from a repeating group with one row per instance iteration.
 * Writing through setPropertyValue sends simple values to setAnswer, which creates a missing
 * response from the form element. Tables go to setComplexPropertyValue, which finds or creates the
 * group response; setComplexProperty then drops instances with no matching row, gets or creates an
 * instance per row and writes each row property into the matching question, recursing for nested
 * tables.
 */
package com.lanlevia.forms.core.service;

import com.lanlevia.common.PropertyRow;
import com.lanlevia.common.PropertyTable;
import com.lanlevia.common.MultiValueDefinition;
import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.DocumentElementResponse;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementContainerBase;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ElementResponseList;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IElementContainer;
import com.lanlevia.forms.core.ISelectedAnswerOptions;
import com.lanlevia.forms.core.PropertyDefinition;
import com.lanlevia.forms.core.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class PropertyAccessorHelper {
    /**
     * Builds a table named after the group's reference with one row per instance, keyed by its
     * iteration. Nested groups become nested tables, document questions and questions that were
     * not asked are left out, and other answers are stored as their string form.
     */
    public static PropertyTable buildComplexProperties(GroupElementResponse parent) {
        PropertyTable table = new PropertyTable();
        table.setName(parent.getElement().getIdentity().getReference());
        for (GroupInstanceResponse instace : parent.getInstances()) {
            PropertyRow row = table.getOrAddRow(instace.getIteration());
            for (ElementResponse question : instace.getQuestions()) {
                if (question instanceof GroupElementResponse) {
                    GroupElementResponse childParent = (GroupElementResponse) question;
                    row.addProperty(buildComplexProperties(childParent));
                } else if (question instanceof DocumentElementResponse) {
                    // documents are not mapped
                } else if (question.getAsked()) {
                    ValuedPropertyDefinition property = new ValuedPropertyDefinition(question.getElement().getIdentity().getReference());
                    property.setValue(question.getAnswer().getAsString());
                    row.addProperty(property);
                }
            }
        }
        return table;
    }

    /**
     * Iterations are copied into a sorted list before any removal, so the instance list is never
     * changed while it is iterated; each instance whose iteration has no row in the source table
     * is removed.
     */
    private static void deleteMissingItems(List<GroupInstanceResponse> destination, PropertyTable source) {
        if (destination.size() == 0)
            return;
        List<Integer> rows = new ArrayList<Integer>();
        for (GroupInstanceResponse row : destination) {
            rows.add(row.getIteration());
        }
        Collections.sort(rows);

        for (Integer rowId : rows) {
            if (!source.containsRow(rowId)) {
                destination.remove(findGroupInstance(destination, rowId));
            }
        }
    }

    /**
     * Returns the first response whose element reference equals the given one, or null.
     */
    public static ElementResponse findElementResponseByReference(ElementResponseList item, String reference) {
        for (ElementResponse response : item) {
            if (response.getElement().getIdentity().getReference().equals(reference)) {
                return response;
            }
        }
        return null;
    }

    private static GroupInstanceResponse findGroupInstance(List<GroupInstanceResponse> list, Integer rowId) {
        for (GroupInstanceResponse i : list) {
            if (i.getIteration() == rowId) {
                return i;
            }
        }
        return null;
    }

    /**
     * Returns the instance's existing question when present. Otherwise it creates a response from
     * the group's child element, searched through any depth of sections, and adds it to the
     * instance. It returns null if no such element exists.
     */
    private static ElementResponse getElementResponse(GroupElementResponse parentQuestion, GroupInstanceResponse parent, String reference) {
        ElementResponse elementResponse = findElementResponseByReference(parent.getQuestions(), reference);
        if (elementResponse != null)
            return elementResponse;
        
        Element element = null;

        if (parentQuestion.getElement() instanceof IElementContainer) {
            element = getGroupElement((IElementContainer) parentQuestion.getElement(), reference);
        }

        if (element != null) {
            elementResponse = element.createResponse();
            parent.getQuestions().add(elementResponse);
        }
        return elementResponse;
    }

    /**
     * Searches top-level elements and the direct children of sections only; a section itself never
     * matches, and elements nested deeper than one section are not found.
     */
    private static Element getFormElement(String reference, IElementContainer container) {
        for (Element element : container.getElements()) {
            if (element instanceof Section) {
                for (Element section : ((ElementContainerBase) element).getElements()) {
                    if (section.getIdentity().getReference().equals(reference)) {
                        return section;
                    }
                }
            } else {
                if (element.getIdentity().getReference().equals(reference)) {
                    return element;
                }
            }
        }
        return null;
    }

    /**
     * Recurses through sections at any depth and never returns a section itself, only the first
     * non-section element with the reference.
     */
    private static Element getGroupElement(IElementContainer parentElement, String reference) {
        for (Element element : parentElement.getElements()) {
            if (element.getIdentity().getReference().equals(reference) && !(element instanceof Section)) {
                return element;
            }
            if (element instanceof Section) {
                Element subElement = getGroupElement((Section) element, reference);
                if (subElement != null) {
                    return subElement;
                }
            }
        }

        return null;
    }

    /**
     * When no instance has the row's id as its iteration, one is added with that iteration. It is
     * pre-filled with a response for each direct child element of the group, so later lookups by
     * reference can find them.
     */
    private static GroupInstanceResponse getGroupInstance(GroupElementResponse parent, PropertyRow row) {
        GroupInstanceResponse instance = null;

        while (instance == null) {
            instance = findGroupInstance(parent.getInstances(), row.getRowId());
            
            if (instance == null) {
                instance = parent.addInstance();
                instance.setIteration(row.getRowId());

                if (parent.getElement() instanceof IElementContainer) {
                    for (Element element : ((IElementContainer) parent.getElement()).getElements()) {
                        instance.getQuestions().add(element.createResponse());
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Reads without multi-value mapping, so choice answers come back as a single string value.
     */
    public static boolean getPropertyValue(String reference, ElementResponseList answers, MutableHolder<PropertyDefinition> value) {
        return getPropertyValue(reference, answers, value, false);
    }

    /**
     * Writes the value's trimmed string form into the matching response. A missing response is
     * created from a form element found at top level or inside a section, and false is returned
     * only when no such element exists.
     */
    private static boolean setAnswer(String reference, Object value, ElementResponseList answers, IElementContainer container) {
        ElementResponse response = findElementResponseByReference(answers, reference);
        if (response != null) {
            response.getAnswer().mapInValue(StringUtils.toStringTrimmed(value));
            return true;
        } else {
            Element formElement = getFormElement(reference, container);
            if (formElement == null) {
                return false;
            }

            response = formElement.createResponse();
            answers.add(response);
            response.getAnswer().mapInValue(StringUtils.toStringTrimmed(value));
            return true;
        }
    }

    /**
     * Row properties whose name matches no question are skipped, and a table property is applied
     * only when the matching response is a group. Any other property is written as the trimmed
     * string of its value.
     */
    private static void setComplexProperty(GroupElementResponse parent, PropertyTable table) {
        deleteMissingItems(parent.getInstances(), table);

        for (PropertyRow row : table) {
            GroupInstanceResponse instance = getGroupInstance(parent, row);
            for (PropertyDefinition pd : row) {
                ElementResponse answer = getElementResponse(parent, instance, pd.getName());
                if (answer != null) {
                    if (pd instanceof PropertyTable) {
                        if (answer instanceof GroupElementResponse) {
                            setComplexProperty((GroupElementResponse) answer, (PropertyTable) pd);
                        }
                    } else {
                        answer.getAnswer().mapInValue(StringUtils.toStringTrimmed(((ValuedPropertyDefinition) pd).getValue()));
                    }
                }
            }
        }
    }

    public static boolean setComplexPropertyValue(String reference, ElementResponseList answers, PropertyDefinition value, IElementContainer container) {
        PropertyTable table = (PropertyTable) value;
        GroupElementResponse elementResponse = null;
        for (ElementResponse answer : answers) {
            // Only a group response with a matching reference and a null answer value is reused.
            // Otherwise a new response is created from the form element and added when it is a
            // group response. false is returned when neither exists.
            if (answer.getElement().getIdentity().getReference().equals(reference) && answer.getAnswer().getValue() == null && answer instanceof GroupElementResponse) {
                elementResponse = (GroupElementResponse) answer;
                break;
            }
        }

        if (elementResponse != null) {
            setComplexProperty(elementResponse, table);
            return true;
        } else {
            Element formElement = getGroupElement(container, reference);
            if (formElement != null) {

                elementResponse = (formElement.createResponse() instanceof GroupElementResponse) ? (GroupElementResponse) formElement.createResponse() : null;
                if (elementResponse != null) {
                    answers.add(elementResponse);
                }
            }

            if (elementResponse != null) {
                setComplexProperty(elementResponse, table);
                return true;
            }
            return false;
        }
    }

    public static boolean setPropertyValue(String reference, PropertyDefinition value, ElementResponseList answers, IElementContainer container) {
        if (!value.isSimple()) {
            return setComplexPropertyValue(reference, answers, value, container);
        }

        // For a multi-value definition, its values list joined by toCsvLine replaces the single
        // value before writing.
        String valueStr = ((ValuedPropertyDefinition) value).getValue();
        if (value instanceof MultiValueDefinition) {
            valueStr = StringUtils.toCsvLine(((MultiValueDefinition) value).getValues());
        }
        return setAnswer(reference, valueStr, answers, container);
    }

    public static boolean getPropertyValue(String reference, ElementResponseList answers, MutableHolder<PropertyDefinition> value, boolean mapMultipleValues) {
        ValuedPropertyDefinition valuedProperty;

        // The holder is reset first, so a false result always leaves it null.
        value.setValue(null);

        ElementResponse item = findElementResponseByReference(answers, reference);
        if (item == null)
            return false;

        if (item instanceof DocumentElementResponse) {
            return false;
        } else if (item instanceof GroupElementResponse) {
            value.setValue(buildComplexProperties((GroupElementResponse) item));
        } else {
            // Multi-value mapping applies only to answers with selected options: values holds each
            // selected option's answer text, and the single value is those texts joined by
            // toCsvLine.
            if (mapMultipleValues && item.getAnswer() instanceof ISelectedAnswerOptions) {
                MultiValueDefinition multiValueProperty = new MultiValueDefinition(reference);
                List<String> values = ((ISelectedAnswerOptions) item.getAnswer()).getSelectedOptions().stream()
                .map(AnswerOption::getAnswer)
                .collect(Collectors.toList());
                multiValueProperty.setValues(values);
                multiValueProperty.setValue(StringUtils.toCsvLine(values));
                valuedProperty = multiValueProperty;
            } else {
                valuedProperty = new ValuedPropertyDefinition(reference);
                valuedProperty.setValue(item.getAnswer().getAsString());
            }
            value.setValue(valuedProperty);
        }
        return true;
    }
}
