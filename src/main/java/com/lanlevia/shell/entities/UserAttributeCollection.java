/*
 * Keeps a user's attribute rows as a list and exposes them as a PropertyStore, matching rows to a
 * property key by attribute name without regard to case. setPropertyValue reconciles the matching
 * rows with a single-value or multi-value definition. It adds missing values, overwrites rows
 * whose values are no longer wanted and clears surplus rows. Rows are never removed: a cleared row
 * keeps its name with a null value and is flagged dirty. getPropertyValue reads the matching rows
 * back as one value or as a list. Rows added by this class are not flagged dirty here.
 */
package com.lanlevia.shell.entities;

import com.google.android.gms.common.util.CollectionUtils;
import com.lanlevia.common.MultiValueDefinition;
import com.lanlevia.common.PropertyStore;
import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.PropertyDefinition;
import com.lanlevia.shell.data.UserAttributeData;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

//
// A list of UserAttributeData with added helper methods.
//
public class UserAttributeCollection extends ArrayList<UserAttributeData> implements PropertyStore
{

    private static final long serialVersionUID = 1L;

    //
    // Clears out the user attribute data
    //
    private void clearUserAttribute(UserAttributeData userAttribute)
    {
        // The row stays in the list, so later multi-value reads still return it with a null value.
        userAttribute.setValue(null);
        userAttribute.setDirty(true);
    }

    private List<String> getAllUserAttributeValues(List<UserAttributeData> userAttributes)
    {
        // Keeps list order and includes null values from cleared rows.
        return userAttributes.stream().map(x -> x.getValue()).collect(Collectors.toList());
    }

    //
    // Inserts a new user attribute into the collection
    //
    private void insertUserAttribute(String key, String value)
    {
        UserAttributeData userAttribute = new UserAttributeData();
        userAttribute.setAttributeName(key);
        userAttribute.setValue(value);
        this.add(userAttribute);
    }

    //
    // Updates the user attribute details
    //
    private void updateUserAttribute(UserAttributeData userAttribute, String value)
    {
        String currentValue = userAttribute.getValue();
        // The null-safe comparison marks the row dirty only on a real change, so writing the same
        // value again leaves it clean.
        if (!StringUtils.equalsNullSafe(currentValue, value))
        {
            userAttribute.setValue(value);
            userAttribute.setDirty(true);
        }
    }
    
    // Upserts a user attribute value
    //
    private void upsertUserAttribute(UserAttributeData existingAttribute,
                                     String key, String value, List<String> currentValues, List<String> desiredValues)
    {
        // A value already held by any matching row is skipped. Otherwise the row at the same
        // position is reused only if its own value is not wanted. Example: current [a], desired
        // [c] overwrites a with c; current [a,b], desired [b,c] appends a new c row.
        if(!currentValues.contains(value))
        {
            if(existingAttribute == null || desiredValues.contains(existingAttribute.getValue()))
            {
                this.insertUserAttribute(key, value);
            }
            else
            {
                this.updateUserAttribute(existingAttribute, value);
            }
        }
    }
    
    //
    // Sets or updates UserAttributeData from ValuedPropertyDefinition
    //
    private void upsertUserAttribute(UserAttributeData existingAttribute, String key, String value)
    {
        if (existingAttribute != null)
        {
            this.updateUserAttribute(existingAttribute, value);
        }
        else
        {
            this.insertUserAttribute(key, value);
        }
    }

    /**
     * Sets the property definition
     */
    @Override
    public boolean setPropertyValue(String key, PropertyDefinition pd)
    {
        // Returns false and leaves the list unchanged for a null or non-simple definition.
        if (pd == null || !pd.isSimple())
        {
            return false;
        }
        // Every row needs a non-null attribute name, or this filter throws.
        List<UserAttributeData> existingAttributes = this.stream().
                filter(x -> x.getAttributeName().equalsIgnoreCase(key)).collect(Collectors.toList());
        // A snapshot taken before any change; the loop below tests against these values, not the
        // updated rows.
        List<String> currentAttributeValues = existingAttributes.stream().map(x -> x.getValue()).collect(Collectors.toList());

        if (pd instanceof MultiValueDefinition)
        {
            MultiValueDefinition mvd = (MultiValueDefinition) pd;
            List<String> desiredAttributeValues = mvd.getValues();
            // removeAll drops every occurrence, leaving the values held now that the definition
            // does not list.
            List<String> attributesToClear = new ArrayList<>(currentAttributeValues);
            attributesToClear.removeAll(mvd.getValues());
            
            for (int i = 0; i < desiredAttributeValues.size(); i++)
            {
                // Pairs desired value i with the i-th matching row by position; extra desired
                // values get no row.
                UserAttributeData existing = i < existingAttributes.size() ? existingAttributes.get(i) : null;
                this.upsertUserAttribute(existing, key, desiredAttributeValues.get(i),
                        currentAttributeValues, desiredAttributeValues);
            }
            // Runs after the loop and tests each row's value at that moment, so a row overwritten
            // with a wanted value is not cleared. Example: current [a,b], desired [b,c] clears
            // only row a.
            existingAttributes.stream().filter(x -> attributesToClear.contains(x.getValue())).
                forEach(x -> this.clearUserAttribute(x));
        }
        else
        {
            // The same row as the first entry of existingAttributes, or null when none matches.
            UserAttributeData existing = this.stream().filter(x -> x.getAttributeName().equalsIgnoreCase(key)).
                    findFirst().orElse(null);
            // Any simple definition that is not multi-value must be a ValuedPropertyDefinition, or
            // this cast throws.
            ValuedPropertyDefinition vpd = (ValuedPropertyDefinition) pd;
            
            if(!currentAttributeValues.contains(vpd.getValue()))
            {
                this.upsertUserAttribute(existing, key, vpd.getValue());
            }
            // Clears every matching row whose value differs. Example: rows [a,a] with value c
            // overwrites the first row to c, then clears the second.
            existingAttributes.stream().filter(x -> !StringUtils.equalsNullSafe(x.getValue(), vpd.getValue())).
                forEach(x -> this.clearUserAttribute(x));
        }
        return true;
    }


    /**
     * Returns a property definition
     */
    @Override
    public boolean getPropertyValue(String key, MutableHolder<PropertyDefinition> pd)
    {
        // Defaults to a single-value read.
        return this.getPropertyValue(key, pd, false);
    }

    //
    // Returns a property definition
    //
    @Override
    public boolean getPropertyValue(String key, MutableHolder<PropertyDefinition> pd, boolean isMultiValue)
    {
        List<UserAttributeData> attributes = this.stream().
                filter(x -> x.getAttributeName().equalsIgnoreCase(key)).
                collect(Collectors.toList());
        // No matching row returns false and leaves the holder untouched.
        if (CollectionUtils.isEmpty(attributes))
        {
            return false;
        }
        // The first matching row gives the name in its stored case and, for a single-value read,
        // the value.
        UserAttributeData attribute = attributes.get(0);
        if (isMultiValue)
        {
            MultiValueDefinition mvd = new MultiValueDefinition(attribute.getAttributeName());
            mvd.setValues(getAllUserAttributeValues(attributes));
            pd.setValue(mvd);
        }
        else
        {
            ValuedPropertyDefinition vpd = new ValuedPropertyDefinition(attribute.getAttributeName());
            vpd.setValue(attribute.getValue());
            pd.setValue(vpd);
        }
        return true;
    }
}
