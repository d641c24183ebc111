/*
 * Turns a flat list of definitions into a tree by attaching each definition that has a parentId to
 * the "list" definition whose id matches. The passed list is modified in place: children are
 * removed from it, and the same list is returned holding only roots.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.core.CollectionUtils;
import com.lanlevia.core.FilterPredicate;

import java.util.ArrayList;
import java.util.List;

public class AdditionalPropertyDefinitionBuilder {

    /**
     * A null parentId marks a root; when there are no children, the list comes back untouched.
     */
    public static List<AdditionalPropertyDefinition> build(List<AdditionalPropertyDefinition> definitions) {
        List<AdditionalPropertyDefinition> children = new ArrayList<AdditionalPropertyDefinition>();

        for (AdditionalPropertyDefinition definition : definitions) {
            if (definition.getParentId() != null) {
                children.add(definition);
            }
        }

        if (children.size() == 0) {
            return definitions;
        }
        // Complex candidates are gathered before children are removed, so a "list" child can
        // itself become a parent. Example: id 1 "list", id 2 "list" with parent 1, and id 3 with
        // parent 2 leave [1], with 2 under 1 and 3 under 2.
        List<AdditionalPropertyDefinition> complex = new ArrayList<AdditionalPropertyDefinition>();
        for (AdditionalPropertyDefinition definition : definitions) {
            if (definition.isComplex()) {
                complex.add(definition);
            }
        }

        // Removal happens even when no complex definition exists, and children whose parent is
        // missing or not complex are dropped from the result without being attached.
        definitions.removeAll(children);
        if (complex.size() == 0) {
            return definitions;
        }

        AdditionalPropertyDefinition parent = null;
        for (final AdditionalPropertyDefinition child : children) {
            // The last parent found is reused while consecutive children share its id, so children
            // grouped by parentId need fewer searches.
            if (parent == null || parent.getId() != child.getParentId()) {
                parent = CollectionUtils.findFirst(complex, new FilterPredicate<AdditionalPropertyDefinition>() {
                    @Override
                    public boolean evaluate(AdditionalPropertyDefinition object) {
                        return object.getId() == child.getParentId();
                    }
                });
            }

            if (parent == null) {
                continue;
            }

            child.setParent(parent);
            if (parent.getProperties() == null) {
                parent.setProperties(new ArrayList<AdditionalPropertyDefinition>());
            }
            // The contains check keeps the parent's child list free of duplicates.
            if (!parent.getProperties().contains(child)) {
                parent.getProperties().add(child);
            }
        }

        return definitions;
    }
}
