/*
 * Click handler attached to both the stats reset button and the premium button. Each tap builds a
 * themed Dialog with a single GET PREMIUM ribbon button running RateAppAction, uses the premium
 * info view with a CANCEL label as its content, and shows it.
 */
package hp.aurelionsol.kindred.views.v2;

import android.app.Dialog;
import android.view.View;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.options.LayoutProvider;
import hp.aurelionsol.kindred.options.action.Action;
import hp.aurelionsol.kindred.options.action.impl.RateAppAction;
import hp.aurelionsol.kindred.ui.dialog.DialogViews;
import hp.aurelionsol.kindred.views.components.ModalView;

import java.util.ArrayList;
import java.util.List;

class StatsResetListener implements View.OnClickListener {

    final StatsActivity parent;

    StatsResetListener(StatsActivity a) {
        parent = a;
    }

    @Override
    public void onClick(View view) {
        final Dialog premiumDialog = new Dialog(parent, R.style.WfbDialogTheme);
        // The action is built with the dialog it belongs to, so the dialog is created first.
        Action rateAction = new RateAppAction(parent, premiumDialog);
        LayoutProvider actionButton = ModalView.createButton(parent, "GET PREMIUM", 100, rateAction);
        List<LayoutProvider> ribbon = new ArrayList<LayoutProvider>();
        ribbon.add(actionButton);
        premiumDialog.setContentView(new ModalView(ribbon, parent, DialogViews.createPremiumInfoView(parent), premiumDialog, "CANCEL", true));
        premiumDialog.show();
    }
}
