/*
 * Touch listener that paints a view #ff9f00 on ACTION_DOWN and resets it to #DDDDDD on ACTION_UP
 * or ACTION_CANCEL, ignoring moves. It returns false, leaving each event to the view's own
 * handling.
 */
package hp.aurelionsol.kindred.ui.dialog;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class HighlightTouchListener implements View.OnTouchListener
{
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            v.setBackgroundColor(Color.parseColor("#ff9f00"));
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            v.setBackgroundColor(Color.parseColor("#DDDDDD"));
        return false;
    }
}
