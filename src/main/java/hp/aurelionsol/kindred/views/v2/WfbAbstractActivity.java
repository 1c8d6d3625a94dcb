/*
 * Base activity for the tab screens. Each subclass supplies setupContent and refreshStatus:
 * onCreate calls them in that order, and refreshLayout runs again on resume and whenever
 * ServiceEventReceiver gets a broadcast, loading the ad, hiding the header in landscape, and then
 * calling refreshStatus. Static fields hold service, license and dialog state shared by every
 * activity in the process. The receiver is registered in onResume and unregistered in onPause and
 * onDestroy.
 */
package hp.aurelionsol.kindred.views.v2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.licensing.LicenseCallback;
import hp.aurelionsol.kindred.options.LayoutProvider;
import hp.aurelionsol.kindred.options.action.Action;
import hp.aurelionsol.kindred.options.action.impl.ActivationAction;
import hp.aurelionsol.kindred.services.AndroidFileManagerService;
import hp.aurelionsol.kindred.ui.dialog.DialogViews;
import hp.aurelionsol.kindred.views.components.ModalView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public abstract class WfbAbstractActivity extends Activity {

	/**
	 * Only stopServerService touches the timer here; it cancels the timer but leaves the reference
	 * in place.
	 */
	public static Timer serviceTimer = null;
	public static boolean serviceTimerActive = false;
	public static boolean manualToggle = false;
	/**
	 * Guards showLicenseRetry so only one retry dialog is open at a time; it is cleared by
	 * onCreate, DialogDismissCallback and the receiver's error path.
	 */
	public static boolean retryDialogShown = false;
	public static boolean stoppedByUser = false;
	public static boolean licenseChecking = false;
	public static boolean licenseValid = false;
	static com.google.android.a.a.i adHandle;

	/**
	 * Static, so a BACK press counted on one tab still counts after switching to another until
	 * refreshLayout resets it.
	 */
	private static int backPressCount = 0;

	public static boolean isServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares class names of every running service; Integer.MAX_VALUE asks for the full list
		// so the match cannot be cut off.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (AndroidFileManagerService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static void stopServerService(Context context) {
		Intent newIntent = new Intent(context, AndroidFileManagerService.class);
		context.stopService(newIntent);
		if (serviceTimer != null) {
			serviceTimer.cancel();
			serviceTimerActive = false;
		}
	}

	public static void checkLicense(LicenseCallback b, Context context) {
		// This method sets licenseChecking but never clears it, so while the flag stays true,
		// later calls start no new check.
		if (!licenseChecking) {
			licenseChecking = true;
			TaskLauncher launcher = new TaskLauncher(context);
			launcher.checkLicense(b);
		}
	}

	// Lets the broadcast receiver open the retry dialog of an activity
	static void requestLicenseRetry(WfbAbstractActivity activity, String code) {
		activity.showLicenseRetry(code);
	}

	/**
	 * One receiver per activity instance, tied to that activity so broadcasts refresh the screen
	 * that is in front.
	 */
	private final BroadcastReceiver serverEventReceiver = new ServiceEventReceiver(this);

	/**
	 * Exceptions are ignored so a failed registration does not interrupt onResume.
	 */
	private void registerReceivers() {
		try {
			// These six actions are the ones ServiceEventReceiver handles, either by name or
			// through its fallback branch.
			IntentFilter filter = new IntentFilter();
			filter.addAction("hp.aurelionsol.kindred.serverup");
			filter.addAction("hp.aurelionsol.kindred.serverdown");
			filter.addAction("hp.aurelionsol.kindred.nonetwork");
			filter.addAction("hp.aurelionsol.kindred.startuperror");
			filter.addAction("hp.aurelionsol.kindred.addrinuse");
			filter.addAction("hp.aurelionsol.kindred.licensefailed");
			registerReceiver(serverEventReceiver, filter);
		} catch (Exception e) {
		}
	}

	/**
	 * Both onPause and onDestroy call this, so the second call may find no registration;
	 * unregisterReceiver throws IllegalArgumentException in that case, and the catch swallows it.
	 */
	private void unregisterReceivers() {
		try {
			unregisterReceiver(serverEventReceiver);
		} catch (Exception e) {
		}
	}

	final void refreshLayout() {
		// Resetting here means the "press again" hint starts over after each resume or broadcast
		// refresh.
		backPressCount = 0;

		LinearLayout adCtnr = (LinearLayout) this.findViewById(R.id.advertising_ctnr);
		// Screens without an ad container skip ad loading entirely.
		if (adCtnr != null) {
			AdView adView = (AdView) adCtnr.findViewById(R.id.adView);

			MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
			adCtnr.setVisibility(View.VISIBLE);

			if (adView != null) {
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		}

		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.header_layout_hdr);

		if (headerLayout != null) {
			int orientation = this.getResources().getConfiguration().orientation;

			// The header is hidden in landscape to leave vertical space for the content.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				headerLayout.setVisibility(View.GONE);
			} else {
				headerLayout.setVisibility(View.VISIBLE);
			}
		}

		// Runs last so subclasses repaint their status after the shared areas are set.
		this.refreshStatus();
	}

	public abstract void setupContent();

	public abstract void refreshStatus();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Clears any retry flag left over from an earlier activity so this one can show the
		// dialog.
		retryDialogShown = false;
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before content is added, which is why it comes before
		// setupContent, the method that calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setupContent();
		// Called after setupContent because refreshLayout and refreshStatus look up views in the
		// inflated layout.
		this.refreshLayout();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceivers();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering before refreshLayout lets broadcasts sent from this point on update the
		// screen.
		registerReceivers();
		this.refreshLayout();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
		if (adHandle != null) {
			adHandle.a();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first BACK press only shows a hint; the second one is handled normally
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Counting example: the first press makes the count 1, shows the toast and consumes
			// the key; the second makes it 2 and reaches super, and so does every later press
			// until the count is reset.
			backPressCount++;
			if (backPressCount < 2) {
				Toast.makeText(getApplicationContext(), "Press BACK again to exit", Toast.LENGTH_LONG).show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showLicenseRetry(String code) {
		// Repeated "licensefailed" broadcasts open only one dialog until the flag is cleared.
		if (!retryDialogShown) {
			retryDialogShown = true;
			final Dialog licenseRetryDialog = new Dialog(this, R.style.WfbDialogTheme);
			Action retryAction = new ActivationAction(this, licenseRetryDialog);
			LayoutProvider retryButton = ModalView.createButton(this, "RETRY", 60, retryAction);
			// CANCEL dismisses the dialog and clears retryDialogShown through
			// DialogDismissCallback.
			Action abortAction = new DialogDismissCallback(this, licenseRetryDialog);
			licenseRetryDialog.setOnDismissListener(new ActivityDismissListener(this));
			LayoutProvider abortButton = ModalView.createButton(this, "CANCEL", 60, abortAction);
			List<LayoutProvider> ribbon = new ArrayList<>();
			// The ribbon is shown with RETRY first and CANCEL second.
			ribbon.add(retryButton);
			ribbon.add(abortButton);
			licenseRetryDialog.setContentView(new ModalView(ribbon, this, DialogViews.createLicenseErrorView(this, code), licenseRetryDialog, null, false));
			licenseRetryDialog.show();
		}
	}

}
