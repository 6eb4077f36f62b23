/*
 * Plain holder for one file's display name, path, URI and size in bytes, filled through setters
 * and read through getters, with no check on any value.
 */
package seltetro.core;

/**
 * One file the host app hands to Bee.packageImg/packageVedio/packageMusic: the name shown to the
 * user, the file's path, its URI and its size in bytes.
 */
public class HoneyData {

    private String displayName;

    private String fileName;

    private String uri;

    /**
     * Starts at 0 while the three strings start null, so an unset HoneyData reports size 0.
     */
    private long size = 0;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
