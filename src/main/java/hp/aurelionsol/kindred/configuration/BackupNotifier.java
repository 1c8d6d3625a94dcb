/*
 * Forwards a settings-change notice to the backup agent's dataChanged request.
 */
package hp.aurelionsol.kindred.configuration;

import android.content.Context;

public class BackupNotifier {

	public static void notifyBackupManager(Context ctx) {
		WfbPrefsBackupAgent.notifyDataChanged(ctx);
	}

}
