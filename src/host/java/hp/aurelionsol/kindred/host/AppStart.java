/*
 * Runs the app as a long-lived Robolectric test that serves a folder over HTTP. It prepares the
 * simulated device around the folder, optionally stores a password, and presses START on Home. It
 * then keeps PhoneHost idling until the deadline, so that the server's looper work and service
 * changes go on running, and finally presses the button again to stop.
 */
package hp.aurelionsol.kindred.host;

import android.content.Context;
import android.widget.TextView;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.views.v2.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The app's start on the Robolectric host (see README): opens HomeActivity, presses START, prints
 * the address the Home screen shows and serves the folder -Dfolder for -Dseconds seconds. With
 * -Dpassword the password is stored first, as the Settings dialog of an earlier run saved it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void serve() throws Exception {
        File folder = new File(System.getProperty("folder", ".")).getCanonicalFile();
        // The deadline is fixed before any setup, so -Dseconds=60 means 60000 ms from here; a
        // value that is not a number makes parseInt throw.
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("seconds", "60"));
        PhoneHost.prepareDevice(folder);
        String password = System.getProperty("password", "");
        if (password.length() > 0) {
            RuntimeEnvironment.getApplication().getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE)
                    .edit().putString("password", password).commit();
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.start_btn_ctnr).performClick();
        TextView address = (TextView) home.findViewById(R.id.txtweburl);
        // Waits up to 10 s, but the result is not checked, so an empty address can still be
        // printed.
        PhoneHost.waitFor(() -> address.getText().length() > 0, 10000);
        System.out.println("Serving " + folder + " at " + address.getText() + " until " + new java.util.Date(end));

        while (System.currentTimeMillis() < end) {
            PhoneHost.idle();
            Thread.sleep(100);
        }
        // A second click on the same button stops the service, and the last idle lets PhoneHost
        // carry out that stop.
        home.findViewById(R.id.start_btn_ctnr).performClick();
        PhoneHost.idle();
    }
}
