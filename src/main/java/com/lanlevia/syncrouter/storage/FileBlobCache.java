/*
 * Builds each blob in three files that share one hashed base name. Chunks are written into a .tmp
 * file, and a matching checksum turns it into a .chk file. The first read renames the .chk file to
 * the plain .blb name. Once a .chk or .blb file exists, addChunk and check leave that blob alone,
 * so repeated transactions do not rewrite a finished blob.
 */
package com.lanlevia.syncrouter.storage;

import com.lanlevia.shared.core.FileStorage;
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
 * An IBlobCache implementation that uses the file system for temporary storage.
 * <p/>
 * Each blob is stored in a separate file. Blobs are hashed using MD5 hash of "subscriptionid-tablename-columnname-guid"
 * and the hash is appended with .blb
 * <p/>
 * The blob file data is added when AddChunk is called and the checkum is validated at Check stage.
 */
public class FileBlobCache implements IBlobCache {
    /**
     * Cache directory, read from the file service and created at construction; purge works inside
     * it.
     */
    private String path;
    private final FileStorage fileService;
    private final IMd5Hasher MD5ServiceProvider;
    private final IBlobChunker blobChunker;

    public FileBlobCache(FileStorage fileService, IMd5Hasher MD5ServiceProvider, IBlobChunker blobChunker) {
        this.path = fileService.getCachePath();
        this.fileService = fileService;
        this.MD5ServiceProvider = MD5ServiceProvider;
        this.blobChunker = blobChunker;

        this.fileService.createDirectory(this.path);
    }

    /**
     * Gets a file's hash by streaming it through the blob chunker with a callback that discards
     * every chunk, keeping only the string the chunker returns. The stream is closed either way,
     * and an IOException becomes a SyncException.
     */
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

