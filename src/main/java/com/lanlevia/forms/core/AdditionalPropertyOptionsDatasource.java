/*
 * Fills an options element's list from a table property in the first registered context, and maps
 * a typed answer back to one of those options. load clears the options, then stops quietly when
 * configuration is missing, when there is no registry, when the first context is not a
 * PropertyStore, or when the list reference is not a table. Each row whose display and value
 * fields are valued becomes an AnswerOption that also carries the row's simple properties.
 * getAnswerOption searches the options that load left on the element.
 */
package com.lanlevia.forms.core;

import di.ServiceLocator;

import com.lanlevia.common.ContextItem;
import com.lanlevia.common.ContextRegistry;
import com.lanlevia.common.PropertyRow;
import com.lanlevia.common.PropertyStore;
import com.lanlevia.common.PropertyTable;
import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.StringUtils;

import java.util.LinkedHashMap;

public class AdditionalPropertyOptionsDatasource implements IOptionsDatasource {

	@Override
	public void load(IOptionsDataSourceElement element) {
		// Clearing first means every early return below leaves an empty list rather than options
		// from an earlier load.
		element.getOptions().clear();

		if (element.getListReference() == null || element.getListReference().length() == 0
				|| element.getDisplayField() == null || element.getDisplayField().length() == 0
				|| element.getValueField() == null || element.getValueField().length() == 0)
		{
			return; // not configured, so leave the options list empty
		}
		
		ContextRegistry contextRegistry = ServiceLocator.getDefault().getInstance(ContextRegistry.class);
		if (contextRegistry == null)
		{
			return;
		}
		
		// only the first registered context is used
		LinkedHashMap<MappingType, ContextItem> contexts = contextRegistry.getContexts();
		ContextItem firstContext = null;
		// The map itself is used as the lock while its first value, in the map's iteration order,
		// is read.
		synchronized (contexts)
		{
			for (ContextItem iContextItem : contexts.values())
			{
				firstContext = iContextItem;
				break;
			}
		}
		// instanceof is also false for null, so an empty registry ends here too.
		if (!(firstContext instanceof PropertyStore))
		{
			return;
		}
		PropertyStore context = (PropertyStore) firstContext;

		// find the table property and read it in
		MutableHolder<PropertyDefinition> tableProperty = new MutableHolder<>();
		if (context.getPropertyValue(element.getListReference(), tableProperty))
		{
			if (tableProperty.getValue() != null && tableProperty.getValue() instanceof PropertyTable)
			{
				PropertyTable table = (PropertyTable)tableProperty.getValue();
				
				for (PropertyRow row : table)
				{
					MutableHolder<PropertyDefinition> displayProperty = new MutableHolder<>();
					MutableHolder<PropertyDefinition> valueProperty = new MutableHolder<>();
					// Rows missing either field, or whose fields are not valued, are skipped; the
					// value field is only looked up once the display field is found.
					if (
							row.tryGetProperty(element.getDisplayField(), displayProperty) &&
							row.tryGetProperty(element.getValueField(), valueProperty) &&
							displayProperty.getValue() instanceof ValuedPropertyDefinition &&
							valueProperty.getValue() instanceof ValuedPropertyDefinition
									)
					{
						ValuedPropertyDefinition displayProperty2 = (ValuedPropertyDefinition)displayProperty.getValue();
						ValuedPropertyDefinition valueProperty2 = (ValuedPropertyDefinition)valueProperty.getValue();
						
						// The display field becomes the option text and the value field its
						// answer, which getAnswerOption matches against; the underlying value is
						// an empty string.
						AnswerOption opt = new AnswerOption(
								asString(displayProperty2.getValue()), 
								asString(valueProperty2.getValue()), 
								"");
						
						// copy any simple properties of the row into the AnswerOption
						for (PropertyDefinition childProperty : row)
						{
							// Simple children are copied whichever fields were used above, so
							// getSimplePropertyValue can later read any of them by name.
							if (childProperty.isSimple())
							{
								opt.addSimpleProperty((ValuedPropertyDefinition)childProperty);
							}
						}
						
						element.getOptions().add(opt);
					}
				}
			}
		}
	}
	
	private static String asString(Object obj)
	{
		return (obj == null) ? "" : obj.toString();
	}

	@Override
	public AnswerOption getAnswerOption(IOptionsDataSourceElement element, String answer, ElementResponse elementResponse) {

		// This fallback uses the raw answer as both text and answer, with a null value, and is
		// returned when nothing matches.
		AnswerOption opt = new AnswerOption(answer, answer, null);

		String answerFixed = answer.trim();
		if (StringUtils.isEmpty(answerFixed))
		{
			return opt;
		}
		
		// The comparison trims both sides and is case-sensitive, and the first match wins; for
		// example ' A1 ' matches an option whose answer is 'A1'.
		for (AnswerOption optTest : element.getOptions())
		{
			if (optTest.answer.trim().equals(answerFixed))
			{
				opt = optTest;
				break;
			}
		}

		return opt;
	}
}
