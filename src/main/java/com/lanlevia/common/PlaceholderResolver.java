/*
 * Fills {namespace:key} placeholders in a format string from a mapping source, returns whether
 * that worked, and passes the filled string back through a MutableHolder.
 */
package com.lanlevia.common;

import com.lanlevia.common.ui.IStringReplacementMappingSource;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaceholderResolver {

	// Matches {namespace:key} placeholders
	static Pattern placeholderPattern = Pattern.compile("\\{(.*?)\\}");

	public static boolean resolvePlaceholders(String format,
			IStringReplacementMappingSource mappings,
			MutableHolder<String> resolvedString) {
		// Cleared first, so the holder stays null on an empty format or an unmapped placeholder.
		resolvedString.setValue(null);

		if (StringUtils.isEmpty(format))
			return false;

		boolean result = false;
		final Matcher matches = placeholderPattern.matcher(format);
		while (true) {
			if (!matches.find()) {
				result = true;
				break;
			}

			final String placeholderContent = matches.group(1);
			final String[] placeholder = placeholderContent.split(":");
			final String namespace = placeholder[0].trim();
			final String key = placeholder[1].trim();

			final String replacement = mappings
					.getValue(namespace, key);

			// One unmapped placeholder ends the whole call with false.
			if (replacement == null)
				break;

			// Example: "{user:name}, hi {user:name}" with user/name mapped to Ann yields "Ann, hi
			// Ann"; replace swaps every copy, while the matcher keeps scanning the original text.
			format = format.replace(matches.group(), replacement);
		}

		if (result)
			resolvedString.setValue(format);

		return result;
	}

}
