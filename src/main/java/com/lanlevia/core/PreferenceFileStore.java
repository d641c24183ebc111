/*
 * Keeps string key-value pairs in memory and persists them as JSON in a private app file. open
 * loads an existing file, while createStore starts an empty one. Only a store begun with
 * createStore is written back, by close, which replaces any file of that name. Values loaded with
 * open and then changed through putValue stay in memory only.
 */
package com.lanlevia.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * KeyValueStore kept as one JSON file in app-private storage. A store must be opened with
 * open() or createStore() before getValue() or putValue(), because values is null until then.
 */
public class PreferenceFileStore implements KeyValueStore {
    private final Context context;
    private boolean isNewStore = false;
    private String fileName;
    private NameValuePairCollection values;

    public PreferenceFileStore(Context context) {
        this.context = context;
    }

    @Override
    public boolean open(String name) {
        // Reset here so that a store reopened after createStore is not written back by close.
        isNewStore = false;
        fileName = name;
        File file = context.getFileStreamPath(name);
        if (!file.exists() || !file.canRead()) {
            return false;
        }
        // The whole file is read into one buffer sized from its length.
        byte[] jsonBytes = new byte[(int) file.length()];

        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(file);
            inStream.read(jsonBytes);
            inStream.close();
        } catch (IOException e) {
            return false;
        }
        // Decoded with the platform default charset, the same one getBytes uses in close.
        values = GsonFactory.fromJson(NameValuePairCollection.class, new String(jsonBytes));

        if (values == null)
            values = new NameValuePairCollection();

        return true;
    }

    @Override
    public void putValue(String key, String value) {
        values.set(key, value);
    }

    @Override
    public boolean createStore(String name) {
        // setting a new store will overwrite the old one
        values = new NameValuePairCollection();
        fileName = name;
        isNewStore = true;
        return true;
    }

    @Override
    public void close() {
        if (isNewStore) {
            String json = GsonFactory.toJson(values);
            FileOutputStream fos;
            try {
                // MODE_PRIVATE truncates any existing file, so afterwards it holds only this
                // store's values.
                fos = context.openFileOutput(
                        fileName, Context.MODE_PRIVATE);
                fos.write(json.getBytes());
                fos.flush();
                fos.close();
            } catch (Exception e) {
                // A write failure reaches the caller of close as an unchecked WrappedException.
                throw new WrappedException(e);
            }
        }
    }

    @Override
    public String getValue(String key) {
        return values.get(key);
    }
}
