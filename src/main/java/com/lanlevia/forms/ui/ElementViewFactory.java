/*
 * Picks and instantiates the view class for a form element response by turning the element into a
 * string key and looking that key up in a static, insertion-ordered map filled once in the static
 * initializer. Keys are the element's Class.toString(), optionally followed by a variant suffix
 * (date display type, inline flag or group editor kind) built with the same format strings used at
 * registration, so getElementKey and the registrations must stay in step. create then builds the
 * matched class reflectively and falls back to LabelElementView when the key has no entry.
 */
package com.lanlevia.forms.ui;

import com.lanlevia.forms.core.AddressLookupElement;
import com.lanlevia.forms.core.CalculatedDurationElement;
import com.lanlevia.forms.core.CatalogueEditor;
import com.lanlevia.forms.core.ConditionalGroup;
import com.lanlevia.forms.core.DateTimeElement;
import com.lanlevia.forms.core.DateTimeType;
import com.lanlevia.forms.core.DocumentElement;
import com.lanlevia.forms.core.DurationElement;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ExternalAppElement;
import com.lanlevia.forms.core.HiddenElement;
import com.lanlevia.forms.core.IRepeatable;
import com.lanlevia.forms.core.LabelElement;
import com.lanlevia.forms.core.ListElement;
import com.lanlevia.forms.core.ListMultiSelectElement;
import com.lanlevia.forms.core.LocationElement;
import com.lanlevia.forms.core.MultiSelectElement;
import com.lanlevia.forms.core.MultipleChoiceElement;
import com.lanlevia.forms.core.NumericElement;
import com.lanlevia.forms.core.RepeatableConditionalGroup;
import com.lanlevia.forms.core.RepeatableGroup;
import com.lanlevia.forms.core.ScoreElement;
import com.lanlevia.forms.core.Section;
import com.lanlevia.forms.core.SignatureElement;
import com.lanlevia.forms.core.TextElement;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Fabrica de views dos elementos do Form
 */
public class ElementViewFactory {

    /** formato das chaves
     * %1$s impressão do primeiro argumento
     * %2$s impressão do segundo argumento
     * */
    private static final String DateElementFormat = "%1$s, DisplayType=%2$s";
    /**
     * Each variant format appends a named value after the class name; %2$s prints the boolean or
     * string argument, so a key reads like "class com.lanlevia.forms.core.MultiSelectElement,
     * Inline=false".
     */
    private static final String MultipleChoiceElementFormat = "%1$s, Inline=%2$s";
    private static final String MultiSelectElementFormat = "%1$s, Inline=%2$s";
    private static final String RepeatableGroupFormat = "%1$s, Editor=%2$s";

    /**
     * Keys are Class.toString() values, optionally formatted with a variant, for example "class
     * com.lanlevia.forms.core.MultipleChoiceElement, Inline=true". getElementKey must build
     * exactly the same strings. LinkedHashMap keeps registration order.
     */
    private static final LinkedHashMap<String, Class<? extends IElementView>> mapping = new LinkedHashMap<String, Class<? extends IElementView>>();

    static {
        mapping.put(LabelElement.class.toString(), LabelElementView.class);

        // [classe] com [DateTimeType]
        mapping.put(String.format(DateElementFormat, DateTimeElement.class.toString(), DateTimeType.DateTime), DateTimeElementView.class);
        // Date-time elements get one key per DateTimeType value; %s prints the enum through
        // toString, the same text getElementKey builds from getDisplayType().toString(), so a
        // display type with no entry here gives an unregistered key and create falls back to
        // LabelElementView.
        mapping.put(String.format(DateElementFormat, DateTimeElement.class.toString(), DateTimeType.Date), DateElementView.class);
        mapping.put(String.format(DateElementFormat, DateTimeElement.class.toString(), DateTimeType.Time), TimeElementView.class);

        mapping.put(TextElement.class.toString(), TextElementView.class);
        mapping.put(NumericElement.class.toString(), NumericElementView.class);

        mapping.put(DurationElement.class.toString(), DurationElementView.class);

        mapping.put(DocumentElement.class.toString(), DocumentElementView.class);


        // [classe] com Inline
        mapping.put(String.format(MultipleChoiceElementFormat, MultipleChoiceElement.class.toString(), false), MultipleChoiceElementView.class);
        // For both choice element types, Inline=true selects the inline view; getElementKey sets
        // it when the options list is non-null and holds at most four entries.
        mapping.put(String.format(MultipleChoiceElementFormat, MultipleChoiceElement.class.toString(), true), MultipleChoiceInlineElementView.class);

        mapping.put(String.format(MultiSelectElementFormat, MultiSelectElement.class.toString(), false), MultiSelectElementView.class);
        mapping.put(String.format(MultiSelectElementFormat, MultiSelectElement.class.toString(), true), MultiSelectInlineElementView.class);

        // [classe] com o editor do grupo
        mapping.put(String.format(RepeatableGroupFormat, RepeatableGroup.class.toString(), "Default"), RepeatableGroupView.class);
        // Group keys end in "Catalogue" when the group's editor is a CatalogueEditor and "Default"
        // otherwise; the plain and the conditional repeatable group resolve to the same pair of
        // views.
        mapping.put(String.format(RepeatableGroupFormat, RepeatableGroup.class.toString(), "Catalogue"), CatalogueEditorView.class);

        mapping.put(String.format(RepeatableGroupFormat, RepeatableConditionalGroup.class.toString(), "Default"), RepeatableGroupView.class);
        mapping.put(String.format(RepeatableGroupFormat, RepeatableConditionalGroup.class.toString(), "Catalogue"), CatalogueEditorView.class);

        mapping.put(ListElement.class.toString(), ListElementView.class);

        mapping.put(SignatureElement.class.toString(), SignatureElementView.class);

        mapping.put(ScoreElement.class.toString(), ScoreElementView.class);

        mapping.put(CalculatedDurationElement.class.toString(), CalculatedDurationElementView.class);

        mapping.put(LocationElement.class.toString(), LocationElementView.class);

        mapping.put(HiddenElement.class.toString(), HiddenElementView.class);

        mapping.put(ListMultiSelectElement.class.toString(), ListMultiSelectElementView.class);

        // This key is a view class name, not an element class name: getElementKey returns it for a
        // ListMultiSelectElement whose isPictorial() is true.
        mapping.put(PictorialListInlineElementView.class.toString(), PictorialListInlineElementView.class);

        mapping.put(Section.class.toString(), SectionElementView.class);

        // Section and ConditionalGroup share SectionElementView.
        mapping.put(ConditionalGroup.class.toString(), SectionElementView.class);

        mapping.put(ExternalAppElement.class.toString(), ExternalAppElementView.class);

        mapping.put(AddressLookupElement.class.toString(), AddressLookupElementView.class);

    }

