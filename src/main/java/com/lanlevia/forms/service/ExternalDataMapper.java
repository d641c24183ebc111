/*
 * Fills form answers from an external map of element reference to value lists, walking a
 * container's elements recursively and matching keys to references ignoring case. For a repeatable
 * group, it adds one group instance per index up to the longest matched list and answers freshly
 * created child responses in each instance. Other elements take the first value of their list on
 * the response that the Navigator finds. Every instance and response it sets is collected and
 * returned.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IElementContainer;
import com.lanlevia.forms.core.Navigator;
import com.lanlevia.forms.core.RepeatableGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExternalDataMapper {

    public List<ElementResponse> mapValues(List<ElementResponse> elementList, Navigator navigator, IElementContainer container, Map<String, List<String>> values) {

        List<ElementResponse> result = new ArrayList<>();

        for (Element element : container.getElements()) {
            boolean isRepeatable = element instanceof RepeatableGroup;
            if(isRepeatable) {
                GroupElementResponse parent = (GroupElementResponse) navigator.get(elementList, element);
                // Collects the value keys that match any child reference of the group, each key
                // only once even when two children share a reference ignoring case.
                List<String> mappedKeys = new ArrayList<>();
                RepeatableGroup repeatableGroup = (RepeatableGroup) element;
                for (Element mappableElement : repeatableGroup.getElements()) {
                    String elementReference = mappableElement.getIdentity().getReference();
                    for (String key: values.keySet()) {
                        if (key.equalsIgnoreCase(elementReference) && !mappedKeys.contains(key)) {
                            mappedKeys.add(key);
                        }
                    }
                }

                if(mappedKeys.size() > 0) {
                    // The instance count is the longest matched list. For example, lists of sizes
                    // 3 and 1 give three instances, and the shorter key's child is answered with
                    // null in instances 2 and 3.
                    int max = 0;
                    for (String key: mappedKeys) {
                        int listSize = values.get(key).size();
                        if(listSize > max) {
                            max = listSize;
                        }
                    }
                    for(int i = 0; i < max; i++) {
                        GroupInstanceResponse groupInstance = parent.addInstance();
                        result.add(groupInstance);
                        for (String key: mappedKeys) {
                            String value = null;
                            if (values.get(key).size() > i) {
                                value = values.get(key).get(i);
                            }
                            // Every child whose reference matches the key gets a new response
                            // bound to the instance's context, so two children with the same
                            // reference both receive the value.
                            for (Element mappableElement : repeatableGroup.getElements()) {
                                String reference = mappableElement.getIdentity().getReference();
                                if (reference.equalsIgnoreCase(key)) {
                                    ElementResponse newResponse = mappableElement.createResponse();
                                    newResponse.setContext(groupInstance.getContext());
                                    newResponse.getAnswer().setAsString(value);
                                    groupInstance.getQuestions().add(newResponse);
                                }
                            }
                        }
                    }
                }
            }

            // This also runs for repeatable groups, so a key equal to the group's own reference
            // sets the group's answer. When several keys match ignoring case, the last one
            // iterated wins, and only the first value of its list is used.
            String value = "";
            for (String key : values.keySet()) {
                if (key.equalsIgnoreCase(element.getIdentity().getReference())) {
                    value = values.get(key).get(0);
                }
            }

            if (!StringUtils.isEmpty(value)) {
                ElementResponse response = navigator.get(elementList, element);
                response.getAnswer().setAsString(value);
                result.add(response);
            }

            // Repeatable groups are not descended into, because their children were already
            // answered per instance above.
            if(element instanceof IElementContainer && !isRepeatable) {
                List<ElementResponse> childResult =
                        mapValues(elementList, navigator, (IElementContainer)element, values);
                result.addAll(childResult);
            }
        }
        return result;
    }
}
