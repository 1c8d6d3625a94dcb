/*
 * Click handler that opens the premium upsell dialog from the folders screen. It builds a themed
 * Dialog whose ribbon holds one GET PREMIUM button wired to RateAppAction, wraps the premium info
 * view in a ModalView with a CANCEL label, and shows it.
 */
package hp.aurelionsol.kindred.views.v2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.options.LayoutProvider;
import hp.aurelionsol.kindred.options.action.Action;
import hp.aurelionsol.kindred.options.action.impl.RateAppAction;
import hp.aurelionsol.kindred.ui.dialog.DialogViews;
import hp.aurelionsol.kindred.views.components.ModalView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the premium dialog for a path entry. The dialog content is the same whatever path, context
 * or folder was given.
 */
class FolderPathPremiumListener implements View.OnClickListener {
    final FoldersActivity parent;
    final String folderPath;
    final String path;
    final Context context;

    FolderPathPremiumListener(FoldersActivity a, String path, Context context, String folderPath) {
        parent = a;
        this.path = path;
        this.context = context;
        this.folderPath = folderPath;
    }

    @Override
    public void onClick(View view) {
        // A new dialog is created on each click, so repeated taps can stack several dialogs.
        final Dialog premiumDialog = new Dialog(parent, R.style.WfbDialogTheme);
        // The action is built with this dialog instance, so the dialog has to exist before the
        // action and the button are created.
        Action rateAction = new RateAppAction(parent, premiumDialog);
        LayoutProvider actionButton = ModalView.createButton(parent, "GET PREMIUM", 100, rateAction);
        List<LayoutProvider> ribbon = new ArrayList<LayoutProvider>();
        ribbon.add(actionButton);
        // Content must be set before show(); the ModalView combines the ribbon, the premium info
        // view, the dialog it belongs to and the CANCEL label.
        premiumDialog.setContentView(new ModalView(ribbon, parent, DialogViews.createPremiumInfoView(parent), premiumDialog, "CANCEL", true));
        premiumDialog.show();
    }
}
