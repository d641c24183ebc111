/*
 * Checks that FormDeserializer turns the all_kinds.xml definition into the model: the header,
 * version, mappings and promoted elements, then one instance of each element, condition and action
 * class in file order. Each kind test walks a list of expected classes by index and then reads a
 * few typed properties through casts at known positions. The last two tests parse inline XML, one
 * where an empty GroupEditor is tolerated and one where an unknown element type makes the whole
 * parse throw.
 */
package com.lanlevia.forms.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanlevia.forms.core.xml.FormDeserializer;
import com.lanlevia.forms.formactions.actions.AddCodedTaskAction;
import com.lanlevia.forms.formactions.actions.AddFollowUpTaskAction;
import com.lanlevia.forms.formactions.actions.AddFormTaskAction;
import com.lanlevia.forms.formactions.actions.AddMenuTaskAction;
import com.lanlevia.forms.formactions.actions.AddProcessTemplateAction;
import com.lanlevia.forms.formactions.actions.MapSinglePropertyAction;
import com.lanlevia.forms.formactions.actions.SafeCheckAction;
import com.lanlevia.forms.formactions.actions.SafeCheckActionType;
import com.lanlevia.forms.formactions.actions.UpdateVisitStatusAction;
import com.lanlevia.forms.formactions.core.Action;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job: a form definition is read into the model, every element, condition and action kind. */
@RunWith(RobolectricTestRunner.class)
public class FormDefinitionParseTest {
    /**
     * Re-parsed before every test, so one test's changes to the model never reach another.
     */
    private Form form;

    @Before
    public void parse() {
        // Runs before the parse so the engine finds the settings and container that
        // FormsTestSupport sets up.
        FormsTestSupport.setUp();
        form = FormsTestSupport.parse("all_kinds.xml");
    }

    @Test
    public void readsTheFormHeaderVersionMappingsAndPromotedElements() {
        assertEquals(12, form.getIdentity().getId());
        assertEquals("INSPECT", form.getIdentity().getReference());
        assertTrue(form.getSubmitOnCompletion());
        assertEquals(AddTaskPosition.AfterStartedTasks, form.getAddTaskPosition());
        assertEquals(3, form.getVersion().getRevision());
        assertEquals(Status.Published, form.getVersion().getStatus());
        assertEquals("ada", form.getVersion().getPublished().getUser());
        assertNotNull(form.getVersion().getPublished().getDate());
        // The first mapping and the first promoted element both name T1, the text element read in
        // detail in readsEveryElementKind.
        assertEquals(MappingType.VisitAdditionalProperty, form.getMappings().get(0).getMappingType());
        assertEquals("T1", form.getMappings().get(0).getProperties().get(0).getDestinationReference());
        assertEquals("T1", form.getPromotedElements().get(0).getElementReference());
    }

    @Test
    public void readsEveryElementKind() {
        // The order must match the order in all_kinds.xml, because the loop below compares by
        // index.
        Class<?>[] kinds = {TextElement.class, NumericElement.class, ScoreElement.class, MultiSelectElement.class,
                MultipleChoiceElement.class, ListElement.class, LabelElement.class, PageBreakElement.class,
                SignatureElement.class, DocumentElement.class, DateTimeElement.class, Section.class,
                ConditionalGroup.class, RepeatableGroup.class, RepeatableConditionalGroup.class, LocationElement.class,
                ListMultiSelectElement.class, ExternalAppElement.class, AddressLookupElement.class,
                DurationElement.class, CalculatedDurationElement.class};
        // Counting first makes an extra or missing element fail here, instead of passing with
        // extras or failing on an index.
        assertEquals(kinds.length, form.getElements().size());
        for (int i = 0; i < kinds.length; i++) {
            // assertSame on getClass demands the exact class, so a subclass in a slot fails, for
            // example a RepeatableConditionalGroup standing where a RepeatableGroup is expected.
            assertSame(kinds[i], form.getElements().get(i).getClass());
        }

        // find searches depth first through containers, so it also reaches elements nested in
        // sections and groups.
        TextElement text = (TextElement) FormsTestSupport.find(form, "T1");
        assertTrue(text.isMandatory());
        assertEquals("^[A-Z]+$", text.getMask());
        assertEquals("https://example.org/guide", text.getFolios().get(0).getUrl());
        assertEquals("Guide", text.getFolios().get(0).getName());
        assertEquals("len(T1) > 1", text.getValidationRules().get(0).getExpression());
        assertEquals("Too short", text.getValidationRules().get(0).getErrorMessage());
        // The score expression is kept as its text, not evaluated at parse time.
        assertEquals("N1 * 2", ((ScoreElement) FormsTestSupport.find(form, "SC1")).getExpression());
        assertEquals(2, ((RepeatableGroup) FormsTestSupport.find(form, "RG1")).getMax());
        // nested elements belong to their container
        assertSame(FormsTestSupport.find(form, "S1"), FormsTestSupport.find(form, "S1T").getContainer());
    }

