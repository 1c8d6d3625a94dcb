/*
 * Opens a market details link for a fixed package id through an ACTION_VIEW intent, then dismisses
 * the dialog.
 */
package hp.aurelionsol.kindred.options.action.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import hp.aurelionsol.kindred.options.action.Action;

public class RateAppAction implements Action {
    private Context context;
    private Dialog dialog;

	public RateAppAction(Context context, Dialog dialog) {
        this.context = context;
		this.dialog = dialog;
	} //RateAppAction
	
	@Override
	public void run() {
		// If no activity handles the link, startActivity throws and the empty catch swallows it,
		// so the dialog is dismissed either way.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=hp.aurelionsol.kindred.pro"));
			// NO_HISTORY keeps the opened activity out of the back stack.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | 
					  		Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(intent);

		} catch (Exception ex) {
		} //try-catch
		
		dialog.dismiss();
	} //run
} //RateAppAction
