/*
 * Issues random 32-character lowercase hex tokens and remembers each one for membership checks.
 * Lookups lowercase the input, so a token's case does not matter.
 */
package hp.aurelionsol.kindred.tokens;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TokenStore {

	private static List tokens = new ArrayList();

	public static String generateToken() {
		
		String result = UUID.randomUUID().toString().replace("-", "").toLowerCase();
		tokens.add(result);
		return result;
	}

	public static boolean isKnownToken(String token) {
		return tokens.contains(token.toLowerCase());
	}
}