    @Test
    public void readsEveryConditionKind() {
        // All five conditions sit on N1, in the order they appear in the file.
        List<Condition> conditions = FormsTestSupport.find(form, "N1").getConditions();
        Class<?>[] kinds = {EqualsCondition.class, GreaterThanCondition.class, LessThanCondition.class,
                BetweenCondition.class, UnansweredCondition.class};
        assertEquals(kinds.length, conditions.size());
        for (int i = 0; i < kinds.length; i++) {
            assertSame(kinds[i], conditions.get(i).getClass());
        }
        // The end-of-form target compares equal to the SystemTarget constant, not to an element
        // reference.
        assertEquals(SystemTarget.EndOfForm, conditions.get(0).getTargetReference());
        assertEquals("5", conditions.get(0).getValue());
        // Index 3 is the BetweenCondition from the kinds array; its upper bound is held apart from
        // getValue.
        assertEquals("4", ((BetweenCondition) conditions.get(3)).getUpperValue());
    }

    @Test
    public void readsEveryActionKind() {
        List<Action> actions = form.getActions();
        Class<?>[] kinds = {AddCodedTaskAction.class, AddFormTaskAction.class, AddFollowUpTaskAction.class,
                AddMenuTaskAction.class, MapSinglePropertyAction.class, UpdateVisitStatusAction.class,
                SafeCheckAction.class, AddProcessTemplateAction.class};
        assertEquals(kinds.length, actions.size());
        for (int i = 0; i < kinds.length; i++) {
            assertSame(kinds[i], actions.get(i).getClass());
        }
        assertEquals("R100", ((AddCodedTaskAction) actions.get(0)).getCode());
        // Index 1 is the AddFormTaskAction, which carries both the target form's id and its name.
        assertEquals(34, ((AddFormTaskAction) actions.get(1)).getFormId());
        assertEquals("FOLLOWUP", ((AddFormTaskAction) actions.get(1)).getFormName());
        // The menu action at index 3 holds its own action list, so nested actions are parsed into
        // their parent; its first child is a coded task with code R200.
        assertEquals("R200", ((AddCodedTaskAction) ((AddMenuTaskAction) actions.get(3)).getActions().get(0)).getCode());
        // Index 4 in the kinds array; its source, condition and destination type are read here.
        MapSinglePropertyAction map = (MapSinglePropertyAction) actions.get(4);
        assertEquals("T1", map.getSource());
        assertEquals("N1 > 3", map.getCondition());
        assertEquals(MappingType.VisitAdditionalProperty, map.getDestinationType());
        // Index 6 is the SafeCheckAction.
        assertEquals(SafeCheckActionType.Enable, ((SafeCheckAction) actions.get(6)).getSafeCheckActionType());
    }

    @Test
    public void aGroupEditorWithoutATypeIsSkipped() {
        // The xsi prefix is declared so that the xsi:type attribute is well formed; the empty
        // GroupEditor has no type of its own.
        String xml = "<Form xmlns:xsi=\"x\"><Elements><Element xsi:type=\"RepeatableGroup\">"
                + "<Identity><Reference>RG</Reference></Identity><GroupEditor/></Element></Elements></Form>";
        // Getting here without an exception, with the group's reference still read, shows that the
        // untyped editor was passed over.
        RepeatableGroup group = (RepeatableGroup) new FormDeserializer().deserialize(xml).getElements().get(0);
        assertEquals("RG", group.getIdentity().getReference());
    }

    @Test
    public void anUnknownElementTypeFailsTheWholeParse() {
        String xml = "<Form xmlns:xsi=\"x\"><Elements><Element xsi:type=\"NoSuchElement\"/></Elements></Form>";
        try {
            new FormDeserializer().deserialize(xml);
            // fail throws an AssertionError, which is not a RuntimeException, so the catch below
            // does not swallow it.
            fail("expected a RuntimeException");
        } catch (RuntimeException expected) {
            // the deserializer wraps every failure
        }
    }
}
