/*
 * Bundles storage figures for two areas, external and data, each as a total string, a used string
 * and an integer percentage.
 */
package hp.aurelionsol.kindred.model;

/**
 * Read-only disk figures; both percentages are stored exactly as given, with no range check.
 */
public class MediaInfo {
    /**
     * All four strings are kept exactly as passed in; any units or formatting come from the
     * caller.
     */
    private String totalExternal;
    private String usedExternal;
    private String totalData;
    private String usedData;
    private int externalPercentage;
    private int dataPercentage;

	/**
	 * The four strings come before the two ints, and within each group the external value precedes
	 * the data value, so callers must pass arguments in that order.
	 */
	public MediaInfo(String totalExternal, String usedExternal, String totalData, String usedData,
                     int externalPercentage, int dataPercentage) {
        this.totalExternal = totalExternal;
        this.usedExternal = usedExternal;
        this.totalData = totalData;
        this.usedData = usedData;
        this.externalPercentage = externalPercentage;
        this.dataPercentage = dataPercentage;
    } //MediaInfo

    public int getExternalPercentage() {
        return this.externalPercentage;
    } //getExternalPercentage

    public int getDataPercentage() {
        return this.dataPercentage;
    } //getDataPercentage

    public String getTotalExternal() {
        return this.totalExternal;
    } //getTotalExternal

    public String getUsedExternal() {
        return this.usedExternal;
    } //getUsedExternal

    public String getTotalData() {
        return this.totalData;
    } //getTotalData

    public String getUsedData() {
        return this.usedData;
    } //getUsedData
} //MediaInfo
