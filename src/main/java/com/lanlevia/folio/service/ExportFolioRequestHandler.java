/*
 * Exports a folio's content. The handler reads the encrypted file at the item's content URL,
 * decrypts it with the stream cipher and writes the plain bytes under the same file name into the
 * directory from IFolioFileService. The response holds the exported File. A missing source gives a
 * null response, and I/O failures are wrapped in DeviceException.
 */
package com.lanlevia.folio.service;

import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.device.DeviceException;
import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.secure.StreamCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExportFolioRequestHandler extends BaseRequestHandler<ExportFolioRequest, ExportFolioResponse> {
    private final StreamCipher secureFileService;
    private final IFolioFileService folioFileService;

    /**
     * Constructs a request handler
     */
    public ExportFolioRequestHandler(StreamCipher secureFileService, IFolioFileService folioFileService) {
        this.secureFileService = secureFileService;
        this.folioFileService = folioFileService;
    }

    /**
     * Handle the request and return a response
     *
     * @param request The request to handle
     */
    @Override
    public ExportFolioResponse handle(ExportFolioRequest request) {
        // The content URL is used as a local path. A missing file returns null rather than
        // throwing.
        File file = new File(request.getFolio().getContentUrl());

        if (!file.exists()) {
            return null;
        }

        final File exportDirectory = folioFileService.createExportDirectory();
        long size = file.length();
        size = size / 1024; // Get size and convert bytes into Kb.
        String filesize = "file size:" + size;


        InputStream input;
        try {
            input = new FileInputStream(request.getFolio().getContentUrl());
        } catch (IOException e) {
            throw new DeviceException(e);
        }
        // Wraps the raw input in a decrypting stream. A null result is reported as a missing file,
        // after the raw stream is closed so that it is not left open.
        InputStream stream = secureFileService.decryptStream(input);

        if (stream == null) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
            throw new DeviceException("File not found:" + request.getFolio().getContentUrl());
        }
        try {
            try {

                //copy file
                File exportFile = new File(exportDirectory, file.getName());
                FileOutputStream outstream = new FileOutputStream(exportFile);
                try {
                    StreamUtils.copy(stream, outstream);
                } finally {
                    outstream.close();
                }
                return new ExportFolioResponse(exportFile);
            } finally {
                // Both streams are closed even when the copy fails. An exception from the copy or
                // from close then reaches the outer catch and becomes a DeviceException.
                input.close();
                stream.close();
            }
        } catch (Exception e) {
            throw new DeviceException(e);
        }
    }
}
