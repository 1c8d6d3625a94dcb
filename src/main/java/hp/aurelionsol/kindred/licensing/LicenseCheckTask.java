/*
 * Runs a license check as an AsyncTask. doInBackground replaces the licenseChecker field with a
 * new one built from the app context, LicenseConfig.SALT, the package name, the Android ID and a
 * fixed string. It then passes the checker a LicenseResponseRelay that routes outcomes to this
 * task's callback. The task result is always null, so outcomes reach the caller only through the
 * callback.
 */
package hp.aurelionsol.kindred.licensing;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.android.a.a.a_2;
import com.google.android.a.a.i;
import com.google.android.a.a.t;

import hp.aurelionsol.kindred.configuration.LicenseConfig;

@SuppressWarnings("deprecation")
public class LicenseCheckTask extends AsyncTask<String, Void, String> {

	LicenseCallback callback;
	private Context context;
	private i licenseChecker;

	protected String doLicenseCheck(String... params) {

		LicenseResponseRelay relay = new LicenseResponseRelay(this);

		String android_id = null;

		try {
			android_id = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}

		// An ID that is missing, empty, or whose lookup threw falls back to NOT_AVAILABLE, so the
		// checker is still built with a value.
		if (android_id == null || android_id.length() == 0) {
			android_id = "NOT_AVAILABLE";
		}

		// Construct the LicenseChecker with a Policy.

		licenseChecker =
				new i(this.context, new t(this.context, new a_2(LicenseConfig.SALT, this.context
						.getPackageName(), android_id)),
						"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmLjC2+O4w+Bv5lafXnMFK8Ow+JttU9JoljknUWCiAXkF4QEHcMg+gkUEdaoUL5J0SB20GnBHzLoTHO8Ambegm1hhhF7AzK5Do6f00Y/vZIeXHSDd0cpJxjhddi1Da+jY2zhz5FRH7FdRnympradmy4ZCrR93UihF4LmL6ifbrlVceXF8v8NhqUoTF72fy60OiQ6yosA0yI5WgoJNPZP2qcWRo5NuospnWEGPF8UeEPDE/4X0PBEr7HHfp8X/EvLI7UZQVP+E2os1/7To+hB/TPN30R+uYbyNBckvsv1DU6Nd1lrIkkmFwWQZfbUnHFcA8KROS2XA4jWxXpU0hWAqCQIDAQAB");

		licenseChecker.a(relay);
		
		return null;
	}

	@Override
	protected String doInBackground(String... params) {
		return doLicenseCheck(params);
	}

	public LicenseCheckTask(LicenseCallback callback, i licenseChecker, Context context) {

		this.callback = callback;
		// The checker given here is overwritten when the task runs.
		this.licenseChecker = licenseChecker;
		this.context = context;

	
	}



}
