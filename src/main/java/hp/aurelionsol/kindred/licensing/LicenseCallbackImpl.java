/*
 * Reacts to license results through the static flags of WfbAbstractActivity. Success starts the
 * file server service when it is not running and not stopped by the user, resets the data usage
 * session and reschedules a LicenseRecheckTask every 30 minutes on a new Timer. Failure broadcasts
 * the code and stops the server.
 */
package hp.aurelionsol.kindred.licensing;

import android.content.Context;
import android.content.Intent;

import hp.aurelionsol.kindred.netinfo.DataUsageTracker;
import hp.aurelionsol.kindred.pro.services.WidgetService;
import hp.aurelionsol.kindred.services.AndroidFileManagerService;
import hp.aurelionsol.kindred.views.v2.WfbAbstractActivity;

import java.util.Timer;

public class LicenseCallbackImpl implements LicenseCallback {
	
	Context context;
	
	private LicenseCallbackImpl(Context context) {
		this.context = context;
	}
	
	public static LicenseCallback create(Context context) {
		return new LicenseCallbackImpl(context);
	}

	@Override
	public void onLicensed() {
		
		WfbAbstractActivity.licenseChecking = false;

		// A user stop wins: the recheck timer is cancelled, so no further checks restart the
		// service.
		if (WfbAbstractActivity.stoppedByUser) {
			if(WfbAbstractActivity.serviceTimer != null) {
				WfbAbstractActivity.serviceTimer.cancel();
			}
		} else if (WfbAbstractActivity.isServiceRunning(context) == false) {
			if (WfbAbstractActivity.serviceTimerActive || WfbAbstractActivity.licenseValid) {
				context.startService(new Intent(context, AndroidFileManagerService.class));
				DataUsageTracker.getInstance(context).resetSession();
				if (WfbAbstractActivity.serviceTimer != null) {
					// The old timer is cancelled before it is replaced, so its schedule does not
					// keep running alongside the new one.
					WfbAbstractActivity.serviceTimer.cancel();
				}
				// restart the scheduler
				WfbAbstractActivity.serviceTimer = new Timer();
				LicenseRecheckTask task = new LicenseRecheckTask(this);
				WfbAbstractActivity.serviceTimer.scheduleAtFixedRate(task, 1800000, 1800000); // 30
																				// minutes
																				// re-check
			}

		}
		// licenseValid is cleared after a success too, so a later onLicensed starts the service
		// only if licenseValid has been set again or serviceTimerActive holds.
		WfbAbstractActivity.licenseValid = false;
	
	}

	@Override
	public void onLicenseFailed(String code) {
		WfbAbstractActivity.licenseValid = false;
		WfbAbstractActivity.licenseChecking = false;
		Intent broadcast = new Intent();

		// Checks hosted by the widget get their own action and no lvlcode extra.
		if (context instanceof WidgetService) {
			broadcast.setAction("hp.aurelionsol.kindred.licensefailedwidget");
		} else {
			broadcast.setAction("hp.aurelionsol.kindred.licensefailed");
			broadcast.putExtra("lvlcode",code);
		}
		
		context.sendBroadcast(broadcast);

		WfbAbstractActivity.stopServerService(context);
		

	}

}
