/*
 * Click listener that runs its stored Action on every click, whatever view is passed;
 * ClickableLayout creates one per layout.
 */
package hp.aurelionsol.kindred.options.item;

import android.view.View;

import hp.aurelionsol.kindred.options.action.Action;

class ClickForwarder implements View.OnClickListener {
    final ClickableLayout owner;
    final Action action;

	ClickForwarder(ClickableLayout owner, Action action) {
        this.owner = owner;
		this.action = action;
	} //ClickForwarder
	
	@Override
	public void onClick(View v) {
		this.action.run();
	} //onClick
} //ClickForwarder
