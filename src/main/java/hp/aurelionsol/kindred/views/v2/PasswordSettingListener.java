/*
 * Click handler for the password row in settings. It reads the "passwuser" flag from "WFBPrefs":
 * "Y" opens an editor prefilled with the stored password, whose OK button runs PasswordAction with
 * a PasswordSavedCallback that later shows the restart notice; any other value, including a
 * missing key, opens the premium upsell dialog instead. Either dialog is then shown.
 */
package hp.aurelionsol.kindred.views.v2;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.options.LayoutProvider;
import hp.aurelionsol.kindred.options.action.Action;
import hp.aurelionsol.kindred.options.action.impl.PasswordAction;
import hp.aurelionsol.kindred.options.action.impl.RateAppAction;
import hp.aurelionsol.kindred.ui.dialog.Callback;
import hp.aurelionsol.kindred.ui.dialog.DialogViews;
import hp.aurelionsol.kindred.views.components.ModalView;

import java.util.ArrayList;
import java.util.List;

class PasswordSettingListener implements View.OnClickListener {

    final PreferencesActivity parent;

    PasswordSettingListener(PreferencesActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        final Dialog passwDialog = new Dialog(parent, R.style.WfbDialogTheme);
        SharedPreferences preferences = parent.getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE);
        // The "" default means a missing flag fails the equals("Y") test and leads to the premium
        // branch; HomeActivity writes this flag on its first start.
        if (preferences.getString("passwuser", "").equals("Y")) {
            // The view is kept in a local because the same instance is both the dialog body and
            // the input PasswordAction works on.
            LinearLayout passwordView = DialogViews.createPasswordView(parent, preferences.getString("password", ""));
            // The callback holds this listener and reaches PreferencesActivity through its parent
            // field.
            Callback sc = new PasswordSavedCallback(this);
            Action configAction = new PasswordAction(passwordView, parent, passwDialog, sc);
            LayoutProvider configButton = ModalView.createButton(parent, "OK", 90, configAction);
            List<LayoutProvider> ribbon = new ArrayList<LayoutProvider>();
            ribbon.add(configButton);
            passwDialog.setContentView(new ModalView(ribbon, parent, passwordView, passwDialog, "CANCEL", true));
        } else {
            // Premium branch: the same GET PREMIUM and CANCEL layout used by the other premium
            // listeners.
            Action rateAction = new RateAppAction(parent, passwDialog);
            LayoutProvider actionButton = ModalView.createButton(parent, "GET PREMIUM", 100, rateAction);
            List<LayoutProvider> ribbon = new ArrayList<LayoutProvider>();
            ribbon.add(actionButton);
            passwDialog.setContentView(new ModalView(ribbon, parent, DialogViews.createPremiumInfoView(parent), passwDialog, "CANCEL", true));
        }
        passwDialog.show();
    }

}
