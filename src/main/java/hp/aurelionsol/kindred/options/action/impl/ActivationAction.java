/*
 * Starts a license check with a callback built from the context, then sets static flags on
 * WfbAbstractActivity and dismisses the dialog.
 */
package hp.aurelionsol.kindred.options.action.impl;

import android.app.Dialog;
import android.content.Context;

import hp.aurelionsol.kindred.licensing.LicenseCallbackImpl;
import hp.aurelionsol.kindred.options.action.Action;
import hp.aurelionsol.kindred.views.v2.WfbAbstractActivity;

public class ActivationAction implements Action {
    private Context context;
    private Dialog dialog;

    public ActivationAction(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    } //ActivationAction

    @Override
    public void run() {
        WfbAbstractActivity.checkLicense(LicenseCallbackImpl.create(context), context);

        // These flags are set right after checkLicense returns, without using any value from it,
        // and retryDialogShown is cleared only after the dialog is dismissed.
        WfbAbstractActivity.licenseValid = true;
        WfbAbstractActivity.stoppedByUser = false;
        dialog.dismiss();
        WfbAbstractActivity.retryDialogShown = false;
    } //run
} //ActivationAction
