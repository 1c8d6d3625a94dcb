/*
 * Pairs a name with a path, both fixed at construction; with no setters, the getters return
 * exactly what the constructor received, nulls included.
 */
package hp.aurelionsol.kindred.model;

/**
 * One breadcrumb entry: the folder name shown and the absolute path it links to.
 */
public class PathSegment {
    private String name;
    private String path;

    public PathSegment(String name, String path) {
        this.name = name;
        this.path = path;
    } //PathSegment

    public String getName() {
        return this.name;
    } //getName

    public String getPath() {
        return this.path;
    } //getPath
} //PathSegment
