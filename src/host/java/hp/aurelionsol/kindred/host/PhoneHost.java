/*
 * Stands in for the phone parts Robolectric does not drive. prepareDevice fixes Wi-Fi and storage
 * and empties the service table. idle alternates service bookkeeping with main-looper runs until
 * both are quiet, and waitFor repeats idle until a condition holds. Started services live in the
 * static running map, which start and stop keep in step with ActivityManager's running list, so
 * callers run prepareDevice before anything else.
 */
package hp.aurelionsol.kindred.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of the phone under Robolectric. The device: Wi-Fi reports 127.0.0.1 and external
 * storage is mounted at a folder. The services, which Robolectric only records: a started service
 * is created and run, listed as running, and destroyed when it is stopped or stops itself.
 */
public class PhoneHost {

    /**
     * Keyed by service class name, with one controller per class, so a repeated start reuses it;
     * insertion order keeps the running list in creation order.
     */
    private static final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();

    public static void prepareDevice(File storage) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage.getAbsoluteFile().toPath());
        // Clearing drops controllers left over from a previous run without destroying them.
        running.clear();
    }

    /**
     * Runs the services' starts and stops, then the main looper, until nothing is left to do. A stop
     * is done before the looper delivers what was sent after it, as the phone's service manager
     * handles the calls in order.
     */
    public static void idle() throws Exception {
        // runServices runs first on every pass. The loop ends only when a pass changes no service
        // and the looper has nothing due, so messages a service posts while starting are handled
        // too.
        while (runServices() || !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean runServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        boolean changed = false;
        Intent intent;
        // Every recorded start is run, even for a service already in the map, because a repeated
        // start still gets onStartCommand.
        while ((intent = app.getNextStartedService()) != null) {
            start(intent);
            changed = true;
        }
        while ((intent = app.getNextStoppedService()) != null) {
            // A stop for a service not in the map returns false, so it does not keep idle looping.
            changed |= stop(intent.getComponent().getClassName());
        }
        // The keys are copied because stop removes entries while the map is being walked.
        for (String name : new ArrayList<>(running.keySet())) {
            if (shadowOf(running.get(name).get()).isStoppedBySelf()) {
                changed |= stop(name);
            }
        }
        return changed;
    }

    /** Idles until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        idle();
        // Sleeps 20 ms between passes so that other threads can make progress.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // Checked again after the last pass, so the caller gets the condition's final state.
        return condition.getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = running.get(name);
        if (controller == null) {
            // The class is loaded from the intent's component name, so that name must be a Service
            // subclass; the cast is unchecked.
            Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(name);
            controller = Robolectric.buildService(serviceClass, intent).create();
            running.put(name, controller);
            listRunning();
        }
        // Called directly, so that what the service sends waits for the looper like on the phone.
        controller.get().onStartCommand(intent, 0, 1);
    }

    private static boolean stop(String name) {
        ServiceController<? extends Service> controller = running.remove(name);
        if (controller == null) {
            return false;
        }
        // The running list drops the service before destroy, so onDestroy already sees it as not
        // running.
        listRunning();
        controller.destroy();
        return true;
    }

    private static void listRunning() {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (String name : running.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            services.add(info);
        }
        // Replaces the whole list each time, so getRunningServices shows exactly the map's keys.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }
}
