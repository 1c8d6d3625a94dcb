/*
 * Wraps a LinearLayout so that clicking it runs an Action and touching it goes through the shared
 * highlight listener from DialogViews.
 */
package hp.aurelionsol.kindred.options.item;

import android.widget.LinearLayout;

import hp.aurelionsol.kindred.options.LayoutProvider;
import hp.aurelionsol.kindred.options.action.Action;
import hp.aurelionsol.kindred.ui.dialog.DialogViews;

public class ClickableLayout implements LayoutProvider {
	private LinearLayout layout;
	private Action action;
	
	/**
	 * The constructor is protected, so instances come from subclasses or this package; it attaches
	 * both listeners at once, replacing any the layout already had.
	 */
	protected ClickableLayout(LinearLayout layout, Action action) {
		this.layout = layout;
		this.action = action;
        layout.setOnClickListener(new ClickForwarder(this, action));
        layout.setOnTouchListener(DialogViews.highlightTouchListener);
	} //ClickableLayout
	
	@Override
	public LinearLayout getLayout() {
		return this.layout;
	} //getLayout
} //ClickableLayout
