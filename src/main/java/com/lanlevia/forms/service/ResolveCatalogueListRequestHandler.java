/*
 * Turns a catalogue source into a list reference and reports whether that catalogue or list
 * exists. Visit and List sources use their reference directly; UserAttribute sources read a user
 * attribute through a nested request; Element sources take the answer of another element found
 * through the response context. Visit references are then checked as numeric catalogue ids, all
 * others as list references, each through its own nested request. A missing source, an empty
 * source reference or an empty resolved reference gives an empty response.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.StringUtils;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.forms.core.CatalogueEditor;
import com.lanlevia.forms.core.DependencyResolver;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.IResponseContext;
import com.lanlevia.shell.service.GetAttributeRequest;
import com.lanlevia.shell.service.GetAttributeResponse;
import com.lanlevia.visits.service.CheckCatalogueExistsRequest;
import com.lanlevia.visits.service.CheckCatalogueExistsResponse;

public class ResolveCatalogueListRequestHandler extends DatabaseRequestHandler<ResolveCatalogueListRequest, ResolveCatalogueListResponse>
{
    public ResolveCatalogueListRequestHandler(IDatabase db)
    {
        super(db, true);
    }

    /**
     * Returns the referenced element's answer as a string, or null when DependencyResolver finds
     * no element.
     */
    private String resolveElementValue(String reference, IResponseContext context)
    {
        ElementResponse element = DependencyResolver.getReferencedResponse(reference, context, false);

        return element == null ? null : element.getAnswer().getAsString();
    }

    @Override
    protected ResolveCatalogueListResponse handleRequest(ResolveCatalogueListRequest request)
    {
        if (request.getSource() == null || StringUtils.isEmpty(request.getSource().getReference()))
            return new ResolveCatalogueListResponse();

        String listReference = null;
        // Any source type other than these four leaves listReference null, which gives the empty
        // response below.
        switch (request.getSource().getType())
        {
            case Visit:
            case List:
                listReference = request.getSource().getReference();
                break;

            case UserAttribute:
                GetAttributeResponse attributeResponse =
                        (GetAttributeResponse) execute(new GetAttributeRequest(request.getSource().getReference()));
                listReference = attributeResponse.getAttributeValue();
                break;

            case Element:
                listReference = resolveElementValue(request.getSource().getReference(), request.getContext());
                break;
        }

        if (StringUtils.isEmpty(listReference))
            return new ResolveCatalogueListResponse();

        if (request.getSource().getType() == CatalogueEditor.SourceType.Visit)
        {  // visit catalogue mode
            CheckCatalogueExistsResponse existsResponse =
                    (CheckCatalogueExistsResponse) execute(new CheckCatalogueExistsRequest(Integer.parseInt(listReference)));
            return new ResolveCatalogueListResponse(listReference, existsResponse.isCatalogueExists());
        }
        else
        {  // list mode
            CheckListExistsResponse existsResponse =
                    (CheckListExistsResponse) execute(new CheckListExistsRequest(listReference));
            return new ResolveCatalogueListResponse(listReference, existsResponse.isListExists());
        }
    }
}
