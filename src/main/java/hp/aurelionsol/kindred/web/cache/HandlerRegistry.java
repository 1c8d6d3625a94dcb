package hp.aurelionsol.kindred.web.cache;

import hp.aurelionsol.kindred.model.FileSizes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HandlerRegistry {
	
	private static Map statuses = new ConcurrentHashMap();
	
	public static FileSizes getStatus(String key) {
		
		// Unknown keys give null; ConcurrentHashMap rejects a null key, so a null key throws
		// NullPointerException.
		return statuses.containsKey(key) ? (FileSizes) statuses.get(key) : null;
		
	}
	
	public static void putStatus(String key, FileSizes value) {
		statuses.put(key, value);
	}

}
