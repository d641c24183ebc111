/*
 * Defines a multi-select input whose option list is created empty and filled through the live
 * getter. It creates a MultiSelectAnswer tied to this element so answers can resolve their
 * options, and takes its reference from the element's identity.
 */
package com.lanlevia.forms.core;

import com.lanlevia.forms.core.scoring.IScoreable;

import java.util.ArrayList;

public class MultiSelectElement extends InputElement implements IAnswerOptions, IScoreable, IConfigurationChangedElement {
    private final ArrayList<AnswerOption> options = new ArrayList<>();

    @Override
    public IAnswer createAnswer(ElementResponse response) {
        return new MultiSelectAnswer(this);
    }

    /**
     * Gets the possible options.
     *
     * @return Collection of AnswerOptions.
     */
    @Override
    public ArrayList<AnswerOption> getOptions() {
        return options;
    }

    @Override
    public String getReference() {
        return getIdentity().getReference();
    }
}
