/*
 * Checked exception whose only content is the message passed to its constructor.
 */
package hp.aurelionsol.kindred.exceptions;

public class LicenseMessageException extends Exception {

	public LicenseMessageException(String message) {
		super(message);
	}

}
