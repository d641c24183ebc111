package com.lanlevia.forms.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.core.NumberParser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Represents a single answer Answer an an answer list.
 */
public class AnswerOption implements Parcelable
{

	/**
	 * Creates a new instance of the <see cref="AnswerOption"/>
	 */
	public AnswerOption()
	{
	}

	public String text;
	public String answer;
	public String value;
	
	
	private UUID pictureGuid;
	
	/**
	 * Created on first add. Null means no properties were added.
	 */
	private List<ValuedPropertyDefinition> additionalProperties;
	
	/**
	 * Creates a new instance of the <see cref="AnswerOption"/>
	 * 
	 * @param text The text Answer display for the Answer
	 * @param answer The value for the Answer
	 * @param value The underlying value of the Answer
	 */
	public AnswerOption(String text, String answer, String value)
	{
		this.text = text;
		this.answer = answer;
		this.value = value;
	}
	
	public void addSimpleProperty(ValuedPropertyDefinition simpleProperty)
	{
		if (additionalProperties == null)
		{
			additionalProperties = new ArrayList<ValuedPropertyDefinition>();
		}
		
		additionalProperties.add(simpleProperty);
	}

	public String getAnswer()
	{
		return answer;
	}
	
	/**
	 * Parses the underlying value, not the answer.
	 */
	public double getAsDouble()
	{
		return NumberParser.toDouble(getValue());
	}
	
	public UUID getPictureGuid()
	{
		return pictureGuid;
	}
	
	/**
	 * Returns the value of the first property with this name, or null when none matches.
	 */
	public String getSimplePropertyValue(String name)
	{
		if (additionalProperties == null)
		{
			return null;
		}
		
		for (ValuedPropertyDefinition prop : additionalProperties)
		{
			if (prop.getName().equals(name))
				return prop.getValue();
		}
		
		return null;
	}

	public String getText()
	{
		return text;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public void setAnswer(String answer)
	{
		this.answer = answer;
	}
	
	public void setPictureGuid(UUID uuid)
	{
		this.pictureGuid = uuid;
	}

	public void setText(String text)
	{
		this.text = text;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
	
	/**
	 * Gets a string representation of the Answer
	 * 
	 * @return A string representation of the <see cref="Answer"/>
	 */
	public String toString()
	{
		return this.answer;
	}
	
	//
	// Parcelable members
	//
	
	public static final Parcelable.Creator<AnswerOption> CREATOR = new Parcelable.Creator<AnswerOption>() {
		public AnswerOption createFromParcel(Parcel in) {
			return new AnswerOption(in);
		}

		public AnswerOption[] newArray(int size) {
			return new AnswerOption[size];
		}
	};
	
	
	/* Everything below here is for implementing Parcelable */

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Only answer and text are parcelled. Value, picture GUID and additional properties do not
		// survive a parcel round trip.
		dest.writeString(this.answer);
		dest.writeString(this.text);
	}
	
	// Uses the writeToParcel usage order
	protected AnswerOption(Parcel in)
	{
		// Must read in the same order as writeToParcel writes.
		this.answer = in.readString();
		this.text = in.readString();
	}
}
