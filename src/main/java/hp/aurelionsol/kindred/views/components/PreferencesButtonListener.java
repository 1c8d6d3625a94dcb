/*
 * Click handler for the menu bar's settings button. Unless MenuBar.selectedTab is already 4, it
 * starts PreferencesActivity for a result with request code 0. The menu bar's context must be an
 * Activity for the cast.
 */
package hp.aurelionsol.kindred.views.components;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hp.aurelionsol.kindred.views.v2.PreferencesActivity;

class PreferencesButtonListener implements View.OnClickListener {
    final MenuBar menuBar;

    PreferencesButtonListener(MenuBar menuBar) {
        this.menuBar = menuBar;
    }

    @Override
    public void onClick(View v) {
        if (MenuBar.selectedTab != 4) {
            Activity parentActivity = (Activity) menuBar.getContext();
            parentActivity.startActivityForResult(new Intent( menuBar.getContext(), PreferencesActivity.class ), 0);
        }
    }
}
