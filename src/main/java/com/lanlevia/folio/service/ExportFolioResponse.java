/*
 * Response holding the exported file that ExportFolioRequestHandler wrote into the export
 * directory.
 */
package com.lanlevia.folio.service;

import com.lanlevia.core.service.Response;

import java.io.File;

public class ExportFolioResponse extends Response {
    private File path;

    public ExportFolioResponse(File path) {
        this.path = path;
    }

    public File getPath() {
        return path;
    }

}
