package hp.aurelionsol.kindred.model;

public class Item {
    private int id;
    private String name;
    private String path;

	/**
	 * The name is not set here; getName returns null until setName is called.
	 */
	public Item(int id, String path) {
        this.id = id;
        this.path = path;
    } //Item

    public int getId() {
        return this.id;
    } //getId

    public void setName(String name) {
        this.name = name;
    } //setName

    public String getName() {
        return this.name;
    } //getName

    public String getPath() {
        return this.path;
    } //getPath
} //Item
