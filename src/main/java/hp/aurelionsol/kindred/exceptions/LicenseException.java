/*
 * Checked exception carrying no message or cause.
 */
package hp.aurelionsol.kindred.exceptions;

public class LicenseException extends Exception {

	public LicenseException() {

	}
}
