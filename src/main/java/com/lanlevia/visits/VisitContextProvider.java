/*
 * Builds the name/value list for a visit. It starts from the list the inherited get() returns and
 * appends PROPREF, REFERENCE and WORKTYPE from the visit. It then adds each additional property
 * under a TM_ prefix, first removing any entry already under that key regardless of case.
 */
package com.lanlevia.visits;

import com.lanlevia.common.NameValueSource;
import com.lanlevia.common.UserNameValueProvider;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.visits.entities.AdditionalPropertyBase;
import com.lanlevia.visits.entities.Visit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VisitContextProvider extends UserNameValueProvider implements NameValueSource
{
    private final Visit visit;

    public VisitContextProvider(Visit visit)
    {
        // A null visit is rejected here so get() can read it without checks.
        if (visit == null)
            throw new IllegalArgumentException("visit");

        this.visit = visit;
    }

    /**
     * Removes every entry whose key equals name ignoring case, through the iterator so the list
     * can shrink while it is walked.
     */
    private void removeAttribute(List<NameValuePair> attributes, String name)
    {
        Iterator<NameValuePair> i = attributes.iterator();
        while (i.hasNext())
        {
            NameValuePair item = i.next();
            if (item.getKey().equalsIgnoreCase(name))
                i.remove();
        }
    }

    @Override
    public List<NameValuePair> get()
    {
        List<NameValuePair> attributes = super.get();

        attributes.add(new NameValuePair("PROPREF", visit.getContactReference()));
        attributes.add(new NameValuePair("REFERENCE", visit.getReference()));
        attributes.add(new NameValuePair("WORKTYPE", visit.getWorkType().getReference()));
        ArrayList<AdditionalPropertyBase> additionalProperties = visit.getAdditionalProperties();
        if (additionalProperties != null)
        {
            for (AdditionalPropertyBase property : additionalProperties)
            {
                String name = "TM_" + property.getDefinition().getName();
                // Removing first keeps one entry per TM_ name; two properties whose definitions
                // are both named Size leave only the later value.
                removeAttribute(attributes, name);
                attributes.add(new NameValuePair(name, property.getValue()));
            }
        }

        return attributes;
    }
}
