/*
 * Base class for the app's Robolectric tests. Before each test it restores the listed static
 * fields, points the device at a temporary storage folder and stores a free loopback port as the
 * port setting. After each test it stops the server service and waits for its thread. The helpers
 * drive screens by visible text: texts flattens shown text, while tap uses find's depth-first
 * search for a label and clicks that label's nearest clickable ancestor.
 */
package hp.aurelionsol.kindred;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hp.aurelionsol.kindred.host.PhoneHost;
import hp.aurelionsol.kindred.server.ServerThread;
import hp.aurelionsol.kindred.services.AndroidFileManagerService;
import hp.aurelionsol.kindred.views.v2.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Test base: the phone as the host sets it (Wi-Fi 127.0.0.1, storage at a temporary folder), a free
 * loopback port in the settings, and the app's static state as a fresh process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    protected Application app;
    protected int port;

    @Before
    public void setUpPhone() throws Exception {
        // Statics are reset before anything touches the app, so screens and services created later
        // start from the listed values.
        resetStatics();
        app = RuntimeEnvironment.getApplication();
        PhoneHost.prepareDevice(storage.getRoot());
        // Outside the EU, whatever this machine's time zone, so that the EU notice stays closed.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        // Binding port 0 asks the system for a free port; the socket is closed at once so that the
        // server can bind that port.
        try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        prefs().edit().putInt("port", port).commit();
    }

    /** Stops the server and lets its thread finish, so that it touches no later test's state. */
    @After
    public void stopServer() throws Exception {
        // Robolectric only records stopService; the idle below makes PhoneHost destroy the
        // service.
        app.stopService(new Intent(app, AndroidFileManagerService.class));
        PhoneHost.idle();
        // Joins every ServerThread still alive, waiting at most 5 s for each, so that it has ended
        // before the next test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ServerThread) {
                thread.join(5000);
            }
        }
        // A second idle handles whatever those threads posted to the main looper.
        PhoneHost.idle();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE);
    }

    protected HomeActivity openHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Presses START on the Home screen and waits until it shows the address. */
    protected HomeActivity startFromHome() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.start_btn_ctnr).performClick();
        TextView address = (TextView) home.findViewById(R.id.txtweburl);
        PhoneHost.waitFor(() -> address.getText().length() > 0, 10000);
        return home;
    }

    protected static void pressBack(Activity screen) {
        // A full key press is sent, the down event followed by the up event.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Every text shown under the view, joined by new lines. */
    protected static String texts(View view) {
        // A TextView counts as a leaf and yields only its own text; Button and EditText are
        // TextViews too.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // Children of a group that is not VISIBLE are skipped. A hidden TextView is still read,
        // because the TextView check comes first.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Taps the button that shows the label, as a user would: the clickable view around the word. */
    protected static void tap(View root, String label) {
        View view = find(root, label);
        if (view == null) {
            throw new AssertionError("no " + label + " in " + texts(root));
        }
        // Climbs parents until one has a click listener; a label with no clickable ancestor ends
        // in an exception.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String label) {
        // contentEquals compares the whole text, so HIDE does not match UNHIDE. The first match in
        // depth-first order wins, whether it is visible or not.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each row names a class below hp.aurelionsol.kindred, one of its static fields and the value
     * to restore: null for objects, false for flags and 1 for selectedTab.
     */
    private static final Object[][] STATICS = {
            {"configuration.SettingsHolder", "settings", null},
            {"ui.dialog.ServiceNotifier", "manager", null},
            {"storage.HiddenPathStore", "instance", null},
            {"netinfo.DataUsageTracker", "instance", null},
            {"media.scan.MediaIndexer", "instance", null},
            {"views.components.MenuBar", "selectedTab", 1},
            {"views.v2.FoldersActivity", "currentPath", null},
            {"views.v2.WfbAbstractActivity", "serviceTimer", null},
            {"views.v2.WfbAbstractActivity", "serviceTimerActive", false},
            {"views.v2.WfbAbstractActivity", "manualToggle", false},
            {"views.v2.WfbAbstractActivity", "retryDialogShown", false},
            {"views.v2.WfbAbstractActivity", "stoppedByUser", false},
            {"views.v2.WfbAbstractActivity", "licenseChecking", false},
            {"views.v2.WfbAbstractActivity", "licenseValid", false},
    };

    private static void resetStatics() throws Exception {
        for (Object[] entry : STATICS) {
            Field field = Class.forName("hp.aurelionsol.kindred." + entry[0]).getDeclaredField((String) entry[1]);
            field.setAccessible(true);
            // A null receiver works only for static fields, and a boxed value is unboxed for a
            // primitive field, so each row's value type must fit its field.
            field.set(null, entry[2]);
        }
    }
}
