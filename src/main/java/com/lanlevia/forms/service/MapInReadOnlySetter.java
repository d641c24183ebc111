/*
 * Marks form elements as mapped-in read only when their read-only condition is OnMapIn. Each
 * map-in reference is a slash-separated path: the first part is matched against top-level element
 * references. When more parts remain and the element is a group, matching goes down through every
 * instance of that group. setCurrentLevelMapInReadOnly skips the nesting and compares only the
 * first part at the top level.
 */
package com.lanlevia.forms.service;

import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ElementResponseList;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.ReadOnlyConditionalType;

import java.util.Arrays;
import java.util.List;

public class MapInReadOnlySetter
{
    public static void setCurrentLevelMapInReadOnly(List<String> mapsIn, ElementResponseList elements)
    {
        setMapInReadOnly(mapsIn, elements, true);
    }

    public static void setMapInReadOnly(List<String> mapsIn, ElementResponseList elements)
    {
        setMapInReadOnly(mapsIn, elements, false);
    }

    /**
     * Drops the first path part at each level and searches every instance of the group. Example:
     * "g1/g2/q" matched at g1 gives ["g2","q"]; a group g2 recurses with ["q"]; an element "q" is
     * then flagged if it is OnMapIn.
     */
    private static void setReadOnlyGroupElements(List<String> mapInReference, GroupElementResponse groupElementResponse)
    {
        List<String> subReferences = mapInReference.subList(1, mapInReference.size());
        for (GroupInstanceResponse groupInstance : groupElementResponse.getInstances())
        {
            for (ElementResponse groupElementResponsePart : groupInstance.getQuestions())
            {
                // A nested group is entered only while two or more parts remain; with one part
                // left, a group is compared like a plain element.
                if (subReferences.size() > 1 && groupElementResponsePart instanceof GroupElementResponse)
                {
                    if (groupElementResponsePart.getElement().getIdentity().getReference().equals(subReferences.get(0)))
                        setReadOnlyGroupElements(subReferences, (GroupElementResponse)groupElementResponsePart);
                }
                else
                {
                    if (groupElementResponsePart.getElement().getIdentity().getReference().equals(subReferences.get(0)))
                    {
                        if (groupElementResponsePart.getElement().getReadOnlyConditionalType() == ReadOnlyConditionalType.OnMapIn)
                            groupElementResponsePart.setMapInReadOnly(true);
                    }
                }
            }
        }
    }

    private static void setMapInReadOnly(List<String> mapsIn, ElementResponseList elements, boolean currentLevelOnly)
    {
        for (String mapInReference : mapsIn)
        {
            // For example "a/b" becomes ["a","b"], and a reference without a slash becomes a
            // one-element list.
            final List<String> mapInReferenceParts = Arrays.asList(mapInReference.split("/"));

            for (ElementResponse element : elements)
            {
                // In current-level mode, or for a single-part reference, or for a non-group
                // element, only the first part is compared; so "g/q" in current-level mode flags
                // element g itself if it is OnMapIn.
                if (mapInReferenceParts.size() > 1 && element instanceof GroupElementResponse && !currentLevelOnly)
                {
                    if (element.getElement().getIdentity().getReference().equals(mapInReferenceParts.get(0)))
                        setReadOnlyGroupElements(mapInReferenceParts, (GroupElementResponse)element);
                }
                else
                {
                    if (element.getElement().getIdentity().getReference().equals(mapInReferenceParts.get(0)))
                    {
                        // Only elements set to OnMapIn change; nothing here ever clears the flag.
                        if (element.getElement().getReadOnlyConditionalType() == ReadOnlyConditionalType.OnMapIn)
                            element.setMapInReadOnly(true);
                    }
                }
            }
        }
    }
}
