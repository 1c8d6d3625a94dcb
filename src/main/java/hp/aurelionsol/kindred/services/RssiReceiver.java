/*
 * Forwards the new RSSI from each signal-strength broadcast to IpAddressResolver.
 */
package hp.aurelionsol.kindred.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import hp.aurelionsol.kindred.netinfo.IpAddressResolver;

class RssiReceiver extends BroadcastReceiver {
	final AndroidFileManagerService service;
	
	RssiReceiver(AndroidFileManagerService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// A broadcast without the extra passes 0, replacing the 1 that
			// AndroidFileManagerService set at creation.
			IpAddressResolver.setRssi(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, 0));
		} catch (Exception e) {
			
		}
	}
}
