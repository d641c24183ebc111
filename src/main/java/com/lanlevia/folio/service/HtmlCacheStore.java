/*
 * Adds nothing to FileCacheStore; it only forwards the cipher to it.
 */
package com.lanlevia.folio.service;

import com.lanlevia.secure.StreamCipher;

public class HtmlCacheStore extends FileCacheStore {
    public HtmlCacheStore(StreamCipher secureFileService) {
        super(secureFileService);
    }
}
