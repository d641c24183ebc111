/*
 * Supports form filling in three ways: mapping values between a form response and property stores
 * keyed by MappingType, replacing {name} placeholders in element folio URLs, and generating
 * auto-reference answers from the current user's ID and a per-form number. Each mapping entry
 * point rebuilds the shared properties map, putting user attributes first and then the
 * property-store contexts of a ContextRegistry. That insertion order decides which store is tried
 * first. Outbound typed mappings notify callbacks registered through subscribe for every property
 * name they write. Promoted-element summaries are also built from the asked questions.
 */
package com.lanlevia.forms.service;

import android.annotation.SuppressLint;

import com.lanlevia.common.ContextItem;
import com.lanlevia.common.ContextRegistry;
import com.lanlevia.common.PropertyStore;
import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.CaptureContextService;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementCollection;
import com.lanlevia.forms.core.ElementFolio;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.MappingDirection;
import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.core.PromotedElement;
import com.lanlevia.forms.core.PromotedElementResponse;
import com.lanlevia.forms.core.PromotedElementResponseCollection;
import com.lanlevia.forms.core.PropertyDefinition;
import com.lanlevia.forms.core.Section;
import com.lanlevia.forms.core.TextElement;
import com.lanlevia.forms.core.service.Mapper;
import com.lanlevia.shared.core.common.StringUtils;
import com.lanlevia.shell.entities.UserAttributeCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormBuilderHelper {

    /**
     * User IDs with fewer than this many digits are zero-padded to five digits in generated
     * references, while longer IDs are kept whole.
     */
    private static final int MAX_USER_LENGTH = 5;

    /**
     * Promoted answers are cut to this many characters.
     */
    private static final int MAX_ANSWER_LENGTH = 500;

    private final IAutoReferenceGenerator autoReferenceGenerator;
    private IUserService userService;
    /**
     * Built afresh by mapUserAttributes and then extended from a ContextRegistry. LinkedHashMap
     * keeps the user attributes as the first entry and the registry order after it.
     */
    private LinkedHashMap<MappingType, PropertyStore> properties;

    /**
     * Callbacks per property name, in subscription order. notify runs those whose key exactly
     * equals a name written by an outbound mapping.
     */
    private Map<String, List<AdditionalPropertySubscription>> subscriptions = new LinkedHashMap<>();

    public FormBuilderHelper(IUserService userService, IAutoReferenceGenerator autoReferenceGenerator) {
        this.userService = userService;
        this.autoReferenceGenerator = autoReferenceGenerator;
    }

    /**
     * Returns the first asked question whose element reference equals the given one ignoring case,
     * or null if none does.
     */
    private ElementResponse findElementResponse(List<ElementResponse> askedQuestions, String reference) {
        for (ElementResponse elementResponse : askedQuestions) {
            if (elementResponse.getElement().getIdentity().getReference().equalsIgnoreCase(reference)) {
                return elementResponse;
            }
        }
        return null;
    }

    private PromotedElementResponse getPromotedElementResponse(PromotedElement element, String answer) {
        PromotedElementResponse response = new PromotedElementResponse();
        response.setElementReference(element.getElementReference());
        response.setPrompt(element.getPrompt());
        // For example, a 620-character answer keeps its first 500 characters, and null passes
        // through unchanged.
        response.setAnswer(answer != null && answer.length() > MAX_ANSWER_LENGTH
                ? answer.substring(0, MAX_ANSWER_LENGTH) : answer);
        return response;
    }

    private void mapElementFolioUrlAdditionalProperty(PropertyStore propertyStore, ElementCollection elements) {
        // The non-greedy group makes 'a{x}b{y}' yield the two names x and y rather than one span
        // from the first brace to the last.
        Pattern pattern = Pattern.compile("\\{(.*?)\\}");

        for (Element element : elements) {
            // Sections are searched recursively, and the section's own folios are still processed
            // below.
            if (element instanceof Section) {
                mapElementFolioUrlAdditionalProperty(propertyStore, ((Section) element).getElements());
            }

            if (!element.hasElementFolios()) {
                continue;
            }

            for (ElementFolio folio : element.getFolios()) {
                String url = folio.getUrl(); //get the url representation
                Matcher match = pattern.matcher(url);

                while (match.find()) {
                    MutableHolder<PropertyDefinition> value = new MutableHolder<>();
                    // Only ValuedPropertyDefinition results replace text. A name this store does
                    // not know stays in the URL, so a later store passed in may fill it.
                    propertyStore.getPropertyValue(match.group(1), value);

                    if (value.getValue() != null && value.getValue() instanceof ValuedPropertyDefinition) {
                        // String.replace swaps every occurrence of the whole '{name}' token, while
                        // the matcher keeps scanning the unmodified original URL.
                        url = url.replace(match.group(), ((ValuedPropertyDefinition) value.getValue()).getValue());
                    }
                }
                //reset the url with the substituted values.
                folio.setUrl(url);
            }
        }
    }

    /**
     * Creates a new properties map holding only the user's attributes, dropping any stores added
     * by an earlier call.
     */
    private void mapUserAttributes() {
        UserAttributeCollection attributes = userService.getUserAttributes();
        properties = new LinkedHashMap<>();
        properties.put(CaptureContextService.USER_ATTRIBUTE_TYPE, attributes);
    }

    private void notify(List<String> references) {
        for (String element : references) {
            if (!subscriptions.containsKey(element)) {
                continue;
            }

            // Iterates a copy so a callback can subscribe or unsubscribe on this key without a
            // ConcurrentModificationException.
            List<AdditionalPropertySubscription> sublistCopy = new ArrayList<>(subscriptions.get(element));
            for (AdditionalPropertySubscription subscription : sublistCopy) {
                subscription.callback.perform(element);
            }
        }
    }

    /**
     * Returns null when the form defines no promoted elements. Otherwise it returns one entry per
     * promoted element whose question was asked and is not hidden, in promoted order.
     */
    public PromotedElementResponseCollection createPromotedElementResponses(FormResponse response) {
        List<PromotedElement> promoted = response.getForm().getPromotedElements();
        if (promoted == null) {
            return null;
        }

        PromotedElementResponseCollection output = new PromotedElementResponseCollection();

        List<ElementResponse> askedQuestions = response.getAskedQuestions();
        for (PromotedElement element : promoted) {
            ElementResponse elementResponse = findElementResponse(askedQuestions, element.getElementReference());
            if (elementResponse != null && !elementResponse.getElement().isHidden()) {
                output.add(getPromotedElementResponse(element, elementResponse.getAnswer().getDisplayValue()));
            }
        }

        return output;
    }

    /**
     * Joins the user ID digits and the number digits, then adds the element's non-blank prefix and
     * suffix. For example, user 42, number 7, length 4 and prefix 'R-' give 'R-' + '00042' +
     * '0007' = 'R-000420007'. Elements other than TextElement fail the cast with
     * ClassCastException.
     */
    @SuppressLint("DefaultLocale")
    public String generateReference(Element element, int id) {
        int number = autoReferenceGenerator.generateReference(id);

        TextElement textElement = (TextElement) element;

        String prefix = textElement.getAutoRefPrefix();
        String suffix = textElement.getAutoRefSuffix();
        int autoRefLength = textElement.getAutoRefLength();

        String numberString = String.valueOf(number);
        String usernameString = String.valueOf(userService.getUser().getUserID());

        // Padding only ever adds zeros, so a number already at or beyond the length, or any number
        // when the length is zero, is kept as is.
        if (autoRefLength > 0 && numberString.length() < autoRefLength) {
            numberString = String.format("%0" + autoRefLength + "d", number);
        }

        if (usernameString.length() < MAX_USER_LENGTH) {
            usernameString = String.format("%05d", userService.getUser().getUserID());
        }

        String reference = usernameString + numberString;

        if (!StringUtils.isBlank(prefix)) {
            reference = prefix + reference;
        }

        if (!StringUtils.isBlank(suffix)) {
            reference = reference + suffix;
        }

        return reference;
    }

    public void mapInElementFolioValues(FormResponse response, ContextRegistry contextRegistry) {
        // Order matters here. mapUserAttributes must run first because it replaces the map that
        // the registry step adds to. The stores are then applied in reverse insertion order, so
        // the last registered context fills placeholders first and user attributes fill them last.
        mapUserAttributes();

        mapPropertiesWithMappingTypes(contextRegistry, false);

        List<MappingType> keys = new ArrayList<>(properties.keySet());
        Collections.reverse(keys);

        for (MappingType key : keys) {
            mapElementFolioUrlAdditionalProperty(properties.get(key), response.getForm().getElements());
        }
    }

    /**
     * With no mappings, this returns an empty list and leaves the properties map untouched.
     * Otherwise only user attributes are mapped into the group instance, since no registry
     * contexts are added here.
     */
    public List<String> mapInUserAttributeRepeatableGroup(GroupInstanceResponse response, List<com.lanlevia.forms.core.Map> mappings) {
        if (mappings == null || mappings.size() == 0) {
            return new ArrayList<>();
        }

        mapUserAttributes();
        return mapPropertiesWithMappingTypes(properties, response, mappings, MappingDirection.In);
    }

    public List<String> mapInValues(FormResponse formResponse, Form form, ContextRegistry contextRegistry) {
        if (form.getMappings() == null || form.getMappings().size() == 0) {
            return new ArrayList<>();
        }

        mapUserAttributes();
        // If the first mapping has no MappingType, the whole form is treated as the older style.
        // Then only the first PropertyStore context is added, and every store is mapped through
        // that first mapping alone.
        boolean isObsoleteMappingStyle = form.getMappings().get(0).getMappingType() == null;
        mapPropertiesWithMappingTypes(contextRegistry, isObsoleteMappingStyle);

        return isObsoleteMappingStyle
                ? mapPropertiesWithoutMappingTypes(properties, formResponse, MappingDirection.In)
                : mapPropertiesWithMappingTypes(properties, formResponse, MappingDirection.In);
    }

    /**
     * For each store in map order, applies only the first mapping whose type equals the store's
     * key. On inbound mapping, a TaskAdditionalProperty mapping also matches a
     * ParentTaskAdditionalProperty store. Returns all mapped property names, and outbound names
     * are also passed to subscribers.
     */
    public List<String> mapPropertiesWithMappingTypes(LinkedHashMap<MappingType, PropertyStore> properties, PropertyStore formResponse, List<com.lanlevia.forms.core.Map> mappings, MappingDirection direction) {
        List<String> output = new ArrayList<>();
        for (Map.Entry<MappingType, PropertyStore> propertyStore : properties.entrySet()) {
            for (com.lanlevia.forms.core.Map map : mappings) {
                boolean isBackComp = map.getMappingType() == MappingType.TaskAdditionalProperty && propertyStore.getKey().equals(MappingType.ParentTaskAdditionalProperty) && direction == MappingDirection.In;
                if (!propertyStore.getKey().equals(map.getMappingType()) && !isBackComp) {
                    continue;
                }

                // A null store ends the search for this store without mapping anything.
                if (propertyStore.getValue() == null) {
                    break;
                }

                if (direction == MappingDirection.In) {
                    output.addAll(Mapper.map(map, propertyStore.getValue(), formResponse, direction, true));
                } else if (direction == MappingDirection.Out) {
                    List<String> mappedProperties = Mapper.map(map, formResponse, propertyStore.getValue(), direction, false);
                    notify(mappedProperties);
                    output.addAll(mappedProperties);
                } else {
                    throw new UnsupportedOperationException("Mapping direction not supported");
                }

                // At most one mapping is applied per store.
                break;
            }
        }
        return output;
    }

    /**
     * Maps every non-null store, in map order, through the form's first mapping. Unlike the typed
     * variant, it does not notify subscribers on outbound mapping.
     */
    public List<String> mapPropertiesWithoutMappingTypes(LinkedHashMap<MappingType, PropertyStore> properties, FormResponse response, MappingDirection direction) {
        List<String> output = new ArrayList<>();
        for (Map.Entry<MappingType, PropertyStore> propertyStore : properties.entrySet()) {
            if (propertyStore.getValue() == null) {
                continue;
            }

            if (direction == MappingDirection.In) {
                output.addAll(Mapper.map(response.getForm().getMappings().get(0), propertyStore.getValue(), response, direction, true));

            } else if (direction == MappingDirection.Out) {
                output.addAll(Mapper.map(response.getForm().getMappings().get(0), response, propertyStore.getValue(), direction, false));

            } else {
                throw new UnsupportedOperationException();
            }
        }

        return output;
    }

    /**
     * Only auto-ref text elements directly inside top-level sections are answered. Elements
     * outside sections and deeper nesting are skipped, and each answered element gets a freshly
     * generated reference for the form id.
     */
    public void populateAutoReferences(FormResponse response) {
        ElementCollection elements = response.getForm().getElements();
        if (elements == null) {
            return;
        }

        for (Element element : elements) {
            if (!(element instanceof Section)) {
                continue;
            }

            for (Element e : ((Section) element).getElements()) {
                if ((e instanceof TextElement) && ((TextElement) e).isAutoRef()) {
                    response.answerQuestion(e, generateReference(e, response.getForm().getIdentity().getId()));
                }
            }
        }
    }

    public void populateAutoReferencesGroup(GroupInstanceResponse response, int formId) {
        ElementCollection elements = response.getGroupElement().getElements();
        if (elements == null) {
            return;
        }

        // Answers by index within the group's elements, which the instance's answerQuestion takes
        // positionally.
        for (int i = 0; i < elements.size(); i++) {
            Element element = elements.get(i);
            if ((element instanceof TextElement) && ((TextElement) element).isAutoRef()) {
                response.answerQuestion(i, generateReference(element, formId));
            }
        }
    }

    /**
     * Registers a callback for a property name and returns the random id needed to remove it. The
     * same callback can be registered more than once under different ids.
     */
    public UUID subscribe(String key, MessageHandler<String> subscription) {
        if (!subscriptions.containsKey(key)) {
            subscriptions.put(key, new ArrayList<AdditionalPropertySubscription>());
        }

        UUID subId = UUID.randomUUID();
        subscriptions.get(key).add(new AdditionalPropertySubscription(subscription, subId));

        return subId;
    }

    /**
     * Removes every subscription with this id under the key. The emptied list stays in the map.
     */
    public void unsubscribe(String key, UUID subId) {
        if (!subscriptions.containsKey(key)) {
            return;
        }
        List<AdditionalPropertySubscription> sublist = subscriptions.get(key);

        Iterator<AdditionalPropertySubscription> it = sublist.iterator();
        while (it.hasNext()) {
            if (it.next().subId.equals(subId)) {
                it.remove();
            }
        }
    }

    public void unsubscribeAll() {
        subscriptions.clear();
    }

    public List<String> mapPropertiesWithMappingTypes(LinkedHashMap<MappingType, PropertyStore> properties, FormResponse response, MappingDirection direction) {
        return mapPropertiesWithMappingTypes(properties, response, response.getForm().getMappings(), direction);
    }

    /**
     * Copies the ContextItems that are PropertyStores into properties, keeping registry order.
     * With limitFormMappings set, only the first such store is added. The map must already exist,
     * so callers run mapUserAttributes first. The registry's map is locked while it is walked.
     */
    private void mapPropertiesWithMappingTypes(ContextRegistry contextRegistry, boolean limitFormMappings) {
        LinkedHashMap<MappingType, ContextItem> contexts = contextRegistry.getContexts();
        synchronized (contexts) {
            for (Map.Entry<MappingType, ContextItem> context : contexts.entrySet()) {
                if (!(context.getValue() instanceof PropertyStore)) {
                    continue;
                }
                properties.put(context.getKey(), (PropertyStore) context.getValue());
                if (limitFormMappings) {
                    break;
                }
            }
        }
    }

    /**
     * Pairs a callback with the id that subscribe returned, so unsubscribe can find it by subId.
     */
    class AdditionalPropertySubscription {
        MessageHandler<String> callback;
        UUID subId;

        AdditionalPropertySubscription(MessageHandler<String> callback, UUID subId) {
            this.subId = subId;
            this.callback = callback;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof AdditionalPropertySubscription && ((AdditionalPropertySubscription) o).subId == subId;
        }
    }
}
