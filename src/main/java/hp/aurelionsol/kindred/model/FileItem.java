/*
 * Represents one file-system entry by name, path, size, modification time and directory flag, and
 * orders entries for sorting. Each item carries its own sort mode and order, changed through
 * setSortMode and setSortOrder, and compareTo casts its argument to FileItem and defers to
 * compareWith, which applies the receiver's settings rather than the argument's.
 */
package hp.aurelionsol.kindred.model;

public class FileItem implements Comparable {
    private String name;
    private String path;
    private long size;
    private long modified;
    private boolean directory;
    // 1 = by name, 2 = by size, otherwise by modification date
    private int sortMode;
    // 1 = ascending, -1 = descending
    private int sortOrder;

	public FileItem(String name, String path, long size, long modified, boolean directory) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.modified = modified;
        this.directory = directory;
        // New items sort ascending by name until the setters change this.
        this.sortMode = 1;
        this.sortOrder = 1;
    } //FileItem

    /**
     * Mode 1 returns the case-insensitive name comparison scaled by sortOrder; the size and date
     * modes return 1, -1 or 0 for equal keys. With sortOrder -1 and sizes 10 versus 20, the result
     * flips from -1 to 1.
     */
    public int compareWith(FileItem item) {
        int result = 0;

        if ( sortMode == 1 ) {
            result = name.compareToIgnoreCase(item.name) * sortOrder;

        } else if ( sortMode == 2 ) {
            if (size > item.size) {
                result = 1 * sortOrder;

            } else if (size < item.size) {
                result = -1 * sortOrder;
            } //if
        } else {
            if (modified > item.modified) {
                result = 1 * sortOrder;

            } else if (modified < item.modified) {
                result = -1 * sortOrder;
            } //if
        } //if

        return result;
    } //compareWith

    public String getName() {
        return this.name;
    } //getName

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    } //setSortMode

    public String getPath() {
        return this.path;
    } //getPath

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    } //setSortOrder

    public long getSize() {
        return this.size;
    } //getSize

    @Override
    public int compareTo(Object another) {
        // Any argument that is not a FileItem makes the cast throw ClassCastException.
        return compareWith((FileItem) another);
    } //compareTo

    public long getModified() {
        return this.modified;
    } //getModified

    public boolean isDirectory() {
        return this.directory;
    } //isDirectory
} //FileItem
