/*
 * Turns two integer counts into display strings by dividing each by 1024 before formatting, so
 * 2048 and 512 become the formatted forms of 2.0 and 0.5; the status string is kept unchanged.
 */
package hp.aurelionsol.kindred.model;

import hp.aurelionsol.kindred.util.format.FloatFormat;

public class FileSizes {
    private String totalSize;
    private String uploadedSize;
    private String status;

    public FileSizes(int totalSize, int uploadedSize, String status) {
        this.totalSize = FloatFormat.formatFloat(totalSize / 1024.0f);
        this.uploadedSize = FloatFormat.formatFloat(uploadedSize / 1024.0f);
        this.status = status;
    } //FileSizes

    public String getTotalSize() {
        return this.totalSize;
    } //getTotalSize

    public String getUploadedSize() {
        return this.uploadedSize;
    } //getUploadedSize

    public String getStatus() {
        return this.status;
    } //getStatus
} //FileSizes
