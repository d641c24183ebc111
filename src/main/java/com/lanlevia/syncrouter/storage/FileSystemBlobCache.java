/*
 * Keeps each blob in a single file whose name is a hash of its subscription, first field value,
 * field and source guid, with the ".sy" extension. Chunks go straight into that file, and check
 * hashes it in place. Removal is deferred: remove records the existing files of marker-valued
 * fields in the purge store. purge later deletes those files and drops them from the store.
 */
package com.lanlevia.syncrouter.storage;

import com.lanlevia.shared.core.FileStorage;
import com.lanlevia.syncrouter.Blob;
import com.lanlevia.syncrouter.Chunk;
import com.lanlevia.syncrouter.IBlobChunker;
import com.lanlevia.syncrouter.IChunkCallback;
import com.lanlevia.syncrouter.SyncException;
import com.lanlevia.syncrouter.Transaction;
import com.lanlevia.syncrouter.TransactionValidator;

import app.settings.IMd5Hasher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * An IBlobCache implementation that stores each blob in a file and marks files for removal
 * in a purge store, deleting them when purge is called.
 */
public class FileSystemBlobCache implements IBlobCache {

    /**
     * Extension added to every blob file name built by getFilename.
     */
    public static final String blobExtension = ".sy";
    private String path;
    private final FileStorage fileService;
    private final IMd5Hasher MD5ServiceProvider;
    private final IBlobChunker blobChunker;
    private final IFileSystemPurgeStore purgeStore;
    public FileSystemBlobCache(FileStorage fileService, IMd5Hasher MD5ServiceProvider, IBlobChunker blobChunker, IFileSystemPurgeStore purgeStore) {

        this.path = fileService.getCachePath();
        this.fileService = fileService;
        this.MD5ServiceProvider = MD5ServiceProvider;
        this.blobChunker = blobChunker;
        this.purgeStore = purgeStore;

        this.fileService.createDirectory(this.path);
    }

    private String getHash(String filename) {
        String hash;
        InputStream stream = this.fileService.openInputStream(filename);
        try {
            try {
                hash = this.blobChunker.chunk(stream, new IChunkCallback() {

                    public void chunk(Chunk chunk) {
                    }
                });
            } finally {
                stream.close();
            }
        } catch (IOException ex) {
            throw new SyncException(ex.getMessage());
        }
        return hash;
    }

    private String getSourceTransactionGuid(Transaction t) {
        Vector map_fn = t.getFn();
        int src_guid_index = map_fn.indexOf("src");

        return (src_guid_index != -1) ? t.getFv().elementAt(src_guid_index).toString() : t.getTxnguid();
    }

    /**
     * There is no existence check here. A chunk sent again is written again at its offset into the
     * final file, and the file can be read before check has passed.
     */
    public void addChunk(String subscriptionid, int node, Transaction transaction) {

        //Get the Base64 data and the new offset
        String data = ((String) transaction.getFv().elementAt(1));
        //chunk.fn  = {0: PK, 1: Blob Column name}
        long offset = Long.parseLong((String) transaction.getFv().elementAt(2));

        byte[] chunkData = android.util.Base64.decode(data, 2);

        String fieldname = transaction.getFn().elementAt(1).toString();

        String filename = this.getFilename(subscriptionid, transaction, fieldname);

        this.fileService.writeBytes(filename, chunkData, offset);
    }

