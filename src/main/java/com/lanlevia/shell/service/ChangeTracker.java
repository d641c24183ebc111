package com.lanlevia.shell.service;

import com.lanlevia.common.service.sync.SyncException;
import com.lanlevia.common.service.sync.SyncOperation;
import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.data.sqlite.Binding;
import com.lanlevia.syncrouter.Blob;
import com.lanlevia.syncrouter.Chunk;
import com.lanlevia.syncrouter.IBlobChunker;
import com.lanlevia.syncrouter.IChunkCallback;
import com.lanlevia.syncrouter.ISyncClient;
import com.lanlevia.syncrouter.TextBlob;
import com.lanlevia.syncrouter.Transaction;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

/**
 * Turns one SyncOperation into sync transactions. Each blob field goes out first as chunk
 * transactions followed by a checksum, then the main row follows.
 */
public class ChangeTracker implements SyncTracker
{
    private final ISyncClient syncClient;
    private final IDatabase database;
    private final IBlobChunker chunker;

    public ChangeTracker(ISyncClient syncClient, IDatabase database, IBlobChunker chunker)
    {
        // All three collaborators are required.
        if (syncClient == null)
        {
            throw new IllegalArgumentException("syncClient");
        }
        if (database == null)
        {
            throw new IllegalArgumentException("database");
        }
        if (chunker == null)
        {
            throw new IllegalArgumentException("chunker");
        }
        this.database = database;
        this.syncClient = syncClient;
        this.chunker = chunker;
    }

    /**
     * Builds a checksum transaction
     * 
     * @param change The change
     * @param txnGuid The unique transaction identifier
     * @param fieldName The source field name
     * @param checksum The checksum to store on the transaction
     * @return A checksum transaction
     */
    private Transaction buildChecksumTransaction(SyncOperation change, String txnGuid, String fieldName, String checksum)
    {
        Transaction transaction = new Transaction();
        transaction.setTable(change.getName());
        // Blob transactions use priority ordinal + 1 (ordinal 0 gives 1), while the main row
        // always uses 2.
        transaction.setPriority(change.getPriority().ordinal() + 1);
        transaction.setTxntype("BLOBCHECK");

        // The first entry of the data map in iteration order is taken as the correlation field,
        // and the map must not be empty. Fn and Fv are parallel lists, so names and values must be
        // added in the same order.
        String correlationId = change.getData().keySet().toArray()[0].toString();

        // Correlation Field Name
        transaction.getFn().add(correlationId);

        // Blob Field Name
        transaction.getFn().add(fieldName);

        // Source
        transaction.getFn().add("src");

        // Correlation Field Value
        transaction.getFv().add(this.convertToString(change.getData().values().toArray()[0]));

        // Checksum
        transaction.getFv().add(checksum);

        // Source
        transaction.getFv().add(txnGuid);

        return transaction;
    }

    /**
     * Builds a transaction that holds the chunked blob data
     * 
     * @param change The change
     * @param txnGuid The unique transaction identifier
     * @param fieldName The source field name
     * @param chunk The chunk containing the data to store
     * @return A transaction for a chunk
     */
    private Transaction buildChunkTransaction(SyncOperation change, String txnGuid, String fieldName, Chunk chunk)
    {
        Transaction transaction = new Transaction();
        transaction.setTable(change.getName());
        transaction.setPriority(change.getPriority().ordinal() + 1);
        transaction.setTxntype("BLOBCHUNK");

        // As with the checksum, the four names are added in the same order as the four values
        // below.
        String correlationId = change.getData().keySet().toArray()[0].toString();

        // Correlation Field Name
        transaction.getFn().add(correlationId);

        // Blob Field Name
        transaction.getFn().add(fieldName);

        // OffSet
        transaction.getFn().add("offset");

        // Source
        transaction.getFn().add("src");

        // Correlation Field Value
        transaction.getFv().add(this.convertToString(change.getData().values().toArray()[0]));

        // Blob Data
        transaction.getFv().add(android.util.Base64.encodeToString(getChunkData(chunk), 2));

        // OffSet
        transaction.getFv().add(Integer.toString(chunk.getOffset()));

        // Source
        transaction.getFv().add(txnGuid);

        return transaction;
    }

