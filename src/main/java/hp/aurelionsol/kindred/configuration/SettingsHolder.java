/*
 * Keeps the port and password from the WFBPrefs preferences in one lazily built, shared Item,
 * which is rebuilt whenever a caller passes reloadSettings as true.
 */
package hp.aurelionsol.kindred.configuration;

import android.content.Context;
import android.content.SharedPreferences;

import hp.aurelionsol.kindred.model.Item;

public class SettingsHolder {

	private static volatile Item settings;

	public static Item getSettings(Context c, boolean reloadSettings) {

		if (settings == null || reloadSettings) {
			loadSettings(c, reloadSettings);
		}

		return settings;
	}

	private static synchronized void loadSettings(Context c, boolean reloadSettings) {

		if (settings != null && !reloadSettings) {
			return;
		}
		SharedPreferences prefs = c.getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE);

		// Missing keys fall back to port 8080 and an empty password.
		int port = prefs.getInt("port", 8080);
		String pw = prefs.getString("password", "");

		settings = new Item(port, pw);

	}
}
