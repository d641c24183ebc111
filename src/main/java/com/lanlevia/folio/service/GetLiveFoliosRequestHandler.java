/*
 * Loads live folios from FolioService, choosing the query by criteria type. Application criteria
 * query by solution and app name. Visit criteria first resolve the worktype's solution with a
 * nested LoadSolutionRequest, then query by that solution's name.
 */
package com.lanlevia.folio.service;

import com.lanlevia.client.FolioService;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.shell.service.LoadSolutionRequest;
import com.lanlevia.shell.service.LoadSolutionResponse;

import java.util.List;

/**
 * Returns a collection of folios for a given criteria
 *
 */
public class GetLiveFoliosRequestHandler extends BaseRequestHandler<GetLiveFoliosRequest, GetLiveFoliosResponse> {

    private FolioService folioService;

    /**
     * Creates a folio request handler
     *
     * @param folioService the service to use to get the folios from
     */
    public GetLiveFoliosRequestHandler(FolioService folioService) {
        if (folioService == null) {
            throw new IllegalArgumentException("folioService");
        }
        this.folioService = folioService;
    }

    /**
     * Handle the request to get folios
     * @param request the request
     */
    @Override
    public GetLiveFoliosResponse handle(GetLiveFoliosRequest request) {
        List<FolioItem> folios;
        try {
            // Any other criteria subclass gives a response with null folios and no exception.
            if (request.getCriteria() instanceof ApplicationFolioCriteria) {
                ApplicationFolioCriteria criteria = (ApplicationFolioCriteria) request.getCriteria();
                folios = folioService.getFolioItems(
                        criteria.getSolutionName(),
                        criteria.getAppName());
            } else if (request.getCriteria() instanceof VisitFolioCriteria) {
                VisitFolioCriteria criteria = (VisitFolioCriteria) request.getCriteria();
                LoadSolutionRequest loadSolutionRequest = new LoadSolutionRequest();
                loadSolutionRequest.setWorktypeGuid(criteria.getWorktypeGuid());
                // The nested result is cast to LoadSolutionResponse. Any exception here, such as
                // one from a null solution, ends in the catch below.
                LoadSolutionResponse response = (LoadSolutionResponse) execute(loadSolutionRequest);

                folios = folioService.getFolioItemsByName(response.getSolution().getName());
            } else {
                folios = null;
            }
        } catch (Exception e) {
            // Errors become a response that carries the exception; handle never throws them.
            return new GetLiveFoliosResponse(e);
        }

        return new GetLiveFoliosResponse(folios);
    }
}
