/*
 * Home tab of the app. setupContent inflates the layout, marks tab 1 as selected, wires the
 * start/stop button to HomeServiceToggleListener, and runs two one-time checks stored in the
 * "WFBPrefs" preferences: a password-feature flag and an EU notice flag. refreshStatus, which the
 * base class calls through refreshLayout, repaints the status bar, the button and the web address
 * according to whether the file manager service is running.
 */
package hp.aurelionsol.kindred.views.v2;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.configuration.BackupCompat;
import hp.aurelionsol.kindred.configuration.SettingsHolder;
import hp.aurelionsol.kindred.model.Item;
import hp.aurelionsol.kindred.netinfo.CountryDetector;
import hp.aurelionsol.kindred.ui.dialog.DialogViews;
import hp.aurelionsol.kindred.views.components.MenuBar;
import hp.aurelionsol.kindred.views.components.ModalView;

public class HomeActivity extends WfbAbstractActivity {

	@Override
	public void setupContent() {
		setContentView(R.layout.home_activity);
		DialogViews.updateTabHighlight(this, R.id.service_selected);
		MenuBar.setSelectedTab(1);

		LinearLayout startButton = (LinearLayout) findViewById(R.id.start_btn_ctnr);
		// The click toggles the service; the screen is not repainted here but later, when
		// refreshLayout runs again.
		startButton.setOnClickListener(new HomeServiceToggleListener(this));
		startButton.setOnTouchListener(DialogViews.highlightTouchListener);

		SharedPreferences preferences = this.getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE);
		// An empty "passwuser" value means the flag has never been written; once it holds "Y" or
		// "N", this block is skipped on every later start.
		String passPref = preferences.getString("passwuser", "");
		if (passPref == null || passPref.length() == 0) {
			String storedPass = preferences.getString("password", "");
			SharedPreferences.Editor defEd = preferences.edit();
			boolean userSetPass = false;
			// A non-empty stored password marks the user as one who already set a password, which
			// PasswordSettingListener later reads as "Y" to allow editing it.
			if (storedPass != null && storedPass.length() > 0) {
				userSetPass = true;
				defEd.putString("passwuser", "Y");
			} else {
				defEd.putString("passwuser", "N");
			}
			// The flag is committed before the notice is shown, so the notice appears at most once
			// even if the dialog is never confirmed.
			defEd.commit();
			BackupCompat.backupIfSupported(this);
			if (userSetPass) {
				final Dialog infoDialog = new Dialog(this, R.style.WfbDialogTheme);
				infoDialog.setContentView(new ModalView(null, this, DialogViews.createPasswordFeatureNotice(this), infoDialog, "OK", true));
				infoDialog.show();
			}
		}

		// The EU check follows the same pattern: an empty "eucookie" value means it has not run
		// yet.
		String euCheck = preferences.getString("eucookie", "");
		if (euCheck == null || euCheck.length() == 0) {
			SharedPreferences.Editor euEd = preferences.edit();
			// "Y" is written before the country lookup, so the check runs once whatever isInEurope
			// returns.
			euEd.putString("eucookie", "Y");
			euEd.commit();
			if (CountryDetector.isInEurope(getApplicationContext())) {
				final Dialog euDialog = new Dialog(this, R.style.WfbDialogTheme);
				euDialog.setContentView(new ModalView(null, this, DialogViews.createFreeVersionNotice(this), euDialog, "OK", true));
				euDialog.show();
			}
		}

	}

	@Override
	public void refreshStatus() {
		LinearLayout statusBar = (LinearLayout) findViewById(R.id.status_bar);
		LinearLayout statusBtn = (LinearLayout) findViewById(R.id.status_btn);
		TextView statusBtnTxt = (TextView) findViewById(R.id.status_btn_txt);
		LinearLayout serviceStartedLyt = (LinearLayout) findViewById(R.id.service_started_lyt);
		LinearLayout serviceStoppedLyt = (LinearLayout) findViewById(R.id.service_stopped_lyt);
		TextView txtWebUrl = (TextView) findViewById(R.id.txtweburl);

		// Both branches set the same six views, so every refresh leaves the screen in a consistent
		// started or stopped state.
		if (isServiceRunning(this)) {
			Resources resources = getResources();
			statusBar.setBackgroundDrawable(resources.getDrawable(R.drawable.statusgreen));
			statusBtn.setBackgroundColor(Color.parseColor("#5B9058"));
			statusBtnTxt.setText("STOP");

			serviceStoppedLyt.setVisibility(View.GONE);
			serviceStartedLyt.setVisibility(View.VISIBLE);

			Item settings = SettingsHolder.getSettings(this, false);
			String url = "http://" + settings.getIpAddress() + ":" + settings.getPort();
			txtWebUrl.setText(url);
		} else {
			Resources resources = getResources();
			statusBar.setBackgroundDrawable(resources.getDrawable(R.drawable.statusred));
			statusBtn.setBackgroundColor(Color.parseColor("#CB3030"));
			statusBtnTxt.setText("START");

			serviceStoppedLyt.setVisibility(View.VISIBLE);
			serviceStartedLyt.setVisibility(View.GONE);

			// Clearing the text keeps an address from the last running state from staying on
			// screen after the service stops.
			txtWebUrl.setText("");
		}
	}

}
