/*
 * Starts a license check by building a LicenseCheckTask from the given callback,
 * WfbAbstractActivity's static adHandle and the stored context, then executing it.
 */
package hp.aurelionsol.kindred.views.v2;

import android.content.Context;

import hp.aurelionsol.kindred.licensing.LicenseCallback;
import hp.aurelionsol.kindred.licensing.LicenseCheckStarter;
import hp.aurelionsol.kindred.licensing.LicenseCheckTask;

final class TaskLauncher implements LicenseCheckStarter
{
    final Context context;

    TaskLauncher(Context context)
    {
        this.context = context;
    }

    /**
     * Each call builds and executes a new task, and adHandle is read at call time, not at
     * construction.
     */
    @Override
    public void checkLicense(LicenseCallback callback)
    {
        // Runs the check in the background
        new LicenseCheckTask(callback,
            WfbAbstractActivity.adHandle, context).execute();
    }
}
