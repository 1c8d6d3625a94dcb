/*
 * Click handler for the port row in settings. It prefills an input view with the stored port,
 * builds a ModalView whose OK button runs PortAction with a PortSavedCallback, and shows the
 * dialog. The restart notice comes from the callback, since a changed port only affects the
 * service after a restart.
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
import hp.aurelionsol.kindred.options.action.impl.PortAction;
import hp.aurelionsol.kindred.ui.dialog.Callback;
import hp.aurelionsol.kindred.ui.dialog.DialogViews;
import hp.aurelionsol.kindred.views.components.ModalView;

import java.util.ArrayList;
import java.util.List;

class PortSettingListener implements View.OnClickListener {
    final PreferencesActivity parent;

    PortSettingListener(PreferencesActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        final Dialog portDialog = new Dialog(parent, R.style.WfbDialogTheme);
        SharedPreferences preferences = parent.getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE);
        // A missing "port" key falls back to 8080, and concatenating "" turns the int into text,
        // so 8080 becomes "8080".
        LinearLayout portView = DialogViews.createPortInputView(parent, preferences.getInt("port", 8080) + "");
        Callback sc = new PortSavedCallback(this);
        // PortAction receives the same portView that is shown in the dialog, so it reads what the
        // user typed in that view.
        Action portAction = new PortAction(portView, parent, portDialog, sc);
        LayoutProvider portButton = ModalView.createButton(parent, "OK", 90, portAction);
        List<LayoutProvider> ribbon = new ArrayList<LayoutProvider>();
        ribbon.add(portButton);
        portDialog.setContentView(new ModalView(ribbon, parent, portView, portDialog, "CANCEL", true));
        portDialog.show();
    }
}
