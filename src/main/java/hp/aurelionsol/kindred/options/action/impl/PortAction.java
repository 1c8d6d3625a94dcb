/*
 * Validates the port typed into the dialog, saves it to the WFBPrefs preferences and requests a
 * backup. On failure it shows the error view and leaves the dialog open; on success it hides the
 * error, dismisses the dialog and invokes the listener.
 */
package hp.aurelionsol.kindred.options.action.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.configuration.BackupCompat;
import hp.aurelionsol.kindred.options.action.Action;
import hp.aurelionsol.kindred.ui.dialog.Callback;

public class PortAction implements Action {
	private View view;
	private Callback listener;
	private Dialog dialog;
    private Context context;

	public PortAction(View view, Context context, Dialog dialog, Callback listener) {
		this.view = view;
        this.dialog = dialog;
        this.context = context;
		this.listener = listener;
	} //PortAction
	
	@Override
	public void run() {
		EditText editText;
		String p = "";
		editText = (EditText) view.findViewById(R.id.port_txt_id);
		
		if ( editText != null && editText.getText() != null ) {
			p = editText.getText().toString();
		} //if

		// An empty field falls back to 8080, which passes the range check.
		if ( p.length() == 0 ) {
			p = "8080";
		} //if

		boolean valid = true;
		
		// Non-numeric text makes parseInt throw, and a port outside 1024 to 65535 is thrown
		// deliberately; both reach the outer catch, set valid to false and skip the save. For
		// example, 80 fails while 8080 is stored.
		try {
			int port = Integer.parseInt(p);
			if ( port<1024 || port>65535 ) {
				throw new Exception("Port number not in allowed interval.");
			} //if

            SharedPreferences settings = context.getSharedPreferences("WFBPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            try {
                editor.putInt("port", port);

            } catch (Exception ex1) {
                editor.putInt("port", 8080);
            } //try-catch

            editor.commit();
            BackupCompat.backupIfSupported(context);

		} catch (Exception ex) {
			valid = false;
		} //try-catch
		
		// errorMsg is used without a null check, so the view must contain port_error_id.
		TextView errorMsg = (TextView)view.findViewById(R.id.port_error_id); 
		if ( !valid ) {
			errorMsg.setVisibility(View.VISIBLE);

		} else {
            errorMsg.setVisibility(View.GONE);
			dialog.dismiss();
            listener.invoke();

		} //if
	} //run
} //PortAction
