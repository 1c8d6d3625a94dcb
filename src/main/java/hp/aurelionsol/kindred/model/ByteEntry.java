package hp.aurelionsol.kindred.model;

/**
 * Keeps the byte array by reference, so changes to it are seen by every holder.
 */
public class ByteEntry {
    private String name;
    private byte[] data;

    public ByteEntry(String name, byte[] data) {
        this.name = name;
        this.data = data;
    } //ByteEntry

    public String getName() {
        return this.name;
    } //getName

    public byte[] getData() {
        return this.data;
    } //getData
} //ByteEntry
