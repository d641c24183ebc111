/*
 * Declares the storage operations the shared core relies on: creating, renaming, touching and
 * deleting files and directories, including bulk deletion by extension; opening input, output and
 * resource streams; querying existence, file type and last-modified time; writing bytes at an
 * offset; decoding plain and encrypted bitmaps; moving encrypted files; and reporting the root,
 * cache, image-cache and temp paths.
 */
package com.lanlevia.shared.core;

import data.DataSource;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Every operation addresses files by string path; rename and moveEncrypted take the source first,
 * then the target.
 */
public interface FileStorage {
    void rename(String source, String target);

    void touch(String path);

    void deleteFile(String path);

    void createFile(String path);

    void createDirectory(String path);

    boolean exists(String path);

    InputStream openInputStream(String path);

    OutputStream openOutputStream(String path);

    long getLastModified(String path);

    boolean isFile(String path);

    void deleteFilesWithExtension(String directory, String extension);

    /**
     * Both bitmap decoders return Object, so callers must cast to whatever type the implementation
     * produces.
     */
    Object decodeEncryptedBitmap(String path);

    void writeBytes(String path, byte[] data, long offset);

    void moveEncrypted(String source, String target);

    InputStream openResource(String path);

    String getRootPath();

    String getImageCachePath();

    String getCachePath();

    String getTempPath();

    Object decodeBitmap(String path);

    DataSource getEntry(String path);
}
