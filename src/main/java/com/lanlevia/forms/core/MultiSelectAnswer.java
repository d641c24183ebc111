/*
 * Holds a multi-select answer as a collection of child answers, one per selected option text, and
 * maps them back to the element's options. Its string form is a CSV line of the children's
 * strings, and setAsString splits such a line back into children. Adding, removing and replacing
 * children each call onChanged. Selected options and scores are found by matching each child's
 * string to an option's answer text exactly.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.StringUtils;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class MultiSelectAnswer extends Answer implements IAnswer, IScoreArrayAnswer, ISelectedAnswerOptions {
    private final MultiSelectElement element;

    public MultiSelectAnswer(MultiSelectElement element) {
        if (element == null) throw new IllegalArgumentException("element");
        this.element = element;
    }

    public IAnswer addAnswer(String answer) {
        IAnswer container = add();
        // Answers are trimmed so they can match option text exactly; null is stored as null.
        container.setValue(answer != null ? answer.trim() : answer);
        onChanged();
        return container;
    }

    @Override
    public Double[] getAsDoubles() {
        if (this.size() > 0) {
            Double[] d = new Double[this.size()];
            for (int i = 0; i < this.size(); i++) {
                for (AnswerOption option : element.getOptions()) {
                    // A child with no matching option leaves its slot null, while a matching
                    // option whose value will not parse gives NaN; for example, children Red and
                    // X, with Red valued 2, give [2.0, null].
                    if (get(i).getAsString().equals(option.answer)) {
                        try {
                            d[i] = Double.parseDouble(option.getValue());
                        } catch (Exception ex) {
                            d[i] = Double.NaN;
                        }
                        break;
                    }
                }
            }
            return d;
        }
        // An empty selection yields null, not an empty array.
        return null;
    }

    @Override
    public String getAsString() {
        return StringUtils.toCsvLine(stream().map(IAnswer::getAsString).collect(Collectors.toList()));
    }

    @Override
    public boolean getHasValue() {
        return !StringUtils.isEmpty(getAsString());
    }

    /**
     * Gets collection of selected AnswerOptions.
     */
    @Override
    public ArrayList<AnswerOption> getSelectedOptions() {
        ArrayList<AnswerOption> options = new ArrayList<>();
        for (int i = 0; i < this.size(); i++) {
            for (AnswerOption option : element.getOptions()) {
                if (get(i).getAsString().equals(option.answer)) {
                    options.add(option);
                    break;
                }
            }
        }
        return options;
    }

    @Override
    public boolean remove(IAnswer answer) {
        boolean removed = super.remove(answer);
        if (removed)
            onChanged();
        return removed;
    }

    @Override
    public void setAsString(String value) {
        this.clear();
        // Existing children are cleared first so the CSV replaces them rather than appending;
        // values added here are not trimmed, unlike in addAnswer.
        StringUtils.splitCsv(value).forEach((s) -> {
           add().setValue(s);
        });
        onChanged();
    }
}
