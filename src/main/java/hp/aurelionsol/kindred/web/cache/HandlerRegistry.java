package hp.aurelionsol.kindred.web.cache;

import hp.aurelionsol.kindred.model.FileSizes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HandlerRegistry {
	
	private static Map handlers = new ConcurrentHashMap();
	
	public static FileSizes getHandler(String s) {
		
		// Unknown keys give null; ConcurrentHashMap rejects a null key, so a null s throws
		// NullPointerException.
		return handlers.containsKey(s) ? (FileSizes) handlers.get(s) : null;
		
	}
	
	public static void putHandler(String key, FileSizes value) {
		handlers.put(key, value);
	}

}
