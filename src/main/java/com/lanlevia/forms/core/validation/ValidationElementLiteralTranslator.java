/*
 * Turns element responses into scoring-interpreter literals for validation. convert returns a
 * single literal, or it wraps the answers in an ArrayLiteral when the element repeats relative to
 * the current context. convertToDefaultLiteral supplies an empty array for repeatable or
 * multi-answer elements that have no responses. The repeatability test extends the base one by
 * treating any group instance context as repeatable.
 */
package com.lanlevia.forms.core.validation;

import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IRepeatable;
import com.lanlevia.forms.core.IResponseContext;
import com.lanlevia.forms.core.shared.BaseElementLiteralTranslator;
import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

import expressions.Expression;

import java.util.ArrayList;
import java.util.List;

public class ValidationElementLiteralTranslator extends BaseElementLiteralTranslator implements IValidationElementLiteralTranslator {
    /**
     * Looks only at the first response's context and the first answer, so both lists must be
     * non-empty. For example, an answer that is already an ArrayLiteral returns false, which
     * avoids nesting one array inside another.
     */
    private boolean shouldConvertToArray(List<Literal> answers, List<ElementResponse> elementResponses, IResponseContext currentResponseContext) {
        boolean elementRepeatableInThisContext = isRepeatable(elementResponses.get(0).getContext(), currentResponseContext);
        boolean elementLiteralIsArray = answers.get(0) instanceof ArrayLiteral;
        return elementRepeatableInThisContext && !elementLiteralIsArray;
    }

    @Override
    public Literal convert(List<ElementResponse> elementResponses, IResponseContext currentResponseContext) {
        List<Literal> answers = new ArrayList<>();

        // An empty list yields null rather than an empty array; convertToDefaultLiteral is the
        // path that gives an empty array.
        if (elementResponses.size() == 0)
            return null;

        Element element = elementResponses.get(0).getElement();

        // Multi-answer elements skip the per-response loop, so shouldConvertToArray never sees
        // them.
        if (isSupportedMultiAnswerElement(element))
            return convertMultiAnswers(elementResponses);

        for(ElementResponse response:elementResponses) {
            // Each response gets a fresh holder, and the value it may receive is not read
            // afterwards.
            answers.add(convert(response, new MutableHolder<Boolean>()));
        }

        if (answers.size() == 0)
            return null;

        // For example, two responses that sit in GroupInstanceResponse contexts give an
        // ArrayLiteral of two answers. When the element is not repeatable, only the first answer
        // is returned and any others are dropped.
        if (shouldConvertToArray(answers, elementResponses, currentResponseContext))
            return new ArrayLiteral(answers.toArray(new Expression[0]));
        else
            return answers.get(0);
    }

    @Override
    public Literal convertToDefaultLiteral(Element element) {
        // An element inside a repeatable container, or a supported multi-answer element, defaults
        // to an empty array. Any other element defaults to null.
        if (element.getContainer() instanceof IRepeatable || isSupportedMultiAnswerElement(element))
            return new ArrayLiteral(new Expression[]{});

        return null;
    }

    @Override
    protected boolean isRepeatable(IResponseContext previousContextInstance, IResponseContext currentContextInstance) {
        // If we change repeatable instances then we must be repeatable
        if (previousContextInstance instanceof GroupInstanceResponse) return true;
        // A context that is not a group instance falls back to the base class rule.
        return super.isRepeatable(previousContextInstance, currentContextInstance);
    }
}