    /**
     * Builds and orders the chunks that are required to save a blob field value
     * 
     * @param change The change
     * @param txnGuid The unique transaction identifier
     * @param fieldName The source field name
     * @param stream The stream to chunk
     * @param callback The handler to call for each chunk. After all chunks have been sent the checksum
     *            transaction is passed to it
     */
    private void buildChunkTransactions(final SyncOperation change, final String txnGuid, final String fieldName, InputStream stream,
            final MessageHandler<Transaction> callback)
    {
        // Each chunk is sent as soon as the chunker hands it over. The checksum transaction is
        // sent only after chunk() returns.
        String checksum = chunker.chunk(stream, new IChunkCallback()
        {
            @Override
            public void chunk(Chunk chunk)
            {
                callback.perform(buildChunkTransaction(change, txnGuid, fieldName, chunk));
            }
        });

        // Return the checksum transaction
        callback.perform(this.buildChecksumTransaction(change, txnGuid, fieldName, checksum));
    }

    /**
     * Converts the value to a string representation
     */
    private String convertToString(Object value)
    {
        // Blob fields are represented in the main row by a marker string, never by their content.
        // TextBlob is checked first.
        if (value instanceof TextBlob)
        {
            return Blob.TextMarker;
        }
        if (value instanceof InputStream)
        {
            return Blob.Marker;
        }
        try
        {
            // Other values are converted through the database converters; any failure is wrapped
            // with the value's text.
            return Binding.bind(value, database.getConverters());
        }
        catch (Exception exception)
        {
            throw new SyncException(String.format("Problem when converting value to string. (%1$s)", value), exception);
        }
    }

    /**
     * Extracts the data from the chunk
     * 
     * @param chunk The chunk required to save the blob value
     * @return The chunk's data
     */
    private byte[] getChunkData(Chunk chunk)
    {
        // Exactly getSize bytes are copied, so anything beyond that in the backing array is
        // dropped.
        byte[] bytes = new byte[chunk.getSize()];
        new ByteArrayInputStream(chunk.getBytes()).read(bytes, 0, chunk.getSize());
        return bytes;
    }

    /**
     * Returns the transaction type for the given change type
     * 
     * @param change The change type
     */
    private String getType(SyncOperation.ChangeType change)
    {
        // Any change type other than Insert or Update maps to DELETE.
        return (change == SyncOperation.ChangeType.Insert) ?
                "INSERT" :
                (change == SyncOperation.ChangeType.Update) ? "UPDATE" : "DELETE";
    }

    /**
     * @see SyncTracker#track(SyncOperation)
     */
    @Override
    public void track(final SyncOperation change)
    {
        // A null change is rejected before any transaction is sent.
        if (change == null)
        {
            throw new IllegalArgumentException("change");
        }

        // Set up a new transaction id
        String txnGuid = UUID.randomUUID().toString();

        // The same guid goes on the blob transactions as "src" and on the main row as txnguid,
        // which ties them together. Blob transactions are saved first.
        for (Map.Entry<String, Object> data : change.getData().entrySet())
        {
            if (data.getValue() instanceof InputStream || data.getValue() instanceof TextBlob)
            {
                // A TextBlob is chunked through its stream. A stream is consumed here; the main
                // row only needs its marker.
                InputStream stream = (data.getValue() instanceof TextBlob) ?
                        ((TextBlob) (data.getValue())).getStream() :
                        (InputStream) (data.getValue());

                this.buildChunkTransactions(change, txnGuid, data.getKey(), stream, new MessageHandler<Transaction>()
                {
                    @Override
                    public void perform(Transaction transaction)
                    {
                        syncClient.saveChanges(transaction);
                    }
                });
            }
        }

        // Create the main data row transaction
        Transaction transaction = new Transaction();
        transaction.setTxnguid(txnGuid);
        transaction.setTxntype(this.getType(change.getChangeType()));
        transaction.setTable(change.getName());
        transaction.setPriority(2);
        transaction.setFn(new Vector<String>());
        transaction.setFv(new Vector<String>());

        // Every field is written, including blob fields, which get their marker.
        for (Map.Entry<String, Object> data : change.getData().entrySet())
        {
            transaction.getFn().add(data.getKey());
            transaction.getFv().add(this.convertToString(data.getValue()));
        }

        this.syncClient.saveChanges(transaction);
    }
}
