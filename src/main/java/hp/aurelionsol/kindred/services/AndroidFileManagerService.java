/*
 * Owns the file server's lifetime. onCreate resets the battery value and RSSI and registers
 * receivers that keep both current. startServer resolves the device IP, starts a ServerThread,
 * takes wake and WiFi locks and connects the media indexer. On failure it stops itself, cancels
 * the service timer and notification, and broadcasts nonetwork or serverdown. onDestroy
 * unregisters the receivers, then stopServer undoes the start.
 */
package hp.aurelionsol.kindred.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import hp.aurelionsol.kindred.configuration.SettingsHolder;
import hp.aurelionsol.kindred.media.scan.MediaIndexer;
import hp.aurelionsol.kindred.model.Item;
import hp.aurelionsol.kindred.server.ServerThread;
import hp.aurelionsol.kindred.netinfo.IpAddressResolver;
import hp.aurelionsol.kindred.ui.dialog.ServiceNotifier;
import hp.aurelionsol.kindred.state.ValueHolder;
import hp.aurelionsol.kindred.views.v2.WfbAbstractActivity;

/**
 * Runs the file server in the background. A start command starts the server unless it already
 * runs, and status goes out as broadcasts handled by WFBWidget.
 */
public class AndroidFileManagerService extends Service {
	private ServerThread server = null;
	private BroadcastReceiver batteryReceiver;
	private BroadcastReceiver rssiReceiver;
	private PowerManager.WakeLock wakeLock;
	private WifiManager.WifiLock wifiLock;
	private PowerManager powerManager;
	private WifiManager wifiManager;
	
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
    	ValueHolder.setValue(0);
        
        batteryReceiver = new BatteryLevelReceiver(this);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the latest battery state at
        // once and replaces the 0 set above.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        
        // Holds 1 until the first RSSI_CHANGED broadcast arrives through RssiReceiver.
        IpAddressResolver.setRssi(1);
        
        rssiReceiver = new RssiReceiver(this);
        registerReceiver(rssiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
	}

    
	@Override
	public void onDestroy() { 
		try {
			if (batteryReceiver != null) {
				unregisterReceiver(batteryReceiver);
			}

			if (rssiReceiver != null) {
				unregisterReceiver(rssiReceiver);
			}

			// Runs after the receivers are gone, so no battery or RSSI update arrives during
			// teardown.
			stopServer();
		} catch (Exception e) {
			
		}
	}
    
    // Starts the server on the device's IP address and keeps CPU and WiFi awake
    private void startServer() {
    	// A server from an earlier start still runs, so a later start keeps it.
    	if (server != null && server.isAlive()) {
    		return;
    	}
    	
    	String ipAddress = null;

		try {
			ipAddress = IpAddressResolver.getIpAddress(this.getApplicationContext());
		} catch (Exception e) {
			
		}
		
		// An empty or unresolvable IP means no usable network. The service stops, and WFBWidget
		// receives nonetwork and shows the WiFi dialog for a widget start.
		if (ipAddress == null || ipAddress.length() <= 0) {
			this.stopSelf();
			Intent intent1 = new Intent();
			intent1.setAction("hp.aurelionsol.kindred.nonetwork");
			sendBroadcast(intent1);
			
			if (WfbAbstractActivity.serviceTimer != null) {
				WfbAbstractActivity.serviceTimer.cancel();
				WfbAbstractActivity.serviceTimerActive = false;
			}
			
			WfbAbstractActivity.stoppedByUser = true;
			ServiceNotifier.cancel(this);
		
			return;
		}
		
		// Any exception from the settings, server start, locks or indexer lands in the catch and
		// reports serverdown.
		try {
			Item settings = SettingsHolder.getSettings(this, true);
			// The settings hold the current IP; the widget builds its address from it.
			settings.setIpAddress(ipAddress);
			server = new ServerThread(ipAddress, settings.getPort(), this);
			server.start();
			
			if (powerManager == null) {
				initPowerManager(this);
			}
			
			if (wakeLock == null) {
				// Created once and reused by later starts of this service instance.
				wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
			}
			
			// Wake and WiFi locks are reference-counted by default, so acquiring only when not
			// held keeps the single release in stopServer sufficient across restarts.
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
			
			if (wifiManager == null) {
				initWifiManager(this);
			}
			
			if (wifiLock == null) {
				wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "MyWifiLock");
			}
			
			if (!wifiLock.isHeld()) {
				wifiLock.acquire();
			}
			
			MediaIndexer indexer = MediaIndexer.getInstance(this);
			indexer.connect();
		} catch (Exception e) {
			this.stopSelf();
			Intent intent1 = new Intent();
			intent1.setAction("hp.aurelionsol.kindred.serverdown");
			sendBroadcast(intent1);
			
			if (WfbAbstractActivity.serviceTimer != null) {
				WfbAbstractActivity.serviceTimer.cancel();
				WfbAbstractActivity.serviceTimerActive = false;
			}
			
			WfbAbstractActivity.stoppedByUser = true;
			ServiceNotifier.cancel(this);
		}
	}
	
	private void stopServer() {
		if (server != null) {
			server.stopServer();
		}
		
		// Released only when held, so stopServer also works after a start that failed before
		// taking the locks.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}

		MediaIndexer indexer = MediaIndexer.getInstance(this);
		indexer.disconnect();
	}
	
	/**
	 * Older platforms call onStart. Newer ones call onStartCommand, which here does not call the
	 * base method, and the guard in startServer prevents a second server either way.
	 */
	@Override
	public void onStart(Intent intent, int startid) {
		startServer();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startServer();
	    
	    // The system restarts the service after it is killed, passing a null intent.
	    return START_STICKY;
	}
	
	private void initPowerManager(Context context) {
		if (powerManager == null) {
			powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		}
	}
	
	private void initWifiManager(Context context) {
		if (wifiManager == null) {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}
	}
}
