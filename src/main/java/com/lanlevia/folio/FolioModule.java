/*
 * Wires the folio feature into the dependency container: registers the database and printing
 * schemas and request handlers, and binds service interfaces to implementations, with the context
 * provider service as one shared instance. It then fills MimeTypeRegistry, mapping each content
 * type to the file extension cached content is stored under, the cache store that handles it and
 * the fragment that displays it.
 */
package com.lanlevia.folio;

import di.ServiceRegistry;

import com.lanlevia.common.modularity.AbstractModule;
import com.lanlevia.client.FolioLiveClient;
import com.lanlevia.client.FolioService;
import com.lanlevia.folio.service.ContentCache;
import com.lanlevia.folio.service.GetLiveFoliosRequestHandler;
import com.lanlevia.folio.service.HtmlCacheStore;
import com.lanlevia.folio.service.IContentCache;
import com.lanlevia.folio.service.ImageCacheStore;
import com.lanlevia.folio.service.LoadFoliosRequestHandler;
import com.lanlevia.folio.service.MimeTypeRegistry;
import com.lanlevia.folio.ui.HtmlViewerFragment;
import com.lanlevia.folio.ui.IContextProviderService;
import com.lanlevia.folio.ui.ImageViewerFragment;
import com.lanlevia.folio.ui.LiveViewerFragment;
import com.lanlevia.printing.AssetPrintFileStore;
import com.lanlevia.printing.PrintFileStore;
import com.lanlevia.printing.PrintingSchema;
import com.lanlevia.shell.ui.WebActionFragment;

public class FolioModule extends AbstractModule {

    @Override
    protected void registerServices(ServiceRegistry container) {

        // Runs the base class registration before this module adds its own services.
        super.registerServices(container);

        container.register(FolioSchema.class);
        container.bind(IContentCache.class, ContentCache.class);
        container.register(GetLiveFoliosRequestHandler.class);
        container.register(LoadFoliosRequestHandler.class);
        container.bind(FolioService.class, FolioLiveClient.class);
        container.registerSchema(PrintingSchema.class);
        container.bind(PrintFileStore.class, AssetPrintFileStore.class);
        // A singleton binding, so every resolution shares the one stored NameValueSource rather
        // than each getting an instance with none set.
        container.bindSingleton(IContextProviderService.class, ContextProviderService.class);


        // Store properties are: content type, file extension, cache type, viewer

        final String imageTemp = ".dat";

        // All three image types share one extension, the image cache store and the image viewer;
        // text/uri-list and text/html both use .html and the HTML store but open in different
        // fragments.
        MimeTypeRegistry.add("image/png", imageTemp, ImageCacheStore.class, ImageViewerFragment.class);
        MimeTypeRegistry.add("image/jpeg", imageTemp, ImageCacheStore.class, ImageViewerFragment.class);
        MimeTypeRegistry.add("image/gif", imageTemp, ImageCacheStore.class, ImageViewerFragment.class);
        MimeTypeRegistry.add("text/uri-list", ".html", HtmlCacheStore.class, WebActionFragment.class);
        MimeTypeRegistry.add("text/html", ".html", HtmlCacheStore.class, HtmlViewerFragment.class);
        // The key here is the plain word live, not a standard MIME type; it sends live items to
        // LiveViewerFragment through the HTML store.
        MimeTypeRegistry.add("live", ".html", HtmlCacheStore.class, LiveViewerFragment.class);
    }
}
