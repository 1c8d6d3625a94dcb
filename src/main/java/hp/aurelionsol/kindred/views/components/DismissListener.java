/*
 * Action that closes the dialog of the given ModalView by calling dismiss on it when run.
 */
package hp.aurelionsol.kindred.views.components;

import hp.aurelionsol.kindred.options.action.Action;

class DismissListener implements Action {
    final ModalView modal;

    DismissListener(ModalView modal) {
        this.modal = modal;
    }

    @Override
    public void run() {
        modal.dialog.dismiss();
    }
}
