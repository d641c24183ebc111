/*
 * Input for resolving the catalogue or list that a catalogue editor source points at. The context
 * is used only when the source names another element whose answer holds the reference.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.forms.core.CatalogueEditor;
import com.lanlevia.forms.core.IResponseContext;

public class ResolveCatalogueListRequest extends Request
{
    private final CatalogueEditor.Source source;
    private final IResponseContext context;

    public IResponseContext getContext()
    {
        return context;
    }

    public CatalogueEditor.Source getSource()
    {
        return source;
    }

    public ResolveCatalogueListRequest(CatalogueEditor.Source source, IResponseContext context)
    {
        this.source = source;
        this.context = context;
    }
}
