/*
 * Evaluates an element's validation rules against the current form answers and returns the error
 * messages of the rules that fail. The expression parser compiles each rule expression once, and
 * the result is cached by its text for the processor's lifetime. Its variables are then bound to
 * literals built from the form's elements, and the result is read as a boolean. Variable literals
 * are cached per execute call, so rules on the same element share them. Messages for compound
 * results can list the values involved in place of a <values> token.
 */
package com.lanlevia.forms.service;

import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.IFullFormElementDependencyResolver;
import com.lanlevia.forms.core.IResponseContext;
import com.lanlevia.forms.core.ValidationRule;
import com.lanlevia.forms.core.validation.IValidationElementLiteralTranslator;
import com.lanlevia.shared.forms.scoring.interpreter.engine.ExpressionParser;
import com.lanlevia.shared.forms.scoring.interpreter.engine.Expression;
import com.lanlevia.shared.forms.scoring.interpreter.literals.CompoundBooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.DateLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TaggedNumberLiteral;
import com.lanlevia.shared.forms.shared.interpreter.SharedFunctions;
import functions.ListFunctions;
import functions.RuleFunctions;
import expressions.Variable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class ValidationRuleProcessor implements IValidationRuleProcessor {
	private ExpressionParser engine;
	private IFullFormElementDependencyResolver dependencyResolver;
	private IValidationElementLiteralTranslator ruleElementTranslator;
	/**
	 * Cleared at the start of each execute call, keyed by variable name.
	 */
	private Map<String, Literal> cacheVariables;
	/**
	 * Never cleared; keyed by expression text, so identical rule texts share one compiled
	 * expression.
	 */
	private Map<String, Expression> cacheExpressions;

	public ValidationRuleProcessor(IFullFormElementDependencyResolver dependencyResolver, IValidationElementLiteralTranslator ruleElementTranslator) {
		engine = new ExpressionParser();

		if (dependencyResolver == null)
			throw new IllegalArgumentException("dependencyResolver");
		if (ruleElementTranslator == null)
			throw new IllegalArgumentException("ruleElementTranslator");

		this.dependencyResolver = dependencyResolver;
		this.ruleElementTranslator = ruleElementTranslator;

		engine.registerFunction(new SharedFunctions());
		engine.registerFunction(new RuleFunctions());
		engine.registerFunction(new ListFunctions());

		this.cacheVariables = new HashMap<String, Literal>();
		this.cacheExpressions = new HashMap<String, Expression>();
	}

	private String buildDifference(CompoundBooleanLiteral booleanLiteral) {
		StringBuilder sb  = new StringBuilder();
		boolean first = true;
		// Joins operand values with ", ": tagged-number operands labelled "Red" and "Blue" give
		// "Red, Blue".
		for(Literal s: booleanLiteral.getOperands()) {
			sb.append((first ? "" : ", ") + getValue(s));
			first = false;
		}
		return sb.toString();
	}

	private String getValue(Literal literal) {
		if(literal instanceof DateLiteral) {
			return DateFormatter.formatDate(((DateLiteral) literal).getDate());
		} else if(literal instanceof TaggedNumberLiteral) {
			TaggedNumberLiteral x = (TaggedNumberLiteral) literal;
			// Tagged numbers show their label, falling back to the code when the label is empty;
			// dates go through the shared date formatter.
			return StringUtils.isEmpty( x.getLabel()) ? x.getCode() :  x.getLabel();
		}
		else {
			return literal.toString();
		}
	}

	private Literal getVariableLiteral(ElementResponse elementResponse, FormResponse formResponse, String variable) {
		List validationRuleElements = new ArrayList();
		// Elements named by the variable are resolved within the element's own context first.
		validationRuleElements.addAll(dependencyResolver.resolve(elementResponse.getContext(), variable));
		
		// A context that is the form response itself is passed to the translator as null.
		IResponseContext context = elementResponse.getContext() instanceof FormResponse ? null : elementResponse.getContext();

		if (validationRuleElements.size() != 0)
			return ruleElementTranslator.convert(validationRuleElements, context);
		else {
			Element el = dependencyResolver.resolveElement(formResponse, variable);
			return ruleElementTranslator.convertToDefaultLiteral(el);
		}
	}

	private String populateError(BooleanLiteral literal, ValidationRule validationRule) {
		if(literal instanceof CompoundBooleanLiteral) {
			CompoundBooleanLiteral compound = (CompoundBooleanLiteral) literal;
			return populateErrorFromDifferentLiteral(compound, validationRule);
		} else {
			return validationRule.getErrorMessage();
		}
	}

	private String populateErrorFromDifferentLiteral(CompoundBooleanLiteral booleanLiteral, ValidationRule rule) {
		String msg = rule.getErrorMessage();
		// The <values> token is matched case-insensitively, so <VALUES> is replaced too;
		// quoteReplacement keeps $ or \ in the values from being read as group references.
		return msg.toLowerCase().contains("<values>") ? msg.replaceAll("(?i)<values>", Matcher.quoteReplacement(buildDifference(booleanLiteral))) : msg;
	}

	private void populateVariables(ElementResponse elementResponse, FormResponse formResponse, Hashtable<String, Variable> variables) {
		Enumeration<?> keys = variables.keys();
		while (keys.hasMoreElements()) {
			Variable variable = variables.get(keys.nextElement());
			if (variable == null) continue;

			// A variable is resolved only on its first use in this call; later rules reuse the
			// same literal.
			Literal svlVariable = cacheVariables.get(variable.getName());
			if(svlVariable == null) {
				svlVariable = getVariableLiteral(elementResponse, formResponse, variable.getName());
				cacheVariables.put(variable.getName(), svlVariable);
			}
			variable.setValue(svlVariable);
		}
	}

	@Override
	public ArrayList<String> execute(ElementResponse elementResponse) {
		Expression expression = null;
		Hashtable<String, Variable> variables;
		BooleanLiteral result;

		FormResponse formResponse = getFormResponse(elementResponse);
		ArrayList <String> errorMessages = new ArrayList<String>();
		// Clearing here keeps literals from a previous element or from earlier answers out of this
		// evaluation.
		cacheVariables.clear();

		for (ValidationRule validationRule : elementResponse.getElement().getValidationRules()) {
			try {
				expression = cacheExpressions.get(validationRule.getExpression());
				if (expression == null) {
					expression = engine.compile(validationRule.getExpression());
					cacheExpressions.put(validationRule.getExpression(), expression);
				}
				
				populateVariables(elementResponse, formResponse, expression.getVariables());
				
				// A result that is not a BooleanLiteral throws on the cast and, like parse or
				// evaluation errors, is caught below.
				result = (BooleanLiteral) expression.evaluate();
				if (result.getValue() == false)
					errorMessages.add(populateError(result, validationRule));
			} catch (Exception e) {
				// Any failure counts as a failed rule and adds its plain error message, without
				// <values> substitution.
				errorMessages.add(validationRule.getErrorMessage());
			}
		}

		return errorMessages;
	}

	/* Walks up the context chain to the enclosing form response */
	public FormResponse getFormResponse(ElementResponse elementResponse) {
		IResponseContext context = elementResponse.getContext();
		while(context != null) {
			if(context instanceof FormResponse) {
				return (FormResponse) context;
			}
			context = context.getContext();
		}
		// Returns null when the chain ends without a form response; that null then reaches the
		// fallback element lookup.
		return null;
	}

}
