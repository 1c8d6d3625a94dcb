/*
 * Holds a content type string with a byte array; both references are stored and returned as given,
 * without copying.
 */
package hp.aurelionsol.kindred.model;

public class ByteEntry {
    private String contentType;
    private byte[] data;

    public ByteEntry(String contentType, byte[] data) {
        this.contentType = contentType;
        this.data = data;
    } //ByteEntry

    public String getContentType() {
        return this.contentType;
    } //getContentType

    public byte[] getData() {
        return this.data;
    } //getData
} //ByteEntry
