/*
 * Maps MIME types to a file extension, a content-cache store type and a viewer type, all held in
 * static process-wide state. add stores an entry under the lowercased MIME type and registers both
 * classes with the default ServiceRegistry. Lookups of unknown types add a document entry on first
 * use, and the getters resolve instances through ServiceLocator. A null MIME type resolves to an
 * all-null entry.
 */
package com.lanlevia.folio.service;

import android.webkit.MimeTypeMap;

import di.ServiceLocator;
import di.ServiceRegistry;

import com.lanlevia.folio.ui.FolioFileLauncher;
import com.lanlevia.folio.ui.IFolioViewer;

import java.util.HashMap;

public class MimeTypeRegistry {

    static class RegistryItem {
        public String ext;
        public Class<? extends IContentCache.IContentCacheStore> cacheType;
        public Class<? extends IFolioViewer> viewerType;
    }

    private static HashMap<String, RegistryItem> mappings = new HashMap<String, RegistryItem>();
    /**
     * All fields are null, so a null MIME type gives a null cache, extension and viewer.
     */
    private static RegistryItem empty = new RegistryItem();

    public static void add(String mimeType, String ext, Class<? extends IContentCache.IContentCacheStore> cacheType, Class<? extends IFolioViewer> viewerType) {
        RegistryItem item = new RegistryItem();
        item.ext = ext;
        item.cacheType = cacheType;
        item.viewerType = viewerType;
        // Lowercasing makes lookups case-insensitive. A later add for the same type replaces the
        // earlier entry.
        mappings.put(mimeType.toLowerCase(), item);

        registerTypes(cacheType, viewerType);
    }

    /**
     * Only the mappings are cleared; types already registered with the ServiceRegistry stay
     * registered.
     */
    public static void clear() {
        mappings.clear();
    }

    private static RegistryItem get(String mimeType) {
        if(mimeType == null)
            return empty;

        mimeType = mimeType.toLowerCase();

        if(mappings.containsKey(mimeType))
            return mappings.get(mimeType);

        RegistryItem record = new RegistryItem();

        // unknown types are registered on first use as documents opened by an external viewer
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // The extension gains a leading dot, so "application/pdf" maps to ".pdf". A type that
        // MimeTypeMap does not recognise gets ".dat".
        add(mimeType, ext == null ? ".dat" : String.format(".%1$s", ext), DocumentFolioCacheStore.class, FolioFileLauncher.class);

        return mappings.get(mimeType);
    }

    public static IContentCache.IContentCacheStore getCache(String mimeType) {
        RegistryItem item = get(mimeType);
        Class<? extends IContentCache.IContentCacheStore> cacheType = item.cacheType;
        // A new lookup through the default ServiceLocator runs on every call; the registry keeps
        // no instances.
        return cacheType == null ? null : ServiceLocator.getDefault().getInstance(cacheType);
    }

    public static String getExt(String mimeType) {
        RegistryItem item = get(mimeType);
        return item.ext;
    }

    public static IFolioViewer getViewer(String mimeType) {
        RegistryItem item = get(mimeType);
        Class<? extends IFolioViewer> viewerType = item.viewerType;
        return viewerType == null ? null : ServiceLocator.getDefault().getInstance(viewerType);
    }

    private static void registerTypes(Class<?> ... types) {
        ServiceRegistry registry = ServiceLocator.getDefault().getInstance(ServiceRegistry.class);
        for(Class<?> type : types) {
            if(type != null) {
                // Asking the container for the type would build it (a viewer fragment, off the
                // main thread while the modules load) just to test for a registration; these plain
                // types are registered as built on demand either way.
                registry.register(type);
            }
        }
    }
}
