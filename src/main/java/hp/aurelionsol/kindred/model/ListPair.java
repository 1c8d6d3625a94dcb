/*
 * Pairs two lists of FileItem objects; the constructor keeps the given list references, so later
 * changes to either list show through getFirst and getSecond.
 */
package hp.aurelionsol.kindred.model;

import java.util.ArrayList;

public class ListPair {
    private ArrayList<FileItem> first;
    private ArrayList<FileItem> second;

    public ListPair(ArrayList<FileItem> first, ArrayList<FileItem> second) {
        this.first = first;
        this.second = second;
    } //ListPair

    public ArrayList<FileItem> getFirst() {
        return this.first;
    } //getFirst

    public ArrayList<FileItem> getSecond() {
        return this.second;
    } //getSecond
} //ListPair
