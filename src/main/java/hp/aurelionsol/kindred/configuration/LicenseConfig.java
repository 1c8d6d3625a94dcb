/*
 * Holds one constant: a fixed 20-byte salt array, shared through a public field.
 */
package hp.aurelionsol.kindred.configuration;

public class LicenseConfig {

	/**
	 * Salt handed to the licence library's obfuscator for the cached licence response.
	 */
	public static final byte[] SALT = new byte[] { -65, -27, -40, -64, -6, -45, 36, -112, -29, -35, 95, -40, 82, -51, 101, -48, -94, -95, 19, -14 };

}
