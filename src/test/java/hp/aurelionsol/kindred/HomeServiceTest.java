/*
 * Drives the server service from the Home screen and checks what a run takes and gives back: the
 * shown address, a listening socket, notification 12, the wake lock, the Wi-Fi lock and the
 * running-service entry. Other tests cover failures, where a missing Wi-Fi service or a taken port
 * ends in a message dialog with START shown again. They also cover the first-run notices and the
 * double-BACK exit.
 */
package hp.aurelionsol.kindred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import hp.aurelionsol.kindred.host.PhoneHost;
import hp.aurelionsol.kindred.services.AndroidFileManagerService;
import hp.aurelionsol.kindred.views.v2.HomeActivity;
import hp.aurelionsol.kindred.views.v2.WfbAbstractActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** Home's START/STOP and the server service, with the host's part for the service. */
public class HomeServiceTest extends AppTest {

    private String buttonText(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.status_btn_txt)).getText().toString();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void startServesAndStopReleasesEverything() throws Exception {
        HomeActivity home = startFromHome();

        assertEquals("STOP", buttonText(home));
        assertEquals("http://127.0.0.1:" + port, ((TextView) home.findViewById(R.id.txtweburl)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.service_started_lyt).getVisibility());
        // Connecting and closing proves that something accepts on the port; a refused connection
        // throws and fails the test.
        new Socket("127.0.0.1", port).close();
        // The notification may come after the address is shown, so the test waits for it.
        assertTrue(PhoneHost.waitFor(() -> shadowOf(notifications()).getNotification(12) != null, 5000));
        Notification notification = shadowOf(notifications()).getNotification(12);
        assertEquals(R.drawable.wfbstatus, notification.icon);
        assertEquals("Service started", notification.tickerText);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(1, shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
        // A second start goes through PhoneHost.start again on the existing controller, and the
        // service must still be listed as running.
        app.startService(new Intent(app, AndroidFileManagerService.class));
        PhoneHost.idle();
        assertTrue(WfbAbstractActivity.isServiceRunning(app));

        // tap searches only the button container for the label, so this also checks that the
        // button reads STOP.
        tap(home.findViewById(R.id.start_btn_ctnr), "STOP");
        assertTrue(PhoneHost.waitFor(() -> buttonText(home).equals("START"), 5000));
        assertEquals("", ((TextView) home.findViewById(R.id.txtweburl)).getText().toString());
        assertFalse(WfbAbstractActivity.isServiceRunning(app));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(0, shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getActiveLockCount());
        assertEquals(0, shadowOf(notifications()).size());
        // Binding the same port again succeeds only if the server has given up its socket.
        new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1")).close();
    }

    @Test
    public void noWifiAddressStopsTheServiceWithTheNetworkMessage() throws Exception {
        ((org.robolectric.shadows.ShadowContextImpl) org.robolectric.shadow.api.Shadow.extract(((ContextWrapper) app).getBaseContext())).removeSystemService(Context.WIFI_SERVICE);
        HomeActivity home = openHome();

        home.findViewById(R.id.start_btn_ctnr).performClick();
        PhoneHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);

        // Exactly one dialog: the failure shows no second message.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(texts(ShadowDialog.getLatestDialog().findViewById(R.id.modal_content)).startsWith("Failed to get your device network status."));
        assertFalse(WfbAbstractActivity.isServiceRunning(app));
        assertEquals("START", buttonText(home));
    }

    @Test
    public void portTakenShowsThePortInUseMessage() throws Exception {
        // The port is held for the whole test so that the service's own bind fails;
        // try-with-resources frees it afterwards.
        try (ServerSocket taken = new ServerSocket(port, 0, InetAddress.getByName("127.0.0.1"))) {
            HomeActivity home = openHome();
            home.findViewById(R.id.start_btn_ctnr).performClick();
            PhoneHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);

            assertTrue(texts(ShadowDialog.getLatestDialog().findViewById(R.id.modal_content)).startsWith("The service is configured to run in a port that is already in use."));
            // The service leaves the running list after the dialog appears, so the test waits up
            // to 5 s for that.
            assertTrue(PhoneHost.waitFor(() -> !WfbAbstractActivity.isServiceRunning(app), 5000));
            assertEquals("START", buttonText(home));
        }
    }

    @Test
    public void firstRunNoticesShowOnce() throws Exception {
        // A stored password together with SIM country de brings up both first-run notices: the
        // premium award and the EU notice.
        prefs().edit().putString("password", "kept").commit();
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");

        openHome();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        String shown = texts(ShadowDialog.getShownDialogs().get(0).findViewById(R.id.modal_content))
                + texts(ShadowDialog.getShownDialogs().get(1).findViewById(R.id.modal_content));
        assertTrue(shown.contains("You have been awarded a Premium feature!"));
        assertTrue(shown.contains("Due to the European Union personal data protection law"));
        // The first open stores Y in passwuser for a user who already has a password.
        assertEquals("Y", prefs().getString("passwuser", ""));

        openHome();
        // Still two dialogs after a second open, so neither notice is shown again.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backTwiceLeaves() {
        HomeActivity home = openHome();

        pressBack(home);
        // The first BACK only shows the hint toast and keeps the screen open.
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        pressBack(home);
        assertTrue(home.isFinishing());
    }
}
