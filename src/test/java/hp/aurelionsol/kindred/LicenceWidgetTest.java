/*
 * Covers paths that need no running server. A licence check refused under Robolectric opens a
 * single retry dialog. The widget's START is refused with the licence message, and its buttons
 * follow the service. Of the widget broadcasts, only the first server-up after a widget start
 * shows the address. Saved settings mark the backup data as changed. Started activities come from
 * the application's shadow queue, which nextStartedActivity takes from and peekNextStartedActivity
 * only reads.
 */
package hp.aurelionsol.kindred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import hp.aurelionsol.kindred.host.PhoneHost;
import hp.aurelionsol.kindred.licensing.LicenseCallbackImpl;
import hp.aurelionsol.kindred.pro.views.v2.WidgetDialogActivity;
import hp.aurelionsol.kindred.pro.widget.WFBWidget;
import hp.aurelionsol.kindred.views.components.MessageViewFactory;
import hp.aurelionsol.kindred.views.v2.HomeActivity;
import hp.aurelionsol.kindred.views.v2.PreferencesActivity;
import hp.aurelionsol.kindred.views.v2.WfbAbstractActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The licence check, the widget and the settings backup. */
public class LicenceWidgetTest extends AppTest {

    private View widgetView(int widgetId) {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
    }

    private int addWidget() {
        return shadowOf(AppWidgetManager.getInstance(app)).createWidget(WFBWidget.class, R.layout.widget_layout);
    }

    private boolean showsStart(int widgetId) {
        View widget = widgetView(widgetId);
        // START must be visible and STOP gone at the same time; either one alone does not count as
        // the start state.
        return widget.findViewById(R.id.w_start_btn_ctnr).getVisibility() == View.VISIBLE
                && widget.findViewById(R.id.w_stop_btn_ctnr).getVisibility() == View.GONE;
    }

    private void widgetAction(String action) {
        // Each action is an explicit broadcast to WFBWidget with the package prefix; for example,
        // serverup becomes hp.aurelionsol.kindred.serverup.
        app.sendBroadcast(new Intent(app, WFBWidget.class).setAction("hp.aurelionsol.kindred." + action));
    }

    private Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void refusedCheckOnAScreenOpensTheRetryDialog() throws Exception {
        HomeActivity home = openHome();

        // The check is refused here with code R1, which is the text the dialog is checked for.
        WfbAbstractActivity.checkLicense(LicenseCallbackImpl.create(home), home);
        assertTrue(PhoneHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(texts(retry.getWindow().getDecorView()).contains("provide the following error code: R1"));
        // The flag is cleared once the refusal is handled, so a later check can start.
        assertFalse(WfbAbstractActivity.licenseChecking);

        // A further failure broadcast while the dialog is open adds no dialog; the count stays 1.
        app.sendBroadcast(new Intent("hp.aurelionsol.kindred.licensefailed").putExtra("lvlcode", "R1"));
        PhoneHost.idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // RETRY closes this dialog and checks again, and the new refusal opens a second dialog.
        tap(retry.getWindow().getDecorView(), "RETRY");
        assertFalse(retry.isShowing());
        assertTrue(PhoneHost.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2, 5000));
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());

        tap(again.getWindow().getDecorView(), "CANCEL");
        assertFalse(again.isShowing());
        // CANCEL clears retryDialogShown, so a later refusal can show the dialog again.
        assertFalse(WfbAbstractActivity.retryDialogShown);
    }

    @Test
    public void widgetStartIsRefusedWithTheLicenceMessage() throws Exception {
        int widgetId = addWidget();
        assertTrue(showsStart(widgetId));

        widgetView(widgetId).findViewById(R.id.w_start_btn_ctnr).performClick();
        // Peeking does not take the intent, so nextStartedActivity below still returns it.
        assertTrue(PhoneHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));

        Intent message = nextStartedActivity();
        assertEquals(WidgetDialogActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(MessageViewFactory.getLicenseMessage(), message.getStringExtra("txt"));
        assertTrue(((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(10).isEmpty());

        WidgetDialogActivity dialog = Robolectric.buildActivity(WidgetDialogActivity.class, message).setup().get();
        assertEquals(MessageViewFactory.getLicenseMessage(), texts(dialog.findViewById(R.id.w_dialog_txt)).trim());
        tap(dialog.findViewById(R.id.w_dialog_btn_ctnr), "OK");
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void onlyOneLicenceCheckRunsAtATime() throws Exception {
        // Set directly to stand for a check in progress; the widget start must then start no
        // activity and leave the flag set.
        WfbAbstractActivity.licenseChecking = true;

        widgetAction("widgetstart");
        // A condition that never holds turns waitFor into a fixed 500 ms of idling.
        PhoneHost.waitFor(() -> false, 500);

        assertNull(shadowOf(app).peekNextStartedActivity());
        assertTrue(WfbAbstractActivity.licenseChecking);
    }

    @Test
    public void widgetButtonsFollowTheServiceAndStopStopsIt() throws Exception {
        int widgetId = addWidget();

        startFromHome();
        assertFalse(showsStart(widgetId));
        assertEquals(View.VISIBLE, widgetView(widgetId).findViewById(R.id.w_stop_btn_ctnr).getVisibility());

        widgetView(widgetId).findViewById(R.id.w_stop_btn_ctnr).performClick();
        // The stop takes effect only after idling, so the test waits for the widget to show START
        // again.
        assertTrue(PhoneHost.waitFor(() -> showsStart(widgetId), 5000));
        assertFalse(WfbAbstractActivity.isServiceRunning(app));
    }

    @Test
    public void onlyTheFirstServerUpAfterAWidgetStartShowsTheAddress() throws Exception {
        startFromHome();
        addWidget();

        // A no-network broadcast with no widget start before it shows nothing.
        widgetAction("nonetwork");
        PhoneHost.idle();
        assertNull(nextStartedActivity());

        widgetAction("widgetstart");
        widgetAction("serverup");
        PhoneHost.idle();
        Intent shown = nextStartedActivity();
        assertEquals(WidgetDialogActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra("txt").endsWith("\n\nhttp://127.0.0.1:" + port));

        // A repeated server-up shows nothing, because only the first one after a widget start
        // counts.
        widgetAction("serverup");
        PhoneHost.idle();
        assertNull(nextStartedActivity());

        widgetAction("widgetstart");
        // After a new widget start, a port-in-use broadcast shows the port message instead of the
        // address.
        widgetAction("addrinuse");
        PhoneHost.idle();
        assertTrue(nextStartedActivity().getStringExtra("txt").startsWith("The service is configured to run in a port that is already in use."));
    }

    @Test
    public void settingsSavesAreBackedUp() throws Exception {
        assertEquals("hp.aurelionsol.kindred.configuration.WfbPrefsBackupAgent", app.getApplicationInfo().backupAgentName);
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        BackupManager backup = new BackupManager(app);
        // No change is pending before the save, so the true below comes from the port save.
        assertFalse(shadowOf(backup).isDataChanged());

        settings.findViewById(R.id.port_container).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.port_txt_id)).setText("9090");
        tap(dialog, "OK");

        assertEquals(9090, prefs().getInt("port", 0));
        assertTrue(shadowOf(backup).isDataChanged());
    }
}
