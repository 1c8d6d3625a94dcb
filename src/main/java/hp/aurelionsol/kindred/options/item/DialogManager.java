/*
 * Hands out one shared instance. Its createLayout wraps a layout and an action in a new
 * ClickableLayout and returns it as a LayoutProvider, so each call builds a fresh wrapper.
 */
package hp.aurelionsol.kindred.options.item;

import android.widget.LinearLayout;

import hp.aurelionsol.kindred.options.LayoutProvider;
import hp.aurelionsol.kindred.options.action.Action;

/**
 * Pairs a finished button layout with the action a tap on it runs.
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();

    public static DialogManager getInstance() {
        return instance;
    } //getInstance

    public LayoutProvider createLayout(LinearLayout layout, Action action) {
        return new ClickableLayout(layout, action);
    } //createLayout
} //DialogManager
