/*
 * Holds the answers for one repetition of a repeatable group. Child responses are created lazily,
 * one per element, when a question is answered either by element or by an index into the group's
 * element list. A visitor sees this instance first and then each child in list order. Named
 * properties are read by finding a child response by reference and wrapping its answer, and writes
 * go through PropertyAccessorHelper. Dirty tracking combines a remembered child count with each
 * child's own dirty flag.
 */
package com.lanlevia.forms.core;

import com.lanlevia.common.PropertyStore;
import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.core.service.PropertyAccessorHelper;

public class GroupInstanceResponse extends ElementResponse implements IVisitable, IResponseContext, PropertyStore
{
	private int iteration;
	private final RepeatableGroup groupElement;
	private int questionCount = 0;
	private ElementResponseList childQuestions;

	GroupInstanceResponse(RepeatableGroup element)
	{
		super(element);
		this.groupElement = element;
		// The iteration stays -1 until setIteration is called.
		setIteration(-1);
		childQuestions = new ElementResponseList(this);
	}

	/**
	 * Matches children by reference identity (==), not equals. When none matches, a new response
	 * is created from the element and appended, so later calls for the same element return that
	 * same response.
	 */
	private ElementResponse get(Element element)
	{
		ElementResponse result = null;
		for (ElementResponse r1 : getQuestions())
		{
			if (r1.getElement() == element)
			{
				result = r1;
				break;
			}
		}

		if (result == null)
		{
			result = element.createResponse();
			getQuestions().add(result);
		}

		return result;
	}

	public void accept(IVisitor visitor)
	{
		visitor.visit(this);
		// Each child must implement IVisitable, or the cast throws ClassCastException.
		for (ElementResponse r : getQuestions())
		{
			((IVisitable) r).accept(visitor);
		}
	}

	public ElementResponse answerQuestion(Element element)
	{
		ElementResponse result = get(element);
		result.ask();
		return result;
	}

	public ElementResponse answerQuestion(int index, Object answer)
	{
		ElementResponse result = answerQuestion(index);
		result.getAnswer().setValue(answer);
		return result;
	}

	public ElementResponse answerQuestion(int index)
	{
		// The index is a position in the group's element list, not in the child response list,
		// whose order follows creation.
		Element q = groupElement.getElements().get(index);
		ElementResponse response = get(q);
		response.ask();
		return response;
	}

	@Override
	public IDependencyChangePublisher getDependencyChangePublisher()
	{
		return this.getContext().getDependencyChangePublisher();
	}

	public RepeatableGroup getGroupElement()
	{
		return groupElement;
	}

	public int getIteration()
	{
		return iteration;
	}

	public boolean getPropertyValue(String name, MutableHolder<PropertyDefinition> outValue, boolean qualifiedNamesOnlyInNestedResponses)
	{
		// Cleared first so that callers see null whenever false is returned.
		outValue.setValue(null);
		ElementResponse instance = PropertyAccessorHelper.findElementResponseByReference(getQuestions(), name);
		// Document responses give no property. Group responses expand to the helper's complex
		// property. Any other response yields a valued property holding its answer text.
		if (instance == null)
			return false;
		else if (instance instanceof DocumentElementResponse)
			return false;
		else if (instance instanceof GroupElementResponse)
			outValue.setValue(PropertyAccessorHelper.buildComplexProperties((GroupElementResponse) instance));
		else
		{
			ValuedPropertyDefinition valuedProperty = new ValuedPropertyDefinition(name);
			valuedProperty.setValue(instance.getAnswer().getAsString());
			outValue.setValue(valuedProperty);
		}
		return true;
	}

	public boolean getPropertyValue(String name, MutableHolder<PropertyDefinition> outValue)
	{
		return getPropertyValue(name, outValue, false);
	}

	public ElementResponseList getQuestions()
	{
		return childQuestions;
	}

	@Override
	public boolean isDirty()
	{
		// Adding or removing a child since the last resetDirty changes the size, and that counts
		// as dirty even when every child is clean. For example, a count of 3 at reset and 4
		// children now gives true.
		if (questionCount != getQuestions().size())
		{
			return true;
		}
		
		if (getQuestions().size() > 0)
		{
			// Check questions.
			ElementResponse childResponse = null;
			// Stops at the first dirty child. Only when no child is dirty does the base class flag
			// decide.
			for (ElementResponse current : childQuestions)
			{
				if (current.isDirty())
				{
					childResponse = current;
					break;
				}
			}
			
			if (childResponse != null)
			{
				return true;
			}
		}
		
		return super.isDirty();
	}

	@Override
	public void resetDirty()
	{
		// Snapshots the child count so that isDirty's size check measures from this point.
		questionCount = getQuestions().size();
		
		if (getQuestions().size() != 0)
		{
			for (ElementResponse childResponse : childQuestions)
			{
			    childResponse.resetDirty();
			}
		}
		
		super.resetDirty();
	}
	
	public void setIteration(int iteration)
	{
		this.iteration = iteration;
	}

	public boolean setPropertyValue(String name, PropertyDefinition value)
	{
		// The cast requires the group element to implement IElementContainer.
		return PropertyAccessorHelper.setPropertyValue(name, value, getQuestions(), (IElementContainer)getElement());
	}
}
