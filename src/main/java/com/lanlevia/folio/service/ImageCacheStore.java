/*
 * Turns an encrypted image blob into encrypted full-size and thumbnail JPEG files for the content
 * cache. store decodes the source bitmap through getOriginal, writes it re-encrypted through the
 * inherited saveToFile, then scales a thumbnail and writes it encrypted to thumbFilename. Every
 * stream passes through the shared StreamCipher, so plaintext exists only briefly in a private app
 * file. A missing blob, an unusable bitmap or a failed thumbnail write yields null instead of a
 * cache entry.
 */
package com.lanlevia.folio.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.Producer;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.device.DeviceException;
import com.lanlevia.core.imaging.ImageUtils;
import com.lanlevia.secure.StreamCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class ImageCacheStore extends FileCacheStore implements IContentCache.IContentCacheStore {

    /**
     * Used only to create, open and delete the temporary private file that holds the decrypted
     * image.
     */
    private final Context context;

    public ImageCacheStore(StreamCipher secureFileService, Context context) {
        super(secureFileService);
        this.context = context;
    }

    /**
     * Decrypts the blob into a private file named after the content guid and decodes that file
     * into a bitmap. It returns null when the content has no blob file or the file does not exist.
     * ImageUtils.load receives a Producer instead of an open stream, so it opens the temporary
     * file itself.
     */
    private Bitmap getOriginal(final IContentCache.Content content) {
        if (content.getBlobFile() != null && verifyBlobfileExists(content.getBlobFile())) {
            OutputStream outs = null;
            InputStream ins = null;
            try {
                outs = context.openFileOutput(content.getGuid().toString(), Context.MODE_PRIVATE);
                ins = secureFileService.decryptStream(new FileInputStream(content.getBlobFile()));
                StreamUtils.copy(ins, outs);
                StreamUtils.close(ins);
            } catch (IOException e) {
                // a failed copy removes the partial decrypted file and surfaces as DeviceException
                context.deleteFile(content.getGuid().toString());
                throw new DeviceException(e);
            } finally {
                StreamUtils.closeQuietly(ins);
                StreamUtils.closeQuietly(outs);
            }

            try {
                return ImageUtils.load(new Producer<InputStream>() {
                    @Override
                    public InputStream invoke() {
                        try {
                            return context.openFileInput(content.getGuid().toString());
                        } catch (FileNotFoundException e) {
                            throw new DeviceException(e);
                        }
                    }
                });
            } catch (IOException e) {
                throw new DeviceException(e);
            } finally {
                // The decrypted copy is deleted whether decoding succeeds or throws, so it never
                // outlives this call.
                context.deleteFile(content.getGuid().toString());
            }
        }
        return null;
    }

    @Override
    public IContentCache.CachedContent store(UUID guid, IContentCache.Content content, String filename, String thumbFilename) {
        Bitmap original = getOriginal(content);
        // A missing or zero-sized bitmap produces no files and a null result.
        if (original != null && original.getHeight() != 0 && original.getWidth() != 0) {

            // The full image is saved at JPEG quality 100, encrypted by wrapping the stream that
            // saveToFile supplies.
            saveToFile(filename, new MessageHandler<OutputStream>() {
                @Override
                public void perform(OutputStream outputStream) {
                    OutputStream outs = secureFileService.encryptStream(outputStream);
                    original.compress(Bitmap.CompressFormat.JPEG, 100, outs);
                    StreamUtils.closeQuietly(outs);
                }
            });

            // Both sides are divided by the same whole number, which keeps the aspect ratio
            // roughly intact and makes the short side about 240 pixels. For example, 1000x600
            // gives min(4, 2) = 2 and a 500x300 thumbnail. 200x600 gives min(0, 2) = 0, so the
            // image keeps its full size.
            int divisor = Math.min(original.getWidth() / 240, original.getHeight() / 240);

            int height = original.getHeight();
            if (divisor != 0) {
                height = height / divisor;
            }
            Bitmap thumbnail = Bitmap.createScaledBitmap(original, divisor == 0 ? original.getWidth() : original.getWidth() / divisor, height, false);

            // createScaledBitmap can return the same instance when the size does not change.
            // Recycling it in that case would destroy the thumbnail before it is written.
            if (thumbnail != original) {
                original.recycle();
            }

            FileOutputStream fileOut = null;
            OutputStream outs = null;
            try {
                try {
                    File file = new File(thumbFilename);
                    if (!file.exists())
                        file.createNewFile();

                    fileOut = new FileOutputStream(file);
                    outs = secureFileService.encryptStream(fileOut);
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, outs);
                } finally {
                    StreamUtils.closeQuietly(outs);
                    StreamUtils.closeQuietly(fileOut);
                    thumbnail.recycle();
                }

                return new IContentCache.CachedContent(filename, thumbFilename);
            } catch (IOException e) {
                // the thumbnail could not be written; nothing is cached
            }
        }
        return null;
    }
}
