/*
 * Supplies BlobChunker with its chunk size from the sync settings, reading it on every call rather
 * than fixing it at construction.
 */
package com.lanlevia.syncrouter;

import app.settings.Sha256Factory;

public class SizedBlobChunker extends BlobChunker {
    private final ISyncSettings syncSettings;
    
    public SizedBlobChunker(Sha256Factory sha256Factory, ISyncSettings syncSettings) {
        super(sha256Factory);
        
        // Rejects a null settings object up front, since getChunkSizeInBytes dereferences it on
        // every call.
        if (syncSettings == null) {
            throw new IllegalArgumentException("syncSettings");
        }
        
        this.syncSettings = syncSettings;
    }
    
    @Override
    public int getChunkSizeInBytes() {
        return this.syncSettings.getChunkSizeInBytes();
    }
}
