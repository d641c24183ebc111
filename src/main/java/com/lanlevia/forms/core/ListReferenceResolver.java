/*
 * Turns an element's list reference settings into the concrete list reference for one response.
 */
package com.lanlevia.forms.core;

import com.lanlevia.shared.core.common.StringUtils;

public class ListReferenceResolver {

    public static String getActualListReference(IListReference listReference, IResponseContext context) {
        if (listReference == null) throw new IllegalArgumentException("listReference");
        if (listReference.getListReferenceType() == ListReferenceType.List)
            { return listReference.getListReference(); }
        // Context is checked only after the List case, so List references resolve even with a null
        // context.
        if (context == null) throw new IllegalArgumentException("context");

        ElementResponse lookupResponse = DependencyResolver.getReferencedResponse(listReference.getListReference(), context, false);
        // An unresolved referenced element yields null, which validation reports as a missing
        // list.
        if (lookupResponse == null) { return null; }

        String prefix = StringUtils.isBlank(listReference.getListReferencePrefix()) ? "" : listReference.getListReferencePrefix();
        String suffix = StringUtils.isBlank(listReference.getListReferenceSuffix()) ? "" : listReference.getListReferenceSuffix();
        // Blank parts become empty; for example, prefix "COL_", answer "RED" and a blank suffix
        // give "COL_RED".
        return String.format("%1$s%2$s%3$s", prefix, lookupResponse.getAnswer().getAsString(), suffix);
    }
}
