package com.lanlevia.forms.core;

import com.lanlevia.core.FilterPredicate;
import com.lanlevia.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the Values and Children for a ElementResponse
 * 
 */
public class Answer extends ArrayList<IAnswer> implements IAnswer
{
    protected Object value;
    protected Object oldValue = DBNull.getValue();
    private int oldCount = 0;

    /**
     * Creates a new instance of <see cref="Answer"/>
     */
    public Answer()
    {
        // value is already null, so this returns without notifying. resetDirty then records null
        // as the clean value, replacing the DBNull initial oldValue.
        setValue(null);
        resetDirty();
    }

    /**
     * Creates a new instance of <see cref="Answer"/> holding a copy of the given answer
     * 
     * @param source The answer to copy
     */
    public Answer(IAnswer source)
    {
        // The copy runs after the clean state is recorded, so a copied answer with a value or
        // children reports dirty until resetDirty is called.
        this();
        source.copyTo(this);
    }

    /**
     * @see IAnswer#getValue()
     */
    public Object getValue()
    {
        return value;
    }

    /**
     * Sets the value associated with this answer
     * 
     * @param value The value associated with this answer
     */
    public void setValue(Object value)
    {
        // Values are compared as trimmed strings, so 5, "5" and " 5 " count as equal and fire no
        // change. updateValue skips this check.
        if (StringUtils.toStringTrimmed(this.value).equals(StringUtils.toStringTrimmed(value)))
        {
            return;
        }

        this.updateValue(value);
    }

    public void updateValue(Object newValue) {
        this.value = newValue;
        this.onChanged();
    }

    protected void onChanged()
    {
        // Listeners are copied first, so a listener may add or remove listeners during
        // notification without breaking the loop.
        List<IAnswerChangedListener> changeListeners = new ArrayList<IAnswerChangedListener>(listeners);
        for (IAnswerChangedListener answerChangedListener : changeListeners)
        {
            answerChangedListener.changed(this);
        }
    }

    public void setAsString(String value)
    {
        setValue(value);
    }

    public String getAsString() 
    {
        return StringUtils.toStringTrimmed(this.getValue());
    }

    public String getDisplayValue()
    {
        return getAsString();
    }

    /**
     * A whitespace-only value counts as no value.
     */
    public boolean getHasValue()
    {
        if (this.getValue() == null)
        {
            return false;
        }

        return !StringUtils.isEmpty(this.getAsString());
    }


    private List<IAnswerChangedListener> listeners = new ArrayList<IAnswerChangedListener>();

    public void addChangeListener(IAnswerChangedListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Removes only the first registration, matched by identity rather than equals.
     */
    public void removeChangeListener(IAnswerChangedListener listener)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            if (listeners.get(i) == listener)
            {
                listeners.remove(i);
                break;
            }
        }
    }

    public IAnswer find(FilterPredicate<IAnswer> predicate) {
        for(IAnswer item: this)
        {
            if(predicate.evaluate(item))
            {
                return item;
            }
        }

        return null;
    }

    public IAnswer add()
    {
        Answer a = new Answer();
        this.add(a);
        return a;
    }

    /**
     * Copies the value and the children of this <see cref="Answer"/> into the target
     * 
     * @param target The answer that receives the copy
     */
    public void copyTo(IAnswer target)
    {
        // Clears the target's children and rebuilds them through target.add(), recursing so the
        // whole tree is copied.
        target.setValue(this.getValue());
        target.clear();

        for (IAnswer child : this)
        {
            child.copyTo(target.add());
        }
    }

    public void mapInValue(String value)
    {
        this.setAsString(value);
    }

    /*
     * @return true if the value, the number of children or any child is dirty, false otherwise
     */
    public boolean isDirty()
    {
        if (this.oldValue != null && value != null) // If both values are set
        {
            // If the old value, and the current value are the same, skip the dirty state
            if (!this.oldValue.equals(this.value)) // If they're not the same, we're dirty!
            {
                return true;
            }
        }
        else if (this.oldValue != value) // If we haven't got 2 nulls, we're dirty!, as it's flipped from null to non-null/non-null to nulls
        {
            return true;
        }

        // The count catches only adds and removes that change the size. Each child is checked for
        // its own changes below.
        if (this.oldCount != this.size())
        {
            return true;
        }

        for (IAnswer answer : this)
        {
            if (answer.isDirty())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes the first child whose string form matches, not the same instance. Returning straight
     * after the removal keeps the for-each from failing on a modified list.
     */
    public boolean remove(IAnswer value)
    {
        int i = 0;

        for (IAnswer answer : this)
        {
            if (answer.getAsString().equals(value.getAsString()))
            {
                this.remove(i);
                return true;
            }

            i++;
        }

        return false;
    }

    /**
     * Records the current value and number of children as clean and resets the dirty state of all children
     */
    public void resetDirty()
    {
        // Recurses, so the whole tree becomes clean.
        this.oldValue = this.value;
        this.oldCount = this.size();

        for (IAnswer answer : this)
        {
            answer.resetDirty();
        }
    }
}
