/*
 * Turns a flat AdditionalPropertyCollection into a tree of values. build resolves each value's
 * definition through a static id lookup flattened from the nested definitions, and drops values
 * whose id is unknown. It then empties the collection and re-adds only the top-level values. A
 * value with a parent guid goes under the value with that guid. A value whose definition has a
 * parent goes under a found or newly created parent value. The lookup survives between calls until
 * a build with isLast true.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.core.CollectionUtils;
import com.lanlevia.core.FilterPredicate;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.MutableHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdditionalPropertyBuilder {

    /**
     * Null until the first setDefinitions call, and set back to null by a build with isLast true.
     */
    private static Map<Integer, AdditionalPropertyDefinition> definitionLookup;

    /**
     * Searches the pre-clear snapshot, so the parent can be any value, even one nested elsewhere.
     * If no value has that guid, the child ends up in no list.
     */
    private static void addToExistingPropertyValue(List<AdditionalPropertyBase> properties, final AdditionalPropertyBase property) {
        AdditionalPropertyBase values = CollectionUtils.findFirst(properties, new FilterPredicate<AdditionalPropertyBase>() {
            @Override
            public boolean evaluate(AdditionalPropertyBase candidate) {
                return candidate.getGuid() != null && candidate.getGuid().equals(property.getParentGuid());
            }
        });

        if (values != null) {
            if (values.getProperties() == null) {
                values.setProperties(new ArrayList<AdditionalPropertyBase>());
            }
            values.getProperties().add(property);
        }
    }

    /**
     * Searches only the values already re-added to the collection. A parent value that comes later
     * in the list than its child is not found, so a new parent is created instead.
     */
    private static void addToParent(AdditionalPropertyCollection properties, AdditionalPropertyBase property, MessageHandler<MutableHolder<AdditionalPropertyBase>> propertyHandler) {
        AdditionalPropertyBase parent = getParent(properties, property.getDefinition().getParent(), properties.getPropertyDefinitions(), propertyHandler);
        if (parent != null) {
            parent.getProperties().add(property);
        }
    }

    /**
     * Passes isLast true, so the shared lookup is discarded afterwards.
     */
    public static void build(AdditionalPropertyCollection properties) {
        build(properties, true);
    }

    /**
     * Flattens definitions depth-first by id. A repeated id keeps the definition met last.
     */
    private static void buildDefinitionLookup(List<AdditionalPropertyDefinition> definitions, Map<Integer, AdditionalPropertyDefinition> lookup) {
        for (AdditionalPropertyDefinition definition : definitions) {
            lookup.put(definition.getId(), definition);
            if (definition.getProperties() != null) {
                buildDefinitionLookup(definition.getProperties(), lookup);
            }
        }
    }

    /**
     * Looks for a value whose definition id equals the parent definition's id. If there is none
     * and that definition is in this level's list, it creates a value through the handler, gives
     * it the definition and appends it. Otherwise it searches under the first complex value. Any
     * parent returned has a non-null child list, so callers can add to it directly.
     */
    private static <T extends AdditionalPropertyBase> AdditionalPropertyBase getParent(List<AdditionalPropertyBase> properties, final AdditionalPropertyDefinition parentPropertyDefinition, List<AdditionalPropertyDefinition> definitions, MessageHandler<MutableHolder<AdditionalPropertyBase>> propertyHandler) {
        AdditionalPropertyBase parent = CollectionUtils.findFirst(properties, new FilterPredicate<AdditionalPropertyBase>() {

            @Override
            public boolean evaluate(AdditionalPropertyBase candidate) {
                return candidate.getDefinition().getId() == parentPropertyDefinition.getId();
            }
        });

        if (parent == null) {
            final AdditionalPropertyDefinition definition = CollectionUtils.findFirst(definitions, new FilterPredicate<AdditionalPropertyDefinition>() {

                @Override
                public boolean evaluate(AdditionalPropertyDefinition candidate) {
                    return candidate.getId() == parentPropertyDefinition.getId();
                }
            });

            // A parent value is created only when its definition belongs to this level, so the new
            // value sits at the same level as the definition.
            if (definition != null) {
                MutableHolder<AdditionalPropertyBase> newPropertyHolder = new MutableHolder<AdditionalPropertyBase>();
                propertyHandler.perform(newPropertyHolder);
                parent = newPropertyHolder.getValue();
                parent.setDefinition(definition);
                properties.add(parent);
            } else {
                MutableHolder<AdditionalPropertyBase> newPropertyHolder = new MutableHolder<AdditionalPropertyBase>();
                propertyHandler.perform(newPropertyHolder);
                newPropertyHolder.getValue();
                // Only the first complex property is searched, using that property's child
                // definitions as the definition list. The loop stops there whether or not a match
                // is found.
                if (properties.size() > 0) {
                    for (AdditionalPropertyBase currentProperty : properties) {
                        if (currentProperty.getDefinition().isComplex()) {
                            AdditionalPropertyBase grandParent = getParent(currentProperty.getProperties(), parentPropertyDefinition, currentProperty.getDefinition().getProperties(), propertyHandler);
                            if (grandParent != null) {
                                parent = grandParent;
                            }
                            break;
                        }
                    }
                }
            }
        }

        // Guarantees the caller's add on getProperties has a list to add to.
        if (parent != null && parent.getProperties() == null) {
            parent.setProperties(new ArrayList<AdditionalPropertyBase>());
        }

        return parent;
    }

    /**
     * Builds the lookup only while it is null, so a lookup left from an earlier call with isLast
     * false is reused as is.
     */
    private static void setDefinitions(AdditionalPropertyCollection properties) {
        if (definitionLookup == null) {
            definitionLookup = new HashMap<>();
            buildDefinitionLookup(properties.getPropertyDefinitions(), definitionLookup);
        }

        AdditionalPropertyDefinition definition;

        // Walks backwards so removing index i does not shift values not yet visited. With size 3,
        // removing index 2 leaves index 1 still valid.
        for (int i = properties.size() - 1; i >= 0; i--) {
            AdditionalPropertyBase propertyBase = properties.get(i);
            definition = definitionLookup.get(propertyBase.getDefinitionId());

            if (definition != null) {
                propertyBase.setDefinition(definition);
            } else {
                properties.remove(i);
            }
        }
    }

    /**
     * Snapshots the values before clearing, because the loop refills the same collection while
     * reading the copy. The parent guid is checked before the definition's parent, so a value with
     * both goes by guid.
     */
    public static void build(final AdditionalPropertyCollection properties, boolean isLast) {
        setDefinitions(properties);

        List<AdditionalPropertyBase> currentValues = new ArrayList<>(properties);
        properties.clear();
        // New parent values come from properties.newInstance(), so they have the collection's own
        // value type.
        final MessageHandler<MutableHolder<AdditionalPropertyBase>> propertyHandler = new MessageHandler<MutableHolder<AdditionalPropertyBase>>() {

            @SuppressWarnings("unchecked")
            @Override
            public void perform(MutableHolder<AdditionalPropertyBase> holder) {
                holder.setValue(properties.newInstance());
            }
        };

        for (AdditionalPropertyBase currentValue : currentValues) {
            if (currentValue.getParentGuid() != null) {
                addToExistingPropertyValue(currentValues, currentValue);
                continue;
            }

            if (currentValue.getDefinition().getParent() != null) {
                addToParent(properties, currentValue, propertyHandler);
                continue;
            }

            properties.add(currentValue);
        }

        if (isLast) {
            definitionLookup = null;
        }
    }
}
