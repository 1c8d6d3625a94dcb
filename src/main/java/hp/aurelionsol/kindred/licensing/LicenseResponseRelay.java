/*
 * Maps three result calls onto the task's callback: a reports success, b reports failure coded R
 * plus the number, and c reports failure coded E plus the number, so b(3) gives "R3".
 */
package hp.aurelionsol.kindred.licensing;

import com.google.android.a.a.m;

class LicenseResponseRelay implements m {

	final LicenseCheckTask task;
	
	LicenseResponseRelay(LicenseCheckTask task) {
		this.task = task;
	}
	
	@Override
	public void a(int i) {
		task.callback.onLicensed();
	}

	@Override
	public void b(int i) {
		task.callback.onLicenseFailed("R" + i);
	}

	@Override
	public void c(int i) {
		task.callback.onLicenseFailed("E" + i);
	}


}
