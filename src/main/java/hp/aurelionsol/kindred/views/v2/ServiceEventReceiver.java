/*
 * Receives the service broadcasts registered by WfbAbstractActivity and turns them into screen
 * updates on the owning activity. "serverup" only refreshes the layout. "licensefailed" asks the
 * activity for its license retry dialog, passing the "lvlcode" extra. Every other action refreshes
 * the layout, and "nonetwork" and "addrinuse" first show an explanatory message dialog.
 */
package hp.aurelionsol.kindred.views.v2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.ui.dialog.DialogViews;
import hp.aurelionsol.kindred.views.components.ModalView;

class ServiceEventReceiver extends BroadcastReceiver {

    final WfbAbstractActivity parent;

    ServiceEventReceiver(WfbAbstractActivity a) {
        parent = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hp.aurelionsol.kindred.serverup")) {
            parent.refreshLayout();
        } else if (intent.getAction().equals("hp.aurelionsol.kindred.licensefailed")) {
            try {
                // getExtras() returns null when the intent has no extras; the resulting exception
                // is caught below.
                String code = intent.getExtras().getString("lvlcode");
                WfbAbstractActivity.requestLicenseRetry(parent, code);
            } catch (Exception e) {
                // On failure, the flag is cleared so a later license broadcast can still open the
                // retry dialog.
                WfbAbstractActivity.retryDialogShown = false;
            }
        } else {
            // Only these two actions get a message; "serverdown" and "startuperror" fall through
            // to the refresh alone.
            if (intent.getAction().equals("hp.aurelionsol.kindred.nonetwork") || intent.getAction().equals("hp.aurelionsol.kindred.addrinuse")) {
                String alertMessage = "";
                if (intent.getAction().equals("hp.aurelionsol.kindred.nonetwork")) {
                    alertMessage = "Failed to get your device network status. Please make sure your device is connected to a WiFi network.";
                } else if (intent.getAction().equals("hp.aurelionsol.kindred.addrinuse")) {
                    alertMessage = "The service is configured to run in a port that is already in use. Please change the service port in the application settings.";
                }
                // The dialog uses the activity rather than the receiver's context, because it is
                // shown on that activity's window.
                final Dialog infoDialog = new Dialog(parent, R.style.WfbDialogTheme);
                infoDialog.setContentView(new ModalView(null, parent, DialogViews.createMessageView(parent, alertMessage), infoDialog, "OK", true));
                infoDialog.show();
            }
            // Runs after the message dialog is shown, so the status area also reflects the failure
            // or stop.
            parent.refreshLayout();
        }
    }
}
