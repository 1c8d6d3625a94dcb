/*
 * Click handler for the home start/stop button. It clears the shared manualToggle flag, then
 * either stops the service through WfbAbstractActivity.stopServerService or clears stoppedByUser
 * and starts AndroidFileManagerService with an explicit intent.
 */
package hp.aurelionsol.kindred.views.v2;

import android.content.Intent;
import android.view.View;

import hp.aurelionsol.kindred.services.AndroidFileManagerService;

class HomeServiceToggleListener implements View.OnClickListener {

    final HomeActivity parent;

    HomeServiceToggleListener(HomeActivity a) {
        parent = a;
    }

    @Override
    public void onClick(View view) {
        WfbAbstractActivity.manualToggle = false;
        if (WfbAbstractActivity.isServiceRunning(parent)) {
            // stopServerService also cancels the shared serviceTimer when one exists.
            WfbAbstractActivity.stopServerService(parent);
        } else {
            WfbAbstractActivity.stoppedByUser = false;
            Intent intent = new Intent(parent, AndroidFileManagerService.class);
            parent.startService(intent);
        }
    }
}
