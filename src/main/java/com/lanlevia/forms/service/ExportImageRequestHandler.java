/*
 * Decrypts an encrypted file on disk into a plain copy at a second path and reports the outcome as
 * a boolean in ExportImageResponse. The injected StreamCipher wraps the raw file stream, and
 * StreamUtils.copy pulls the decrypted bytes through it into the output file. Any exception is
 * swallowed and turns into a false result.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.secure.StreamCipher;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ExportImageRequestHandler
        extends BaseRequestHandler<ExportImageRequest, ExportImageResponse> {

    private StreamCipher secureFileService;

    public ExportImageRequestHandler(StreamCipher secureFileService) {
        this.secureFileService = secureFileService;
    }

    @Override
    public ExportImageResponse handle(ExportImageRequest request) {

        boolean result = false;
        FileInputStream fileInputStream = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            fileInputStream = new FileInputStream(request.getEncryptedFilePath());
            inputStream = secureFileService.decryptStream(fileInputStream);
            // The output file is opened only after the source file opened and the cipher returned
            // a stream, so a missing source never creates an output file.
            outputStream = new FileOutputStream(request.getDecryptedFilePath());
            StreamUtils.copy(inputStream, outputStream);
            result = true;

        } catch (Exception ex) {
            // Failures while opening, decrypting or copying are reported only as false, and the
            // exception itself is not passed on to the caller.
            result = false;
        } finally {
            // All streams are closed on every path. Any may still be null if opening failed.
            StreamUtils.closeInput(inputStream);
            StreamUtils.closeInput(fileInputStream);
            StreamUtils.closeOutput(outputStream);
        }
        return new ExportImageResponse(result);
    }
}
