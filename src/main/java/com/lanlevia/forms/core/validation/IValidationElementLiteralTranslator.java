/*
 * Element literal translator for validation, which adds a way to produce the default literal for
 * an element that has no response.
 */
package com.lanlevia.forms.core.validation;

import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.shared.IElementLiteralTranslator;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

public interface IValidationElementLiteralTranslator extends IElementLiteralTranslator {
    Literal convertToDefaultLiteral(Element element);
}
