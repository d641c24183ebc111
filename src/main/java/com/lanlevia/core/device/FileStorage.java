/*
 * Keeps the app's files on local storage under a private root folder and cache folders, and reads
 * and writes them either as plain files or through the StreamCipher. openResource and
 * decodeEncryptedBitmap decrypt, openOutputStream encrypts, and moveEncrypted encrypts a plain
 * file into place, while openInputStream, decodeBitmap and writeBytes work on raw bytes. Paths are
 * plain strings, and each folder getter creates its folder on demand and returns it with a
 * trailing slash. Most I/O failures become DeviceException, but openResource and openOutputStream
 * give null for a file they cannot open.
 */
package com.lanlevia.core.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.secure.StreamCipher;

import data.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Android file storage. Streams from openResource and decodeEncryptedBitmap are decrypted, and
 * streams from openOutputStream are encrypted, all through the StreamCipher given to the
 * constructor.
 */
public class FileStorage implements com.lanlevia.shared.core.FileStorage {

    private final Context context;
    /**
     * Wraps file streams for encryption and decryption, and is set only in the constructor.
     */
    private StreamCipher crypto;

    public FileStorage(Context context, StreamCipher streamCrypto) {
        this.context = context;
        crypto = streamCrypto;
    }

    /**
     * Reads original as plain bytes and writes it encrypted to newLocation, replacing any file
     * already there.
     */
    private void copyEncrypted(String original, String newLocation) {
        InputStream input = null;
        OutputStream fileOutput = null;
        OutputStream encryptOutput = null;
        try {
            try {
                input = new FileInputStream(original);
                fileOutput = new FileOutputStream(newLocation);
                encryptOutput = crypto.encryptStream(fileOutput);
                StreamUtils.copy(input, encryptOutput);
            } finally {
                // The cipher stream is closed first so that data it still buffers reaches
                // fileOutput before that stream is closed.
                StreamUtils.closeOutput(encryptOutput);
                StreamUtils.closeInput(input);
                StreamUtils.closeOutput(fileOutput);
            }
        } catch (IOException ex) {
            // Because I/O errors propagate as DeviceException, moveEncrypted never reaches its
            // delete after a failed copy.
            throw new DeviceException(ex);
        }
    }

    private String getCacheDirectory() {
        // A subfolder named tm of the app cache directory, which is the parent of the temp and
        // image folders.
        File dir = new File(getContext().getCacheDir().getPath(), "tm");
        // mkdirs also returns false when the folder already exists, so the check below tests
        // existence rather than its result.
        dir.mkdirs();
        if (dir.exists()) {
            return dir.getPath();
        }
        throw new DeviceException("Failed to create directory:" + dir.getAbsolutePath());
    }

    private Context getContext() {
        return context;
    }

    @Override
    public String getRootPath() {
        File dir = getContext().getDir("tm", Context.MODE_PRIVATE);
        dir.mkdirs();
        return dir.getPath();
    }


    @Override
    public long getLastModified(String path) {
        // Zero stands for a missing file or an empty path.
        long mdate = 0;
        if (exists(path)) {
            File file = new File(path);
            mdate = file.lastModified();
        }
        return mdate;
    }


    @Override
    public boolean exists(String path) {
        return !StringUtils.isEmpty(path) && (new File(path).exists());
    }

    @Override
    public DataSource getEntry(String fileName) {
        // Only the path is recorded; the file is not checked or opened here.
        FileEntry fileEntry = new FileEntry();
        fileEntry.setPath(fileName);
        return fileEntry;
    }

    @Override
    public String getTempPath() {
        // Yields <cache>/tm/folio/ with a trailing slash, so callers can append file names
        // directly.
        String path = String.format("%1$s/%2$s/", getCacheDirectory(), "folio");
        // isFile only tests existence, so an existing folder is reused as it is.
        if (!isFile(path)) {
            createDirectory(path);
        }
        return path;
    }


    @Override
    public void createDirectory(String dirName) {
        // Missing parents are created too, and an existing folder is accepted; the method throws
        // only if the folder still does not exist afterwards.
        File directory = new File(dirName);
        directory.mkdirs();
        if (!directory.exists()) {
            throw new DeviceException("Failed to create directory:" + directory.getAbsolutePath());
        }
    }

    @Override
    public String getCachePath() {
        // Sync data lives under the private root at <root>/sync/, not under the cache folder.
        String path = String.format("%1$s/%2$s/", getRootPath(), "sync");
        if (!isFile(path)) {
            createDirectory(path);
        }
        return path;
    }

    @Override
    public void deleteFile(String fileName) {
        // The result is ignored, so a missing file is not an error.
        new File(fileName).delete();
    }

