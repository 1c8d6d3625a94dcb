/*
 * Supplies a LinearLayout; ClickableLayout implements it by returning its stored layout.
 */
package hp.aurelionsol.kindred.options;

import android.widget.LinearLayout;

public interface LayoutProvider {
    public LinearLayout getLayout();
} //LayoutProvider
