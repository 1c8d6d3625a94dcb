/*
 * Service started by the widget's start button. On creation it marks the shared service timer
 * active and not user-stopped, then runs a license check through ServiceStartCallback unless one
 * is already under way.
 */
package hp.aurelionsol.kindred.pro.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.a.a.i;

import hp.aurelionsol.kindred.licensing.LicenseCallback;
import hp.aurelionsol.kindred.licensing.LicenseCallbackImpl;
import hp.aurelionsol.kindred.views.v2.WfbAbstractActivity;

public class WidgetService extends Service {
	i updater;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		WfbAbstractActivity.serviceTimerActive = true;
		WfbAbstractActivity.stoppedByUser = false;
		
		LicenseCallback licenseCallback = LicenseCallbackImpl.create(this);
		// Only one license check is started at a time
		if (!WfbAbstractActivity.licenseChecking) {
			// Set before starting, so a second onCreate during the check skips it.
			WfbAbstractActivity.licenseChecking = true;
			new ServiceStartCallback(this).checkLicense(licenseCallback);
		}
	}
	
	@Override
	public void onDestroy() {
		if (updater != null) {
			updater.a();
		}
		
		super.onDestroy();
	}
}
