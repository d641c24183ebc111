/*
 * Base for value tests. evaluate looks up a listener by TreatAs in a table filled by the
 * constructor, and that listener calls one of three typed hooks: string, numeric or date-time.
 * Subclasses implement the hooks against the comparison value, which is held as a string. resolve
 * binds the condition to the container element whose reference equals targetReference.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.StringUtils;

import java.util.Dictionary;
import java.util.Hashtable;

public abstract class Condition 
{
	private final ItemIdentity identity = new ItemIdentity();
	private String targetReference;
	private Element targetElement;
	private String value;
	/**
	 * Only String, Numeric and DateTime are registered, so any other TreatAs makes evaluate's
	 * lookup return null and then throw NullPointerException.
	 */
	private Dictionary<TreatAs,IEvaluationListener>evaluators = new Hashtable<TreatAs,IEvaluationListener>();
	
	protected Condition()
	{		
		// The anonymous listeners dispatch to the hooks virtually, so subclass implementations run
		// even though registration happens in the base constructor.
		evaluators.put(TreatAs.String, new IEvaluationListener() {
			
			@Override
			public boolean evaluate(Object value) {
				return evaluateString(value);
			}
		});
		evaluators.put(TreatAs.Numeric, new IEvaluationListener() {
			
			@Override
			public boolean evaluate(Object value) {
				return evaluateNumeric(value);
			}
		});
		evaluators.put(TreatAs.DateTime, new IEvaluationListener() {
			
			@Override
			public boolean evaluate(Object value) {
				return evaluateDateTime(value);
			}
		});
	}
	
	protected abstract boolean evaluateString(Object value);
	protected abstract boolean evaluateNumeric(Object value);
	protected abstract boolean evaluateDateTime(Object value);
	
	protected String convertToString(Object value) 
	{
		// Answer options compare by their text; any other value goes through trimmed string
		// conversion.
		if (value instanceof AnswerOption) {			
			return ((AnswerOption)value).getText();
		}
		
		return StringUtils.toStringTrimmed(value);
	}
	
	public boolean evaluate(Object value, TreatAs treatAs)
	{
		// A null TreatAs is rejected with IllegalArgumentException before the table lookup.
		if (treatAs == null) {
			throw new IllegalArgumentException();
		}
		
		return evaluators.get(treatAs).evaluate(value);
	}
	
	public ItemIdentity getIdentity() {		
		return this.identity;
	}

	public Element getTargetElement() {
		return targetElement;
	}

	public String getTargetReference() {
		return targetReference;
	}

	public String getValue() {
		return value;
	}
	
	public boolean resolve(IElementContainer container) {
		if (container == null)
			return false;
		
		// Cleared first, so a failed lookup leaves null rather than a stale element.
		targetElement = null;
		
		for (Element el : container.getElements())
			if (el.getIdentity().getReference().equals(getTargetReference())) {
				targetElement = el;
				break;
			}
		
		return targetElement != null;
	}

	/**
	 * @param targetReference the targetReference to set
	 */
	public void setTargetReference(String targetReference) {
		this.targetReference = targetReference;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Package-private overload that binds a known element directly, skipping the reference search.
	 */
	void resolve(Element targetElement) {
		this.targetElement = targetElement;
	}
}
