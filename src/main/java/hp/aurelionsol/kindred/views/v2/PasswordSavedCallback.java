/*
 * Save callback for the password dialog: when invoked, it shows the PreferencesActivity restart
 * notice through the listener that created it.
 */
package hp.aurelionsol.kindred.views.v2;

import hp.aurelionsol.kindred.ui.dialog.Callback;

class PasswordSavedCallback implements Callback {
    final PasswordSettingListener l;

    PasswordSavedCallback(PasswordSettingListener l) {
        this.l = l;
    }

    @Override
    public void invoke() {
        l.parent.showRestartNotice();
    }
}
