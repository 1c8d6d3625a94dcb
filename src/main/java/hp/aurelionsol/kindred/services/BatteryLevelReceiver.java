/*
 * Keeps ValueHolder at the battery percentage from each battery-changed broadcast.
 */
package hp.aurelionsol.kindred.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import hp.aurelionsol.kindred.state.ValueHolder;

class BatteryLevelReceiver extends BroadcastReceiver {
	final AndroidFileManagerService service;
	
	BatteryLevelReceiver(AndroidFileManagerService service) {
		super();
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
        try {
        	int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        	int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        	
        	// Missing extras read as -1, and a zero scale would divide by zero, so both are
        	// checked.
        	if (level >= 0 && scale > 0) {
        		// Integer math: level 45 on scale 50 gives 4500/50 = 90.
        		ValueHolder.setValue(level*100/scale);
        	}
        } catch (Exception e) {
        	
        }
	}
}
