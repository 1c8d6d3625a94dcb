package hp.aurelionsol.kindred.model;

import java.util.ArrayList;

/**
 * Holds both lists by reference; the getters return those same instances.
 */
public class ListPair {
    private ArrayList first;
    private ArrayList second;

    public ListPair(ArrayList first, ArrayList second) {
        this.first = first;
        this.second = second;
    } //ListPair

    public ArrayList getFirst() {
        return this.first;
    } //getFirst

    public ArrayList getSecond() {
        return this.second;
    } //getSecond
} //ListPair
