/*
 * Adapts an Android Context to the StringResources interface: plain lookups go to
 * context.getString, getFormatted first resolves each int argument as a string resource id and
 * then formats with those strings, and getStringAt picks a plural form by count.
 */
package com.lanlevia.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AndroidResources implements StringResources
{
    private final Context context;

    public AndroidResources(Context context)
    {
        this.context = context;
    }

    @Override
    public String getFormatted(int resourceId, int... values)
    {
        // With no varargs array the resource is returned unformatted; an empty array still goes
        // through String.format.
        if (values == null)
        {
            return getString(resourceId);
        }

        List<String> formattedArgs = new ArrayList<>();

        for (int arg : values)
        {
            formattedArgs.add(getString(arg));
        }

        return String.format(getString(resourceId), formattedArgs.toArray());
    }

    @Override
    public String getFormattedStrings(int resourceId, String... values)
    {
        return String.format(getString(resourceId), values);
    }

    @Override
    public String getString(int resourceId)
    {
        return context.getString(resourceId);
    }

    @Override
    public String getStringAt(int resourceId, int value)
    {
        // The count is passed twice, once to choose the plural form and once as the format
        // argument, so a count of 3 both selects the form and fills in the 3.
        return context.getResources()
                      .getQuantityString(resourceId, value, value);
    }
}
