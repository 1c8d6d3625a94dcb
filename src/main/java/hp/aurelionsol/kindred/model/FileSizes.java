package hp.aurelionsol.kindred.model;

import hp.aurelionsol.kindred.util.format.FloatFormat;

public class FileSizes {
    private String totalSize;
    private String freeSize;
    private String path;

    /**
     * Both sizes are divided by 1024 before formatting; for example, 2048 is formatted from 2.0.
     * Only the formatted strings are kept.
     */
    public FileSizes(int totalSize, int freeSize, String path) {
        this.totalSize = FloatFormat.formatFloat((float) totalSize / 1024.0f);
        this.freeSize = FloatFormat.formatFloat((float) freeSize / 1024.0f);
        this.path = path;
    } //FileSizes

    public String getTotalSize() {
        return this.totalSize;
    } //getTotalSize

    public String getFreeSize() {
        return this.freeSize;
    } //getFreeSize

    public String getPath() {
        return this.path;
    } //getPath
} //FileSizes
