/*
 * Loads nine raw resources once into an in-memory map of their text, keyed by short codes, and
 * serves them by key. getResource reads the volatile field without locking and calls the
 * synchronized loader only when it is null. The loader rechecks the field, reads each resource
 * line by line and publishes the finished map.
 */
package hp.aurelionsol.kindred.web.cache;

import android.content.Context;

import hp.aurelionsol.kindred.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class RawResourceCache {

	private static volatile Map resources;

	public static String getResource(String key, Context c) throws IOException {
		// The unlocked null check keeps the common path free of synchronization once the map is
		// loaded.
		if (resources == null) {
			loadResources(c);
		}

		// Keys other than the nine stored codes, such as "X", give null.
		return (String) resources.get(key);
	}

	private static synchronized void loadResources(Context c) throws IOException {
		if (resources != null) {
			return;
		}

		// Filled under its own name and published only when complete, so an unlocked reader never
		// sees a partly filled map, and a failed load leaves null for the next call to retry.
		Map loaded = new HashMap();

		// With no charset given, the reader decodes with the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.response)));
		String tmp;
		StringBuilder sb = new StringBuilder();
		// readLine strips line endings, so each line gets a newline back. Every text therefore
		// ends with one, even if the resource did not, and CRLF endings become LF.
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}

		br.close();

		// Key R holds the response resource; the other resources follow the same read pattern
		// under their own codes.
		loaded.put("R", sb.toString());

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.uploadframe)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		br.close();

		loaded.put("U", sb.toString());

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.jquery)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		br.close();

		loaded.put("J", sb.toString());

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.uploadstatus)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		br.close();

		loaded.put("US", sb.toString());

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.filecheck)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		br.close();

		loaded.put("FC", sb.toString());

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.login)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		br.close();

		loaded.put("L", sb.toString());

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.message)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		br.close();

		loaded.put("M", sb.toString());

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.jscript)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		br.close();

		loaded.put("JS", sb.toString());
		
		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.style2)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		br.close();

		// Key C holds style2, the last of the nine resources.
		loaded.put("C", sb.toString());
		resources = loaded;
	}
}
