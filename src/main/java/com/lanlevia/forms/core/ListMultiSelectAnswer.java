/*
 * Stores the answer to a multi-select list element in two parallel forms. Child answers held by
 * the inherited collection back getAsString. The matching AnswerOption objects back scores,
 * display text and getSelectedOptions. addAnswer and setAsString add to both, and setAsString
 * decodes each CSV value through the datasource the element is configured with.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.OptionsDatasourceFactory;

import java.util.ArrayList;

public class ListMultiSelectAnswer extends Answer implements IAnswer, IScoreArrayAnswer, ISummaryAnswer, ISelectedAnswerOptions {
    private final ListMultiSelectElement element;
    private final ElementResponse response;
    private ArrayList<AnswerOption> answerOptions = new ArrayList<AnswerOption>();
    public ListMultiSelectAnswer(ListMultiSelectElement element, ElementResponse response) {
        if (element == null) throw new IllegalArgumentException("element");
        if (response == null) throw new IllegalArgumentException("response");
        this.element = element;
        this.response = response;
    }

    public IAnswer addAnswer(AnswerOption options) {
        IAnswer answer = add();
        answerOptions.add(options);
        answer.setValue(options.answer);
        onChanged();
        return answer;
    }

    @Override
    public Double[] getAsDoubles() {
        // No selections give an empty array rather than null.
        if (answerOptions.isEmpty())
            return new Double[] { };
        ArrayList<Double> result = new ArrayList<Double>(answerOptions.size());
        double value;
        for (AnswerOption option : answerOptions) {
            try {
                // An option value that is missing or not numeric becomes NaN instead of failing;
                // for example values "2" and "x" give [2.0, NaN].
                value = Double.valueOf(option.getValue());
            } catch (Exception e) {
                value = Double.NaN;
            }
            result.add(value);
        }
        return result.toArray(new Double[result.size()]);
    }

    @Override
    public String getAsString() {
        ArrayList<String> answers = new ArrayList<String>();
        for (IAnswer answer : this) {
            answers.add(answer.getAsString());
        }
        // Joins the child answers' strings into one CSV line, the form that setAsString splits
        // again.
        return StringUtils.toCsvLine(answers);
    }

    @Override
    public String getAsText() {
        // When the inherited value is null the text is empty, even if options are held.
        if (value == null) return "";
        StringBuilder b = new StringBuilder();
        String sep = "";
        for (AnswerOption answer : answerOptions) {
            b.append(sep);
            b.append(answer.getText());
            sep = ", ";
        }
        return b.toString();
    }

    @Override
    public boolean getHasValue() {
        return answerOptions.size() > 0;
    }

    @Override
    public ArrayList<AnswerOption> getSelectedOptions() {
        return answerOptions;
    }

    public boolean removeAnswer(AnswerOption answer) {
        IAnswer check = new Answer();
        check.setAsString(answer.answer);
        // Removal relies on the inherited collection matching a fresh Answer that carries the same
        // string; onChanged fires only when a child answer was actually removed.
        boolean ok = super.remove(check);
        answerOptions.remove(answer);
        if (ok) onChanged();
        return ok;
    }

    @Override
    public void setAsString(String value) {
        // Both stores are emptied first, so the given string replaces the selection rather than
        // extending it.
        answerOptions.clear();
        super.clear();
        for (String answer : StringUtils.splitCsv(value)) {
            add().setValue(answer);
            answerOptions.add(OptionsDatasourceFactory.get(this.element.getOptionsDatasourceType())
                    .getAnswerOption(this.element, answer, this.response));
        }
        onChanged();
    }
}
