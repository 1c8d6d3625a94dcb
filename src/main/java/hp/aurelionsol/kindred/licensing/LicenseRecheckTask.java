/*
 * Timer task that, on each run, starts a new license check through WfbAbstractActivity, with a
 * fresh callback built on the owner's context.
 */
package hp.aurelionsol.kindred.licensing;

import hp.aurelionsol.kindred.views.v2.WfbAbstractActivity;

import java.util.TimerTask;

class LicenseRecheckTask extends TimerTask {

	final LicenseCallbackImpl owner;

	LicenseRecheckTask(LicenseCallbackImpl owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		WfbAbstractActivity.checkLicense(LicenseCallbackImpl.create(owner.context), owner.context);

	}
}
