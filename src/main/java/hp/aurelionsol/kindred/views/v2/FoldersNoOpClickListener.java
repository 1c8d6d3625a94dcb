/*
 * Click listener for the folders screen whose onClick does nothing, so taps on the views it is
 * attached to have no effect.
 */
package hp.aurelionsol.kindred.views.v2;

import android.view.View;

class FoldersNoOpClickListener implements View.OnClickListener {

    final FoldersActivity parent;

    FoldersNoOpClickListener(FoldersActivity parent){
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
    }
}
