/*
 * A dialog body that inflates the modal layout into itself, puts a caller-supplied content view in
 * modal_content and fills modal_btn_ctnr with action buttons. The constructor stores content,
 * dialog and buttons before calling buildLayout, which reads them, so that order matters. Buttons
 * are LayoutProvider objects made by createButton or createDismissButton; each pairs a labelled
 * container with an Action through DialogManager. The dismiss button's DismissListener reaches
 * back into this view's dialog field to close it.
 */
package hp.aurelionsol.kindred.views.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.options.LayoutProvider;
import hp.aurelionsol.kindred.options.action.Action;
import hp.aurelionsol.kindred.options.item.DialogManager;

import java.util.Iterator;
import java.util.List;

public class ModalView extends LinearLayout {
    /**
     * Package-private so DismissListener can dismiss it; it is read only when the dismiss action
     * runs, not during layout.
     */
    Dialog dialog;
    private LinearLayout content;
    // List<LayoutProvider>
    private List buttons;
    
    /**
     * message is not shown as body text: it becomes the dismiss button's label and is used only
     * when showDismiss is true.
     */
    public ModalView(List buttons, Context context, LinearLayout content, Dialog dialog, String message, boolean showDismiss) {
        super(context);
        this.content = content;
        this.dialog = dialog;
        this.buttons = buttons;
        buildLayout(context, message, showDismiss);
    }

    /**
     * Same construction as createButton with a fixed 90 dp width. Its action is a DismissListener
     * bound to this view, so it needs an instance and cannot be static.
     */
    private LayoutProvider createDismissButton(Context context, String message) {
        LinearLayout buttonContainer = new LinearLayout(context);
        int buttonContainerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(buttonContainerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        int buttonMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        buttonContainerParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        buttonContainer.setBackgroundColor(Color.parseColor("#DDDDDD"));
        buttonContainer.setBaselineAligned(false);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        buttonContainer.setLayoutParams(buttonContainerParams);

        TextView buttonLabel = new TextView(context);
        LinearLayout.LayoutParams buttonLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int buttonLabelMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        buttonLabelParams.topMargin = buttonLabelMargin;
        buttonLabelParams.bottomMargin = buttonLabelMargin;
        buttonLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonLabel.setText(message);
        buttonLabel.setTextColor(Color.parseColor("#000000"));
        buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        buttonLabel.setTypeface(Typeface.DEFAULT_BOLD);
        buttonContainer.addView(buttonLabel, buttonLabelParams);

        Action dismissAction = new DismissListener(this);
        return DialogManager.getInstance().createLayout(buttonContainer, dismissAction);
    }

    /**
     * buttonWidth is in dp. With buttonWidth 120 at density 2.0 the container is 240 px wide, with
     * a 6 px margin on each side from the 3 dp margin. Its height wraps the label plus the label's
     * 12 dp top and bottom margins.
     */
    public static LayoutProvider createButton(Context context, String message, int buttonWidth, Action action) {
        LinearLayout buttonContainer = new LinearLayout(context);
        int buttonContainerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonWidth, context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams buttonContainerParams = new LinearLayout.LayoutParams(buttonContainerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        int buttonMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        buttonContainerParams.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
        buttonContainer.setBackgroundColor(Color.parseColor("#DDDDDD"));
        buttonContainer.setBaselineAligned(false);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        buttonContainer.setLayoutParams(buttonContainerParams);

        TextView buttonLabel = new TextView(context);
        LinearLayout.LayoutParams buttonLabelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int buttonLabelMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        buttonLabelParams.topMargin = buttonLabelMargin;
        buttonLabelParams.bottomMargin = buttonLabelMargin;
        buttonLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        buttonLabel.setText(message);
        buttonLabel.setTextColor(Color.parseColor("#000000"));
        buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        buttonLabel.setTypeface(Typeface.DEFAULT_BOLD);
        buttonContainer.addView(buttonLabel, buttonLabelParams);

        // DialogManager pairs the container with the action and returns the provider whose
        // getLayout buildLayout adds to the button row.
        return DialogManager.getInstance().createLayout(buttonContainer, action);
    }
    
    private void buildLayout(Context context, String message, boolean showDismiss) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views here. Both findViewById calls
        // below depend on that.
        inflater.inflate(R.layout.modal, this);
        LinearLayout modalContent = (LinearLayout) findViewById(R.id.modal_content);
        // content must not already have a parent; Android's addView throws IllegalStateException
        // for a view attached elsewhere.
        modalContent.addView(content);

        LinearLayout actionCtnr = (LinearLayout) findViewById(R.id.modal_btn_ctnr);
        if (buttons != null) {
            Iterator itr = buttons.iterator();
            // Buttons are added in list order; a null list adds none.
            while (itr.hasNext()) { 
                actionCtnr.addView(((LayoutProvider)itr.next()).getLayout());
            }
        }
        // The dismiss button always comes after the caller's buttons. For example, [Save, Delete]
        // with showDismiss gives Save, Delete, then the dismiss label.
        if (showDismiss)
            actionCtnr.addView(createDismissButton(context, message).getLayout());
    }

}
