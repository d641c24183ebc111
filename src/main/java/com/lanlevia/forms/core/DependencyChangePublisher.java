/*
 * Tells dependent answers that scoreable elements have changed. For each scoreable element in a
 * changed group instance, the private handleOnChange walks every response in the instance's
 * context. It calls handleChange on each answer that is a dependency listener holding a
 * repeatable-operation dependency on that element's reference.
 */
package com.lanlevia.forms.core;

import com.lanlevia.forms.core.scoring.IScoreable;
import com.lanlevia.forms.core.scoring.ScoreDependency;

import java.util.ArrayList;
import java.util.Hashtable;

public class DependencyChangePublisher implements IDependencyChangePublisher {
    /**
     * A listener is not notified if it has no dependency table, has no entry for the reference, or
     * has an entry that is not a repeatable operation.
     */
    private boolean checkIfInterested(IDependencyChangeListener listener, IScoreable changed) {
        Hashtable<String, ScoreDependency> dependencies = listener.getDependencies();
        boolean result = false;
        if (dependencies != null) {
            ScoreDependency dependency = dependencies.get(changed.getReference());
            if (dependency != null && dependency.isRepeatableOperation())
                result = true;
        }
        return result;
    }

    @Override
    public void handleOnChange(GroupInstanceResponse target) {
        // Both loops walk a copy of the question list, so the list may change during notification
        // without disturbing the iteration.
        ArrayList<ElementResponse> questions = new ArrayList<>(target.getQuestions());
        for (ElementResponse target2 : questions) {
            if (target2.getElement() instanceof IScoreable)
                handleOnChange((IScoreable) target2.getElement(), target.getContext());
        }
    }

    private void handleOnChange(IScoreable changed, IResponseContext context) {
        ArrayList<ElementResponse> questions = new ArrayList<>(context.getQuestions());
        for (ElementResponse target : questions) {
            if (target.getElement() instanceof IScoreable
                    && target.getAnswer() instanceof IDependencyChangeListener &&
                    checkIfInterested((IDependencyChangeListener) target.getAnswer(), changed))
                ((IDependencyChangeListener) target.getAnswer()).handleChange();
        }
    }
}
