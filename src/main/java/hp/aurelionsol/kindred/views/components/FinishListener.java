/*
 * Action that finishes the given activity when run; MessageViewFactory attaches it to its finish
 * button.
 */
package hp.aurelionsol.kindred.views.components;

import android.app.Activity;

import hp.aurelionsol.kindred.options.action.Action;

final class FinishListener implements Action {
    final Activity activity;

    FinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
