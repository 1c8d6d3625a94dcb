package hp.aurelionsol.kindred.views.v2;

import android.content.DialogInterface;

/**
 * Any dismissal resets the shared static flag, which belongs to the class rather than to the
 * stored activity.
 */
class ActivityDismissListener implements DialogInterface.OnDismissListener
{
    final WfbAbstractActivity activity;

    ActivityDismissListener(WfbAbstractActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Clears the flag so the dialog can be shown again
        WfbAbstractActivity.retryDialogShown = false;
    }
}
