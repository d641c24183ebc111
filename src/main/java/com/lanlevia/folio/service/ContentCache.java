/*
 * Read-through cache of item content on disk. get looks in the cache directory for files named
 * after the hashed guid. On a miss it asks the caller's action for the content and hands it to the
 * store registered for its MIME type, which writes the cached copy.
 */
package com.lanlevia.folio.service;

import com.lanlevia.core.MutableHolder;

import java.io.File;
import java.io.FileFilter;
import java.util.UUID;

public class ContentCache implements IContentCache {
    /**
     * Returns null when no store is registered for the MIME type, so such content is never cached.
     */
    private IContentCache.CachedContent cacheContent(UUID guid, IContentCache.Content content) {
        IContentCache.IContentCacheStore cacheStore = MimeTypeRegistry.getCache(content.getMimeType());
        if (cacheStore == null) {
            return null;
        }
        return cacheStore.store(guid, content);
    }

    @Override
    public CachedContent get(final UUID guid, IContentCache.IContentCacheAction contentAction) {
        final String filenameBase = CacheUtils.hash(guid);
        File dir = new File(CacheUtils.getDirectory());
        final MutableHolder<File> thumb = new MutableHolder<File>();
        final MutableHolder<File> file = new MutableHolder<File>();

        // listFiles is used only to visit the entries. The filter records matches in the holders
        // and always returns false, so the returned array is empty and ignored. If several files
        // match, the last one visited wins.
        dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file1) {
                // The content file is the base name plus a dot and any extension. The thumbnail is
                // the fixed name base_thumb.jpg, which never passes the first test because an
                // underscore, not a dot, follows the base name.
                if (file1.getName().startsWith(filenameBase + ".")) {
                    file.setValue(file1);
                } else if (file1.getName().equals(CacheUtils.getThumbFilename(filenameBase))) {
                    thumb.setValue(file1);
                }
                return false;
            }
        });

        // A hit needs only the content file; the thumbnail path is null when no thumbnail exists.
        if (file.getValue() != null) {
            return new IContentCache.CachedContent(file.getValue().getAbsolutePath(), thumb.getValue() == null ? null : thumb.getValue().getAbsolutePath());
        } else if (contentAction == null) {
            return null;
        }

        IContentCache.Content content = contentAction.execute(guid);
        if (content == null) {
            return null;
        }

        return cacheContent(guid, content);
    }
}