    /**
     * True only when the file exists and its hash, streamed through the chunker, equals field
     * value 1. Nothing is moved or marked afterwards.
     */
    public boolean check(String subscriptionid, int node, Transaction transaction) {

        String fieldname = transaction.getFn().elementAt(1).toString();
        String filename = this.getFilename(subscriptionid, transaction, fieldname);

        if (this.fileService.exists(filename) == false) {
            return false;
        } else {
            String hash = this.getHash(filename);
            if (hash.equals(transaction.getFv().elementAt(1))) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Goes through getBlobStream, so the same argument checks and transaction validation run
     * before the file is read into memory in 4096-byte blocks.
     */
    public byte[] getBlobBytes(String subscriptionid, int node, Transaction transaction, String field) {
        InputStream iStream = this.getBlobStream(subscriptionid, node, transaction, field);

        if (iStream == null) {
            throw new SyncException("Can not find blob file");
        }

        byte[] bytes;
        try {
            try {
                ByteArrayOutputStream arr = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int bytesRead = iStream.read(buffer, 0, buffer.length);
                while (bytesRead > 0) {
                    arr.write(buffer, 0, bytesRead);
                    bytesRead = iStream.read(buffer, 0, buffer.length);

                }
                bytes = arr.toByteArray();
            } finally {
                iStream.close();
            }
        } catch (IOException ex) {
            throw new SyncException(ex.getMessage());
        }


        return bytes;

    }

    /**
     * Rejects a null subscription id or transaction before validating the transaction. The
     * returned stream belongs to the caller, who must close it.
     */
    public InputStream getBlobStream(String subscriptionid, int node, Transaction transaction, String field) {
        if (subscriptionid == null) {
            throw new IllegalArgumentException("subscriptionid");
        }
        if (transaction == null) {
            throw new IllegalArgumentException("transaction");
        }

        com.lanlevia.syncrouter.TransactionValidator.validate(transaction);

        String filename = this.getFilename(subscriptionid, transaction, field);
        InputStream iStream = this.fileService.openInputStream(filename);

        return iStream;
    }

    /**
     * Same key scheme as FileBlobCache, e.g. "sub1-orders-photo-abc", but with the ".sy"
     * extension, so the two caches produce different file names for the same blob.
     */
    public String getFilename(String subscriptionid, Transaction t, String field) {
        String src_guid = this.getSourceTransactionGuid(t);

        String key = (subscriptionid
                + "-" + t.getFv().elementAt(0)
                + "-" + field
                + "-" + src_guid
        ).toLowerCase();

        return this.fileService.getCachePath() + this.MD5ServiceProvider.hash(key) + blobExtension;
    }

    /**
     * An entry is dropped from the store only after deleteFile returns. Any entry whose delete
     * throws is tried again on the next purge.
     */
    public void purge() {
        String[] staleFiles = this.purgeStore.get();

        for (int i = 0; i < staleFiles.length; i++) {
            try {
                this.fileService.deleteFile(staleFiles[i]);
                this.purgeStore.remove(staleFiles[i]);
            } catch (Exception e) {
                // exceptions are ignored; the file stays in the purge store
            }
        }
    }

    public void remove(String subscriptionid, int node, Transaction transaction) {
        // Blob files are not deleted here; they are only marked in the purge store
        // and removed later by purge.
        Exception failure = null;
        // Walks field names and values together by index; only fields whose value equals one of
        // the two Blob markers have blob files. For example, fn [id, photo] with fv [7,
        // Blob.Marker] marks only photo's file.
        for (int i = 0; i < transaction.getFn().size(); i++) {
            String marker = ((String) transaction.getFv().elementAt(i));
            if (marker.equals(Blob.TextMarker) || marker.equals(Blob.Marker)) {
                try {
                    this.remove(subscriptionid, transaction, (String) transaction.getFn().elementAt(i));
                } catch (Exception ex1) {
                    // keep going with the remaining fields and rethrow the first failure afterwards
                    failure = (failure == null) ? ex1 : failure;
                }
            }
        }

        if (failure != null) throw new SyncException(failure);
        
    }

    /**
     * Adds the file name to the purge store, not the file itself. The file stays readable until
     * purge runs.
     */
    private void remove(String subscriptionid, Transaction txn, String field) {
        String filename = this.getFilename(subscriptionid, txn, field);

        if (this.fileService.exists(filename) == false) {
            return;
        }

        // no need to purge files that don't exist
        this.purgeStore.add(filename);

    }
}
