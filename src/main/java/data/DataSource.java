package data;

/**
 * A file or directory in the app's storage, as FileStorage.getEntry hands it out;
 * core/device/FileEntry implements it over java.io.File.
 */
public interface DataSource {
    DataSource[] listFiles();

    long lastModified();

    boolean isFile();

    void setPath(String path);

    boolean delete();

    boolean setLastModified(long time);

    String getName();

    long length();
}
