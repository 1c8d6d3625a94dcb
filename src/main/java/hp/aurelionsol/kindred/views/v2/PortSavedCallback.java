/*
 * Save callback for the port dialog: when invoked, it shows the PreferencesActivity restart notice
 * through the listener that created it.
 */
package hp.aurelionsol.kindred.views.v2;

import hp.aurelionsol.kindred.ui.dialog.Callback;

class PortSavedCallback implements Callback {

    final PortSettingListener l;

    PortSavedCallback(PortSettingListener l) {
        this.l = l;
    }

    @Override
    public void invoke() {
        l.parent.showRestartNotice();
    }
}
