package com.lanlevia.forms.core.service;

import di.ServiceLocator;

import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IElementContainer;
import com.lanlevia.forms.core.IRepeatable;
import com.lanlevia.forms.core.IResponseContext;
import com.lanlevia.forms.core.RepeatableGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Pushes provider-supplied property values into form elements and follows the chain of dependent
 * mappings.
 */
public class PropertyElementMapper {

    /**
     * Leaves and repeatables are keyed by reference, and non-repeatable containers are flattened.
     * The walk then goes up through unvisited parents but stops at a repeatable group. For
     * duplicate references, the later put wins.
     */
    private static HashMap<String, Element> buildTargetElements(IElementContainer formElement, List<IElementContainer> containersIterated) {
        containersIterated.add(formElement);
        HashMap<String, Element> map = new HashMap<>();
        // Fill in all the elements which the mapped property can auto populate
        for (Element e : formElement.getElements()) {
            // Descend the hierarchy of elements
            if (!(e instanceof IElementContainer) || (e instanceof IRepeatable)) {
                map.put(e.getIdentity().getReference(), e);
            } else {
                map.putAll(buildTargetElements((IElementContainer)e, containersIterated));
            }
        }

        if (formElement instanceof RepeatableGroup)
            return map;

        // If the container is not a repeatable group and has a parent that has not been visited yet,
        // also collect the mappable elements of that parent
        IElementContainer parent = formElement.getContainer();
        // The visited list stops the upward walk from climbing into a container already collected.
        if (parent != null && !containersIterated.contains(parent)) {
            map.putAll(buildTargetElements(parent, containersIterated));
        }

        return map;
    }

    /**
     * Only the first provider that supports the element is asked. Properties whose reference
     * matches no reachable element are skipped. Returns the responses that were answered.
     */
    public static List<ElementResponse> mapElement(ElementResponse element) {
        List<ElementResponse> mapped = new ArrayList<ElementResponse>();

        // Get any associated properties from the first provider that supports the element
        List<IPropertyProvider> providers = new ArrayList<>(ServiceLocator.getDefault().getAll(IPropertyProvider.class));
        // Stays empty when no provider supports the element, so the method returns early.
        List<PropertyValueMap> associatedElementProperties = new ArrayList<PropertyValueMap>();
        for (IPropertyProvider provider : providers) {
            if (provider.isElementSupported(element.getElement())) {
                associatedElementProperties = provider.getProperties(element);
                break;
            }
        }

        if (associatedElementProperties == null || associatedElementProperties.isEmpty())
            return mapped;

        // Fill in a map of all the form elements that are being mapped
        HashMap<String, Element> targetElements = buildTargetElements(element.getElement().getContainer(), new ArrayList<>());

        for (PropertyValueMap property : associatedElementProperties) {
            Element e = targetElements.get(property.getReference());
            // We may have some mapped properties below, although if we can't find the element
            // lets fail silently
            if (e == null)
                continue;

            mapped.add(mapElementResponse(element.getContext(), e, property.getValue()));
        }

        return mapped;
    }
    
    /**
     * Answering through the context creates or reuses the response before its string value is set.
     */
    private static ElementResponse mapElementResponse(IResponseContext context, Element e, String value) {
        // Finally lets set the value and let that kick off any mapping with any fields
        // that respond to its changes
        ElementResponse elementResponse = context.answerQuestion(e);
        elementResponse.getAnswer().setAsString(value);
        return elementResponse;
    }
    
    /**
     * Group instances are scanned in full. Any other response is mapped along with its dependents.
     */
    public static void mapElementResponses(List<ElementResponse> elements) {
    	for (ElementResponse response : elements) {
    		if (response instanceof GroupInstanceResponse) {
    			mapElements((GroupInstanceResponse)response);
    		} else {
    			mapElementWithDependencies(response);
    		}
    	}
    }
    
    /**
     * Each mapped response is mapped again. The recursion ends only when mapping returns no more
     * responses.
     */
    public static void mapElementWithDependencies(ElementResponse response) {
    	// Get any elements which may be dependant on this element and populate the properties
   	 	for (ElementResponse elementResponse : mapElement(response)) {
   	 		mapElementWithDependencies(elementResponse);	 			
   	 	}
    }

    /**
     * The size is re-read on every pass, so responses added to the context during mapping are also
     * visited.
     */
    public static void mapElements(IResponseContext context) {
    	// Iterate through all the questions that may be populate other elements
    	// i.e. through the stack mapping
        for (int i = 0; i < context.getQuestions().size(); i++) {
            ElementResponse element = context.getQuestions().get(i);
            if (element instanceof GroupElementResponse) {
            	for (GroupInstanceResponse instance : ((GroupElementResponse)element).getInstances())
                mapElements(instance);
            } else {
            	mapElementWithDependencies(element);
            	// Any elements that may have been mapped with the question above need to be
            	// Added to the list as existing elements but that will be checked in the for loop above
            	// so will check for additional mapping, i.e. the stack will recurse down
            }
        }
    }

    
    /**
     * Acts only when this response's reference is in the chain, and maps it at most once. Its
     * dependents are then mapped without chain filtering.
     */
    public static void mapElementWithDependencies(ElementResponse response, List<String> elementPropertyTriggerChain) {
   	 	if (elementPropertyTriggerChain.isEmpty())
   	 		return;
   	 	
        for (String path : elementPropertyTriggerChain) {
        	
        	if (!path.equals(response.getElement().getIdentity().getReference()))
	            continue;
        	
        	// Get any elements which may be dependent on this element and populate the properties
	   	 	for (ElementResponse elementResponse : mapElement(response)) {
	   	 		mapElementWithDependencies(elementResponse);	 			
	   	 	}
        	
	   	 	break;
        }
    }

    /**
     * Chain paths are slash-separated. For a group, each path starting with the group's reference
     * is passed to every instance with that first segment removed. For example, "Grp/Q1" becomes
     * ["Q1"].
     */
    public static void mapElements(IResponseContext context, List<String> elementPropertyTriggerChain) {
    	if (elementPropertyTriggerChain.isEmpty())
    		return;
    	
    	// Iterate through all the questions that may be populate other elements
    	// i.e. through the stack mapping
        for (int i = 0; i < context.getQuestions().size(); i++) {
        	ElementResponse element = context.getQuestions().get(i);
            if (element instanceof GroupElementResponse) {
            	List<String> subChain = new ArrayList<>();
                for (String path : elementPropertyTriggerChain) {
                	if (path.split("/")[0].equals(element.getElement().getIdentity().getReference()))
                		subChain.add(path);
                }
                
                if (subChain.isEmpty())
                	continue;
                
                for (String path : subChain) {
                	
	                // A path equal to the group reference alone leaves an empty chain, which
	                // returns at once in the instance.
	                List<String> newChain = Arrays.asList(path.split("/", 2)); 
	                newChain = newChain.subList(1, newChain.size());
            	
	            	for (GroupInstanceResponse instance : ((GroupElementResponse)element).getInstances())
	                    mapElements(instance, newChain);
                }
            } else {
            	mapElementWithDependencies(element, elementPropertyTriggerChain);
            	// Any elements that may have been mapped with the question above need to be
            	// Added to the list as existing elements but that will be checked in the for loop above
            	// so will check for additional mapping, i.e. the stack will recurse down
            }
        }
    }
}
