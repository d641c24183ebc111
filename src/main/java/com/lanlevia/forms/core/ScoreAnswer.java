/*
 * Holds a computed numeric answer whose value comes from evaluating the score element's expression
 * against other responses. The constructor compiles the expression, or reuses one cached on the
 * form. getValue then resolves each expression variable to a referenced response, subscribes to
 * changes on those responses, evaluates the expression and rounds the result to the element's
 * decimal places. Null, NaN, infinite results and exceptions become ErrorValue. The flags
 * calculateRequired, dependenciesNeedResolved and valueSet are shared by these methods and decide
 * when to resolve again, recalculate, or return a value that setValue stored.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.scoring.DependencyResolverResult;
import com.lanlevia.forms.core.scoring.ElementLiteralTranslator;
import com.lanlevia.forms.core.scoring.ExpressionException;
import com.lanlevia.forms.core.scoring.ScoreDependency;
import com.lanlevia.shared.forms.scoring.interpreter.engine.ExpressionParser;
import com.lanlevia.shared.forms.scoring.interpreter.engine.Expression;
import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map.Entry;

import expressions.Variable;

public class ScoreAnswer extends NumericAnswer implements IAnswer,
        IDependencyChangeListener, IAnswerChangedListener {

    /**
     * Maps a variable reference, or "reference[index]" for one instance of a repeated reference,
     * to the response this answer listens to.
     */
    private Hashtable<String, ElementResponse> depends = new Hashtable<String, ElementResponse>();
    /**
     * Starts true so that the first getValue calculates.
     */
    private boolean calculateRequired = true;
    private ScoreElement element;
    /**
     * One parser is shared by every instance.
     */
    private static ExpressionParser parser = new ExpressionParser();
    private ElementResponse response;
    private Expression executableExpression;
    private ElementLiteralTranslator elementTranslator;
    /**
     * Set true at the start of each resolution and left true when resolution returns early, so
     * getValue resolves again on its next call.
     */
    private boolean dependenciesNeedResolved = false;

    /**
     * True when the current value came from setValue; getValue then returns it without
     * calculating.
     */
    private boolean valueSet;

    public ScoreAnswer(ScoreElement element, ElementResponse response) {
        super(element);
        // The response is required because resolution uses its context and asked state.
        if (response == null)
            throw new IllegalArgumentException("response");

        this.element = element;
        this.response = response;
        // Without expression text, executableExpression stays null.
        if (element.getExpression() != null)
            executableExpression = getExpression();

        elementTranslator = new ElementLiteralTranslator();
    }

    /**
     * Registers this answer as both an answer-change and a dependency-change listener; an existing
     * key is skipped so the same reference is never subscribed twice.
     */
    private void addDependency(String target, ElementResponse dependency) {
        if (depends.containsKey(target)) {
            return;
        }
        depends.put(target, dependency);
        dependency.getAnswer().addChangeListener(this);
        dependency.addDependencyChangeListener(this);
    }

    /**
     * Resets every variable to a null number literal, so a value from an earlier evaluation does
     * not remain on a variable that is no longer resolved.
     */
    private void clearVariables(Hashtable<String, Variable> variables) {
        Enumeration<Variable> ie = variables.elements();
        while (ie.hasMoreElements()) {
            Variable var = ie.nextElement();
            NumberLiteral lit = new NumberLiteral(null);
            var.setValue(lit);
        }
    }

    /**
     * Compiles and prepares the expression, then types each untyped variable. It searches
     * containers under the top context container, and findElement marks a variable as an array
     * when its match sits directly in a RepeatableGroup. Any exception makes the result null.
     */
    private Expression createExpression() {
        Expression expression = null;
        try {
            expression = parser.compile(element.getExpression());
            expression.prepare();
            Hashtable<String, Variable> variables = expression.getVariables();
            Enumeration<String> enu = variables.keys();
            while (enu.hasMoreElements()) {
                Object variableName = enu.nextElement();
                Variable var = variables.get(variableName);
                // A variable that already has a type is left alone.
                if (var.getType() != null)
                    continue;
                Element current = element;
                IElementContainer container = element.getContainer();
                IElementContainer topContainer = current.getTopContextContainer(container);
                // Only container elements at the top level start a search, and the first match
                // ends it.
                for (Element el : topContainer.getElements()) {
                    if (!(el instanceof IElementContainer))
                        continue;
                    if (findElement((IElementContainer) el, var) != null)
                        break;
                }
            }
        } catch (Exception e) {
            expression = null;
        }
        return expression;
    }

    /**
     * Depth-first search that matches an element's reference to the variable name without regard
     * to case; it returns the first element found.
     */
    private Element findElement(IElementContainer container, Variable var) {
        for (Element el : container.getElements()) {
            if (el.getIdentity().getReference().equalsIgnoreCase(var.getName())) {
                if (container instanceof RepeatableGroup) {
                    var.setType(ArrayLiteral.class);
                }
                return el;
            }
            if (!(el instanceof IElementContainer))
                continue;
            Element result = findElement((IElementContainer) el, var);
            if (result != null)
                return result;
        }
        return null;
    }

    /**
     * Converts a number to BigDecimal through its text, so the Double 0.1 becomes exactly 0.1
     * rather than its binary expansion. Null gives null, and unsupported types throw
     * ClassCastException.
     */
    private BigDecimal getBigDecimal(Object value) {
        BigDecimal result;
        if (value != null) {
            if (value instanceof BigDecimal) {
                result = (BigDecimal) value;
            } else if (value instanceof BigInteger) {
                result = new BigDecimal((BigInteger) value);
            } else if (value instanceof Number) {
                result = new BigDecimal(value.toString());
            } else if (value instanceof String) {
                result = new BigDecimal((String) value);
            } else {
                throw new ClassCastException();
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Caches compiled expressions in the form's map, keyed by expression text. A failed
     * compilation is not cached, so it is tried again on the next request.
     */
    private Expression getExpression() {
        Expression result;
        Form form = element.getForm();
        if (form != null) {
            if (!form.getExpression().containsKey(element.getExpression())) {
                result = createExpression();
                if (result != null) {
                    form.getExpression().put(element.getExpression(), result);
                }
            } else {
                result = (Expression) form.getExpression().get(element.getExpression());
            }
        } else {
            result = createExpression();
        }
        return result;
    }

    /**
     * Unsubscribes from every recorded response before clearing the map, so no listener stays
     * registered after a dependency is dropped.
     */
    private void removeDependencies() {
        for (Entry<String, ElementResponse> entry : depends.entrySet()) {
            entry.getValue().getAnswer().removeChangeListener(this);
            entry.getValue().removeDependencyChangeListener(this);
        }
        depends.clear();
    }

    private DependencyResolverResult resolveDependencies() {
        return tryResolveDependencies(executableExpression.getVariables());
    }

    /**
     * Subscribes to an instance only if it is in this element's own container, or in a Section
     * whose parent is this element's container's parent; other repeatable groups are excluded.
     */
    private boolean shouldAddDependency(IElementContainer container) {
        if (container.equals(element.getContainer()))
            return true;

        if (container instanceof RepeatableGroup) {
            return false;
        }

        if (container instanceof Section
                && container.getContainer().equals(element.getContainer().getContainer())) {
            return true;
        }

        return false;
    }

    private DependencyResolverResult tryResolveDependencies(Hashtable<String, Variable> variables) {
        // Each resolution rebuilds the subscriptions from scratch.
        removeDependencies();
        dependenciesNeedResolved = true;

        DependencyResolverResult result = new DependencyResolverResult();
        result.allDependenciesResolved = true;
        result.nullValueFound = false;

        // With no variables there is nothing to look up, and the result reports success.
        if (variables == null || variables.size() == 0)
            return result;

        Enumeration<String> varKeys = variables.keys();
        boolean allResolved = true;

        while (varKeys.hasMoreElements()) {
            String reference = varKeys.nextElement();
            Variable variable = variables.get(reference);
            Class<?> variableType = variable.getType();
            // Array-typed variables gather every instance; other variables resolve to one
            // response.
            if (ArrayLiteral.class == variableType) {
                tryResolveMultiInstanceDependency(result, variable, reference);
            } else {
                tryResolveSingleInstanceDependency(result, variables, variable, reference);
                if (!result.allDependenciesResolved)
                    allResolved = false;
            }
        }

        // When a single reference is missing, the flags are left as they are, so the next getValue
        // tries again.
        if (!allResolved) {
            return result;
        }

        if (!valueSet) {
            // dependenciesNeedResolved is true at this point, so each completed resolution marks a
            // recalculation unless the value was set by hand.
            calculateRequired |= dependenciesNeedResolved || !result.allDependenciesResolved;
        }

        dependenciesNeedResolved = !result.allDependenciesResolved;

        return result;
    }

    private void tryResolveMultiInstanceDependency(DependencyResolverResult result,
            Variable variable, String reference) {
        // An empty instance list marks the result as unresolved; otherwise one literal slot is
        // made for each instance.
        List<ElementResponse> references = DependencyResolver.getAllInstanceValuesForReferencedResponse(
                reference, response.getContext(), response.getAsked());
        if (result.allDependenciesResolved) {
            result.allDependenciesResolved = references.size() > 0;
        }
        Literal[] literals = new Literal[references.size()];
        int referenceIndex = 0;
        for (ElementResponse item : references) {
            MutableHolder<Boolean> hasData = new MutableHolder<Boolean>();
            IElementContainer container = item.getElement().getContainer();
            if (shouldAddDependency(container)) {
                // The key includes the instance index, so each instance gets its own subscription.
                addDependency(reference + "[" + referenceIndex + "]", item);
            }

            // Score array answers supply several doubles, and each NaN becomes a null literal that
            // is flagged unless the expression accepts nulls.
            if (item.getAnswer() instanceof IScoreArrayAnswer) {
                if (item.getAnswer().iterator().hasNext()) {
                    Double[] numericValues = ((IScoreArrayAnswer) item.getAnswer()).getAsDoubles();
                    literals = new Literal[numericValues.length];
                    for (int valueIndex = 0; valueIndex < numericValues.length; valueIndex++) {
                        if (Double.isNaN(numericValues[valueIndex])) {
                            literals[valueIndex] = new NumberLiteral(null);
                            if (!executableExpression.canHandleNull()) {
                                result.nullValueFound = true;
                            }
                        } else {
                            literals[valueIndex] = new NumberLiteral(numericValues[valueIndex]);
                        }
                    }
                } else {
                    // An empty array answer becomes an empty array when the expression counts.
                    // Otherwise it becomes a null slot when nulls are accepted, and in every other
                    // case it is flagged as a null value.
                    if (executableExpression.willCount()) {
                        literals = new Literal[0];
                    } else if (executableExpression.canHandleNull()) {
                        literals[referenceIndex] = new NumberLiteral(null);
                    } else {
                        result.nullValueFound = true;
                    }
                }
            } else {
                // For an empty answer, a null-tolerant expression still gets a translated literal;
                // otherwise a null value or empty text is flagged.
                if (executableExpression.canHandleNull() && !item.getAnswer().getHasValue()) {
                    literals[referenceIndex] = elementTranslator.convert(item, hasData);
                } else {
                    if (item.getAnswer().getValue() == null
                            || StringUtils.isEmpty(item.getAnswer().getAsString())) {
                        result.nullValueFound = true;
                    } else {
                        literals[referenceIndex] = elementTranslator.convert(item, hasData);
                    }
                }
            }
            referenceIndex++;
        }
        variable.setValue(new ArrayLiteral(literals));
    }

    private void tryResolveSingleInstanceDependency(DependencyResolverResult result,
            Hashtable<String, Variable> variables, Variable variable, String reference) {
        ElementResponse referencedResponse;
        if (depends.containsKey(reference)) {
            referencedResponse = depends.get(reference);
        } else {
            referencedResponse = DependencyResolver.getReferencedResponse(reference,
                    response.getContext(), response.getAsked());
        }
        if (result.allDependenciesResolved) {
            // A missing referenced response marks the result as unresolved, but the remaining
            // variables are still processed.
            result.allDependenciesResolved = referencedResponse != null;
        }
        if (referencedResponse != null) {
            addDependency(reference, referencedResponse);
            // An empty answer becomes a null literal only when the expression accepts nulls;
            // otherwise it is flagged.
            if (executableExpression.canHandleNull() && !referencedResponse.getAnswer().getHasValue()) {
                NumberLiteral literal = new NumberLiteral(null);
                variable.setValue(literal);
            } else if (!referencedResponse.getAnswer().getHasValue()) {
                result.nullValueFound = true;
            } else {
                MutableHolder<Boolean> hasData = new MutableHolder<Boolean>();
                Literal literal = elementTranslator.convert(referencedResponse, hasData);
                // The translator reports through hasData whether it produced usable data; when it
                // did not, the variable keeps its cleared null literal.
                if (hasData.getValue()) {
                    variable.setValue(literal);
                } else {
                    result.nullValueFound = true;
                }
            }
        }

    }

    /**
     * Recompiles when the element's expression text no longer matches the compiled one, clears the
     * variables, resolves them and evaluates. It then rounds half-up through BigDecimal; with 2
     * decimal places, 2.345 gives 2.35 and 3.14159 gives 3.14.
     */
    protected Object calculateValue() throws Exception {
        if (executableExpression != null
                && !executableExpression.toString().equals(element.getExpression())) {
            executableExpression = getExpression();
        }
        if (executableExpression != null) {
            clearVariables(executableExpression.getVariables());
        }
        DependencyResolverResult result = resolveDependencies();
        // A flagged null value gives null, which getValue turns into ErrorValue.
        if (result.nullValueFound) {
            return null;
        } else if (!result.allDependenciesResolved && !executableExpression.canHandleNull()) {
            throw new ExpressionException("Dependency Resolution Failure");
        }

        Literal res = executableExpression.evaluate();
        if (!(res instanceof NumberLiteral)) {
            throw new ExpressionException("Invalid expression result");
        }
        Double val = ((NumberLiteral) res).getValue();
        // NaN is returned without rounding; getValue maps it to ErrorValue.
        if (val.isNaN()) {
            return val;
        }
        BigDecimal timesFormatValue = getBigDecimal(val);
        return timesFormatValue.setScale(element.getDecimalPlaces(), BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /**
     * A change in any dependency goes through handleChange.
     */
    @Override
    public void changed(IAnswer answer) {
        handleChange();
    }

    /**
     * Null shows as empty text, and ErrorValue shows as its fixed error text.
     */
    @Override
    public String getAsString() {
        Object v = getValue();
        if (v == null)
            return "";
        else if (v instanceof ErrorValue)
            return ErrorValue.getAsString();
        return super.getAsString();
    }

    /**
     * Also true when the compiled expression's text differs from the element's current expression,
     * but false when nothing is compiled.
     */
    protected boolean getCalculateRequired() {
        if (dependenciesNeedResolved || calculateRequired) {
            return true;
        }

        if (StringUtils.isEmpty(element.getExpression())) {
            return false;
        }
        if (executableExpression == null
                || executableExpression.toString().equals(element.getExpression())) {
            return false;
        }
        return true;
    }

    /**
     * Built once on first request and then returned unchanged on later calls.
     */
    private Hashtable<String, ScoreDependency> dependency;

    @Override
    public Hashtable<String, ScoreDependency> getDependencies() {

        if (dependency != null)
            return dependency;
        if (executableExpression == null)
            return null;

        dependency = new Hashtable<String, ScoreDependency>();
        Hashtable<String, Variable> vars = executableExpression.getVariables();
        Enumeration<String> keys = vars.keys();
        while (keys.hasMoreElements()) {
            String name = keys.nextElement();
            Variable var = vars.get(name);
            ScoreDependency scoreDependency = new ScoreDependency();
            scoreDependency.setElementReference(name);
            Class<?> type = var.getType();
            // Marks a dependency as repeatable when its variable was typed as an array.
            scoreDependency.setRepeatableOperation(ArrayLiteral.class == type);
            dependency.put(name, scoreDependency);
        }
        return dependency;
    }

    @Override
    public String getDisplayValue() {
        Object v = getValue();
        if (v == null)
            return "";
        else if (v instanceof ErrorValue)
            return ErrorValue.getAsString();
        return super.getDisplayValue();
    }

    @Override
    public boolean getHasValue() {
        // ErrorValue does not count as a value.
        return super.getHasValue() && getValue() != ErrorValue.getInstance();
    }

    /**
     * Resolves first so the flags are current, then returns a value set by hand, and only then
     * calculates. A null, infinite or NaN result, or any exception, becomes ErrorValue.
     */
    @Override
    public Object getValue() {
        try {
            if (dependenciesNeedResolved) {
                resolveDependencies();
            }
            if (valueSet) {
                return value;
            }
            if (getCalculateRequired()) {
                value = calculateValue();
                // The cast expects the Double that calculateValue returns; any other type throws,
                // and the catch below turns that into ErrorValue.
                if (value == null || Double.isInfinite((Double) value) || Double.isNaN((Double) value)) {
                    value = ErrorValue.getInstance();
                }
                calculateRequired = false;
            }
        } catch (Exception e) {
            value = ErrorValue.getInstance();
        }
        return value;
    }

    /**
     * Drops any value set by hand, marks the value for recalculation and notifies this answer's
     * own listeners, so the change also reaches answers that depend on this one.
     */
    @Override
    public void handleChange() {
        calculateRequired = true;
        valueSet = false;
        onChanged();
    }

    @Override
    public boolean isDirty() {
        // An asked response with a pending calculation counts as dirty.
        return super.isDirty() || (calculateRequired && response.getAsked());
    }

    @Override
    public void setAsString(String value) {
        setValue(value);
    }

    /**
     * Ignored when either the element or the response is read-only. A pending calculation is run
     * first, so the incoming value is compared against the calculated one.
     */
    @Override
    public void setValue(Object value) {
        if (element != null && !element.isReadOnly() && !response.isReadOnly()) {
            valueSet = (this.value != value);
            if (calculateRequired) {
                try {
                    this.value = calculateValue();
                } catch (Exception e) {
                    // Ignore
                }
                calculateRequired = false;
            }
            // Values with the same trimmed text count as unchanged, and no notification is sent.
            if (StringUtils.toStringTrimmed(this.value).equals(StringUtils.toStringTrimmed(value))) {
                return;
            } else if (this.value != value) {
                try {
                    // Text equal to the error text is stored as the ErrorValue instance.
                    this.value = StringUtils.toStringTrimmed(value).equals(ErrorValue.getAsString()) ? ErrorValue
                            .getInstance() : value;
                } catch (Exception e) {
                    this.value = ErrorValue.getInstance();
                }
                onChanged();
            }
        }
    }

}