    @Override
    public void deleteFilesWithExtension(String originalDirectory, final String regexExtension) {
        File directory = new File(originalDirectory);
        if (!directory.exists()) {
            return;
        }
        FilenameFilter extensionFilter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (StringUtils.isEmpty(filename)) {
                    return false;
                }
                return filename.endsWith(regexExtension);
            }
        };
        // Only direct entries are scanned. listFiles gives null when the folder cannot be listed,
        // and that case deletes nothing.
        File[] files = directory.listFiles(extensionFilter);
        if (files != null) {
            // Any exception ends the loop silently and leaves the remaining files in place.
            try {
                for (int fileNum = 0; fileNum < files.length; fileNum++) {
                    files[fileNum].delete();
                }
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void rename(String original, String replacement) {
        File f1 = new File(original);
        File f2 = new File(replacement);
        // The target is removed first so the rename can take its place; the results of delete and
        // renameTo are not checked.
        if (f2.exists()) {
            f2.delete();
        }
        f1.renameTo(f2);
    }

    @Override
    public void touch(String destinationFilePath) {
        // Only updates the time of an existing file and never creates one.
        if (exists(destinationFilePath)) {
            File directory = new File(destinationFilePath);
            directory.setLastModified(System.currentTimeMillis());
        }
    }

    @Override
    public void createFile(String path) {
        File f = new File(path);
        try {
            // An existing file is left untouched, since createNewFile then returns false rather
            // than throwing.
            f.createNewFile();
        } catch (IOException ex) {
            throw new DeviceException(ex.getMessage());
        }
    }

    /**
     * Returns a plain stream with no decryption. A missing file throws DeviceException, unlike
     * openResource, which returns null.
     */
    @Override
    public InputStream openInputStream(String path) {
        InputStream stream;
        try {
            stream = new FileInputStream(path);
        } catch (FileNotFoundException ex) {
            throw new DeviceException(ex.getMessage());
        }
        return stream;
    }

    @Override
    public Object decodeBitmap(String path) {
        // Decodes the file without decryption, so unlike decodeEncryptedBitmap this expects plain
        // image bytes. Gives null when the file is missing or cannot be decoded.
        return exists(path) ? BitmapFactory.decodeFile(path) : null;
    }



    @Override
    public void moveEncrypted(String source, String target) {
        copyEncrypted(source, target);
        deleteFile(source);
    }

    @Override
    public void writeBytes(String fileName, byte[] bytes, long seekOffset) {
        RandomAccessFile file = null;
        try {
            // Mode rw creates the file if it is missing. Writing after seeking past the end
            // extends it; for example, 10 bytes at offset 100 on an empty file give a 110-byte
            // file.
            file = new RandomAccessFile(new File(fileName), "rw");
            file.seek(seekOffset);
            file.write(bytes, 0, bytes.length);
        } catch (IOException ex) {
            throw new DeviceException(ex.getMessage());
        } finally {
            try {
                if (file != null) file.close();
            } catch (IOException ex) {
                throw new DeviceException(ex.getMessage());
            }
        }
    }


    @Override
    public String getImageCachePath() {
        // Yields <cache>/tm/images/ with a trailing slash.
        String path = String.format("%1$s/%2$s/", getCacheDirectory(), "images");
        if (!isFile(path)) {
            createDirectory(path);
        }
        return path;
    }

    @Override
    public Object decodeEncryptedBitmap(String path) {
        Bitmap bitmap = null;
        // Decryption or decoding errors are swallowed and give null, the same result as a missing
        // file.
        if (exists(path)) {
            try {
                InputStream instream = openResource(path);
                Bitmap decoded = BitmapFactory.decodeStream(instream);
                instream.close();
                bitmap = decoded;
            } catch (Exception ignored) {
            }
        }
        return bitmap;
    }

    @Override
    public InputStream openResource(String path) {
        InputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(path);
        } catch (FileNotFoundException ex) {
            // Returns null instead of throwing for a missing file, so callers must check the
            // result.
            return null;
        }
        return crypto.decryptStream(fileInputStream);
    }

    /**
     * Reads in 4096-byte chunks until the end of the stream; for example, 10000 bytes arrive as
     * reads of 4096, 4096 and 1808. The given stream is closed afterwards, so the caller cannot
     * reuse it.
     */
    public byte[] readAllBytes(InputStream stream) {
        ByteArrayOutputStream buffer = null;
        try {
            byte[] bytes = new byte[4096];
            buffer = new ByteArrayOutputStream();
            int readCount;
            while (true) {
                readCount = stream.read(bytes);
                if (readCount == -1) break;
                buffer.write(bytes, 0, readCount);
            }
        } catch (DeviceStateException ex) {
            throw new DeviceException(ex.getMessage());
        } catch (IOException ex) {
            throw new DeviceException(ex.getMessage());
        } finally {
            // Errors while closing are ignored.
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException ignored) {
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so its bytes are still readable here.
        return buffer.toByteArray();
    }

    @Override
    public boolean isFile(String path) {
        // Tests existence only, so a directory also counts as a file.
        return exists(path);
    }

    @Override
    public OutputStream openOutputStream(String path) {
        OutputStream fileStr = null;
        try {
            // FileOutputStream truncates an existing file; null is returned when the file cannot
            // be opened.
            fileStr = new FileOutputStream(path);
        } catch (FileNotFoundException ex) {
            return null;
        }
        return crypto.encryptStream(fileStr);
    }

}
