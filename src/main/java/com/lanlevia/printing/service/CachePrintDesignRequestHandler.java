/*
 * Writes a print design's files into the print file store and returns the path of the finished
 * processor page. handleRequest first has the store extract its assets. It then streams each
 * resource blob linked to the design into a file named after that resource. Next it reads
 * processor.html from the store directory, formats it with the design's template as the only
 * argument, and overwrites processor.html with the result. Any I/O failure while writing or
 * reading is rethrown as an unchecked DeviceException.
 */
package com.lanlevia.printing.service;

import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.device.DeviceException;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.printing.PrintFileStore;
import com.lanlevia.printing.data.PrintDesignData;
import com.lanlevia.printing.data.PrintDesignResourceData;
import com.lanlevia.shared.core.FileStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CachePrintDesignRequestHandler extends DatabaseRequestHandler<CachePrintDesignRequest, CachePrintDesignResponse> {

    private final PrintFileStore fileStore;
    private final FileStorage storage;

    public CachePrintDesignRequestHandler(IDatabase database, PrintFileStore fileStore, FileStorage storage) {
        super(database, true);
        this.fileStore = fileStore;
        this.storage = storage;
    }

    /**
     * Copies one resource stream into the store directory under the resource's own name,
     * truncating any file already there. Both streams are closed afterwards, including when
     * opening the file or the copy fails.
     */
    private void writeResource(PrintDesignResourceData resource, InputStream cursor) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileStore.getPath() + File.separatorChar + resource.getName());
            StreamUtils.copy(cursor, fileOutputStream);
        } catch(FileNotFoundException e) {
            throw new DeviceException(e);
        } catch(IOException e) {
            throw new DeviceException(e);
        }
        finally
        {
            StreamUtils.close(cursor);
            if(fileOutputStream != null)
                StreamUtils.close(fileOutputStream);
        }
    }

    /**
     * Writes content to file as bytes in the platform default charset, truncating whatever the
     * file held before.
     */
    private void writeFile(File file, String content) {
        FileOutputStream fileOutputStream = null;
        ByteArrayInputStream textStream = null;
        try
        {
            fileOutputStream = new FileOutputStream(file);
            textStream = new ByteArrayInputStream(content.getBytes());
            StreamUtils.copy(textStream, fileOutputStream);
        } catch(IOException e) {
            throw new DeviceException(e);
        } finally {
            if(textStream != null)
                StreamUtils.close(textStream);
            if(fileOutputStream != null)
                StreamUtils.close(fileOutputStream);
        }
    }

    @Override
    protected CachePrintDesignResponse handleRequest(CachePrintDesignRequest request) {
        fileStore.extractAssets();
        List<PrintDesignResourceData> resources = db.query(PrintDesignResourceData.class,
                "SELECT * FROM TM_PRINT_DESIGN_RESOURCE WHERE PDR_PDN_GUID =?", request.getDesignGuid());

        // When the design has no resources, no resource files are written, but the processor page
        // is still produced.
        for (PrintDesignResourceData r : resources) {
            InputStream cursor = db.getBlob(r, PrintDesignResourceData.class, "getContent");
            writeResource(r, cursor);
        }

        File processorFile = new File(fileStore.getPath(), "processor.html");
        // The processor file is used as a String.format pattern, so its format specifiers receive
        // the design's template. A literal percent sign in the file must appear as %% or
        // String.format throws.
        String output = String.format(readTemplate(processorFile), db.get(PrintDesignData.class, request.getDesignGuid()).getTemplate());

        writeFile(processorFile, output);

        return new CachePrintDesignResponse(processorFile.getAbsolutePath());
    }


    /**
     * Reads the whole file through FileStorage into memory and decodes it with the default
     * charset. The stream is closed whether or not the copy succeeds.
     */
    public String readTemplate(File template) {
        InputStream inputStream = storage.openInputStream(template.getAbsolutePath());
        try {
            ByteArrayOutputStream byteBuilder = new ByteArrayOutputStream();
            StreamUtils.copy(inputStream, byteBuilder);
            return byteBuilder.toString();
        } catch(IOException e) {
            throw new DeviceException(e);
        } finally {
            StreamUtils.close(inputStream);
        }
    }
}
