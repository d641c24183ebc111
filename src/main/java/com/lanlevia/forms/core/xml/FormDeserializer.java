/*
 * Reads a form definition from XML with a single pull parser and fills a Form object.
 * deserializeForm walks the document and hands each recognised section to a dedicated loop. That
 * loop consumes events up to the section's closing tag, which continueWhileLoop detects, so the
 * caller resumes positioned on that end tag. Elements, actions and conditions are chosen by the
 * value of their first attribute, xsi:type, which keys a class table and a converter table built
 * in the constructor. Every method and converter reads through the one parser field, so one
 * instance parses one document at a time.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.core.DateUtils;
import com.lanlevia.forms.core.AddTaskPosition;
import com.lanlevia.forms.core.AdditionalPropertyElementMapping;
import com.lanlevia.forms.core.AddressLookupElement;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.BetweenCondition;
import com.lanlevia.forms.core.CalculatedDurationElement;
import com.lanlevia.forms.core.Condition;
import com.lanlevia.forms.core.ConditionalGroup;
import com.lanlevia.forms.core.DateInfo;
import com.lanlevia.forms.core.DateTimeElement;
import com.lanlevia.forms.core.DocumentElement;
import com.lanlevia.forms.core.DurationElement;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementCollection;
import com.lanlevia.forms.core.ElementFolio;
import com.lanlevia.forms.core.EqualsCondition;
import com.lanlevia.forms.core.ExternalAppElement;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.GreaterThanCondition;
import com.lanlevia.forms.core.ItemIdentity;
import com.lanlevia.forms.core.LabelElement;
import com.lanlevia.forms.core.LessThanCondition;
import com.lanlevia.forms.core.ListElement;
import com.lanlevia.forms.core.ListMultiSelectElement;
import com.lanlevia.forms.core.LocationElement;
import com.lanlevia.forms.core.Map;
import com.lanlevia.forms.core.MapProperty;
import com.lanlevia.forms.core.MappingDirection;
import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.core.MultiSelectElement;
import com.lanlevia.forms.core.MultipleChoiceElement;
import com.lanlevia.forms.core.NumericElement;
import com.lanlevia.forms.core.PageBreakElement;
import com.lanlevia.forms.core.PromotedElement;
import com.lanlevia.forms.core.RepeatableConditionalGroup;
import com.lanlevia.forms.core.RepeatableGroup;
import com.lanlevia.forms.core.ScoreElement;
import com.lanlevia.forms.core.Section;
import com.lanlevia.forms.core.SignatureElement;
import com.lanlevia.forms.core.Status;
import com.lanlevia.forms.core.TextElement;
import com.lanlevia.forms.core.UnansweredCondition;
import com.lanlevia.forms.core.ValidationRule;
import com.lanlevia.forms.core.Version;
import com.lanlevia.forms.core.xml.actions.AddCodedTaskActionConverter;
import com.lanlevia.forms.core.xml.actions.AddFollowUpTaskActionConverter;
import com.lanlevia.forms.core.xml.actions.AddFormTaskActionConverter;
import com.lanlevia.forms.core.xml.actions.AddMenuTaskActionConverter;
import com.lanlevia.forms.core.xml.actions.AddProcessTemplateActionConverter;
import com.lanlevia.forms.core.xml.actions.MapSinglePropertyActionConverter;
import com.lanlevia.forms.core.xml.actions.SafeCheckActionConverter;
import com.lanlevia.forms.core.xml.actions.UpdateVisitStatusActionConverter;
import com.lanlevia.forms.data.IVersionDeserializer;
import com.lanlevia.forms.formactions.actions.AddCodedTaskAction;
import com.lanlevia.forms.formactions.actions.AddFollowUpTaskAction;
import com.lanlevia.forms.formactions.actions.AddFormTaskAction;
import com.lanlevia.forms.formactions.actions.AddMenuTaskAction;
import com.lanlevia.forms.formactions.actions.AddProcessTemplateAction;
import com.lanlevia.forms.formactions.actions.MapSinglePropertyAction;
import com.lanlevia.forms.formactions.actions.SafeCheckAction;
import com.lanlevia.forms.formactions.actions.UpdateVisitStatusAction;
import com.lanlevia.forms.formactions.core.Action;
import com.lanlevia.forms.ui.DurationPart;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements IVersionDeserializer by turning form XML into a Form; converters are handed this
 * instance so they share its parser position.
 */
