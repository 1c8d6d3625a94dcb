/*
 * Requests a backup of the WFBPrefs settings, but only where the device's API level is Froyo or
 * later.
 */
package hp.aurelionsol.kindred.configuration;

import android.content.Context;
import android.os.Build;

public class BackupCompat {

	public static void backupIfSupported(Context ctx) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			BackupNotifier.notifyBackupManager(ctx);
		}

	}

}
