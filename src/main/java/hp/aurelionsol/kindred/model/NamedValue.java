/*
 * Public mutable pair of a text line and its bytesRead count.
 */
package hp.aurelionsol.kindred.model;

public class NamedValue {
    public String line;
    public int bytesRead;

    public NamedValue(String line, int bytesRead) {
        this.line = line;
        this.bytesRead = bytesRead;
    } //NamedValue
} //NamedValue
