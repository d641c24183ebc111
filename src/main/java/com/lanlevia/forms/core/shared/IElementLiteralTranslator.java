/*
 * Converts a list of responses in a repeatable group into one scoring literal, within the given
 * response context.
 */
package com.lanlevia.forms.core.shared;

import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.IResponseContext;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

import java.util.List;

public interface IElementLiteralTranslator {
	Literal convert(List<ElementResponse> repeatableGroup, IResponseContext form);
}
