package hp.aurelionsol.kindred.web.cache;

import android.content.Context;

import hp.aurelionsol.kindred.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's raw text resources in memory under short keys; the map is filled once and never
 * cleared.
 */
public class RawResourceCache {

	private static volatile Map resources;

	/**
	 * The unlocked null check lets every read after the first load skip the lock; any key other
	 * than the nine stored ones yields null.
	 */
	public static String getResource(String key, Context c) throws IOException {
		if (resources == null) {
			loadResources(c);
		}

		return (String) resources.get(key);
	}

	private static synchronized void loadResources(Context c) throws IOException {
		// Checked again inside the lock so callers that passed the first check together do not
		// read the files twice.
		if (resources != null) {
			return;
		}

		resources = new HashMap();

		BufferedReader br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.response)));
		String tmp;
		StringBuilder sb = new StringBuilder();
		// readLine drops line terminators, so each line is rejoined with "\n"; CRLF files come
		// back with plain "\n", and the text always ends in one.
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}

		String tmpThing = sb.toString();
		br.close();

		resources.put("R", tmpThing);

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.uploadframe)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		tmpThing = sb.toString();
		br.close();

		resources.put("U", tmpThing);

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.jquery)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		tmpThing = sb.toString();
		br.close();

		resources.put("J", tmpThing);

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.uploadstatus)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		tmpThing = sb.toString();
		br.close();

		resources.put("US", tmpThing);

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.filecheck)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		tmpThing = sb.toString();
		br.close();

		resources.put("FC", tmpThing);

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.login)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		tmpThing = sb.toString();
		br.close();

		resources.put("L", tmpThing);

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.message)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		tmpThing = sb.toString();
		br.close();

		resources.put("M", tmpThing);

		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.jscript)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		tmpThing = sb.toString();
		br.close();

		resources.put("JS", tmpThing);
		
		br = new BufferedReader(new InputStreamReader(c.getResources().openRawResource(R.raw.style2)));
		sb = new StringBuilder();
		while ((tmp = br.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		tmpThing = sb.toString();
		br.close();

		resources.put("C", tmpThing);

	}
}
