/*
 * Keeps the set of paths marked hidden, loaded once from shared preferences and shared through a
 * lazily created singleton. The stored value is Base64 text that decodes to UTF-8 paths joined by
 * a delimiter. isHidden then tests a path and each of its parent folders against that set.
 */
package hp.aurelionsol.kindred.storage;

import android.content.Context;
import android.util.Base64;

import java.util.HashSet;
import java.util.Set;

public class HiddenPathStore {
    private static volatile HiddenPathStore instance = null;
    /**
     * Entries are compared exactly with paths that have no trailing slash, so a stored entry
     * ending in '/' would never match.
     */
    private Set paths = new HashSet();
    private final String delimiter = "//WFB//";

    private HiddenPathStore(Context ctx) {
        // Any failure while reading or decoding is swallowed, which leaves whatever paths were
        // added so far, or none.
        try {
            String hiddenStr = ctx.getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE).getString("hidden", "");
            if (hiddenStr != null && hiddenStr.length() > 0) {
                byte[] hiddenData = Base64.decode(hiddenStr.getBytes("UTF-8"), Base64.DEFAULT);
                String hiddenStr2 = new String(hiddenData, "UTF-8");
                // split takes a regular expression, but the delimiter has no special characters,
                // so it splits literally; empty pieces from leading or doubled delimiters are
                // skipped below.
                String[] pathArray = hiddenStr2.split(delimiter);
                if (pathArray != null) {
                    for (String path : pathArray) {
                        if (path.length() > 0) {
                            paths.add(path);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static HiddenPathStore getInstance(Context context) {
        // Double-checked locking: this unlocked check skips the lock once the instance exists, and
        // initialize checks again under the lock so that two racing callers create only one
        // instance. volatile makes the finished object visible to other threads.
        if (instance == null) {
            initialize(context);
        }
        return instance;
    }

    private static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new HiddenPathStore(context);
        }
    }

    // A path counts as hidden when it or one of its parent folders is stored.
    public boolean isHidden(String path) {
        // The root alone is never hidden.
        if (path.equals("/")) {
            return false;
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        do {
            if (paths.contains(path)) {
                return true;
            }
            // The last segment is dropped and the test runs again. For "/sdcard/Private/a.jpg" it
            // tests that path, then "/sdcard/Private", then "/sdcard". The loop ends when the
            // string is empty, so the root itself is never tested.
            path = path.substring(0, path.lastIndexOf("/"));
        } while (path.length() > 0);
        return false;
    }
}
