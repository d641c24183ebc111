/*
 * Holds the additional properties of one owner as a list and translates them to and from the form
 * layer's generic property model. setPropertyValue finds or creates an entry by case-insensitive
 * name. It then either writes a string value or, for a PropertyTable, reconciles child entries row
 * by row, where each row id maps to a child's instance number. getPropertyValue goes the other
 * way, building a ValuedPropertyDefinition or a nested PropertyTable from an existing entry
 * without creating anything. New entries come from the element class given to the constructor,
 * names are resolved against propertyDefinitions, and child entries dropped during reconciliation
 * accumulate in tombstone.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.common.ContextItem;
import com.lanlevia.common.PropertyRow;
import com.lanlevia.common.PropertyStore;
import com.lanlevia.common.PropertyTable;
import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.core.CollectionUtils;
import com.lanlevia.core.FilterPredicate;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.PropertyDefinition;

import java.util.ArrayList;
import java.util.List;

public class AdditionalPropertyCollection extends ArrayList<AdditionalPropertyBase> implements PropertyStore, ContextItem {

    private static final long serialVersionUID = 1L;
    /**
     * Top-level definitions used to resolve names for newly created entries; when null or empty,
     * setDefinition falls back to a freshly created definition.
     */
    private List<AdditionalPropertyDefinition> propertyDefinitions;
    // Child properties removed because their instance is no longer present are kept here.
    private final List<AdditionalPropertyBase> tombstone = new ArrayList<>();
    /**
     * Concrete element type that newInstance creates through its no-argument constructor.
     */
    private Class<? extends AdditionalPropertyBase> additionalPropertyClass;

    public AdditionalPropertyCollection(Class<? extends AdditionalPropertyBase> additionalPropertyClazz) {
        additionalPropertyClass = additionalPropertyClazz;
    }


    /**
     * Builds a PropertyTable named after the definition, with one row per distinct child instance
     * number and each child added as a property of its row. A row is created before its child is
     * built, so an instance whose children all have empty values still appears as an empty row.
     * Always reports success, even when there are no children.
     */
    private boolean buildComplexProperty(AdditionalPropertyBase property, MutableHolder<PropertyDefinition> complexChildProperty) {
        PropertyTable complexChild = new PropertyTable();
        complexChild.setName(property.getDefinition().getName());
        if (property.getProperties() != null && property.getProperties().size() > 0) {
            for (AdditionalPropertyBase p2 : property.getProperties()) {
                MutableHolder<PropertyRow> row = new MutableHolder<PropertyRow>();
                if (!complexChild.tryGetRow(p2.getInstance(), row)) {
                    row.setValue(complexChild.getOrAddRow(p2.getInstance()));
                }

                MutableHolder<PropertyDefinition> child = new MutableHolder<PropertyDefinition>();
                // Children whose definition is null, and simple children with an empty value, are
                // left out of the row.
                if (buildProperty(p2, child)) {
                    row.getValue().addProperty(child.getValue());
                }
            }
        }

        complexChildProperty.setValue(complexChild);
        return true;
    }

    /**
     * A null definition yields false with the holder untouched, and a "list" definition recurses
     * through buildComplexProperty. For simple entries the holder is filled even when the value is
     * empty, but the result is then false.
     */
    private boolean buildProperty(AdditionalPropertyBase property, MutableHolder<PropertyDefinition> child) {
        if (property.getDefinition() == null) {
            return false;
        }
        if (property.getDefinition().isComplex()) {
            return buildComplexProperty(property, child);
        }
        ValuedPropertyDefinition simpleChild = new ValuedPropertyDefinition(property.getDefinition().getName());
        simpleChild.setValue(property.getValue());
        child.setValue(simpleChild);
        return !StringUtils.isEmpty(property.getValue());
    }

    /**
     * Creates an active property definition with the given name and type.
     */
    private AdditionalPropertyDefinition createWorkTypeProperty(String name, String type) {
        AdditionalPropertyDefinition def = new AdditionalPropertyDefinition();
        def.setName(name);
        def.setType(type);
        def.setActive(true);
        return def;
    }

    /**
     * Moves every child whose instance number has no matching row id in the incoming table into
     * tombstone and out of the entry; a null or empty child list returns at once. Example:
     * children with instances 1, 2 and 3 against a table holding rows 1 and 3 leave only instance
     * 2's children in tombstone.
     */
    private void deleteMissingInstances(AdditionalPropertyBase arrayProperty, PropertyTable table) {
        if (arrayProperty.getProperties() == null || arrayProperty.getProperties().size() <= 0) {
            return;
        }

        for (final Integer i : getInstances(arrayProperty)) {
            if (table.containsRow(i)) {
                continue;
            }

            List<AdditionalPropertyBase> items = CollectionUtils.filter(arrayProperty.getProperties(), new FilterPredicate<AdditionalPropertyBase>() {
                @Override
                public boolean evaluate(AdditionalPropertyBase item) {
                    return item.getInstance() == i;
                }
            });
            tombstone.addAll(items);
            arrayProperty.getProperties().removeAll(items);
        }
    }

    /**
     * Returns the first top-level entry matching the predicate; the callers' predicates read
     * getDefinition().getName(), so every entry in the list needs a definition with a name.
     */
    private AdditionalPropertyBase find(FilterPredicate<AdditionalPropertyBase> predicate) {
        return CollectionUtils.findFirst(this, predicate);
    }

    /**
     * Matches by case-insensitive name and by complexity, so a simple and a "list" definition
     * sharing a name are told apart.
     */
    private AdditionalPropertyDefinition findProperty(List<AdditionalPropertyDefinition> definitions, final String name, final boolean isArray) {
        return CollectionUtils.findFirst(definitions, new FilterPredicate<AdditionalPropertyDefinition>() {
            @Override
            public boolean evaluate(AdditionalPropertyDefinition item) {
                return item.getName().equalsIgnoreCase(name) && item.isComplex() == isArray;
            }
        });
    }

    /**
     * Collects distinct instance numbers in first-seen order; expects a non-null child list.
     */
    private List<Integer> getInstances(AdditionalPropertyBase arrayProperty) {
        List<Integer> instances = new ArrayList<Integer>();
        for (AdditionalPropertyBase myProp : arrayProperty.getProperties()) {
            if (instances.contains(myProp.getInstance())) {
                continue;
            }
            instances.add(myProp.getInstance());
        }
        return instances;
    }

    /**
     * Reconciles the children of a "list" entry with a PropertyTable. Instances absent from the
     * table are tombstoned first. Then, for each row, children are matched by case-insensitive
     * name within that row's instance, and missing ones are created unless their definition is
     * "input". Nested tables recurse with the child as the new parent. Simple values are written
     * with null turned into an empty string, and existing "input" children are never overwritten.
     * additionalPropertyTable is only handed down the recursion.
     */
    private void setComplexProperty(final AdditionalPropertyBase complexProperty, PropertyTable additionalPropertyTable, PropertyTable definitionTable) {
        deleteMissingInstances(complexProperty, definitionTable);

        if (complexProperty.getProperties() == null) {
            complexProperty.setProperties(new ArrayList<AdditionalPropertyBase>());
        }

        for (final PropertyRow row : definitionTable) {

            //Compare the 'new' values for a specific row (instance) with those previously recorded
            List<AdditionalPropertyBase> myProps = CollectionUtils.filter(complexProperty.getProperties(), new FilterPredicate<AdditionalPropertyBase>() {
                @Override
                public boolean evaluate(AdditionalPropertyBase item) {
                    return item.getInstance() == row.getRowId();
                }
            });

            for (PropertyDefinition childProperty : row) {
                AdditionalPropertyBase child = CollectionUtils.findFirst(myProps, new FilterPredicate<AdditionalPropertyBase>() {
                    @Override
                    public boolean evaluate(AdditionalPropertyBase item) {
                        return item.getDefinition().getName().equalsIgnoreCase(childProperty.getName());
                    }
                });

                          /* we might not find a child for a couple of reasons:
                                    * - it's new
                                    * - it's read only*/
                if (child == null) {
                    // Child definitions are looked up among the parent definition's own children,
                    // not the top-level list; a parent without a definition always gets a fresh
                    // one.
                    AdditionalPropertyDefinition setDef = setDefinition(complexProperty.getDefinition() == null ? null : complexProperty.getDefinition().getProperties(), childProperty.getName(), childProperty.isSimple());

                    //Don't ever set them if they're read only (and they don't already exist)
                    if (setDef.isInput()) {
                        continue;
                    }
                    child = newInstance();
                    complexProperty.getProperties().add(child);
                    // Added to myProps too, so a later column of the same row with the same name
                    // finds this child instead of creating a duplicate.
                    myProps.add(child);
                    child.setDefinition(setDef);
                    child.setInstance(row.getRowId());
                }

                if (!childProperty.isSimple()) {
                    setComplexProperty(child, additionalPropertyTable, (PropertyTable) childProperty);
                    continue;
                }

                //don't ever set them if they ARE read only
                if (child.getDefinition().isInput()) {
                    continue;
                }

                String value = ((ValuedPropertyDefinition) childProperty).getValue();
                if (value == null) {
                    value = "";
                }
                child.setValue(value);
            }
        }
    }

    /**
     * Resolves a definition by name and complexity, or creates an active one typed "string" or
     * "list". A created definition is never "input", so the entries it backs are always writable.
     */
    private AdditionalPropertyDefinition setDefinition(List<AdditionalPropertyDefinition> definitions, String name, boolean isSimple) {
        AdditionalPropertyDefinition setDef = null;
        String type = (isSimple ? "string" : "list");
        if (definitions != null && definitions.size() > 0) {
            setDef = findProperty(definitions, name, !isSimple);
        }

        if (setDef == null) {
            setDef = createWorkTypeProperty(name, type);
        }
        return setDef;
    }

    /**
     * Returns false without writing when the entry's definition is "input"; the cast requires the
     * value to be a ValuedPropertyDefinition.
     */
    private boolean setSimpleProperty(AdditionalPropertyBase property, PropertyDefinition propertyDefinition) {
        if (property.getDefinition().isInput()) {
            return false;
        }

        //Defensive programming (set value to string.empty if its null)
        ValuedPropertyDefinition value = (ValuedPropertyDefinition) propertyDefinition;
        property.setValue(value.getValue() == null ? "" : value.getValue());
        return true;
    }

    public Class<?> getAdditionalPropertyType() {
        return additionalPropertyClass;
    }

    public List<AdditionalPropertyDefinition> getPropertyDefinitions() {
        return this.propertyDefinitions;
    }

    @Override
    public boolean getPropertyValue(String name, MutableHolder<PropertyDefinition> value) {
        return getPropertyValue(name, value, false);
    }

    public List<AdditionalPropertyBase> getTombstone() {
        return this.tombstone;
    }

    /**
     * Creates an element of the configured class reflectively; instantiation or access failures
     * are rethrown as unchecked exceptions.
     */
    @SuppressWarnings("deprecation")
    public AdditionalPropertyBase newInstance() {
        try {
            return additionalPropertyClass.newInstance();
        }
        catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void setPropertyDefinitions(List<AdditionalPropertyDefinition> propertyDefinitions) {
        this.propertyDefinitions = propertyDefinitions;
    }

    /**
     * A missing entry is created only if its resolved definition is not "input". Values that are
     * not ValuedPropertyDefinition are cast to PropertyTable, and that path always returns true.
     */
    @Override
    public boolean setPropertyValue(String name, PropertyDefinition value) {
        AdditionalPropertyBase property = find(new FilterPredicate<AdditionalPropertyBase>() {
            @Override
            public boolean evaluate(AdditionalPropertyBase item) {
                return item.getDefinition().getName().equalsIgnoreCase(name);
            }
        });

        //We may need to create the item
        if (property == null) {
            AdditionalPropertyDefinition setDef = setDefinition(propertyDefinitions, name, value.isSimple());

            //Don't ever set them if they're read only (and they don't already exist)
            if (setDef.isInput()) {
                return false;
            }

            property = newInstance();
            add(property);
            property.setDefinition(setDef);
        }


        if (value instanceof ValuedPropertyDefinition) {
            return setSimpleProperty(property, value);
        }

        PropertyTable table = (PropertyTable) value;
        setComplexProperty(property, table, table);

        return true;
    }

    /**
     * The isArray flag is not consulted: lookup is by case-insensitive name alone, and a missing
     * entry yields false.
     */
    @Override
    public boolean getPropertyValue(String name, MutableHolder<PropertyDefinition> value, boolean isArray) {
        AdditionalPropertyBase property = find(p -> p.getDefinition().getName().equalsIgnoreCase(name));
        // Creating new instances of table-properties etc should only happen on Set.
        if (property != null) {
            return buildProperty(property, value);
        } else {
            return false;
        }
    }
}
