/*
 * Cancel action for the license retry dialog: it closes the dialog it was given and then clears
 * the shared retryDialogShown flag, so that a later license failure can open a new retry dialog.
 */
package hp.aurelionsol.kindred.views.v2;

import android.app.Dialog;

import hp.aurelionsol.kindred.options.action.Action;

class DialogDismissCallback implements Action {

    final WfbAbstractActivity parent;
    final Dialog toDismiss;

    DialogDismissCallback(WfbAbstractActivity parent, Dialog toDismiss) {
        this.parent = parent;
        this.toDismiss = toDismiss;
    }

    @Override
    public void run() {
        toDismiss.dismiss();
        WfbAbstractActivity.retryDialogShown = false;
    }
}
