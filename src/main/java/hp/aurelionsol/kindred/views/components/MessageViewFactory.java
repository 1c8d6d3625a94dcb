/*
 * Builds button views for message screens. createFinishButton makes a labelled button that closes
 * the given activity, and getLicenseMessage returns a fixed license-validation error text. The
 * button is built the same way as ModalView.createButton with a 90 dp width: a fixed background, a
 * vertical container and a bold 12 sp centered label. The container and its action are then passed
 * to DialogManager, which returns the LayoutProvider.
 */
package hp.aurelionsol.kindred.views.components;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import hp.aurelionsol.kindred.options.LayoutProvider;
import hp.aurelionsol.kindred.options.action.Action;
import hp.aurelionsol.kindred.options.item.DialogManager;

public class MessageViewFactory {

    public static LayoutProvider createFinishButton(String message, Activity activity) {
        LinearLayout buttonContainer = new LinearLayout(activity);
        // Widths and margins are given in dp, converted to pixels for the screen density, then
        // truncated by the int cast. At density 1.5, 90 dp gives 135 px and the 3 dp margin gives
        // 4 px (4.5 truncated).
        int buttonContainerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, activity.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(buttonContainerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        int buttonMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, activity.getResources().getDisplayMetrics());
        buttonContainerParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        buttonContainer.setBackgroundColor(Color.parseColor("#DDDDDD"));
        buttonContainer.setBaselineAligned(false);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        buttonContainer.setLayoutParams(buttonContainerParams);

        TextView buttonLabel = new TextView(activity);
        LinearLayout.LayoutParams buttonLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The container only wraps its content, so the button's height comes from the label plus
        // these 12 dp top and bottom margins.
        int buttonLabelMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        buttonLabelParams.topMargin = buttonLabelMargin;
        buttonLabelParams.bottomMargin = buttonLabelMargin;
        buttonLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonLabel.setText(message);
        buttonLabel.setTextColor(Color.parseColor("#000000"));
        buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        buttonLabel.setTypeface(Typeface.DEFAULT_BOLD);
        buttonContainer.addView(buttonLabel, buttonLabelParams);

        // FinishListener only holds the activity; it calls finish on it when the action runs.
        Action finishAction = new FinishListener(activity);
        return DialogManager.getInstance().createLayout(buttonContainer, finishAction);
    }

    /**
     * Fixed text, not built from any validation result.
     */
    public static String getLicenseMessage() {
        return "Could not validate your license in Google Play Licensing Service. Please try to start inside the application for more detailed information.";
    }
}
