/*
 * Backs up the WFBPrefs shared preferences through Android's backup framework. onCreate registers
 * a preferences helper under that file's name, and notifyDataChanged tells the BackupManager that
 * a backup is due.
 */
package hp.aurelionsol.kindred.configuration;

import android.annotation.TargetApi;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.FROYO)
public class WfbPrefsBackupAgent extends BackupAgentHelper {

	public static void notifyDataChanged(Context ctx) {

		BackupManager bm = new BackupManager(ctx);

		bm.dataChanged();

	}

	// Allocate a helper and add it to the backup agent
	@Override
	public void onCreate() {

		SharedPreferencesBackupHelper prefs = new SharedPreferencesBackupHelper(this, "WFBPrefs");
		addHelper("WFBPrefs", prefs);

	}

}
