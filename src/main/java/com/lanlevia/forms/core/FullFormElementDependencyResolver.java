package com.lanlevia.forms.core;

import java.util.ArrayList;

public class FullFormElementDependencyResolver implements IFullFormElementDependencyResolver {
    //region Private Methods

    private Element checkContainer(ElementContainerBase container, String elementReference) {
        for (Element element : container.getElements()) {
            if (element.getIdentity().getReference().equalsIgnoreCase(elementReference))
                return element;

            Element resolved = resolveChildElements(element, elementReference);
            if (resolved != null)
                return resolved;
        }
        return null;
    }

    private void handleElementResponse(ElementResponse response, java.util.List<ElementResponse> elements) {
        // An unasked match is still treated as found by callers but is not returned, so resolve
        // can end with an empty list.
        if (!response.getAsked()) return;

        elements.add(response);
    }

    private Element resolveChildElements(Element element, String elementReference) {
        // This comparison is exact and case-sensitive; nested children are then compared ignoring
        // case in checkContainer.
        if (element.getIdentity().getReference().equals(elementReference))
            return element;

        if (element instanceof ElementContainerBase)
            return checkContainer((ElementContainerBase) element, elementReference);

        return null;
    }

    /**
     * Takes at most the first match per instance, so a group with three instances can yield three
     * responses. Asked nested repeatable groups are searched too.
     */
    private boolean resolveDownward(GroupElementResponse group, java.util.List<ElementResponse> elements, String elementReference) {
        boolean found = false;

        for (GroupInstanceResponse instance : group.getInstances()) {
            for (ElementResponse item : instance.getQuestions()) {
                if (elementReference.equalsIgnoreCase(item.getElement().getIdentity().getReference())) {
                    handleElementResponse(item, elements);
                    found = true;
                    // Stops this instance only; the remaining instances are still searched.
                    break;
                }

                if ((item.getElement() instanceof RepeatableGroup) && item.getAsked()) {
                    GroupElementResponse groupElement = (GroupElementResponse) item;
                    // The recursive call comes first in the ||, so it runs even after an earlier
                    // match.
                    found = resolveDownward(groupElement, elements, elementReference) || found;
                }
            }
        }

        return found;
    }

    private boolean resolveUpward(IResponseContext context, java.util.List<ElementResponse> elements, String elementReference) {
        if (context == null) return false;

        ElementResponse response = null;

        for (ElementResponse item : context.getQuestions()) {
            if (elementReference.equalsIgnoreCase(item.getElement().getIdentity().getReference())) {
                response = item;
                break;
            }
        }

        if (response != null) {
            handleElementResponse(response, elements);
            return true;
        }

        // The form level has no parent to continue to.
        if (context instanceof FormResponse)
            return false;

        return resolveUpward(context.getContext(), elements, elementReference);
    }

    //endregion

    //region Public Methods

  /*
   * Searches within the given element context to find the element being asked for. The given
   * context's first level of elements is searched first. If the field is not found there, the
   * parent contexts are searched upwards, and after that the asked repeatable groups of the given
   * context are walked downward through their instances.
   */
    @Override
    public java.util.List<ElementResponse> resolve(IResponseContext context, String elementReference) {
        // Search order is first level, then ancestors, then descendants. The result is empty when
        // nothing matches. context must not be null.
        java.util.List<ElementResponse> items = new ArrayList<ElementResponse>();

        ElementResponse response = null;
        for (ElementResponse item : context.getQuestions()) {
            if (elementReference.equalsIgnoreCase(item.getElement().getIdentity().getReference())) {
                response = item;
                break;
            }
        }

        // Found exact element in the first level.
        if (response != null) {
            handleElementResponse(response, items);
            return items;
        }

        // Not found, try to walk up from the current context level.
        if (resolveUpward(context.getContext(), items, elementReference))
            return items;

        // Walk through the current context looking for matches.  The details are handled if the walk has a match.
        for (ElementResponse item : context.getQuestions()) {
            if (!(item.getElement() instanceof RepeatableGroup) || !item.getAsked())
                continue;

            GroupElementResponse group = (GroupElementResponse) item;
            // Stops at the first repeatable group with a match; later sibling groups are not
            // searched.
            if (resolveDownward(group, items, elementReference))
                break;
        }

        return items;
    }

    @Override
    public Element resolveElement(FormResponse response, String elementReference) {
        // Searches the form definition, not the responses, so it also finds elements that were
        // never answered.
        for (Element element : response.getForm().getElements()) {
            if (element.getIdentity().getReference().equalsIgnoreCase(elementReference))
                return element;

            if (element instanceof ElementContainerBase) {
                Element resolved = resolveChildElements(element, elementReference);
                if (resolved != null)
                    return resolved;
            }
        }
        return null;
    }

    //endregion
}