        // If the field names include "src", the value at that same index is the guid, otherwise
        // the transaction's own guid is used. For example, fn [id, photo, src] with fv [7, x, g1]
        // gives g1.
        return (src_guid_index != -1) ? t.getFv().elementAt(src_guid_index).toString() : t.getTxnguid();
    }

    /**
     * Checks the arguments and the transaction. If a .chk file exists, any existing final file is
     * deleted and the .chk file is renamed over it. The .blb name is returned whether or not that
     * file exists.
     */
    private String validateAndMoveFile(String subscriptionid, Transaction txn, String column) {
        if (subscriptionid == null) {
            throw new IllegalArgumentException("subscriptionid");
        }

        if (txn == null) {
            throw new IllegalArgumentException("transaction");
        }

        com.lanlevia.syncrouter.TransactionValidator.validate(txn);

        String filename = this.getFilename(subscriptionid, txn, column);
        String chkFilename = this.getCheckedFilename(subscriptionid, txn, column);

        if (this.fileService.exists(chkFilename)) {

            if (this.fileService.exists(filename)) {
                this.fileService.deleteFile(filename);
            }

            this.fileService.rename(chkFilename, filename);
        }
        return filename;
    }

    public void addChunk(String subscriptionid, int node, Transaction transaction) {
        //Get the Base64 data and the new offset
        String data = ((String) transaction.getFv().elementAt(1));
        // Field value 1 holds the Base64 payload and field value 2 the offset as decimal text. A
        // non-numeric offset throws NumberFormatException, a RuntimeException that ChangeHandler's
        // resolver receives.
        long offset = Long.parseLong((String) transaction.getFv().elementAt(2));

        byte[] chunkData = android.util.Base64.decode(data, 2);

        String columnname = transaction.getFn().elementAt(1).toString();

        String filename = this.getFilename(subscriptionid, transaction, columnname);

        //Avoid creating the file and writting data to it if it already exists
        if (this.fileService.exists(filename)) {
            return;
        }

        String chkFilename = this.getCheckedFilename(subscriptionid, transaction, columnname);

        //Avoid creating the file and writting data to it if it already exists
        if (this.fileService.exists(chkFilename)) {
            return;
        }

        // Chunks are written only into the .tmp file, with the chunk's offset passed to the file
        // service.
        filename = this.getTempFilename(subscriptionid, transaction, columnname);

        this.fileService.writeBytes(filename, chunkData, offset);
    }

    /**
     * Returns true without hashing when the blob already has a .blb or .chk file, and false when
     * no .tmp file was ever written. Otherwise it compares the .tmp file's hash with field value
     * 1.
     */
    public boolean check(String subscriptionid, int node, Transaction transaction) {
        boolean success;

        String columnname = transaction.getFn().elementAt(1).toString();

        String filename = this.getFilename(subscriptionid, transaction, columnname);

        // blob already exists
        if (this.fileService.exists(filename)) {
            return true;
        }


        String chkFilename = this.getCheckedFilename(subscriptionid, transaction, columnname);

        // blob already exists
        if (this.fileService.exists(chkFilename)) {
            return true;
        }


        String tmpFilename = this.getTempFilename(subscriptionid, transaction, columnname);

        if (this.fileService.exists(tmpFilename) == false) {
            return false;
        }

        String hash = this.getHash(tmpFilename);

        if (hash.equals(transaction.getFv().elementAt(1))) {
            this.fileService.deleteFile(chkFilename); // Use checked file name
            // On a match, the temporary file becomes the .chk file through moveEncrypted. On a
            // mismatch, the .tmp file stays, and a later check hashes it again.
            this.fileService.moveEncrypted(tmpFilename, chkFilename);
            success = true;
        } else // Checksum failed.
        {
            success = false;

        }

        return success;
    }

    /**
     * Reads the whole blob into memory in 4096-byte blocks until read reports no more bytes. A
     * null stream is reported as a SyncException.
     */
    public byte[] getBlobBytes(String subscriptionid, int node, Transaction transaction, String column) {
        String filename = this.validateAndMoveFile(subscriptionid, transaction, column);

        InputStream iStream = this.fileService.openResource(filename);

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
     * Same lookup and .chk promotion as getBlobBytes, but the stream is returned as is, possibly
     * null, and the caller must close it.
     */
    public InputStream getBlobStream(String subscriptionid, int node, Transaction transaction, String column) {
        String filename = this.validateAndMoveFile(subscriptionid, transaction, column);

        InputStream iStream = this.fileService.openResource(filename);

        return iStream;
    }

    /**
     * The checked and temp names are the final name with ".chk" or ".tmp" appended, e.g.
     * "<hash>.blb.chk".
     */
    public String getCheckedFilename(String subscriptionid, Transaction txn, String column) {
        String filename = this.getFilename(subscriptionid, txn, column);
        return filename + ".chk";
    }

    public String getFilename(String subscriptionid, Transaction t, String column) {
        String src_guid = this.getSourceTransactionGuid(t);

        // Joins subscription id, field value 0, column and source guid with dashes, then
        // lowercases the result so case differences map to one file. For example, "Sub1",
        // "Orders", "Photo", "ABC" give "sub1-orders-photo-abc".
        String key = (subscriptionid
                + "-" + t.getFv().elementAt(0)
                + "-" + column
                + "-" + src_guid
        ).toLowerCase();

        return this.fileService.getCachePath() + this.MD5ServiceProvider.hash(key) + ".blb";
    }

    public String getTempFilename(String subscriptionid, Transaction txn, String column) {
        String filename = this.getFilename(subscriptionid, txn, column);
        return filename + ".tmp";
    }

    public void remove(String subscriptionid, int transaction, Transaction txn) {
        // does nothing - blob files are removed in the purge method
    }

    /**
     * Deletes by the ".blb" extension in the cache directory, across all subscriptions, since file
     * names carry no subscription.
     */
    public void purge() {
        this.fileService.deleteFilesWithExtension(this.path, ".blb");
    }
}
