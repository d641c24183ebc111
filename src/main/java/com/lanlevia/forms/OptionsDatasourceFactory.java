/*
 * Hands out one shared IOptionsDatasource per OptionsDatasourceType, each built once in a static
 * block, so every caller of get receives the same instance for a given type.
 */
package com.lanlevia.forms;

import com.lanlevia.forms.core.AdditionalPropertyOptionsDatasource;
import com.lanlevia.forms.core.IOptionsDatasource;
import com.lanlevia.forms.core.ListOptionsDatasource;
import com.lanlevia.forms.core.ManualOptionsDatasource;
import com.lanlevia.forms.core.OptionsDatasourceType;

import java.util.Dictionary;
import java.util.Hashtable;

public class OptionsDatasourceFactory
{
	private static Dictionary<OptionsDatasourceType, IOptionsDatasource> factory =
			new Hashtable<OptionsDatasourceType, IOptionsDatasource>();
	
	static
	{
		// NotSpecified is treated as manual, though it gets its own ManualOptionsDatasource
		// instance separate from Manual's.
		factory.put(OptionsDatasourceType.NotSpecified, new ManualOptionsDatasource());
		factory.put(OptionsDatasourceType.Manual, new ManualOptionsDatasource());
		factory.put(OptionsDatasourceType.List, new ListOptionsDatasource());
		factory.put(OptionsDatasourceType.AdditionalProperty, new AdditionalPropertyOptionsDatasource());
	}
	
	/**
	 * A type not put above gives null, and a null type makes Hashtable throw NullPointerException.
	 */
	public static IOptionsDatasource get(OptionsDatasourceType optionsDatasourceType)
	{
		return factory.get(optionsDatasourceType);
	}
}
