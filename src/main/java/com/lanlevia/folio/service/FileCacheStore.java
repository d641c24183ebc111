/*
 * Default cache store: it re-encrypts an item's blob file into the cache directory. The public
 * store builds the cache path from the hashed guid plus the MIME type's extension. The protected
 * overload checks that the blob exists. saveToFile then replaces any old file and lets a handler
 * write through an encrypting stream, copying from a decrypting stream over the blob. Subclasses
 * may override the existence check or the overload. This class writes no thumbnail, so its
 * CachedContent carries a null thumbnail name.
 */
package com.lanlevia.folio.service;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.secure.StreamCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class FileCacheStore implements IContentCache.IContentCacheStore {
    protected final StreamCipher secureFileService;

    public FileCacheStore(StreamCipher secureFileService) {
        if (secureFileService == null) {
            throw new IllegalArgumentException("secureFileService");
        }
        this.secureFileService = secureFileService;
    }

    /**
     * Deletes an existing file, or otherwise creates the missing parent folders, then opens a
     * fresh stream for the handler and closes it afterwards. Failures come out as a
     * RuntimeException, not as a false result.
     */
    protected boolean saveToFile(String fileName, MessageHandler<OutputStream> fileHandler) {
        File file = new File(fileName);

        if (file.exists()) {
            file.delete();
        } else {
            // A file that exists already has its parent folder, so folders are only created in
            // this branch.
            file.getParentFile().mkdirs();
        }
        try {
            file.createNewFile();
            OutputStream os = new FileOutputStream(file);
            try {
                fileHandler.perform(os);
            } finally {
                StreamUtils.closeOutput(os);
            }
            return true;
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public IContentCache.CachedContent store(UUID guid, final IContentCache.Content content) {
        String baseName = CacheUtils.hash(guid);

        // For example, a guid whose hash is h and an unregistered MIME type give <cacheDir>/h.dat,
        // with thumbnail path <cacheDir>/h_thumb.jpg.
        String filename = new File(CacheUtils.getDirectory(), baseName + CacheUtils.getExtension(content.getMimeType())).getAbsolutePath();
        String thumbFilename = new File(CacheUtils.getDirectory(), CacheUtils.getThumbFilename(baseName)).getAbsolutePath();

        return store(guid, content, filename, thumbFilename);
    }

    /**
     * Allows subclasses to override the method used to determine that the blob file exists.
     *
     * @param filename filename of blob file
     * @return true if blob file is available, false otherwise.
     */
    protected boolean verifyBlobfileExists(String filename) {
        return new File(filename).exists();
    }

    protected IContentCache.CachedContent store(UUID guid, final IContentCache.Content content, final String filename, String thumbFilename) {
        // A null or missing blob file returns null, so ContentCache.get returns null and nothing
        // is written.
        if (content.getBlobFile() == null || !verifyBlobfileExists(content.getBlobFile())) {
            return null;
        }

        boolean result = saveToFile(filename, new MessageHandler<OutputStream>() {
            @Override
            public void perform(OutputStream os) {
                try {
                    // The blob is stored encrypted, so it is decrypted on read and encrypted again
                    // on write. The cached copy thus stays encrypted with the same cipher.
                    final OutputStream outputStream = secureFileService.encryptStream(os);
                    InputStream dbFileInputStream = null;
                    InputStream blobInputStream = null;
                    try {
                        dbFileInputStream = new FileInputStream(content.getBlobFile());
                        blobInputStream = secureFileService.decryptStream(dbFileInputStream);

                        StreamUtils.copy(blobInputStream, outputStream);
                    } finally {
                        // All three streams are closed even if the copy throws. saveToFile then
                        // closes the file stream beneath the encrypting wrapper.
                        StreamUtils.closeOutput(outputStream);
                        StreamUtils.closeInput(blobInputStream);
                        StreamUtils.closeInput(dbFileInputStream);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        if (!result) {
            return null;
        }

        // Only the content path is set; the thumbnail stays null.
        return new IContentCache.CachedContent(filename, null);
    }
}
