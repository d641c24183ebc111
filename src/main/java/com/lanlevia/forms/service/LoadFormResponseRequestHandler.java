/*
 * Loads a form and builds the FormResponse a user fills in, either rebuilt from a stored result's
 * detail rows or created new with defaults. handleRequest chooses the path. A stored result is
 * rebuilt by buildResponse, which walks ordered detail rows and uses getContainer plus the shared
 * containerStack to place each answer inside the right repeatable group instance. A new response
 * gets auto references, mapped-in values, a guid, default documents and mapped documents, in that
 * order. Both paths end with folio mapping and setFormThemes, which also rewrites numeric date
 * bounds and assigns theme details to every element.
 */
package com.lanlevia.forms.service;

import android.content.Context;

import com.lanlevia.R;
import com.lanlevia.common.ContextRegistry;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.InitialisedRef;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.core.DateTimeElement;
import com.lanlevia.forms.core.DocumentAnswer;
import com.lanlevia.forms.core.DocumentElement;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementCollection;
import com.lanlevia.forms.core.ElementContainerBase;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormElementDataMissingException;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IElementContainer;
import com.lanlevia.forms.core.IRepeatable;
import com.lanlevia.forms.core.RepeatableGroup;
import com.lanlevia.forms.core.Section;
import com.lanlevia.forms.core.Stack;
import com.lanlevia.forms.core.service.PropertyElementMapper;
import com.lanlevia.forms.data.FormDefaultDocumentData;
import com.lanlevia.forms.data.FormResultData;
import com.lanlevia.forms.data.FormResultDetailData;
import com.lanlevia.forms.ui.FormThemeHelper;
import com.lanlevia.forms.ui.IDocumentStorage;
import com.lanlevia.forms.ui.ThemeDetails;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LoadFormResponseRequestHandler
    extends FormResponseHandlerBase<LoadFormResponseRequest, LoadFormResponseResponse>
{
    private final Context context;
    private final FormBuilderHelper formBuilderHelper;
    private final ContextRegistry captureContextService;
    /**
     * Path of group levels above the current detail row during buildResponse, with index 0 a group
     * directly in the form; it is instance state kept between getContainer calls and cleared at
     * the start of each buildResponse.
     */
    private final Stack<ContainerLevel> containerStack = new Stack<>();

    public LoadFormResponseRequestHandler(Context context,
                                          IDatabase db,
                                          SyncTracker syncTracker,
                                          ContextRegistry captureContextService,
                                          IDocumentStorage documentStorage,
                                          FormBuilderHelper formBuilderHelper)
    {
        super(db, true, syncTracker, documentStorage);
        if (context == null) throw new IllegalArgumentException("Context");
        this.context = context;

        if (captureContextService == null) throw new IllegalArgumentException("captureContextService");
        this.captureContextService = captureContextService;

        if (formBuilderHelper == null) throw new IllegalArgumentException("formBuilderHelper");
        this.formBuilderHelper = formBuilderHelper;
    }

    @Override
    protected LoadFormResponseResponse handleRequest(LoadFormResponseRequest request) {
        Form form = request.getForm();
        String formDescription = null;

        // When the request carries no form it is loaded by id; the description is only filled on
        // this path, so it stays null when the caller supplied the form.
        if (form == null) {
            LoadFormResponse r = execute(new LoadFormRequest(request.getFormID()));
            form = r.getForm();
            formDescription = r.getFormDescription();
        }
        FormResponse response = null;
        // With no form, response stays null and is returned that way.
        if (form != null){
            response = new FormResponse(form);
            UUID resultGuid = request.getResultGuid();
            if (resultGuid == null){
                // If the result guid wasn't supplied, look for an existing result using the supplied metadata
                resultGuid = lookupFormResponseGuid(request.getFormID(), request.getMetadata(), request.isIncludeSubmitted());
            }

            // A guid with no stored result row leaves response.getGuid() null, so the new-response
            // branch below runs and reuses that guid instead of a random one.
            if (resultGuid != null){
                // Find and build the response for the specified result
                FormResultData r = db.get(FormResultData.class, resultGuid);
                if (r != null){
                    buildFormResponse(r, response);
                }
            }

            // A null guid means no stored result was rebuilt. Order matters here: setGuid must
            // come before handleDefaultDocuments because AddDocumentRequest is keyed by
            // response.getGuid(), and handleDocumentMapping runs last so mapped documents add to
            // the count the defaults set.
            if (response.getGuid() == null){
                formBuilderHelper.populateAutoReferences(response);
                List<String> elementFolioResponses = formBuilderHelper.mapInValues(response, form, captureContextService);

                MapInReadOnlySetter.setMapInReadOnly(elementFolioResponses, response.getQuestions());

                PropertyElementMapper.mapElements(response);
                response.setGuid(resultGuid == null ? UUID.randomUUID() : resultGuid);
                response.setStatus(FormResponseStatus.New);
                handleDefaultDocuments(form.getElements(), response);
                handleDocumentMapping(response, request.getMetadata());
            }
            else {
                // Stored result: its metadata is read again and replaces the response metadata
                // only when the query returned a list.
                LoadFormResultMetadataResponse metadataResponse = execute(new LoadFormResultMetadataRequest(resultGuid));
                List<NameValuePair> fbmd = metadataResponse.getMetadata();
                if (fbmd != null){
                    NameValuePairCollection nvpc = new NameValuePairCollection();
                    nvpc.addAll(fbmd);
                    response.setMetadata(nvpc);
                }
            }

            // Runs for both new and stored responses.
            formBuilderHelper.mapInElementFolioValues(response, captureContextService);

            // The form is both the container walked for themes and the form whose folio flag is
            // set.
            setFormThemes(form, form);
        }

        return new LoadFormResponseResponse(response, formDescription);
    }

    private void handleDocumentMapping(FormResponse response, NameValuePairCollection metadata) {
        // Only repeatable group responses are descended into, through their instances; answers of
        // other element types are ignored.
        for (ElementResponse questionResponse : response.getQuestions()){
            if (questionResponse.getElement() instanceof DocumentElement)
                attachMappedDocument(questionResponse, response, metadata);
            else if (questionResponse.getElement() instanceof RepeatableGroup){
                handleDocumentMapping((GroupElementResponse)questionResponse, response, metadata);
            }
        }
    }

    /**
     * Same walk over every instance of a repeatable group, recursing into nested repeatable
     * groups.
     */
    private void handleDocumentMapping(GroupElementResponse groupElementResponse, FormResponse response, NameValuePairCollection metadata) {
        for (GroupInstanceResponse instanceResponse : groupElementResponse.getInstances()){
            for (ElementResponse questionResponse : instanceResponse.getQuestions()){
                if (questionResponse.getElement() instanceof DocumentElement)
                    attachMappedDocument(questionResponse, response, metadata);
                else if (questionResponse.getElement() instanceof RepeatableGroup){
                    handleDocumentMapping((GroupElementResponse)questionResponse, response, metadata);
                }
            }
        }
    }

    private void attachMappedDocument(ElementResponse questionResponse, FormResponse response, NameValuePairCollection metadata) {
        DocumentElement docElement = (DocumentElement)questionResponse.getElement();
        DocumentAnswer docAnswer = (DocumentAnswer)questionResponse.getAnswer();
        // Metadata, answer and response go to AttachMappedDocumentRequest, whose response reports
        // how many documents were attached and whether a folio was missing.
        AttachMappedDocumentResponse attachMappedDocResponse = execute(new AttachMappedDocumentRequest(metadata, docAnswer, response));

        // A missing folio only fails the load when the element requires every mapped document;
        // otherwise loading continues with whatever was attached.
        if (attachMappedDocResponse.isMissingFolio() && docElement.isAllMappedDocumentsRequired())
            throw new FormElementDataMissingException(SettingsHolder.getSettings().getString(R.string.form_element_missing_data));

        // Adds to the existing count so defaults attached earlier are kept, e.g. 2 defaults plus 1
        // mapped gives 3; a total of 0 returns with the answer untouched, dirty flag included.
        int c = docAnswer.getDocumentCount() + attachMappedDocResponse.getDocumentCount();
        if (c <= 0) return;

        docAnswer.setDocumentCount(c);
        docAnswer.resetDirty();
    }

    /**
     * Walks the form definition, not the responses; only Section containers are descended into, so
     * document elements in other container types get no defaults here.
     */
    private void handleDefaultDocuments(ElementCollection questions, FormResponse response){
        for (Element question : questions){
            if (question instanceof DocumentElement){
                attachDefaultDocuments((DocumentElement)question, response);
            }
            else if (question instanceof Section){
                Section section = (Section)question;
                handleDefaultDocuments(section.getElements(), response);
            }
        }
    }

    private void attachDefaultDocuments(DocumentElement element, FormResponse response) {
        List<UUID> defaultDocuments = element.getDefaultDocuments();
        // No default list, or an empty one, leaves the answer as it is.
        if (defaultDocuments == null || defaultDocuments.size() <= 0) return;

        // response.get(element) must return a response for this element, and its answer is cast to
        // DocumentAnswer.
        DocumentAnswer docAnswer = (DocumentAnswer)response.get(element).getAnswer();
        int c=0;
        // Defaults are added from last to first; guids with no stored row are skipped and not
        // counted, so 3 guids with one missing give a count of 2.
        for (int i=defaultDocuments.size()-1;i>=0;i--){
            FormDefaultDocumentData defaultDoc = db.get(FormDefaultDocumentData.class, defaultDocuments.get(i));
            if (defaultDoc == null) continue;
            InputStream s = db.getBlob(defaultDoc, FormDefaultDocumentData.class, "getData");
            execute(new AddDocumentRequest(response.getGuid(), docAnswer.getKey(), s, defaultDoc.getMimeType()));
            // The blob stream is closed after each add, before the next default is read.
            StreamUtils.close(s);
            c++;
        }

        // Replaces rather than adds to the answer's count; handleDocumentMapping later adds mapped
        // documents on top of this value.
        docAnswer.setDocumentCount(c);
        docAnswer.resetDirty();
    }

    public UUID lookupFormResponseGuid(int formId, NameValuePairCollection metadata, boolean includeSubmitted){
        // Look up an existing result that has the matching metadata
        GetFormResponseGuidResponse r = execute(new GetFormResponseGuidRequest(formId, metadata, includeSubmitted));
        return r.getGuid();
    }

    /**
     * Copies the result header first because loadDetail and loadMetadata both key their queries on
     * the guid set here.
     */
    private void buildFormResponse(FormResultData fr, FormResponse response){
        if (fr != null){
            response.setStatus(fr.getStatus());
            response.setUserId(fr.getUserId());
            response.setDate(fr.getDate());
            response.setGuid(fr.getGuid());
        }

        loadDetail(response);
        loadMetadata(response);
    }

    private void loadDetail(FormResponse response){
        // Rows arrive in SQL_DETAIL_WHERE order, which buildResponse depends on to rebuild groups.
        List<FormResultDetailData> details = db.buildQuery(FormResultDetailData.class, SQL_DETAIL_WHERE, response.getGuid());
        buildResponse(details, response);
    }

    private void loadMetadata(FormResponse response){
        // Clearing first makes the stored metadata replace, not merge with, whatever the response
        // already held.
        response.getMetadata().clear();
        response.getMetadata().addAll(getMetadata(response.getGuid()));
    }

    public void buildResponse(List<FormResultDetailData> resultDetails, FormResponse response){
        // Holds the list new answers are added to; getContainer swaps it to a group instance's
        // question list when rows move into a repeatable group.
        InitialisedRef<List<ElementResponse>> parentQuestions = new InitialisedRef<List<ElementResponse>>(response.getQuestions());

        // Each build starts with an empty path so levels left by an earlier call can't be matched.
        containerStack.clear();

        // Start values of -1 make the first row count as a group change for any non-negative group
        // id.
        int lastElementGroupId = -1;
        int lastIteration = -1;
        IElementContainer curElementGroup = null;

        // NOTE - it is possible to have nested groups.
        // The Level property of ContainerLevel represents the nesting level of a group - 0 = group directly within the form, 1 = group within a level 0 group etc.

        // NOTE - the order of the results is important because the details are used to rebuild the groups and the sub-groups
        // so the child group must always appear between the parent group and the first question associated
        // with the child group. Similarly, the iterations for an instance of a repeatable group must be stored
        // sequentially within the result detail data.

        // Consider the following structure:
        //   Group 1 (Form)
        //   Group 2 (Level 1 below Group 1)
        //   Group 3 (Level 2 below Group 1 and Level 1 below Group 2)
        //
        // There are two instances of Group 2 and each group 2 has two instances of group 3
        //
        // An element response must therefore be linked to either Group 1, Group 2 (instances 0 or 1) or Group 3 (instances 0 or 1 within the parent Group 2).
        //
        // The corresponding results would be stored in the detail like so
        //
        // |----------------------------------------------------------|
        // | Order | GroupId | Iteration | ElementId | Temporary GUID |
        // |----------------------------------------------------------|
        // |   1   |    2    |    0      |    -      |    Group 2     |
        // |   2   |    3    |    0      |    -      |    Group 3 a   |
        // |   3   |    3    |    0      |    1      |    Group 3 a   |
        // |   4   |    3    |    0      |    2      |    Group 3 a   |
        // |   5   |    3    |    1      |    -      |    Group 3 b   |
        // |   6   |    3    |    1      |    10     |    Group 3 b   |
        // |   7   |    3    |    1      |    11     |    Group 3 b   |
        // |   8   |    2    |    1      |    -      |    Group 2     |
        // |   9   |    3    |    0      |    -      |    Group 3 a   |
        // |  10   |    3    |    0      |    12     |    Group 3 a   |
        // |  11   |    3    |    0      |    13     |    Group 3 a   |
        // |  12   |    3    |    1      |    -      |    Group 3 b   |
        // |  13   |    3    |    1      |    20     |    Group 3 b   |
        // |  14   |    3    |    1      |    21     |    Group 3 b   |
        // |----------------------------------------------------------|
        //
        // Rows 1 and 8 contain details for both instances of Group 2
        // Row 2 represents the first instance of Group 3. There are two instances of this group so row 5 represents the second instance.
        // Row 9 represents the first instance of Group 3 after iteration 1 of Group 2.

        for (FormResultDetailData row : resultDetails){
            int elementGroupId = row.getGroupId();
            int iteration = row.getIteration();
            int elementId = row.getElementId();
            String value = row.getValue();

            // Traced on the table above: row 1 creates the group 2 response in the form's
            // questions with instance 0; row 2 pushes a level-1 entry and adds a group 3 response
            // to that instance; row 5 keeps group 3 with a new iteration, adding instance 1; row 8
            // pops back to group 2, reusing its response for instance 1; row 9 pushes a fresh
            // group 3 level, so a new group 3 response goes into group 2 instance 1.
            curElementGroup = getContainer(response, elementGroupId, lastElementGroupId, curElementGroup, iteration, lastIteration, parentQuestions);

            // Group id 0 matches no container, so the form becomes the container and answers go to
            // its top-level questions.
            if (curElementGroup == null && elementGroupId == 0){
                // The form itself is the parent
                curElementGroup = response.getForm();
                parentQuestions.setValue(response.getQuestions());
            }

            // Rows whose group can't be resolved add nothing.
            if (curElementGroup != null){
                // Only the container's direct elements are searched, by id.
                Element element = findElement(curElementGroup.getElements(), elementId);
                if (element != null){
                    // Details whose element no longer exists are skipped
                    // Repeatable groups are added by getContainer, not here
                    if (!(element instanceof IRepeatable)) {
                        ElementResponse elementResponse = element.createResponse();
                        parentQuestions.getValue().add(elementResponse);
                        // A null stored value leaves the answer as createResponse made it.
                        if (value != null)
                            elementResponse.getAnswer().setAsString(value);
                        elementResponse.ask();
                        elementResponse.setTemporaryAnswerGuid(row.getTemporaryAnswerGuid());
                        elementResponse.setMapInReadOnly(row.isReadOnly());
                    }
                }
            }

            // Kept so the next row can tell a group change from a new iteration of the same group.
            lastElementGroupId = elementGroupId;
            lastIteration = iteration;
        }

        // Marks the form definition's elements read-only at every depth, not the individual
        // answers.
        if (response.isReadOnly())
            setAllElementsReadOnly(response.getForm().getElements());
    }

    /**
     * Returns the container for this row and, as a side effect, points parentQuestions at the list
     * its answers belong in. A group change resolves the group through the stack; the same
     * repeatable group with a new iteration opens or reuses that iteration's instance on the stack
     * top; otherwise nothing changes.
     */
    private IElementContainer getContainer(FormResponse response, int elementGroupId, int lastElementGroupId, IElementContainer curElementGroup, int iteration, int lastIteration, InitialisedRef<List<ElementResponse>> parentQuestions) {
        if (elementGroupId != lastElementGroupId) {
            // A different group from the previous result
            ContainerLevel containerLevel = getContainer(elementGroupId, response.getForm().getElements(), 0);
            // No container with this id: the caller treats group 0 as the form and skips other
            // rows.
            if (containerLevel == null) return null;
            curElementGroup = (IElementContainer) containerLevel.Element;
            if (curElementGroup instanceof IRepeatable) {
                // Get the iteration for the group element
                List<ElementResponse> questions;
                // First time this level is used, a group response is created: a level-0 group goes
                // into the form's questions, a nested one into the current parent list, which is
                // the enclosing group's instance. A level that already has a response only adds or
                // reuses the instance for this iteration.
                if (containerLevel.Response == null) {
                    if (containerLevel.Level == 0) {
                        // Top-level group - its response is added to the form's questions
                        questions = addRepeatableGroupResponse(response.getQuestions(), containerLevel, iteration);
                    } else
                        questions = addRepeatableGroupResponse(parentQuestions.getValue(), containerLevel, iteration);
                } else
                    questions = addRepeatableGroupInstance((GroupElementResponse)containerLevel.Response, iteration);
                parentQuestions.setValue(questions);
            } else {
                // Answers in a non-repeatable container go straight into the form's top-level
                // questions.
                parentQuestions.setValue(response.getQuestions());
            }
        } else if (curElementGroup instanceof IRepeatable && lastIteration != iteration) {
            // The group element is the same but the iteration is different - the same group has been repeated
            List<ElementResponse> questions = addRepeatableGroupInstance((GroupElementResponse)containerStack.peek().Response, iteration);
            parentQuestions.setValue(questions);
        }
        return curElementGroup;
    }

    /**
     * Linear search returning the first element with the id, or null.
     */
    private static Element findElement(List<Element> elements, int id) {
        for (Element e : elements){
            if (e.getIdentity().getId() == id)
                return e;
        }
        return null;
    }

    /**
     * Finds the group with the ID among the elements and their nested groups. The stack keeps the
     * path of groups above the current row; a group already on that path keeps its response.
     */
    private ContainerLevel getContainer(int elementGroupId, ElementCollection elements, int level) {
        // Depth-first: each container is checked by id before its children are searched at level +
        // 1.
        for (Element e : elements) {
            if (!(e instanceof IElementContainer)) continue;
            if (e.getIdentity().getId() == elementGroupId) {
                // Pops levels at or below this group's level; if the popped entry at exactly this
                // level is the same element it is pushed back and returned with its response. E.g.
                // stack [group 2, group 3] with group 2 at level 0: group 3 is popped, then group
                // 2 matches and is kept.
                while (containerStack.size() > level) {
                    ContainerLevel top = containerStack.pop();
                    if (containerStack.size() == level && top.Element == e) {
                        containerStack.push(top);
                        return top;
                    }
                }
                // A new level has no response yet; the caller creates one on first use.
                ContainerLevel containerLevel = new ContainerLevel();
                containerLevel.Element = e;
                containerLevel.Level = level;
                containerStack.push(containerLevel);
                return containerLevel;
            }
            ContainerLevel nested = getContainer(elementGroupId, ((IElementContainer) e).getElements(), level + 1);
            if (nested != null) return nested;
        }
        return null;
    }

    /**
     * Creates and asks the group response, records it on the level so later rows reuse it, then
     * returns the question list of the instance for this iteration.
     */
    private static List<ElementResponse> addRepeatableGroupResponse(List<ElementResponse> parentQuestions, ContainerLevel containerLevel, int iteration){
        ElementResponse response = containerLevel.Element.createResponse();
        response.ask();
        parentQuestions.add(response);
        containerLevel.Response = response;
        return addRepeatableGroupInstance((GroupElementResponse) response, iteration);
    }

    private static List<ElementResponse> addRepeatableGroupInstance(GroupElementResponse groupResponse, int iteration){
        // Rows of an iteration already seen go back to that instance instead of creating a
        // duplicate.
        GroupInstanceResponse ir = findResponse(groupResponse.getInstances(), iteration);
        if (ir != null){
            // Adding iteration for existing instance
            return ir.getQuestions();
        }
        GroupInstanceResponse newInstanceResponse = groupResponse.addInstance();
        newInstanceResponse.setIteration(iteration);
        List<ElementResponse> questions = newInstanceResponse.getQuestions();
        return questions;
    }

    private static GroupInstanceResponse findResponse(List<GroupInstanceResponse> instanceResponses, int iteration){
        for (GroupInstanceResponse ir : instanceResponses){
            if (ir.getIteration() == iteration)
                return ir;
        }
        return null;
    }

    /**
     * Sorted by FRD_ORDER first; group id and iteration only break ties between equal orders.
     */
    private static final String SQL_DETAIL_WHERE = "WHERE FRD_FBR_GUID=? ORDER BY FRD_ORDER, FRD_FBG_ID, FRD_FBG_ID_ITERATION";

    /**
     * Changes the Element definitions rather than the answers, recursing into every
     * ElementContainerBase.
     */
    private void setAllElementsReadOnly(List<Element> elements){
        for(Element e : elements){
            e.setReadOnly(true);
            if (e instanceof ElementContainerBase){
                ElementContainerBase ec = (ElementContainerBase)e;
                setAllElementsReadOnly(ec.getElements());
            }
        }
    }

    /**
     * Each nested container is handled by a recursive call first, which assigns themes to its
     * subtree from its own map; this call then reassigns its whole tree. It also sets the form's
     * folio flag when any element at any depth has folios, and rewrites DateTime bounds.
     */
    public void setFormThemes(IElementContainer questions, Form form) {
        List<UUID> themeGuids = new ArrayList<>();
        Map<UUID,ThemeDetails> themes = new HashMap<>();
        ThemeDetails defaultTheme = new ThemeDetails();
        for(Element question : questions.getElements()) {
            if (question.getFolios() != null && !question.getFolios().isEmpty()) {
                form.setContainsElementFolio(true);
            }
            if (question instanceof IElementContainer){
                IElementContainer ec = (IElementContainer)question;
                setFormThemes(ec, form);
            }
            if (question instanceof DateTimeElement)
                refactorDateTimeElements(question);
            // Collects only distinct guids of ElementContainerBase children at this level.
            if (question instanceof ElementContainerBase &&
                    ((ElementContainerBase)question).getThemeGuid() != null &&
                    !themeGuids.contains(((ElementContainerBase) question).getThemeGuid())) {
              themeGuids.add(((ElementContainerBase) question).getThemeGuid());
            }
        }
        // Skipped with no guids because LoadFormThemeRequestHandler rejects an empty list.
        if (themeGuids.size()>0) {
            LoadFormThemeResponse loadFormThemeResponse = execute(new LoadFormThemeRequest(themeGuids));
            themes = loadFormThemeResponse.getThemes();
        }
        // Default Theme if theme not assigned or not found
        defaultTheme.setSectionHeaderBackgroundColor(context.getResources().getColor(R.color.white, null));
        defaultTheme.setSectionHeaderTextColor(context.getResources().getColor(R.color.text, null));
        defaultTheme.setElementBackgroundColor(context.getResources().getColor(R.color.white,null));
        defaultTheme.setElementTextColor(context.getResources().getColor(R.color.text,null));
        defaultTheme.setAccentColor(context.getResources().getColor(R.color.colorAccent,null));
        defaultTheme.setAnswerColor(context.getResources().getColor(R.color.labelText,null));
        // Hint text is the element text color at half alpha; the selector background is the
        // element background darkened by 0.2.
        defaultTheme.setElementTextHintColor(FormThemeHelper.adjustAlpha(FormThemeHelper.getElementTextColor(defaultTheme), 0.5f));
        defaultTheme.setElementBackgroundSelectorColor(FormThemeHelper.changeColorBrightness(defaultTheme.getElementBackgroundColor(), -0.2f));
        defaultTheme.setDividerColor(FormThemeHelper.getDividerColor(defaultTheme, context));
        // The default theme is stored under a fixed key in the same map, which assignFormTheme
        // falls back to.
        themes.put(UUID.fromString("0-0-0-0-0"), defaultTheme);
        assignFormTheme(questions.getElements(), themes);
    }

    /**
     * Containers take a theme from the map, repeatable groups nested in another container copy
     * that container's details, and other elements copy their container's details; children are
     * handled after their container so the copied details are already set.
     */
    private void assignFormTheme(ElementCollection questions, Map<UUID, ThemeDetails> themes) {
        for (Element question : questions) {
            if (question instanceof ElementContainerBase) {
                ElementContainerBase ec = (ElementContainerBase) question;
                // Repeatable groups not directly within the form inherit their container's theme
                if (question instanceof RepeatableGroup && !(question.getContainer() instanceof Form))
                    question.setThemeDetails(((ElementContainerBase)question.getContainer()).getThemeDetails());
                else if (ec.getThemeGuid() == null || themes.containsKey(ec.getThemeGuid()) || ec.getThemeDetails() == null) {
                    // A theme guid that is null or not found falls back to the default key, unless
                    // a nested call has already assigned a theme for that guid.
                    question.setThemeDetails(themes.get(ec.getThemeGuid() != null && themes.containsKey(ec.getThemeGuid())
                            ? ec.getThemeGuid()
                            : UUID.fromString("0-0-0-0-0")));
                }

                assignFormTheme(((ElementContainerBase) question).getElements(), themes);
            } else question.setThemeDetails(((ElementContainerBase) question.getContainer()).getThemeDetails());
        }
    }

    private void refactorDateTimeElements(Element question) {
        // A min or max date that parses as a whole number is read as a day offset and rewritten as
        // a date operator around the default date, e.g. min 7 with no default gives T-7D and max 7
        // gives T+7D. Non-numeric bounds are left unchanged.
        DateTimeElement dateElement = (DateTimeElement)question;
        MutableHolder<Integer> daysToAddBeforeD = new MutableHolder<>();
        if ((dateElement.getMinDate() != null && dateElement.getMinDate().length()>0) && tryParseInt(dateElement.getMinDate(),daysToAddBeforeD)) {
            dateElement.setMinDate(convertToDateOperator(dateElement.getDefaultDate(), daysToAddBeforeD.getValue(), -1));
        }
        MutableHolder<Integer> daysToAddAfterD = new MutableHolder<>();
        if ((dateElement.getMaxDate() != null && dateElement.getMaxDate().length()>0) && tryParseInt(dateElement.getMaxDate(),daysToAddAfterD)) {
            dateElement.setMaxDate(convertToDateOperator(dateElement.getDefaultDate(), daysToAddAfterD.getValue(), 1));
        }
    }

    // Converts a number of days from the default date into a date operator expression (e.g. T+5D).
    private String convertToDateOperator(String defaultValue, int actualValue, int multiplier){
        // Offsets 0 and -1 return null, which the caller stores as the new bound.
        if (actualValue == 0 || actualValue == -1) return null;

        // Replace the date part of the Default Value with a dd/MM/yyyy format date
        if (defaultValue != null && defaultValue.length()>0) {
            // A yyyy-MM-dd default is reformatted as dd/MM/yyyy; one that fails to parse is kept
            // unchanged.
            SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sdfIn.parse(defaultValue);
                SimpleDateFormat sdfOut = new SimpleDateFormat("dd/MM/yyyy");
                defaultValue = sdfOut.format(date);
            }
            catch (ParseException e) { }
        }
        // %+d always prints a sign, so 5 with multiplier -1 gives T-5D; a null or empty default
        // uses T.
        return String.format("%s%+dD", defaultValue==null || defaultValue.length()==0 ? "T" : defaultValue, actualValue * multiplier);
    }

    /**
     * Any exception returns false and leaves the holder unset.
     */
    private boolean tryParseInt(String value, MutableHolder<Integer> reference){
        try {
            reference.setValue(Integer.parseInt(value));
            return true;
        }
        catch(Exception e){
            return false;
        }
    }

    /**
     * One entry of containerStack: the group element, its nesting level (0 directly in the form),
     * and the group response created for it, null until first needed.
     */
    private class ContainerLevel {
        public Element Element;
        public int Level;
        public ElementResponse Response;
    }
}
