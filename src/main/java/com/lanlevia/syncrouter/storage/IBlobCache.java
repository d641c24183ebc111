package com.lanlevia.syncrouter.storage;

import com.lanlevia.syncrouter.Transaction;

import java.io.InputStream;

/**
 * Represents a storage for blob contents.
 */
public interface IBlobCache {

    /**
     * Adds a blob fragment to the cache
     *
     * @param subscriptionid the name if the subscription the blob belongs to
     * @param transaction    the transaction instance containing the blob fragment
     */
    void addChunk(String subscriptionid, int node, Transaction transaction);

    /**
     * Checks if all the blob fragments where added for the given blob field.
     *
     * @param subscriptionid the name if the subscription the blob belongs to
     * @param transaction    the transaction instance containing the blob instance
     * @return true if all the fragments were added for the blob field; otherwise false
     */
    boolean check(String subscriptionid, int node, Transaction transaction);

    /**
     * Gets the blob contents for the given field#.
     *
     * @param subscriptionid the name if the subscription the blob belongs to
     * @param transaction    the transaction instance containing the blob instance
     * @param field          the field name
     * @return the blob contents for the given field
     */
    byte[] getBlobBytes(String subscriptionid, int node, Transaction transaction, String field);

    /**
     * Gets the blob stream for the a field that is blob type .
     *
     * @param subscriptionid the name if the subscription the blob belongs to
     * @param transaction    the transaction instance containing the blob instance
     * @param field          the field name
     * @return the blob stream for the given field
     */
    InputStream getBlobStream(String subscriptionid, int node, Transaction transaction, String field);

    /**
     * Removes all the blob data related to the transaction supplied.
     * 
     * @param subscriptionid the name if the subscription the blob belongs to
     * @param transaction the transaction instance containing the blob instance
     */
    void remove(String subscriptionid, int node, Transaction transaction);

    void purge();
}
