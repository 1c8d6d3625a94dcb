/*
 * Starts the license check for WidgetService by running a LicenseCheckTask with the service's
 * updater and the service itself, reporting to the given callback.
 */
package hp.aurelionsol.kindred.pro.services;

import hp.aurelionsol.kindred.licensing.LicenseCallback;
import hp.aurelionsol.kindred.licensing.LicenseCheckStarter;
import hp.aurelionsol.kindred.licensing.LicenseCheckTask;

class ServiceStartCallback implements LicenseCheckStarter {
	final WidgetService service;
	
	ServiceStartCallback(WidgetService service) {
		this.service = service;
	}

	@Override
	public void checkLicense(LicenseCallback licenseCallback) {
		new LicenseCheckTask(licenseCallback, service.updater, service).execute(new String[] {});
	}
	
}
