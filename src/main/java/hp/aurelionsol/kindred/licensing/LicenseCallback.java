/*
 * Receives the outcome of a license check: success, or failure with a code.
 */
package hp.aurelionsol.kindred.licensing;

public interface LicenseCallback {
	
	public void onLicensed();
	
	public void onLicenseFailed(String code);

}
