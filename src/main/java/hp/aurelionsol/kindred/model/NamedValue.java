package hp.aurelionsol.kindred.model;

/**
 * Mutable pair with public fields and no accessors.
 */
public class NamedValue {
    public String name;
    public int value;

    public NamedValue(String name, int value) {
        this.name = name;
        this.value = value;
    } //NamedValue
} //NamedValue
