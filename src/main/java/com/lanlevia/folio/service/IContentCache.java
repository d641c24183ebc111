/*
 * Contract for the content cache and its value types. get returns a CachedContent holding file
 * paths. On a miss it calls an IContentCacheAction to obtain a Content, and an IContentCacheStore
 * writes that Content's blob file into the cache.
 */
package com.lanlevia.folio.service;

import java.util.UUID;

public interface IContentCache {
    class CachedContent {
        private final String filename;
        /**
         * Null when no thumbnail exists.
         */
        private final String thumbFilename;

        public CachedContent(String filename, String thumbFilename) {
            this.filename = filename;
            this.thumbFilename = thumbFilename;
        }

        public String getFilename() {
            return filename;
        }

        public String getThumbFilename() {
            return thumbFilename;
        }
    }

    class Content {
        private final UUID guid;
        private final String mimeType;
        /**
         * Path of the source blob file, not its bytes. FileCacheStore returns null when this is
         * null or the file is missing.
         */
        private final String blobFile;

        public Content(UUID guid, String mimeType, String blobFile) {
            this.guid = guid;
            this.mimeType = mimeType;
            this.blobFile = blobFile;
        }

        public String getBlobFile() {
            return blobFile;
        }

        public UUID getGuid() {
            return guid;
        }

        public String getMimeType() {
            return mimeType;
        }
    }

    interface IContentCacheStore {
        CachedContent store(UUID guid, Content content);
    }

    interface IContentCacheAction {
        Content execute(UUID guid);
    }

    /**
     * onStore may be null, in which case ContentCache only returns entries already on disk.
     */
    CachedContent get(UUID guid, IContentCacheAction onStore);
}
