/*
 * Finds responses by element reference. getReferencedResponse returns the first match in a context
 * and falls back to each enclosing context in turn. getAllInstanceValuesForReferencedResponse
 * gathers every match among a context's top-level questions and inside every instance of each
 * group response below them.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;
import java.util.List;

public class DependencyResolver {
    /**
     * Returns an empty list, not null, when nothing matches.
     */
    public static List<ElementResponse> getAllInstanceValuesForReferencedResponse(String reference, IResponseContext context, boolean askedOnly) {
        List<ElementResponse> result = new ArrayList<>();
        getAllInstanceValuesForReferencedResponse(
                reference,
                context.getQuestions(),
                result,
                askedOnly
        );
        return result;
    }

    public static ElementResponse getReferencedResponse(String reference, IResponseContext context, boolean askedOnly) {
        ElementResponse result = null;
        if (context == null)
            return null;
        for (ElementResponse response : context.getQuestions()) {
            String parentReference = response.getElement().getIdentity().getReference();
            // Only the first context's search honours askedOnly. The fallback to enclosing
            // contexts passes false, so an unasked response can be returned from there.
            if (reference.equals(parentReference) && (response.getAsked() || !askedOnly)) {
                result = response;
                break;
            }
        }
        if (result == null) {
            if (context.getContext() == null)
                return null;
            result = getReferencedResponse(reference, context.getContext(), false);
        }
        return result;
    }

    private static void getAllInstanceValuesForReferencedResponse(String reference, List<ElementResponse> questions, List<ElementResponse> instances, boolean askedOnly) {
        for (ElementResponse response : questions) {
            if (response.getElement() instanceof IElementContainer) {
                // A container response that is not a GroupElementResponse is neither searched nor
                // matched.
                if (response instanceof GroupElementResponse) {
                    for (GroupInstanceResponse instance : ((GroupElementResponse) response).getInstances()) {
                        // askedOnly is tested on the group response itself, so an unasked group
                        // skips all of its instances. Inside the instances, the search always runs
                        // with askedOnly false.
                        if (askedOnly && !response.getAsked())
                            continue;
                        getAllInstanceValuesForReferencedResponse(reference, instance.getQuestions(), instances, false);
                    }
                }
            } else {
                // Elements with a null reference never match.
                if (response.getElement().getIdentity().getReference() != null &&
                        response.getElement().getIdentity().getReference().equals(reference)
                        && (!askedOnly || response.getAsked()))
                    instances.add(response);
            }
        }
    }
}
