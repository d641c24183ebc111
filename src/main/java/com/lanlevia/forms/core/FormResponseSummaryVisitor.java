/*
 * Builds a flat, ordered FormResponseSummary by walking a response with the visitor pattern.
 * buildSummary clears the single reused summary, lets the visitable drive the visits, then sorts
 * the items by order path with element id as a tiebreaker. The FormResponse visit copies header
 * fields, each ElementResponse visit adds one item, and the group and instance visits set
 * groupIteration, which later element visits read. Because of that shared field, a group's
 * instance must be visited before its elements, and every buildSummary call returns the same
 * refilled object.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FormResponseSummaryVisitor implements IVisitor {
    private final FormResponseSummary summary = new FormResponseSummary();

    /**
     * The iteration of the group instance being walked; it is copied into items whose parent
     * element is repeatable.
     */
    private int groupIteration;

    private void clear() {
        // -1 marks that no form has been visited yet.
        summary.setId(-1);
        summary.setName(null);
        summary.getTags().clear();
        summary.setMetadata(null);
        summary.setResultGuid(null);
        summary.setResultStatus(null);
        summary.getElements().clear();
    }

    private ElementResponseSummary createResponseItem(ElementResponse question) {
        ElementResponseSummary item = new ElementResponseSummary();
        item.setElementRef(question.getElement().getIdentity().getReference());
        item.setElementGuid(question.getElement().getIdentity().getGuid());
        item.setElementId(question.getElement().getIdentity().getId());
        item.setText(question.getElement().getDisplayText());
        item.setValue(question.getAnswer().getValue());
        item.setSerializedValue(FormResponseSummaryFormatter.serializedValue(question.getAnswer().getValue()));
        item.setValueAsString(FormResponseSummaryFormatter.getAnswerAsString(question));
        // The default order is a one-entry path of the element's own order, kept for elements
        // whose container is not an Element.
        item.setOrder(new SummaryOrder(new int[]{question.getElement().getOrder()}));

		Element parent = null;
		// Only an Element container counts as a group parent; otherwise the item stays ungrouped
		// with its default order.
		if (question.getElement().getContainer() instanceof Element)
			parent = (Element)question.getElement().getContainer();

		if (parent == null)
            return item;

        //Set the group information
        item.setGroupId(parent.getIdentity().getId());
        item.setGroupHeader(parent.getDisplayText());

        //Set the group iteration information
        if (parent instanceof IRepeatable)
            item.setGroupIteration(groupIteration);

		java.util.List<Integer> orderPath = new ArrayList<Integer>();
		// The path is built from the leaf outward, starting with the element's index in its
		// container; it is reversed below to run from the root.
		orderPath.add(question.getElement().getContainer().getElements().indexOf(question.getElement()));
		getOrder(question.getContext(), orderPath, question.getElement());

		Collections.reverse(orderPath);			
		item.setOrder(new SummaryOrder(orderPath));

        return item;
    }

	/**
	 * Appends outer indexes to orderPath. In a group instance context, it adds the iteration and
	 * then the group's index in its container, and recurses with the instance's own context; e.g.
	 * iteration 1 of a group at index 0 appends 1 and then 0. In a FormResponse context, it adds
	 * the element's index and, if the container is an Element, the container's index as well, and
	 * then stops.
	 */
	private void getOrder(IResponseContext context, java.util.List<Integer> orderPath, Element element){
		if (context instanceof FormResponse) {
			orderPath.add(element.getContainer().getElements().indexOf(element));
			
			if (element.getContainer() != null && element.getContainer() instanceof Element) {
				orderPath.add(element.getContainer().getContainer().getElements().indexOf(element.getContainer()));
				return;
			}
		}
		
		if (context instanceof GroupInstanceResponse){
			GroupInstanceResponse instance = (GroupInstanceResponse)context;
			orderPath.add(instance.getIteration());

			Element e = instance.getElement();
			orderPath.add(e.getContainer().getElements().indexOf(e));
			
			getOrder(instance.getContext(), orderPath, instance.getElement());
			
		}
	}

    //region Public Methods

    public FormResponseSummary buildSummary(IVisitable visitable) {
        clear();
        visitable.accept(this);
        // Collections.sort is stable, so items equal in both order and id keep the order in which
        // they were visited.
        Collections.sort(summary.getElements(),
	    	new Comparator<ElementResponseSummary>(){
	        	@Override
				public int compare(ElementResponseSummary object1, ElementResponseSummary object2){
	        		int value = object1.getOrder().compareTo(object2.getOrder());
	        		if (value != 0) return value;
	        		// The element id breaks ties when two items share the same order path.
	        		return new Integer(object1.getElementId()).compareTo(object2.getElementId());
	        	}
	        }
	    );        
        return summary;
    }

    //endregion

    //region IVisitor Methods

    @Override
    public void visit(FormResponse response) {
        // The form's identity id and reference become the summary's id and name.
        summary.setId(response.getForm().getIdentity().getId());
        summary.setName(response.getForm().getIdentity().getReference());
        summary.getTags().addAll(response.getForm().getTags());
        // setMetadata copies the pairs into the summary's own collection.
        summary.setMetadata(response.getMetadata());
        summary.setResultGuid(response.getGuid());
        summary.setResultStatus(response.getStatus());
    }

    @Override
    public void visit(ElementResponse response) {
        summary.getElements().add(createResponseItem(response));
    }

    @Override
    public void visit(GroupElementResponse response) {
        // Each group response restarts the counter at 0 before its instances are visited.
        groupIteration = 0;
    }

    @Override
    public void visit(GroupInstanceResponse response) {
        groupIteration = response.getIteration();
    }

    //endregion
}
