/*
 * Compiles expression text with one ExpressionParser and checks the literal each result evaluates
 * to. The tests cover operator precedence, each literal kind, the built-in functions, a function
 * set added at run time, formatting through a service locator, prefix operators and the rejection
 * of bad input. The helpers compile, evaluate and cast in one step, so a result of the wrong
 * literal type fails as a ClassCastException rather than as an assertion. Variables are reached by
 * name through the compiled expression's variable map and must be given values before evaluate is
 * called.
 */
package com.lanlevia.shared.forms.scoring.interpreter.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanlevia.forms.ScoreFormatter;
import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.CompoundBooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.DateLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TaggedNumberLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TextLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.operators.LogicalNotOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.NegationOperator;
import com.lanlevia.shared.forms.scoring.interpreter.operators.PlusSignOperator;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

import di.ServiceLocator;
import expressions.BinaryExpression;
import expressions.Expression;
import expressions.Variable;
import formatting.DateFormatter;

public class ExpressionParserTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so every test starts with its own
     * parser.
     */
    private final ExpressionParser parser = new ExpressionParser();

    /**
     * Compiles and evaluates straight away, so it suits only text whose variables need no values,
     * or tests that expect an unset variable to throw.
     */
    private Literal eval(String text) {
        return parser.compile(text).evaluate();
    }

    private double number(String text) {
        return ((NumberLiteral) eval(text)).getValue();
    }

    private boolean bool(String text) {
        return ((BooleanLiteral) eval(text)).getValue();
    }

    @Test
    public void scoresAConditionWithVariablesOperatorsAndFunctions() {
        // The compiled expression exposes one Variable for each name it uses (score, passed,
        // marks), and each is set before the first evaluation.
        NamedExpression expression = parser.compile("IF(score >= 10 AND passed, SUM(marks) % 7, -1)");
        ((Variable) expression.getVariables().get("score")).setValue(new NumberLiteral(12));
        ((Variable) expression.getVariables().get("passed")).setValue(new BooleanLiteral(true));
        ((Variable) expression.getVariables().get("marks")).setValue(new ArrayLiteral(new double[]{3, 4, 5}));

        // 12 >= 10 is true and passed is true, so the IF takes its second argument: SUM of 3, 4
        // and 5 is 12, and 12 % 7 is 5.
        assertEquals(5.0, ((NumberLiteral) expression.evaluate()).getValue(), 0);

        ((Variable) expression.getVariables().get("passed")).setValue(new BooleanLiteral(false));
        // The same compiled expression is evaluated again after one variable changes, with no
        // recompile; the false condition now selects -1.
        assertEquals(-1.0, ((NumberLiteral) expression.evaluate()).getValue(), 0);
    }

    @Test
    public void operatorsBindByTheirTablePrecedence() {
        // Multiplication is applied first: 3 * 4 = 12, then 2 + 12 = 14, not (2 + 3) * 4 = 20.
        assertEquals(14.0, number("2 + 3 * 4"), 0);
        assertEquals(5.0, number("2 * 3 - 1"), 0);
        assertEquals(20.0, number("(2 + 3) * 4"), 0);
        // 2 * 4 = 8 is taken before the subtraction, so 9 - 8 = 1 rather than 7 * 4 = 28.
        assertEquals(1.0, number("9 - 2 * 4"), 0);
        // Division is not truncated: 10 / 4 gives 2.5.
        assertEquals(2.5, number("10 / 4"), 0);
        // AND binds tighter than OR, and <> is not-equal rather than AND
        assertTrue(bool("true OR false AND false"));
        // Read as (false AND true) OR true, which is true; a plain left-to-right reading would
        // also give true here, so the line before is the one that tells the two orders apart.
        assertTrue(bool("false AND true OR true"));
        // Grouped as (1 <> 1) OR (2 = 2), that is false OR true.
        assertTrue(bool("1 <> 1 OR 2 = 2"));
        assertFalse(bool("1 <> 1"));
        assertTrue(bool("3 < 4 AND 5 > 4"));
        // Arithmetic binds tighter than a comparison
        assertTrue(bool("2 < 1 + 2"));
    }

    @Test
    public void comparisonAndModuloOperatorsAreWired() {
        assertTrue(bool("3 <= 3"));
        assertFalse(bool("4 <= 3"));
        assertTrue(bool("5 >= 5"));
        assertFalse(bool("4 >= 5"));
        assertEquals(3.0, number("7 % 4"), 0);
        // % and * bind tighter than +: 7 % 3 = 1, 1 * 4 = 4, and 1 + 4 = 5.
        assertEquals(5.0, number("1 + 7 % 3 * 4"), 0);
    }

    @Test
    public void orderingOperatorsCompareSingleElementArraysByOrder() {
        // An array with one element compares by that element against a number, on either side, and
        // against another one-element array.
        assertTrue(bool("ARRAY(5) > 3"));
        assertTrue(bool("2 >= ARRAY(1)"));
        assertTrue(bool("ARRAY(2) < 3"));
        assertTrue(bool("ARRAY(2) <= 3"));
        assertTrue(bool("ARRAY(4) > ARRAY(3)"));
        assertFalse(bool("ARRAY(5) < 3"));
    }

    @Test
    public void aDeferredExpressionAnswersBeforeItIsEvaluated() {
        // A deferred compile can report whether the expression counts and whether it accepts null,
        // without evaluating it and without setting x.
        assertTrue(parser.compileDeferred("COUNT(ARRAY(1))").willCount());
        assertTrue(parser.compileDeferred("IsNull(x)").canHandleNull());
    }

    @Test
    public void literalsOfEachKind() {
        assertEquals("abcd", ((TextLiteral) eval("'ab' + \"cd\"")).getText());
        // Subtracting one date literal from another gives a number of days: 10 minus 5 is 5.
        assertEquals(5.0, number("#2024-01-10# - #2024-01-05#"), 0);
        // Adding 3 days to 30 January passes the end of the month and lands on 2 February.
        // Calendar months are zero-based, which is why the test compares against the FEBRUARY
        // constant.
        DateLiteral date = (DateLiteral) eval("#2024-01-30# + 3");
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date.getDate());
        assertEquals(Calendar.FEBRUARY, calendar.get(Calendar.MONTH));
        assertEquals(2, calendar.get(Calendar.DAY_OF_MONTH));
        assertTrue(bool("TRUE = true"));
        assertEquals(-2.5, number("-2.5"), 0);
        assertEquals(6.0, number("SUM(ARRAY(1, 2, 3))"), 0);
    }

    @Test
    public void functionsOfTheLanguage() {
        assertEquals(3.0, number("COUNT(ARRAY(1, 2, 3))"), 0);
        assertEquals(3.0, number("AVG(ARRAY(2, 4))"), 0);
        assertEquals(9.0, number("MAX(ARRAY(2, 9, 4))"), 0);
        assertEquals(2.0, number("MIN(ARRAY(2, 9, 4))"), 0);
        assertEquals(4.0, number("LEN('abcd')"), 0);
        assertTrue(bool("ValidateCheckDigits('1265', 'MAD97')"));
        assertFalse(bool("ValidateCheckDigits('1266', 'mad97')"));
        assertTrue(eval("TODAY()") instanceof DateLiteral);
        // An array of true values used as the IF condition selects the second argument, 2.
        assertEquals(2.0, number("IF(ARRAY(true, true), 2, 3)"), 0);

        // answer is never given a value, yet IsNull evaluates to true instead of throwing, unlike
        // the unset x in anUnsetVariableCannotBeEvaluated.
        assertTrue(bool("IsNull(answer)"));
        NamedExpression set = parser.compile("IsNotNull(answer)");
        ((Variable) set.getVariables().get("answer")).setValue(new NumberLiteral(1));
        assertTrue(((BooleanLiteral) set.evaluate()).getValue());

        // The array holds a tagged number built from nulls alongside a plain number, and IsNull
        // reports the array as a whole as not null.
        NamedExpression answers = parser.compile("IsNull(answers)");
        ((Variable) answers.getVariables().get("answers")).setValue(new ArrayLiteral(new Expression[]{
                new TaggedNumberLiteral(null, null, null), new NumberLiteral(2)}));
        assertFalse(((BooleanLiteral) answers.evaluate()).getValue());
    }

    @Test
    public void uniqueNamesTheRepeatedValuesOfAList() {
        // Unique is evaluated only after ListFunctions has been registered on this parser.
        parser.registerFunction(new functions.ListFunctions());
        CompoundBooleanLiteral repeated = (CompoundBooleanLiteral) eval("Unique(ARRAY(1, 2, 1, 3, 2, 1))");
        assertFalse(repeated.getValue());
        // The operands list each repeated value once: 1 appears three times and 2 twice, while 3
        // appears once and so is left out.
        assertEquals("[1.0, 2.0]", repeated.getOperands().toString());
        assertTrue(bool("Unique(ARRAY('a', 'b'))"));
    }

    @Test
    public void formatGoesThroughTheRegisteredFormatter() {
        // FORMAT finds its formatter through the global ServiceLocator, so the locator has to be
        // built with a DateFormatter before the expressions are evaluated.
        ServiceLocator locator = new ServiceLocator();
        locator.registerInstance(DateFormatter.class, new ScoreFormatter());
        ServiceLocator.build(locator);

        // The number pattern 0.00 pads 1234.5 to two decimals.
        assertEquals("1234.50", ((TextLiteral) eval("FORMAT(1234.5, '0.00')")).getText());
        assertEquals("2024/01/05", ((TextLiteral) eval("FORMAT(#2024-01-05#, 'yyyy/MM/dd')")).getText());
    }

    @Test
    public void prefixOperatorsReadTheirRightOperand() {
        // Each prefix operator is placed between two operands. NOT acts only on the right-hand
        // true, giving false, and the right-hand 4 gives -4 or 4 whatever the left value is.
        assertFalse(((BooleanLiteral) new BinaryExpression(new BooleanLiteral(true), new LogicalNotOperator(), new BooleanLiteral(true)).transform()).getValue());
        assertEquals(-4.0, ((NumberLiteral) new BinaryExpression(new NumberLiteral(0), new NegationOperator(), new NumberLiteral(4)).transform()).getValue(), 0);
        assertEquals(4.0, ((NumberLiteral) new BinaryExpression(new NumberLiteral(0), new PlusSignOperator(), new NumberLiteral(4)).transform()).getValue(), 0);
    }

    @Test
    public void malformedTextIsRejected() {
        // Each string is malformed in one way: an unknown function, an unclosed parenthesis, two
        // operators in a row, unknown operators, an empty argument, or two operands with no
        // operator between them.
        String[] bad = {"FOO(1)", "(1 + 2", "1 + + 2", "1 => 2", "1 ! 2", "SUM(1,,2)", "1 2"};
        for (String text : bad) {
            try {
                eval(text);
                // fail throws an AssertionError, which is not a RuntimeException, so an input that
                // is accepted is not swallowed by the catch below.
                fail(text + " was accepted");
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test(expected = UnsupportedOperationException.class)
    public void anUnsetVariableCannotBeEvaluated() {
        // Compiles without error, but evaluating it while x has no value throws
        // UnsupportedOperationException.
        parser.compile("x + 1").evaluate();
    }

    @Test(expected = UnsupportedOperationException.class)
    public void mismatchedTypesAreRejected() {
        // Text minus number has no defined operation, so evaluation throws rather than converting
        // either side.
        eval("'a' - 1");
    }
}
