/*
 * Orders File objects by their bare name with String.compareTo, which is case-sensitive: "B.txt"
 * sorts before "a.txt" because 'B' (66) is below 'a' (97).
 */
package hp.aurelionsol.kindred.views.v2;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {

    public int compareNames(File a, File b) {
        String aName = a.getName();
        String bName = b.getName();
        return aName.compareTo(bName);
    }

    @Override
    public int compare(Object a, Object b) {
        // The raw Comparator casts both arguments, so any element that is not a File throws
        // ClassCastException.
        return compareNames((File) a, (File) b);
    }


}
