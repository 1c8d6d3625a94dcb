/*
 * Starts a license check whose outcome is reported to the given callback.
 */
package hp.aurelionsol.kindred.licensing;

public interface LicenseCheckStarter {

	public void checkLicense(LicenseCallback callback);

}
