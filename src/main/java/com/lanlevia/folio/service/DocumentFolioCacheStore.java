package com.lanlevia.folio.service;

import com.lanlevia.secure.StreamCipher;

/**
 * Adds nothing to FileCacheStore; it only forwards the cipher to it.
 */
public class DocumentFolioCacheStore extends FileCacheStore {
    public DocumentFolioCacheStore(StreamCipher cipher) {
        super(cipher);
    }
}
