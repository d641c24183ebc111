package com.lanlevia.shell.data;

/**
 * A stored file, such as a picture attached to a form answer: its content type, its bytes (kept
 * as a blob, read through getData) and the path of the decrypted copy the handler fills in.
 */
public class FileData {
    private String mimeType;
    private String filePath;
    private byte[] data;

    public String getMimeType() {
        return mimeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public byte[] getData() {
        return data;
    }
}
