/*
 * Settings tab. setupContent inflates the layout, marks tab 4 as selected, and attaches the
 * password and port listeners to their rows. refreshStatus is empty because this screen shows no
 * service state, so refreshLayout only handles the ad and header areas here.
 */
package hp.aurelionsol.kindred.views.v2;

import android.app.Dialog;
import android.widget.LinearLayout;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.ui.dialog.DialogViews;
import hp.aurelionsol.kindred.views.components.MenuBar;
import hp.aurelionsol.kindred.views.components.ModalView;

public class PreferencesActivity extends WfbAbstractActivity {

	/**
	 * Called by PasswordSavedCallback and PortSavedCallback after a value is saved; it shows an
	 * OK-only message dialog on this activity.
	 */
	final void showRestartNotice() {
		final Dialog rebootDialog = new Dialog(this, R.style.WfbDialogTheme);
		rebootDialog.setContentView(new ModalView(null, this, DialogViews.createMessageView(this, "The new settings will only be applied after you restart the service."), rebootDialog, "OK", true));
		rebootDialog.show();
	}

	@Override
	public void setupContent() {
		setContentView(R.layout.prefs_activity);
		DialogViews.updateTabHighlight(this, R.id.settings_selected);
		LinearLayout passwCtnr = (LinearLayout) findViewById(R.id.password_container);
		// Each listener gets this activity so its callback can call showRestartNotice on it later.
		passwCtnr.setOnClickListener(new PasswordSettingListener(this));
		LinearLayout portCtnr = (LinearLayout) findViewById(R.id.port_container);
		portCtnr.setOnClickListener(new PortSettingListener(this));
		MenuBar.setSelectedTab(4);
	}

	@Override
	public void refreshStatus() {
	}

}
