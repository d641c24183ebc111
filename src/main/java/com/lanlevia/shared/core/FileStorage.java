package com.lanlevia.shared.core;

import data.DataSource;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Every operation addresses files by string path; copy and move take the source first, then the
 * target.
 */
public interface FileStorage {
    void copy(String source, String target);

    void createDirectory(String path);

    void createFile(String path);

    void deleteDirectory(String path);

    void deleteFile(String path);

    boolean exists2(String path);

    InputStream openInputStream(String path);

    OutputStream openOutputStream(String path);

    long getLastModified(String path);

    boolean isFile(String path);

    void move(String source, String target);

    Object loadObject(String path);

    /**
     * offset is a long, so a write position beyond the int range can be given.
     */
    void writeBytes(String path, byte[] data, long offset);

    void writeString(String path, String content);

    InputStream openResource(String path);

    String getRootPath();

    String getAppPath();

    String getCachePath();

    String getTempPath();

    Object readObject(String path);

    DataSource getEntry(String path);
}