    /**
     * Tamanho da referência
     * de mapping
     */
    public static int count() {
        // Counts registered keys, not distinct view classes, because several keys point to the
        // same view.
        return mapping.size();
    }

    /**
     * Gera uma chave (Pseudo-chave) de um elemento
     *
     * @param element elemento a ser verificado
     *
     * @return new key
     */
    public static String getElementKey(Element element) {
        Class<?> elementClass = element.getClass();

        // The hidden test runs before every class test, so any element with isHidden() true gets
        // the HiddenElementView key whatever its type.
        if (element.isHidden()) {
            return HiddenElement.class.toString();
        }

        // Class tests use equals, not instanceof, so a subclass of one of these types skips its
        // variant branch and reaches the plain class-name key at the end.
        if (elementClass.equals(DateTimeElement.class)) {
            DateTimeElement dateTimeElement = (DateTimeElement) element;
            return String.format(ElementViewFactory.DateElementFormat, element.getClass().toString(), dateTimeElement.getDisplayType().toString());
        }
        if (elementClass.equals(MultipleChoiceElement.class)) {
            MultipleChoiceElement multipleChoiceElement = (MultipleChoiceElement) element;
            // Example: three options give Inline=true and MultipleChoiceInlineElementView; five
            // options, or a null list, give Inline=false and MultipleChoiceElementView.
            boolean inline = multipleChoiceElement.getOptions() != null && multipleChoiceElement.getOptions().size() <= 4;
            return String.format(MultipleChoiceElementFormat, element.getClass().toString(), inline);
        }

        if (elementClass.equals(MultiSelectElement.class)) {
            MultiSelectElement multiSelectElement = (MultiSelectElement) element;
            boolean inline = multiSelectElement.getOptions() != null && multiSelectElement.getOptions().size() <= 4;
            return String.format(MultiSelectElementFormat, element.getClass().toString(), inline);
        }
        if (elementClass.equals(RepeatableGroup.class)) {
            return getRepeatableGroupKey(elementClass, (RepeatableGroup) element);
        }

        if (elementClass.equals(RepeatableConditionalGroup.class)) {
            return getRepeatableGroupKey(elementClass, (RepeatableConditionalGroup) element);
        }
        if(elementClass.equals(ListMultiSelectElement.class)) {
            return ((ListMultiSelectElement) element).isPictorial() ? PictorialListInlineElementView.class.toString() : elementClass.toString();
        }
        // Every other type uses its bare class name; if that name was never registered, create
        // gets no match and uses LabelElementView.
        return elementClass.toString();
    }

    /**
     * Gera a pseudo-chave de um repeatable group
     * @param elementClass classe elemento
     * @param elementType Repeatable element type
     * @return String format
     */
    private static String getRepeatableGroupKey(Class<?> elementClass, IRepeatable elementType) {
        // Example: a RepeatableGroup whose editor is a CatalogueEditor gives "class
        // com.lanlevia.forms.core.RepeatableGroup, Editor=Catalogue", which maps to
        // CatalogueEditorView; any other editor, or none, gives Editor=Default and
        // RepeatableGroupView.
        return String.format(ElementViewFactory.RepeatableGroupFormat, elementClass.toString(),
                elementType.getGroupEditor()  != null && elementType.getGroupEditor()  instanceof CatalogueEditor ? "Catalogue" : "Default");
    }

    /*
    * Mapeia a view
    * @return mapping (View Mapping and display)
    */
    public static HashMap<String, Class<? extends IElementView>> getViewMapping() {
        // Returns the static map object itself, typed as its HashMap superclass, so callers see
        // registration order and any change they make is seen by create.
        return mapping;
    }

    /**
     * Cria a view do Form Element correspondente ao elemento da resposta.
     * @param response Resposta da pergunta da view
     */
    public IElementView create(ElementResponse response) {

        String key = getElementKey(response.getElement());
        Class<? extends IElementView> clazz = mapping.get(key);
        // An unregistered key falls back to LabelElementView instead of failing.
        if (clazz == null)
            clazz = LabelElementView.class;

        try {
            // newInstance needs an accessible no-argument constructor on the view class, and each
            // call builds a new view instance.
            return clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Reached only when reflection threw one of the two caught exceptions, after the stack
        // trace is printed; the caller then receives null.
        return null;
    }

}
