/*
 * Holds one element's live response: the answer built by the element, the asked and valid flags,
 * its order, validation messages and question text with placeholders resolved and cached. It
 * registers itself as a change listener on the answers of responses it depends on. When one of
 * those answers changes, or conditionChange runs, the cached texts are dropped and the question
 * listener is told. getForm walks up the chain of contexts to the owning form.
 */
package com.lanlevia.forms.core;

import com.lanlevia.common.PlaceholderResolver;
import com.lanlevia.core.HtmlSpanFormatter;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.data.AttributedQuestion;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ElementResponse implements IVisitable, IAnswerChangedListener {
	private Element element;
	private IAnswer answer;
	private IResponseContext context;
	private boolean asked;
	private int order;
	private boolean valid;
	private List<String> messages;
	private boolean mapInReadOnly;
    private IQuestionChangedListener listener;
    private String questionText;
    private String displayQuestionText;
    private UUID temporaryAnswerGuid;

    private final List<IDependencyChangeListener> dependencyChangeListeners;
    /**
     * Key to the response this one depends on; it is kept so removeDependencyChangeListener() can
     * unregister from each dependency's answer.
     */
    private Hashtable<String, ElementResponse> depends;

    /**
     * One registration per key. A repeated key is ignored even when dependency differs, so this never
     * listens twice through the same key.
     */
    public void addDependencyChangeListener(String key, ElementResponse dependency) {
        if (depends.containsKey(key)) return;

        depends.put(key, dependency);
        dependency.getAnswer().addChangeListener(this);
    }

    public void addDependencyChangeListener(final IDependencyChangeListener listener){
        dependencyChangeListeners.add(listener);
    }

    /**
     * Undoes every keyed registration and also drops the question listener, so later changes
     * notify nobody; the IDependencyChangeListener list is left as it is.
     */
    public void removeDependencyChangeListener(){
        for (Map.Entry<String, ElementResponse> element : depends.entrySet())
            element.getValue().getAnswer().removeChangeListener(this);
        depends.clear();
        listener = null;
    }

    public void removeDependencyChangeListener(final IDependencyChangeListener listener){
        // Matches by identity rather than equals, and stops after the first match, so a listener
        // added twice must be removed twice.
        for(int i=0;i<dependencyChangeListeners.size();i++){
            if(dependencyChangeListeners.get(i) == listener){
                dependencyChangeListeners.remove(i);
                return; // Only remove one instance of the listener.
            }
        }
    }

    /**
     * The answer is created once here. setAnswer later copies into this same instance, so
     * listeners other responses registered on it stay attached.
     */
    ElementResponse(Element element) {
		if (element == null) {
			throw new IllegalArgumentException();
		}

		this.element = element;
		// createAnswer reads the element field, so the element must be assigned first.
		this.answer = createAnswer();
        this.messages = new ArrayList<>();
        this.dependencyChangeListeners = new ArrayList<>();
        this.depends = new Hashtable<>();
	}

	public void accept(IVisitor visitor) {
		visitor.visit(this);
	}

	public IAnswer getAnswer() {
		return answer;
	}

	public boolean getAsked() {
		return asked;
	}

	public IResponseContext getContext() {
		return context;
	}

    public Element getElement() {
		return element;
	}

    /**
     * A FormResponse context ends the walk. Any other non-null context is cast to ElementResponse
     * and asked recursively. A null context yields null.
     */
    public Form getForm() {
        Form f = null;

        if (this.getContext() instanceof FormResponse)
            f = ((FormResponse) this.getContext()).getForm();
        else if (this.getContext() != null)
            f = ((ElementResponse) this.getContext()).getForm();

        return f;
    }

    public List<String> getMessages() {
		return messages;
	}

    public int getOrder() {
		return order;
	}

    /**
     * Also guards against null, since setMessages can store a null list.
     */
    public boolean hasMessages() {
		return this.messages != null && this.messages.size() > 0;
	}

	public boolean isDirty() {
		return getAnswer().isDirty();
	}

    public Boolean isMapInReadOnly(){
        return this.mapInReadOnly;
    };

    /**
     * Determines whether the {@link ElementResponse} is read-only.<br/>
     * The question can be read-only by configuration or because it has been disabled by a map-in.
     * @return Whether or not the {@link ElementResponse} is read-only.
     */
    public boolean isReadOnly() {
        // First check that the underlying question is read-only.
        // Then check for whether the question is disabled by a map-in.
        return getElement().isReadOnly() ||
                (getElement().getReadOnlyConditionalType() == ReadOnlyConditionalType.OnMapIn) && isMapInReadOnly();
    }

    public boolean isValid() {
		return valid;
	}

    public void ask() {
        this.setAsked(true);
    }

    public void clearMessages() {
        if (hasMessages())
        	messages.clear();
    }
    /**
     * Dependency listeners run in the order they were registered, before the cached texts are
     * cleared.
     */
    public void conditionChange() {
        for(IDependencyChangeListener listener : dependencyChangeListeners ){
            listener.handleChange();
        }
        changed(null);
    }

    public void resetAsked() {
        this.setAsked(false);
    }

    public void resetDirty() {
        getAnswer().resetDirty();
    }

    /**
     * A null answer is ignored. Otherwise its content is copied into the existing answer rather
     * than replacing the reference.
     */
    public void setAnswer(IAnswer answer) {
        if (answer == null) {
            return;
        }

        answer.copyTo(this.answer);
    }

    public void setContext(IResponseContext context) {
		this.context = context;
	}

    void setElement(Element element) {
		if (element == null) {
			throw new IllegalArgumentException();
		}

		this.element = element;
	}

    public void setMapInReadOnly(boolean mapInReadOnly){
        this.mapInReadOnly = mapInReadOnly;
    }

    public void setMessages(List<String> messages) {
		this.messages = messages;
	}

    public void setOrder(int order) {
		this.order = order;
	}

    public void setValid(boolean valid) {
		this.valid = valid;
	}

    private IAnswer createAnswer() {
		return element.createAnswer(this);
	}

    private void setAsked(boolean value) {
        // Returns early when the value is unchanged.
        if (asked == value) return;

        asked = value;
    }

    @Override
	public void changed(IAnswer answer) {
        // Clears all three caches together, so the next text or attributed-question call rebuilds
        // them from the element.
        attributedQuestion = null;
        questionText = null;
        displayQuestionText = null;

        if (listener != null)
            listener.questionTextChanged(this);
    }

    public String getQuestionText() {
        if (!StringUtils.isEmpty(questionText)) {
            return questionText;
        }
        MutableHolder<String> questionText = new MutableHolder<>();
        // Starts from the element's plain text and keeps it unless resolvePlaceholders reports
        // success, in which case the resolved text wins.
        this.questionText = element.getText();
        if (PlaceholderResolver.resolvePlaceholders(element.getParameterisedQuestionText(), new QuestionTextMappingSource(this), questionText)) {
            this.questionText = questionText.getValue();
        }
        // For rich-text questions the markup is parsed and only the plain text is kept. The parsed
        // form is stored only by getDisplayQuestionText.
        if (element.isRichTextQuestion()) {
            AttributedQuestion attributed = HtmlSpanFormatter.parseAttributed(this.questionText);
            this.questionText = attributed.getPlainText();
        }
        return this.questionText;
    }

    public void setQuestionListener(IQuestionChangedListener listener){
        this.listener = listener;
    }

    private AttributedQuestion attributedQuestion;
    public AttributedQuestion getAttributedQuestion() {
        // attributedQuestion is filled only as a side effect of getDisplayQuestionText, so it
        // stays null for questions that are not rich text.
        if (element.isRichTextQuestion() && attributedQuestion == null) getDisplayQuestionText();
        return attributedQuestion;
    }

    public String getDisplayQuestionText () {
        // The computed text is cached until the question changes.
        if (!StringUtils.isEmpty(displayQuestionText)) {
            return displayQuestionText;
        }
        MutableHolder<String> displayQuestionText = new MutableHolder<>();
        this.displayQuestionText = element.getDisplayText();
        if (PlaceholderResolver.resolvePlaceholders(element.getDisplayParameterisedQuestionText(), new QuestionTextMappingSource(this), displayQuestionText)) {
            this.displayQuestionText = displayQuestionText.getValue();
        }
        if (element.isRichTextQuestion()) {
            // Kept for getAttributedQuestion until changed() clears it.
            attributedQuestion = HtmlSpanFormatter.parseAttributed(this.displayQuestionText);
            this.displayQuestionText = attributedQuestion.getPlainText();

        }
        return this.displayQuestionText;
    }

    public UUID getTemporaryAnswerGuid() {
        return temporaryAnswerGuid;
    }

    public void setTemporaryAnswerGuid(UUID guid) {
        temporaryAnswerGuid = guid;
    }
}
