/*
 * Process-wide singleton that counts kilobytes sent and received in the current session. Lifetime
 * totals are loaded from shared preferences when the instance is first created.
 */
package hp.aurelionsol.kindred.netinfo;

import android.content.Context;
import android.content.SharedPreferences;

public class DataUsageTracker {

	private static volatile DataUsageTracker instance = null;
	
	private int sessionTx = 0, sessionRx = 0;
	private int uploadTotal, downloadTotal;
	
	private DataUsageTracker(Context context){
		final SharedPreferences settings = context.getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE);
		uploadTotal = settings.getInt("dataup", 0);
		downloadTotal = settings.getInt("datadown", 0);
	}
	
	public static DataUsageTracker getInstance(Context c) {
		// Uses double-checked creation: the volatile field makes the unlocked check possible, and
		// createInstance checks again under the class lock.
		if(instance==null){
			createInstance(c); 
		}
		return instance; 
	}
	
	private static synchronized void createInstance(Context c){
		if(instance==null)
			instance = new DataUsageTracker(c);
	}
	
	public synchronized void resetSession(){
		sessionRx = 0;
		sessionTx = 0;
	}
	
	public synchronized void addRx(int amount){
		// Each amount is divided by 1024 before it is added, so 1500 bytes adds 1 and 500 bytes
		// adds nothing.
		sessionRx = sessionRx + (amount/1024);
	}
	
	public synchronized void addTx(long amount){
		sessionTx = (int) (sessionTx + (amount/1024));
	}
	
	public int getSessionRx(){
		return sessionRx;
	}
	
	public int getSessionTx(){
		return sessionTx;
	}
	
}
