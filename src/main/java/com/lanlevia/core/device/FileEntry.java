/*
 * Adapts java.io.File to the DataSource interface. setPath must be called before anything else,
 * because file starts null and every other method uses it.
 */
package com.lanlevia.core.device;

import data.DataSource;

import java.io.File;

public class FileEntry implements DataSource {

    private File file;

    public FileEntry() {}
    @Override
    public DataSource[] listFiles() {
        // File.listFiles returns null for a non-directory or on an I/O error; that null is passed
        // on rather than turned into an empty array.
        File[] files = file.listFiles();
        FileEntry[] entries = null;
        if (files != null) {
            entries = new FileEntry[files.length];
            for(int i =0; i < files.length; i++) {
                // Each child gets its own FileEntry built from the child's path.
                FileEntry entry = new FileEntry();
                entry.setPath(files[i].getPath());
                entries[i] = entry;
            }
        }
        return entries;
    }

    @Override
    public long lastModified() {
        return file.lastModified();
    }

    @Override
    public boolean isFile() {
        return file.isFile();
    }

    @Override
    public void setPath(String path) {
         file = new File(path);
    }

    @Override
    public boolean delete() {
        return file.delete();
    }

    @Override
    public boolean setLastModified(long filetime) {
        return file.setLastModified(filetime);
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public long length() {
        return file.length();
    }
}
