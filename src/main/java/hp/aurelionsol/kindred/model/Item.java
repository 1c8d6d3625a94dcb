package hp.aurelionsol.kindred.model;

public class Item {
    private int port;
    private String ipAddress;
    private String password;

	/**
	 * The IP address is not set here; getIpAddress returns null until setIpAddress is called.
	 */
	public Item(int port, String password) {
        this.port = port;
        this.password = password;
    } //Item

    public int getPort() {
        return this.port;
    } //getPort

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    } //setIpAddress

    public String getIpAddress() {
        return this.ipAddress;
    } //getIpAddress

    public String getPassword() {
        return this.password;
    } //getPassword
} //Item
