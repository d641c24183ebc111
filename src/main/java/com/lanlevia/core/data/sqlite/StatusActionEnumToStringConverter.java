/*
 * Stores `StatusAction` values as their constant names and reads them back by case-insensitive
 * name match. Both a null value and text that matches no constant come back as `NotAssigned`.
 */
package com.lanlevia.core.data.sqlite;

import com.lanlevia.visits.StatusAction;

public class StatusActionEnumToStringConverter extends ValueConverter<StatusAction,String>
{
    public StatusActionEnumToStringConverter()
    {
        super(StatusAction.class, String.class);
    }

    @Override
    public boolean shouldConvert(Class cls)
    {
        return cls == StatusAction.class;
    }

    @Override
    protected Object toValueForNull(Class type)
    {
        return StatusAction.NotAssigned;
    }

    /**
     * `name()` stores the constant's declared name, so renaming a constant stops old rows from
     * matching it.
     */
    @Override
    protected String internalFrom(StatusAction action, Class cls)
    {
        return action.name();
    }

    @Override
    protected StatusAction internalTo(String value, Class cls)
    {
        // `cls` must be an enum class, because `getEnumConstants` is iterated directly. Matching
        // ignores case, so `"done"` and `"DONE"` resolve to the same constant, and anything
        // unmatched stays `NotAssigned`.
        StatusAction action = StatusAction.NotAssigned;
        for (Object enumValue : cls.getEnumConstants())
        {
            if ((((Enum) enumValue).name()).equalsIgnoreCase(value))
            {
                action = StatusAction.valueOf(((Enum) enumValue).name());
                break;
            }
        }
        return action;
    }

    @Override
    protected boolean typeCanBeNull(Class type)
    {
        return false;
    }
}
