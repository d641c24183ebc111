/*
 * Loads a folio's content through the content cache and marks the folio available when the cache
 * yields a file. The request's folio is updated in place and returned in the response. The
 * database lookup is handed to the cache as an action, which maps the folio guid to its blob file
 * according to the folio type.
 */
package com.lanlevia.folio.service;

import com.lanlevia.core.StringUtils;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.folio.data.FolioData;
import com.lanlevia.folio.data.FolioStatus;
import com.lanlevia.shell.data.ApplicationFolioData;

import java.util.UUID;

public class LoadFolioContentRequestHandler extends DatabaseRequestHandler<LoadFolioContentRequest, LoadFolioContentResponse> {


    private final IContentCache cache;

    public LoadFolioContentRequestHandler(IDatabase db, IContentCache cache) {
        super(db, true);
        if (cache == null)
            throw new IllegalArgumentException("cache");
        this.cache = cache;
    }

    @Override
    protected LoadFolioContentResponse handleRequest(final LoadFolioContentRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("request");
        }

        if (request.getFolio() == null) {
            throw new IllegalArgumentException("folio");
        }

        // Resolves a guid to its content description. Application folios read ApplicationFolioData
        // and visit folios read FolioData, and each takes the blob file name of its getData
        // property. A missing record, or any other folio type, gives null.
        IContentCache.IContentCacheAction action = new IContentCache.IContentCacheAction() {
            @Override
            public IContentCache.Content execute(UUID guid) {
                switch (request.getFolio().getType()) {
                    case Application:
                        ApplicationFolioData app = db.get(ApplicationFolioData.class, guid);
                        if(app != null) {
                            return new IContentCache.Content(guid, app.getMimeType(), db.getBlobFilename(app, ApplicationFolioData.class, "getData"));
                        }
                        break;
                    case Visit:
                        FolioData folio = db.get(FolioData.class, guid);
                        if(folio != null) {
                            return new IContentCache.Content(guid, folio.getMimeType(), db.getBlobFilename(folio, FolioData.class, "getData"));
                        }
                        break;
                }
                return null;
            }
        };

        // The cache receives the action rather than the content itself, so when and whether the
        // database is read is left to the cache.
        IContentCache.CachedContent content = cache.get( request.getFolio().getGuid(), action);

        // With no cached entry, or an empty filename, the folio comes back unchanged, keeping its
        // previous status and URLs.
        if (content != null && !StringUtils.isEmpty(content.getFilename())) {
            request.getFolio().setContentUrl(content.getFilename());
            request.getFolio().setThumbFilename(content.getThumbFilename());
            request.getFolio().setStatus(FolioStatus.Available);
        }

        return new LoadFolioContentResponse(request.getFolio());
    }
}
