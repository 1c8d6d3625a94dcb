/*
 * Reads the password field from the given view, stores its text under the password key in the
 * WFBPrefs preferences, requests a backup, dismisses the dialog, then invokes the listener.
 */
package hp.aurelionsol.kindred.options.action.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.configuration.BackupCompat;
import hp.aurelionsol.kindred.options.action.Action;
import hp.aurelionsol.kindred.ui.dialog.Callback;

public class PasswordAction implements Action {
	private View view;
	private Callback listener;
	private Dialog dialog;
    private Context context;

	public PasswordAction(View view, Context context, Dialog dialog, Callback listener) {
		this.view = view;
        this.dialog = dialog;
        this.context = context;
		this.listener = listener;
	} //PasswordAction
	
	@Override
	public void run() {
		EditText editText = (EditText) view.findViewById(R.id.passwd_txt_id);
		// A missing field or null text stores an empty string rather than skipping the write.
		String pwd = "";
		if ( editText != null && editText.getText() != null ) {
			pwd = editText.getText().toString();
		} //if

        SharedPreferences settings = context.getSharedPreferences("WFBPrefs",
                Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("password", pwd);
        // commit writes synchronously, so the value is saved before the backup request and before
        // the listener runs.
        editor.commit();
        BackupCompat.backupIfSupported(context);
        dialog.dismiss();
        listener.invoke();
	} //run
} //PasswordAction
