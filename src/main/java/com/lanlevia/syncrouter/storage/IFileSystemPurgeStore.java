/*
 * Stores file names awaiting deletion; get returns all of them.
 */
package com.lanlevia.syncrouter.storage;

public interface IFileSystemPurgeStore {
    void add(String filename);
    void remove(String filename);
    String[] get();
}