public class FormDeserializer implements IVersionDeserializer {

	/**
	 * The single parser cursor shared by every deserialize method; each nested loop leaves it on
	 * the end tag of the section it consumed.
	 */
	private XmlPullParser xpp;
    /**
     * Lookup tables keyed by the xsi:type attribute value, mapping each type name to the class
     * that the matching converter is asked to build.
     */
    private Dictionary<String, Class> elementsClassesDictionary,
            actionClassDictionary,
            conditionsClassesDictionary;
    /**
     * Element converters keyed by the same xsi:type names as elementsClassesDictionary; a key
     * present in only one of the two tables makes the other lookup return null.
     */
    private Dictionary<String, ElementConverter> elementConvertersDictionary;
    /**
     * Action converters, kept in step key by key with actionClassDictionary.
     */
    private Dictionary<String, ActionConverter> actionConverterDictionary;

	/**
	 * Creates the parser before filling the tables; the two steps do not depend on each other, but
	 * every deserialize method needs both.
	 */
	public FormDeserializer() {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness off, the type attribute keeps its prefix, which is why the
			// loops compare its name against the literal text "xsi:type".
			factory.setNamespaceAware(false);
			xpp = factory.newPullParser();
		} catch (XmlPullParserException e) {
			// Wrapping the checked parser exception lets the constructor declare no checked
			// exceptions.
			throw new RuntimeException(e);
		}
        setElementClassesDictionary();
        setElementConvertersDictionary();
        setConditionsDictionary();
        setActionConvertersDictionary();
	}

    /**
     * Fills dateInfo from the User and Date children of the tag named tagName, returning once that
     * tag's end event is reached. The parser must already be on its start tag.
     */
    private void deserializeDateInfo(DateInfo dateInfo, String tagName) throws XmlPullParserException, IOException {
        String tokenName = "";
        while (continueWhileLoop(tagName)) {
            int eventType = xpp.next();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // The last start tag seen tells the TEXT branch which field the following text
                    // belongs to.
                    tokenName = xpp.getName();
                    break;
                case XmlPullParser.TEXT:
                    String text = xpp.getText();
                    // Whitespace between tags arrives as TEXT events and is skipped so it never
                    // overwrites a field.
                    if (text.trim().length() == 0)
                        break;
                    if (tokenName.equalsIgnoreCase("User"))
                        dateInfo.setUser(text);
                    else if (tokenName.equalsIgnoreCase("Date"))
                        dateInfo.setDate(DateUtils.parseDateTime(text));
                    break;
            }
        }
    }

    /**
     * Reads MapProperty entries until the closing Properties tag and appends each one to the map's
     * property list when its end tag arrives.
     */
    private void deserializeMapProperties(Map map) throws XmlPullParserException, IOException {
        String tokenName = "";
        MapProperty currentProperty = null;
        while(continueWhileLoop("Properties")){
            int eventType = xpp.next();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tokenName = xpp.getName();
                    if(tokenName.equalsIgnoreCase("MapProperty"))
                        currentProperty = new MapProperty();
                    break;
                case XmlPullParser.END_TAG:
                    tokenName = xpp.getName();
                    // A property is added only at its closing tag, after all its child values have
                    // been applied; an end tag with no prior start tag adds a blank MapProperty.
                    if(tokenName.equalsIgnoreCase("MapProperty")) {
                        if (currentProperty == null)
                            currentProperty = new MapProperty();
                        map.getProperties().add(currentProperty);
                    }
                    break;
                case XmlPullParser.TEXT:
                    String text = xpp.getText();
                    if (text.trim().length() == 0)
                        break;
                    if(tokenName.equalsIgnoreCase("MapMultipleValues"))
                        currentProperty.setMapMultipleValues(text.equalsIgnoreCase("true"));
                    else if (tokenName.equalsIgnoreCase("DestinationReference"))
                        currentProperty.setDestinationReference(text);
                    else if (tokenName.equalsIgnoreCase("SourceReference"))
                        currentProperty.setSourceReference(text);
                    else if (tokenName.equalsIgnoreCase("Direction")) {
                        // Direction text is matched ignoring case against In, Out and Both; any
                        // other value leaves the property's direction unchanged.
                        if(text.equalsIgnoreCase("In"))
                            currentProperty.setDirection(MappingDirection.In);
                        else if (text.equalsIgnoreCase("Out"))
                            currentProperty.setDirection(MappingDirection.Out);
                        else if (text.equalsIgnoreCase("Both"))
                            currentProperty.setDirection(MappingDirection.Both);
                    } else if(tokenName.equalsIgnoreCase("ReadOnly"))
                        currentProperty.setReadOnly(text.equalsIgnoreCase("true"));
                    break;
            }
        }
    }

    /**
     * Collects PromotedElement entries until the closing PromotedElements tag, adding each one at
     * its own end tag and only if a start tag created it.
     */
    private void deserializePromotedElements(List<PromotedElement> promotedElements) throws XmlPullParserException, IOException {
        String tokenName = "";
        PromotedElement currentElement = null;
        while (continueWhileLoop("PromotedElements")) {
            int eventType = xpp.next();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tokenName = xpp.getName();
                    if (tokenName.equalsIgnoreCase("PromotedElement"))
                        currentElement = new PromotedElement();
                    break;
                case XmlPullParser.END_TAG:
                    tokenName = xpp.getName();
                    if (tokenName.equalsIgnoreCase("PromotedElement") && currentElement != null)
                        promotedElements.add(currentElement);
                    break;
                case XmlPullParser.TEXT:
                    String text = xpp.getText();
                    if (text.trim().length() == 0)
                        break;
                    if (tokenName.equalsIgnoreCase("Prompt"))
                        currentElement.setPrompt(text);
                    else if (tokenName.equalsIgnoreCase("ElementReference"))
                        currentElement.setElementReference(text);
                    break;
            }
        }
    }

    /**
     * Fills version from the children of a Version tag. Created and Published are delegated to
     * deserializeDateInfo, which consumes their User and Date children, so those texts never reach
     * this method's TEXT branch.
     */
    private void deserializeVersion(Version version) throws XmlPullParserException, IOException {
        String tokenName = "";
        while(continueWhileLoop("Version")){
            int eventType = xpp.next();
            switch (eventType){
                case XmlPullParser.START_TAG:
                    tokenName = xpp.getName();
                    if(tokenName.equalsIgnoreCase("Created")){
                        DateInfo createdDateInfo = new DateInfo();
                        deserializeDateInfo(createdDateInfo, "Created");
                        version.setCreated(createdDateInfo);
                    } else if (tokenName.equalsIgnoreCase("Published")) {
                        DateInfo publishedDateInfo = new DateInfo();
                        deserializeDateInfo(publishedDateInfo, "Published");
                        version.setPublished(publishedDateInfo);
                    }
                    break;
                case XmlPullParser.TEXT:
                    String text = xpp.getText();
                    if(text.trim().length() == 0)
                        break;
                    if(tokenName.equalsIgnoreCase("Guid"))
                        version.setGuid(UUID.fromString(text));
                    else if(tokenName.equalsIgnoreCase("Revision"))
                        version.setRevision(Integer.parseInt(text));
                    else if(tokenName.equalsIgnoreCase("Text"))
                        version.setText(text);
                    else if(tokenName.equalsIgnoreCase("SoftwareVersion"))
                        version.setSoftwareVersion(Integer.parseInt(text));
                    else if(tokenName.equalsIgnoreCase("Status")){
                        // Status text is matched ignoring case against Old, Published and Edited;
                        // any other value leaves the status as it was.
                        if(text.equalsIgnoreCase("Old"))
                            version.setStatus(Status.Old);
                        else if(text.equalsIgnoreCase("Published"))
                            version.setStatus(Status.Published);
                        else if(text.equalsIgnoreCase("Edited"))
                            version.setStatus(Status.Edited);
                    }
                    break;
            }
        }
    }

    /**
     * Registers every supported action type twice, once with its converter and once with the class
     * passed to that converter; both tables must use identical keys.
     */
    private void setActionConvertersDictionary() {
        actionConverterDictionary = new Hashtable<String, ActionConverter>();
        actionClassDictionary = new Hashtable<String, Class>();
        actionConverterDictionary.put("AddCodedTaskAction",new AddCodedTaskActionConverter());
        actionClassDictionary.put("AddCodedTaskAction", AddCodedTaskAction.class);
        actionConverterDictionary.put("AddFormTaskAction", new AddFormTaskActionConverter());
        actionClassDictionary.put("AddFormTaskAction", AddFormTaskAction.class);
        actionConverterDictionary.put("MapSinglePropertyAction", new MapSinglePropertyActionConverter());
        actionClassDictionary.put("MapSinglePropertyAction", MapSinglePropertyAction.class);
        actionConverterDictionary.put("UpdateVisitStatusAction", new UpdateVisitStatusActionConverter());
        actionClassDictionary.put("UpdateVisitStatusAction", UpdateVisitStatusAction.class);
        actionConverterDictionary.put("AddProcessTemplateAction", new AddProcessTemplateActionConverter());
        actionClassDictionary.put("AddProcessTemplateAction", AddProcessTemplateAction.class);
        actionConverterDictionary.put("SafeCheckAction", new SafeCheckActionConverter());
        actionClassDictionary.put("SafeCheckAction", SafeCheckAction.class);
        actionConverterDictionary.put("AddMenuTaskAction", new AddMenuTaskActionConverter());
        actionClassDictionary.put("AddMenuTaskAction", AddMenuTaskAction.class);
        actionConverterDictionary.put("AddFollowUpTaskAction", new AddFollowUpTaskActionConverter());
        actionClassDictionary.put("AddFollowUpTaskAction", AddFollowUpTaskAction.class);
    }

    /**
     * Maps condition type names to classes; all of them are read by the same ConditionConverter,
     * so no per-type converter table exists.
     */
    private void setConditionsDictionary() {
        conditionsClassesDictionary = new Hashtable< String, Class>();
        conditionsClassesDictionary.put("BetweenCondition", BetweenCondition.class);
        conditionsClassesDictionary.put("EqualsCondition", EqualsCondition.class);
        conditionsClassesDictionary.put("GreaterThanCondition", GreaterThanCondition.class);
        conditionsClassesDictionary.put("LessThanCondition", LessThanCondition.class);
        conditionsClassesDictionary.put("UnansweredCondition", UnansweredCondition.class);
    }

    /**
     * Lookups here are case-sensitive Hashtable gets, unlike tag names, which the loops compare
     * ignoring case.
     */
    private void setElementClassesDictionary() {
        elementsClassesDictionary = new Hashtable<String, Class>();
        elementsClassesDictionary.put("TextElement", TextElement.class);
        elementsClassesDictionary.put("SignatureElement", SignatureElement.class);
        elementsClassesDictionary.put("PageBreakElement", PageBreakElement.class);
        elementsClassesDictionary.put("NumericElement", NumericElement.class);
        elementsClassesDictionary.put("ScoreElement", ScoreElement.class);
        elementsClassesDictionary.put("MultiSelectElement", MultiSelectElement.class);
        elementsClassesDictionary.put("MultipleChoiceElement", MultipleChoiceElement.class);
        elementsClassesDictionary.put("ListElement", ListElement.class);
        elementsClassesDictionary.put("LabelElement", LabelElement.class);
        elementsClassesDictionary.put("DocumentElement", DocumentElement.class);
        elementsClassesDictionary.put("DateTimeElement", DateTimeElement.class);
        elementsClassesDictionary.put("RepeatableGroup", RepeatableGroup.class);
        elementsClassesDictionary.put("RepeatableConditionalGroup", RepeatableConditionalGroup.class);
        elementsClassesDictionary.put("Section", Section.class);
        elementsClassesDictionary.put("ConditionalGroup", ConditionalGroup.class);
        elementsClassesDictionary.put("LocationElement", LocationElement.class);
        elementsClassesDictionary.put("ListMultiSelectElement", ListMultiSelectElement.class);
        elementsClassesDictionary.put("ExternalAppElement", ExternalAppElement.class);
        elementsClassesDictionary.put("AddressLookupElement", AddressLookupElement.class);
        elementsClassesDictionary.put("DurationElement", DurationElement.class);
        elementsClassesDictionary.put("CalculatedDurationElement", CalculatedDurationElement.class);
    }

    private void setElementConvertersDictionary() {
        elementConvertersDictionary = new Hashtable<String, ElementConverter>();
        elementConvertersDictionary.put("TextElement", new TextElementConverter());
        elementConvertersDictionary.put("SignatureElement", new InputElementConverter<SignatureElement>());
        elementConvertersDictionary.put("PageBreakElement", new InputElementConverter<PageBreakElement>());
        elementConvertersDictionary.put("NumericElement", new NumericElementConverter());
        elementConvertersDictionary.put("ScoreElement", new ScoreElementConverter());
        elementConvertersDictionary.put("MultiSelectElement", new MultiSelectElementConverter());
        elementConvertersDictionary.put("MultipleChoiceElement", new MultipleChoiceElementConverter());
        elementConvertersDictionary.put("ListElement", new ListElementBaseConverter<ListElement>());
        elementConvertersDictionary.put("LabelElement", new InputElementConverter<LabelElement>());
        elementConvertersDictionary.put("DocumentElement", new DocumentElementConverter());
        elementConvertersDictionary.put("DateTimeElement", new DateTimeElementConverter());
        // RepeatableGroup and RepeatableConditionalGroup share one converter type, as do Section
        // and ConditionalGroup. Each call still receives its own class from
        // elementsClassesDictionary.
        elementConvertersDictionary.put("RepeatableGroup", new RepeatableGroupConverter());
        elementConvertersDictionary.put("RepeatableConditionalGroup", new RepeatableGroupConverter());
        elementConvertersDictionary.put("Section", new SectionElementConverter());
        elementConvertersDictionary.put("ConditionalGroup", new SectionElementConverter());
        elementConvertersDictionary.put("LocationElement", new LocationElementConverter());
        elementConvertersDictionary.put("ListMultiSelectElement", new ListMultiSelectElementConverter());
        elementConvertersDictionary.put("ExternalAppElement", new ExternalAppElementConverter());
        elementConvertersDictionary.put("AddressLookupElement", new InputElementConverter<AddressLookupElement>());
        elementConvertersDictionary.put("DurationElement", new DurationElementConverter());
        elementConvertersDictionary.put("CalculatedDurationElement", new CalculatedDurationElementConverter());
    }

    /**
     * Returns false only when the parser sits on an END_TAG whose name equals tokenName ignoring
     * case. TEXT events have a null name and always continue. Example: on </Options> with
     * tokenName "options" it returns false, while on <Options> it returns true. The loops
     * therefore test before advancing: entered on the section's start tag, they run until that
     * section closes.
     */
    protected boolean continueWhileLoop(String tokenName) throws XmlPullParserException {
        return (xpp.getName() == null || !xpp.getName().equalsIgnoreCase(tokenName)) ||
                xpp.getEventType() != XmlPullParser.END_TAG;
    }

    @Override
	public Form deserialize(String xmlStr){
		Form form = new Form();
		try {
			xpp.setInput(new StringReader(xmlStr));
			deserializeForm(form);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		return form;
	}

	/**
	 * Appends one Action per Action tag that carries an xsi:type first attribute. The converter
	 * and class come from the two action tables under that type value. An unregistered type makes
	 * the converter lookup return null, so the call throws NullPointerException.
	 */
	public void deserializeActions(List<Action> actions) throws XmlPullParserException, IOException, InstantiationException, IllegalAccessException {
        while (continueWhileLoop("Actions")){
            int eventType = xpp.next();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Only attribute index 0 is inspected. A tag with no attributes makes
                    // getAttributeName(0) throw, and a type attribute in a later position is not
                    // seen.
                    if(xpp.getName().equalsIgnoreCase("Action") && xpp.getAttributeName(0).equalsIgnoreCase("xsi:type")) {
                        String type = xpp.getAttributeValue(0);
                        actions.add((Action) actionConverterDictionary.get(type).convert(actionClassDictionary.get(type),this));
                    }
                    break;
            }
        }
	}
	
	/**
	 * Builds one AdditionalPropertyElementMapping per matching start tag, using a fresh converter
	 * each time, until the closing AdditionalPropertyElementMappings tag.
	 */
	protected void deserializeAdditionalPropertyElementMappings(List<AdditionalPropertyElementMapping> mappings) throws XmlPullParserException, IOException, InstantiationException, IllegalAccessException{
        while (continueWhileLoop("AdditionalPropertyElementMappings")){
            int eventType = xpp.next();
            switch (eventType){
                case XmlPullParser.START_TAG:
                    if(xpp.getName().equalsIgnoreCase("AdditionalPropertyElementMapping"))
                        mappings.add(new AdditionalPropertyElementMappingConverter().convert(AdditionalPropertyElementMapping.class, this));
                    break;
            }
        }
	}
	
	/**
	 * Conditions use a fixed ConditionConverter; only the class varies with the xsi:type value. An
	 * unregistered type passes a null class to the converter.
	 */
	protected void deserializeConditions(List<Condition> conditions) throws XmlPullParserException, IOException, InstantiationException, IllegalAccessException{
		while (continueWhileLoop("Conditions")){
			int eventType = xpp.next();
			switch (eventType){
			    case XmlPullParser.START_TAG:
                    if(xpp.getName().equalsIgnoreCase("Condition") && xpp.getAttributeName(0).equalsIgnoreCase("xsi:type")){
                        String type = xpp.getAttributeValue(0);
                        conditions.add(new ConditionConverter().convert(conditionsClassesDictionary.get(type), this));
                    }
                    break;
            }
        }
	}

    /**
     * Reads DurationPart values inside DisplayOptions into a temporary set. displayOptions is
     * replaced only if at least one part was parsed, so an empty or all-blank section keeps its
     * existing contents.
     */
    void deserializeDurationDisplayOptions(HashSet<DurationPart> displayOptions) throws XmlPullParserException, IOException {
        HashSet<DurationPart> parsedParts = new HashSet<DurationPart>();
        boolean inDurationPart = false;
        DurationPart currrentDurationPart = null;
        while (continueWhileLoop("DisplayOptions")) {
            int eventType = xpp.next();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equalsIgnoreCase("DurationPart")) {
                        inDurationPart = true;
                        // Resetting at each start tag keeps a blank DurationPart from reusing the
                        // previous part. For two DurationPart tags where the second holds only
                        // spaces, just the first is added.
                        currrentDurationPart = null;
                    }
                    // Inside a switch, continue jumps to the next loop test, which here has the
                    // same effect as break.
                    continue;
                case XmlPullParser.TEXT:
                    if (inDurationPart){
                        String text = xpp.getText().trim();

                        if (text.length() == 0)
                            continue;

                        // DurationPart.from turns the trimmed text into a part; a null result is
                        // dropped at the end tag, and duplicates collapse because the target is a
                        // HashSet.
                        currrentDurationPart = DurationPart.from(text);
                    }
                    continue;
                case XmlPullParser.END_TAG:
                    String name = xpp.getName();
                    if (name.equalsIgnoreCase("DurationPart")) {
                        if (currrentDurationPart != null)
                            parsedParts.add(currrentDurationPart);
                        inDurationPart = false;
                    }
                    continue;
            }
        }
        if (parsedParts.size() > 0) {
            displayOptions.clear();
            displayOptions.addAll(parsedParts);
        }
    }

    /**
     * Builds one ElementFolio per start tag inside Folios, each read by a new
     * ElementFolioConverter.
     */
    protected void deserializeElementFolios(List<ElementFolio> folios) throws XmlPullParserException, IOException, InstantiationException, IllegalAccessException{
		while (continueWhileLoop("Folios")) {
			int eventType = xpp.next();			
			switch (eventType){
			    case XmlPullParser.START_TAG:
                    if(xpp.getName().equalsIgnoreCase("ElementFolio")) 
                        folios.add(new ElementFolioConverter().convert(ElementFolio.class, this));
                    break;
            }
		}
	}
	
	/**
	 * Appends converted elements to the given collection in document order. The converter and
	 * class are both looked up by the xsi:type value, which must be registered in both element
	 * tables.
	 */
	protected void deserializeElements(ElementCollection elements) throws XmlPullParserException, IOException, InstantiationException, IllegalAccessException{
        while (continueWhileLoop("Elements")) {
			int eventType = xpp.next();			
			switch (eventType){
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equalsIgnoreCase("Element") && xpp.getAttributeName(0).equalsIgnoreCase("xsi:type")){
                        String type = xpp.getAttributeValue(0);
                        elements.add((Element) elementConvertersDictionary.get(type).convert(elementsClassesDictionary.get(type), this));
                    }
                    break;
            }
		}
	}
	
	/**
	 * A null encoding leaves the parser to detect the stream's encoding before the shared walk in
	 * deserializeForm.
	 */
	public void deserializeForm(Form form, InputStream stream) throws XmlPullParserException, IOException, InstantiationException, IllegalAccessException{
		xpp.setInput(stream, null);
		deserializeForm(form);
	}

	/**
	 * Sets the Id, Reference and Guid of identity from the matching child tags until the closing
	 * Identity tag; Id must parse as an int and Guid as a UUID.
	 */
	protected void deserializeIdentity(ItemIdentity identity) throws XmlPullParserException, IOException {
		String lastValidTag = "";
		while(continueWhileLoop("Identity")){
			int eventType = xpp.next();
			switch (eventType) {
			    case XmlPullParser.START_TAG:
                    lastValidTag = xpp.getName();
					break;
                case XmlPullParser.TEXT:
                    String text = xpp.getText();
                    if(text.trim().length() == 0)
                        break;
                    
                    if(lastValidTag.equalsIgnoreCase("Id"))
                        identity.setId(Integer.parseInt(text));
                    else if (lastValidTag.equalsIgnoreCase("Reference"))
                        identity.setReference(text);
                    else if(lastValidTag.equalsIgnoreCase("Guid"))
                        identity.setGuid(UUID.fromString(text));
                    break;
			}
		}		
	}

    /**
     * Builds one Map per Map tag until the closing Mappings tag, adding it at its end tag.
     * Properties is delegated to deserializeMapProperties with the current map, so child tags
     * inside Properties never reach this method's TEXT branch.
     */
    public void deserializeMappings(List<Map> mappings) throws XmlPullParserException, IOException {
        String lastValidTag = "";
        Map currentMap = null;
        while (continueWhileLoop("Mappings")) {
            int eventType = xpp.next();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    lastValidTag = xpp.getName();
                    if (lastValidTag.equalsIgnoreCase("Map"))
                        currentMap = new Map();
                    else if (lastValidTag.equalsIgnoreCase("Properties"))
                        deserializeMapProperties(currentMap);
                    break;
                case XmlPullParser.END_TAG:
                    lastValidTag = xpp.getName();
                    if (lastValidTag.equalsIgnoreCase("Map") && currentMap != null)
                        mappings.add(currentMap);
                    break;
                case XmlPullParser.TEXT:
                    String text = xpp.getText();
                    if (text.trim().length() == 0)
                        break;

                    if (lastValidTag.equalsIgnoreCase("Guid"))
                        currentMap.setGuid(UUID.fromString(text));
                    else if (lastValidTag.equalsIgnoreCase("ReportName"))
                        currentMap.setReportName(text);
                    else if (lastValidTag.equalsIgnoreCase("Reference"))
                        currentMap.setReference(text);
                    else if (lastValidTag.equalsIgnoreCase("FormAssociationType"))
                        currentMap.setFormAssociationType(text);
                    else if (lastValidTag.equalsIgnoreCase("MappingType")) {
                        // The mapping type is the first enum constant whose name equals the text
                        // ignoring case; if none matches, the map's type is left unchanged.
                        for (MappingType mappingType : MappingType.values())
                            if (mappingType.name().equalsIgnoreCase(text)) {
                                currentMap.setMappingType(mappingType);
                                break;
                            }
                    }
                    break;
            }
        }
    }

    /**
     * Builds AnswerOption entries from their Answer, Text and Value children until the closing
     * Options tag. Each option is added at its end tag, or as a blank option if no start tag
     * preceded it.
     */
    protected void deserializeOptions(List<AnswerOption> options) throws XmlPullParserException, IOException{
		String lastValidTag = "";
        AnswerOption currentOption = null;
		while (continueWhileLoop("Options")) {
			int eventType = xpp.next();			
			switch (eventType){
			    case XmlPullParser.START_TAG:
                    lastValidTag = xpp.getName();
                    if (lastValidTag.equalsIgnoreCase("AnswerOption"))
                        currentOption = new AnswerOption();
                    break;
                case XmlPullParser.TEXT:
                    String text = xpp.getText();
                    if (text.trim().length() == 0)
                        break;
                    if(lastValidTag.equalsIgnoreCase("Answer"))
                        currentOption.setAnswer(text);
                    else if(lastValidTag.equalsIgnoreCase("Text"))
                        currentOption.setText(text);
                    else if(lastValidTag.equalsIgnoreCase("Value"))
                        currentOption.setValue(text);
                    break;
                case XmlPullParser.END_TAG:
                    lastValidTag = xpp.getName();
                    if(lastValidTag.equalsIgnoreCase("AnswerOption")) {
                        if (currentOption == null)
                            currentOption = new AnswerOption();
                        options.add(currentOption);
                    }
            }
		}
	}
	
	/**
	 * Reads each ValidationRule with a new ValidationRuleConverter until the closing
	 * ValidationRules tag.
	 */
	protected void deserializeValidationRules(List<ValidationRule> validationRules) throws XmlPullParserException, IOException, IllegalAccessException, InstantiationException{		
		while (continueWhileLoop("ValidationRules")) {
			int eventType = xpp.next();			
			switch (eventType){
                case XmlPullParser.START_TAG:
                    if (xpp.getName().equalsIgnoreCase("ValidationRule")) 
                        validationRules.add((ValidationRule) new ValidationRuleConverter().convert(ValidationRule.class, this));
                    break;
            }
		}		
	}

	/**
	 * Gives subclasses and same-package converters access to the shared parser, so they read from
	 * its current position.
	 */
	protected XmlPullParser getXpp() {
		return xpp;
	}

	/**
	 * Walks events from the parser's current position to END_DOCUMENT. Each section loop stops on
	 * that section's end tag, so this loop sees only tags outside the sections it delegates.
	 */
	private void deserializeForm(Form form) throws XmlPullParserException,IOException, InstantiationException, IllegalAccessException {
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String xpptag = xpp.getName();
                // The && short-circuits, so next() is called only when the tag name matches. A
                // matching tag is advanced to its text, read, then moved to its end tag. An empty
                // element, such as Active with no text, yields END_TAG and sets nothing.
                if(xpptag.equalsIgnoreCase("Active") && xpp.next() == XmlPullParser.TEXT){
                    form.setActive(xpp.getText().equalsIgnoreCase("true"));
                    xpp.next();
                }
                if (xpptag.equalsIgnoreCase("TaskGroupDependency") && xpp.next() == XmlPullParser.TEXT) {
                    form.setTaskGroupDependency(xpp.getText());
                    xpp.next();
                }
                if (xpptag.equalsIgnoreCase("AddTaskPosition") && xpp.next() == XmlPullParser.TEXT) {
                    String addTaskPositionStr = xpp.getText();
                    // The position is the first AddTaskPosition whose name equals the text
                    // ignoring case; unknown text leaves the form's value unchanged.
                    for (AddTaskPosition addTaskPosition : AddTaskPosition.values()) {
                        if (addTaskPosition.name().equalsIgnoreCase(addTaskPositionStr)) {
                            form.setAddTaskPosition(addTaskPosition);
                            break;
                        }
                    }
                    xpp.next();
                }
                if (xpptag.equalsIgnoreCase("SubmitFormOnCompletion") && xpp.next() == XmlPullParser.TEXT) {
                    form.setSubmitOnCompletion(xpp.getText().equalsIgnoreCase("true"));
                    xpp.next();
                }
                if (xpptag.equalsIgnoreCase("CompleteFormOnScan") && xpp.next() == XmlPullParser.TEXT) {
                    // Comparing from the literal side gives the same true/false result as the
                    // neighbouring checks, since the text is non-null on a TEXT event.
                    form.setCompleteOnScan("true".equalsIgnoreCase(xpp.getText()));
                    xpp.next();
                }
                // xpptag was captured before any next() call above, so these later checks still
                // test the original tag name.
                if(xpptag.equalsIgnoreCase("Logging")){
					if (xpp.next() == XmlPullParser.TEXT) {
						form.setLogging(xpp.getText().equalsIgnoreCase("true"));
						xpp.next();
					}
				} else if(xpptag.equalsIgnoreCase("Identity")){
					deserializeIdentity(form.getIdentity());
				} else if(xpptag.equalsIgnoreCase("Version")){
					// A fresh Version replaces any earlier one, and Mappings and PromotedElements
					// likewise replace their lists. Elements and Actions are appended to the
					// collections the Form already holds.
					form.setVersion(new Version());
					deserializeVersion(form.getVersion());
				} else if(xpptag.equalsIgnoreCase("Mappings")){
                    ArrayList<Map> mappings = new ArrayList<Map>();
                    deserializeMappings(mappings);
					form.setMappings(mappings);
				} else if(xpptag.equalsIgnoreCase("Elements")) {
					deserializeElements(form.getElements());
				} else if(xpptag.equalsIgnoreCase("Actions")) {
					deserializeActions(form.getActions());
                } else if (xpptag.equalsIgnoreCase("PromotedElements")) {
                    ArrayList<PromotedElement> promotedElements = new ArrayList<PromotedElement>();
                    deserializePromotedElements(promotedElements);
                    form.setPromotedElements(promotedElements);
                }
			}
			// Advancing here moves past the end tag left by a delegated section, or past the
			// current event when the tag was not recognised.
			eventType = xpp.next();
		}
	}
}
