/*
 * Turns the responses for one element reference into a scoring literal: a single literal, an array
 * literal, or the base class's multi-answer conversion.
 */
package com.lanlevia.forms.core.scoring;

import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.IResponseContext;
import com.lanlevia.forms.core.shared.BaseElementLiteralTranslator;
import com.lanlevia.forms.core.shared.IElementLiteralTranslator;
import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import expressions.Expression;

import java.util.ArrayList;
import java.util.List;

public class ElementLiteralTranslator
        extends BaseElementLiteralTranslator
        implements IElementLiteralTranslator {
    @Override
    public Literal convert(List<ElementResponse> responses, IResponseContext resolver) {
        List<Literal> literals = new ArrayList<Literal>();
        Element firstElement = responses.get(0).getElement();

        // Multi-answer elements hand the whole list to convertMultiAnswers and skip the array
        // wrapping below.
        if (isSupportedMultiAnswerElement(firstElement))
            return convertMultiAnswers(responses);
        else {
            for (ElementResponse response : responses) {
                Literal literal = convert(response, new MutableHolder<>());
                literals.add(literal);
            }
        }

        if (literals.size() == 0)
            return null;

        // Three responses give an array of three; a single response still becomes a one-item array
        // when its context is repeatable, so repeatable elements always yield an array.
        if (literals.size() > 1 || isRepeatable(responses.get(0).getContext(), resolver))
            return new ArrayLiteral(literals.toArray(new Expression[0]));

        return literals.get(0);
    }
}
