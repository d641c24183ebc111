/*
 * Tests the visit-level request handlers against a real in-memory schema supplied by the
 * VisitsTestApp rule. Before each test, tables from both the visits and shell schemas are created,
 * and one active REPAIRS work type with an ISSUED status is inserted. The helpers visit(),
 * dependent(), definition(), item() and flow() insert or build rows that all point at that work
 * type. Each test then sends requests through app.handle and asserts on the typed responses, and
 * some also check the change operations the app tracks for sync.
 */
package com.lanlevia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.common.entities.LayoutVersion;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.ui.SnippetItem;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.core.PropertyDefinition;
import com.lanlevia.shell.ShellSchema;
import com.lanlevia.visits.entities.AdditionalPropertyCollection;
import com.lanlevia.visits.entities.AdditionalPropertyDefinition;
import com.lanlevia.visits.entities.Catalogue;
import com.lanlevia.visits.entities.Item;
import com.lanlevia.visits.entities.VisitAdditionalProperty;
import com.lanlevia.visits.entities.VisitsFilterCriteria;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.service.CheckCatalogueExistsRequest;
import com.lanlevia.visits.service.CheckCatalogueExistsResponse;
import com.lanlevia.visits.service.GetAdditionalPropertiesRequest;
import com.lanlevia.visits.service.GetAdditionalPropertiesResponse;
import com.lanlevia.visits.service.GetCatalogueDescriptionRequest;
import com.lanlevia.visits.service.GetCatalogueDescriptionResponse;
import com.lanlevia.visits.service.GetCatalogueReferenceRequest;
import com.lanlevia.visits.service.GetCatalogueReferenceResponse;
import com.lanlevia.visits.service.GetFilteredVisitsRequest;
import com.lanlevia.visits.service.GetFilteredVisitsResponse;
import com.lanlevia.visits.service.GetMissingVisitLocationRequest;
import com.lanlevia.visits.service.GetMissingVisitLocationResponse;
import com.lanlevia.visits.service.GetWorkTypeRequest;
import com.lanlevia.visits.service.GetWorkTypeResponse;
import com.lanlevia.visits.service.LoadCodedItemsRequest;
import com.lanlevia.visits.service.LoadCodedItemsResponse;
import com.lanlevia.visits.service.SaveAdditionalPropertiesRequest;
import com.lanlevia.visits.taskdependencies.TaskDependencyEvaluator;
import com.lanlevia.visits.taskdependencies.TaskDependencyState;
import com.lanlevia.visits.ui.snippets.VisitContactSnippet;
import com.lanlevia.visits.ui.snippets.VisitTimeSnippet;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.WorkType;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.service.GetReasonCodesRequest;
import com.lanlevia.visits.service.GetReasonCodesResponse;
import com.lanlevia.visits.service.GetStatusFlowsRequest;
import com.lanlevia.visits.service.GetStatusFlowsResponse;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.GetVisitsCountRequest;
import com.lanlevia.visits.service.GetVisitsCountResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Visit-level jobs: load a visit (tasks, dependencies), its additional properties, counts, the
 * map's queries and lookups, through the handlers on a real database.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest {
    /**
     * The rule supplies the database, the handle method, the task and status builders, and the
     * list of tracked sync operations.
     */
    @Rule
    public final VisitsTestApp app = new VisitsTestApp();
    /**
     * Every visit, flow and status in these tests belongs to this work type.
     */
    private WorkType repairs;
    private Status issued;

    @Before
    public void setUp() {
        // Both schemas are created before each test, because the handlers read shell tables as
        // well as visit tables.
        for (Class<?> type : new VisitsSchema().getClasses()) {
            app.db.createTable(type);
        }
        for (Class<?> type : new ShellSchema().getClasses()) {
            app.db.createTable(type);
        }
        repairs = new WorkType();
        repairs.setGuid(UUID.randomUUID());
        repairs.setReference("REPAIRS");
        repairs.setDescription("Repairs");
        repairs.setMessageQueue("\\TM-VI\\INPUT");
        repairs.setActive(true);
        app.db.insert(repairs);
        // ISSUED is shown as New. This is the status that countsTheUsersNewAndOutstandingVisits
        // counts as new.
        issued = app.status(repairs.getGuid(), "ISSUED", DisplayAs.New);
    }

    /**
     * Inserts a visit for the app's user on the REPAIRS work type, created now and with no pending
     * tasks. Callers change these fields and call update afterwards.
     */
    private Visit visit(String reference, Status status) {
        Visit visit = new Visit();
        visit.setGuid(UUID.randomUUID());
        visit.setReference(reference);
        visit.setUserId(VisitsTestApp.USER_ID);
        visit.setWorkTypeGuid(repairs.getGuid());
        visit.setStatusGuid(status.getGuid());
        visit.setContactName("Mrs Ada Byron");
        visit.setCreatedDate(new Date());
        visit.setHasPendingTasks(false);
        app.db.insert(visit);
        return visit;
    }

    @Test
    public void loadsAVisitWithItsStatusWorkTypeAndNestedTasks() {
        // The tasks are numbered 1 to 6. "Fit tap" (2) is a child of the Kitchen menu (1), so only
        // five tasks sit at top level: the menu, photo, signature and the two dependants.
        Visit visit = visit("V-1", issued);
        TaskData menu = app.task(visit.getGuid(), null, 1, TaskType.Menu, "Kitchen");
        app.task(visit.getGuid(), menu.getGuid(), 2, TaskType.Text, "Fit tap");
        TaskData photo = app.task(visit.getGuid(), null, 3, TaskType.Image, "Photo");
        photo.setDependencyGroup("EVIDENCE");
        photo.setComplete(true);
        // app.task has already inserted the row, so the group and completion flag need an update
        // to reach the database.
        app.db.update(photo);
        TaskData signature = app.task(visit.getGuid(), null, 4, TaskType.Signature, "Sign off");
        signature.setDependencyGroup("EVIDENCE");
        app.db.update(signature);
        // Both dependants watch the EVIDENCE group, which holds a finished photo and an unfinished
        // signature.
        dependent(visit, 5, "IF(ALL(EVIDENCE), ENABLED, DISABLED)");
        dependent(visit, 6, "IF(ANY(EVIDENCE), ENABLED, DISABLED)");

        GetVisitResponse response = app.handle(new GetVisitRequest(visit.getGuid()));

        Visit loaded = response.getVisit();
        assertEquals("ISSUED", loaded.getStatus().getCode());
        assertEquals("REPAIRS", loaded.getWorkType().getReference());
        List<Task> tasks = loaded.getTasks();
        // Five tasks, because the nested "Fit tap" is reached through the menu and not listed at
        // top level.
        assertEquals(5, tasks.size());
        assertEquals("Fit tap", ((MenuTask) tasks.get(0)).getTasks().get(0).getTitle());
        assertEquals(TaskType.Image, tasks.get(1).getTaskType());
        assertEquals(TaskType.Signature, tasks.get(2).getTaskType());
        // The visit screen's dependency states: ALL waits for the signature, ANY has the photo.
        TaskDependencyEvaluator dependencies = new TaskDependencyEvaluator();
        // Worked case: ALL(EVIDENCE) is false because the signature is not complete, so it gives
        // DISABLED. ANY(EVIDENCE) is true because the photo is complete, so it gives ENABLED.
        dependencies.evaluate(tasks);
        assertEquals(TaskDependencyState.Disabled, dependencies.getDependencyState(tasks.get(3)));
        assertEquals(TaskDependencyState.Enabled, dependencies.getDependencyState(tasks.get(4)));
    }

    /**
     * Adds a top-level Text task and stores the expression on it with a second write, as done for
     * the photo.
     */
    private void dependent(Visit visit, int number, String expression) {
        TaskData task = app.task(visit.getGuid(), null, number, TaskType.Text, "Close job " + number);
        task.setDependencyExpression(expression);
        app.db.update(task);
    }

    @Test
    public void readsAndSavesAVisitsAdditionalProperties() {
        // GATE is the only inactive definition, so the collection offers two: FLOOR and ACCESS.
        // FLOOR already has the stored value "2".
        Visit visit = visit("V-1", issued);
        definition(1, "FLOOR", true);
        definition(2, "ACCESS", true);
        definition(3, "GATE", false);
        VisitAdditionalProperty floor = new VisitAdditionalProperty();
        floor.setGuid(UUID.randomUUID());
        floor.setContextGuid(visit.getGuid());
        floor.setDefinitionId(1);
        floor.setValue("2");
        app.db.insert(floor);

        AdditionalPropertyCollection properties = ((GetAdditionalPropertiesResponse) app.handle(
                new GetAdditionalPropertiesRequest(visit.getGuid()))).getAdditionalProperties();
        assertEquals("2", value(properties, "FLOOR"));
        // The inactive GATE definition is left out.
        assertEquals(2, properties.getPropertyDefinitions().size());
        // FLOOR already has a stored row and ACCESS has none. Saving therefore gives one Update
        // followed by one Insert.
        properties.setPropertyValue("FLOOR", property("FLOOR", "3"));
        properties.setPropertyValue("ACCESS", property("ACCESS", "Key safe"));
        app.handle(new SaveAdditionalPropertiesRequest(visit.getGuid(), properties));

        AdditionalPropertyCollection saved = ((GetAdditionalPropertiesResponse) app.handle(
                new GetAdditionalPropertiesRequest(visit.getGuid()))).getAdditionalProperties();
        assertEquals("3", value(saved, "FLOOR"));
        assertEquals("Key safe", value(saved, "ACCESS"));
        // The tracked change types are in save order: the FLOOR update, then the ACCESS insert.
        assertEquals(Arrays.asList(SyncOperation.ChangeType.Update, SyncOperation.ChangeType.Insert),
                app.tracked.stream().map(SyncOperation::getChangeType).collect(Collectors.toList()));
        // The insert is tracked under the property value table name.
        assertEquals("TM_ADDITIONAL_PROPERTY_VALUE", app.tracked.get(1).getName());
    }

    /**
     * Inserts a string-typed definition with the given id. A property value refers to it by that
     * id.
     */
    private void definition(int id, String name, boolean active) {
        AdditionalPropertyDefinition definition = new AdditionalPropertyDefinition();
        definition.setGuid(UUID.randomUUID());
        definition.setId(id);
        definition.setName(name);
        definition.setType("string");
        definition.setActive(active);
        app.db.insert(definition);
    }

    /**
     * Wraps a name and value in the property type that the collection stores.
     */
    private static ValuedPropertyDefinition property(String name, String value) {
        ValuedPropertyDefinition property = new ValuedPropertyDefinition(name);
        property.setValue(value);
        return property;
    }

    /**
     * getPropertyValue reports through its boolean result whether the name was found, and returns
     * the definition through the holder. A missing name fails the assertion before the cast.
     */
    private static String value(AdditionalPropertyCollection properties, String name) {
        MutableHolder<PropertyDefinition> holder = new MutableHolder<>();
        assertTrue(properties.getPropertyValue(name, holder));
        return ((ValuedPropertyDefinition) holder.getValue()).getValue();
    }

    @Test
    public void countsTheUsersNewAndOutstandingVisits() {
        // Two visits are ISSUED (shown as New) and one is STARTED (shown as Outstanding), giving
        // counts of 2 and 1.
        Status started = app.status(repairs.getGuid(), "STARTED", DisplayAs.Outstanding);
        visit("V-1", issued);
        visit("V-2", issued);
        visit("V-3", started);

        GetVisitsCountResponse counts = app.handle(new GetVisitsCountRequest());

        assertEquals(2, counts.getNewCount());
        assertEquals(1, counts.getOutstandingCount());
        assertFalse(counts.isNoVisits());
    }

    @Test
    public void looksUpTheActiveFlowsFromAStatusAndTheReasonCodesOfAType() {
        Status started = app.status(repairs.getGuid(), "STARTED", DisplayAs.Outstanding);
        visit("V-1", issued);
        // Two flows go from ISSUED to STARTED, one active and one inactive. The response holds a
        // single flow, the active one.
        app.db.insert(flow(issued.getGuid(), started.getGuid(), true));
        app.db.insert(flow(issued.getGuid(), started.getGuid(), false));
        ReasonCode code = new ReasonCode();
        code.setGuid(UUID.randomUUID());
        code.setCode("NOACCESS");
        code.setDescription("No access");
        code.setType("CANCEL");
        app.db.insert(code);

        GetStatusFlowsResponse flows = app.handle(new GetStatusFlowsRequest(repairs.getGuid(), issued.getGuid(), null, true));
        // Looks up the reason codes of type CANCEL. NOACCESS is the only one inserted.
        GetReasonCodesResponse codes = app.handle(new GetReasonCodesRequest("CANCEL"));

        assertEquals(1, flows.getStatusFlows().size());
        assertEquals("STARTED", flows.getStatusFlows().get(0).getToStatus().getCode());
        assertEquals("NOACCESS", codes.getReasonCodes().get(0).getCode());
    }

    @Test
    public void findsTheVisitsForTheMapAndTodaysVisitsWithNoLocation() {
        // Four visits are set up. V-1 has coordinates, V-2 is STARTED with none, V-3 is DONE and
        // dated a week back, and V-4 is ISSUED with pending tasks.
        Status started = app.status(repairs.getGuid(), "STARTED", DisplayAs.Outstanding);
        Status done = app.status(repairs.getGuid(), "DONE", DisplayAs.History);
        Visit located = visit("V-1", issued);
        located.setContactGeoX(53.79);
        located.setContactGeoY(-1.54);
        app.db.update(located);
        visit("V-2", started);
        Visit lastWeek = visit("V-3", done);
        // 7 × 86,400,000 ms is 604,800,000 ms, which is seven days before now.
        lastWeek.setCreatedDate(new Date(System.currentTimeMillis() - 7 * 86400000L));
        app.db.update(lastWeek);
        Visit pending = visit("V-4", issued);
        pending.setHasPendingTasks(true);
        app.db.update(pending);
        // As the map screen asks for its pins: visits of every display group.
        VisitsFilterCriteria criteria = new VisitsFilterCriteria();
        criteria.setDisplayTypes(Arrays.asList(DisplayAs.New, DisplayAs.Outstanding, DisplayAs.History));
        GetFilteredVisitsRequest pins = new GetFilteredVisitsRequest();
        pins.setCriteria(criteria);

        // V-4 is in neither result. It is the only visit with pending tasks.
        List<Visit> onMap = ((GetFilteredVisitsResponse) app.handle(pins)).getVisits();
        // Of the visits listed for the map, only V-2 is missing a location: V-1 has coordinates
        // and V-3 is dated a week back.
        List<Visit> missing = ((GetMissingVisitLocationResponse) app.handle(new GetMissingVisitLocationRequest(new Date()))).getVisits();

        // References are sorted before comparing, so the assertion does not depend on the order of
        // the query.
        assertEquals("[V-1, V-2, V-3]", onMap.stream().map(Visit::getReference).sorted().collect(Collectors.toList()).toString());
        assertEquals("STARTED", onMap.stream().filter(v -> v.getReference().equals("V-2")).findFirst().get().getStatus().getCode());
        assertEquals(1, missing.size());
        assertEquals("V-2", missing.get(0).getReference());
    }

    @Test
    public void aWorkTypeComesWithItsStoredLayoutOrTheDefaultOne() {
        // The layout table is created here, for this test only.
        app.db.createTable(LayoutVersion.class);
        LayoutVersion stored = new LayoutVersion();
        stored.setGuid(UUID.randomUUID());
        stored.setId(5);
        // A stored layout with id 5 whose phone layout has one column holding one time snippet.
        stored.setDetail("{\"Id\": 5, \"Phone\": {\"NumberColumns\": 1, \"Items\": [{\"Snippet\": {\"$type\": "
                + "\"Consilium.TASKMobile.Visits.UI.VisitTimeSnippet, Consilium.TASKMobile.Server.Visits\", \"Reference\": \"Time\"}, "
                + "\"Column\": 0, \"ColumnSpan\": 1}]}}");
        app.db.insert(stored);
        // The work type points at layout 5, so the first load must return this stored layout.
        repairs.setLayoutID(5);
        app.db.update(repairs);

        WorkType withLayout = ((GetWorkTypeResponse) app.handle(new GetWorkTypeRequest(repairs.getGuid(), false))).getWorkType();
        // With no layout id, the second load gets the default layout: three tablet columns, with a
        // contact snippet first on the phone.
        repairs.setLayoutID(null);
        app.db.update(repairs);
        WorkType withDefault = ((GetWorkTypeResponse) app.handle(new GetWorkTypeRequest(repairs.getGuid(), false))).getWorkType();

        List<SnippetItem> phone = withLayout.getLayout().getPhone().getItems();
        assertEquals(1, phone.size());
        assertTrue(phone.get(0).getSnippet() instanceof VisitTimeSnippet);
        assertEquals(3, withDefault.getLayout().getTablet().getNumberColumns());
        assertTrue(withDefault.getLayout().getPhone().getItems().get(0).getSnippet() instanceof VisitContactSnippet);
    }

    @Test
    public void looksUpACatalogueAndSearchesItsActiveItems() {
        // Catalogue 4 has three items. The search "tap" finds TAP01 only: TAP02 matches but is
        // inactive, and SNK01 does not match.
        Catalogue catalogue = new Catalogue();
        catalogue.setGuid(UUID.randomUUID());
        catalogue.setId(4);
        catalogue.setReference("SOR");
        catalogue.setDescription("Schedule of rates");
        app.db.insert(catalogue);
        item("TAP01", "Renew tap washer", true);
        item("TAP02", "Renew tap", false);
        item("SNK01", "Reseal sink", true);

        assertTrue(((CheckCatalogueExistsResponse) app.handle(new CheckCatalogueExistsRequest(4))).isCatalogueExists());
        // No catalogue has id 9.
        assertFalse(((CheckCatalogueExistsResponse) app.handle(new CheckCatalogueExistsRequest(9))).isCatalogueExists());
        assertEquals("Schedule of rates", ((GetCatalogueDescriptionResponse) app.handle(new GetCatalogueDescriptionRequest(4))).getCatalogueDescription());
        assertEquals("SOR", ((GetCatalogueReferenceResponse) app.handle(new GetCatalogueReferenceRequest(4))).getCatalogueRef());
        LoadCodedItemsResponse found = app.handle(new LoadCodedItemsRequest(4, "tap"));
        assertEquals(1, found.getItems().size());
        assertEquals("TAP01", found.getItems().get(0).getCode());
    }

    /**
     * Every item belongs to catalogue 4.
     */
    private void item(String code, String description, boolean active) {
        Item item = new Item();
        item.setGuid(UUID.randomUUID());
        item.setCatalogueId(4);
        item.setCode(code);
        item.setDescription(description);
        item.setActive(active);
        app.db.insert(item);
    }

    /**
     * Only builds the flow. The caller inserts it, which lets one test add two flows that differ
     * only in active.
     */
    private StatusFlow flow(UUID from, UUID to, boolean active) {
        StatusFlow flow = new StatusFlow();
        flow.setGuid(UUID.randomUUID());
        flow.setWorkTypeGuid(repairs.getGuid());
        flow.setFrom(from);
        flow.setTo(to);
        flow.setActive(active);
        flow.setDescription("Start");
        return flow;
    }
}
