/*
 * Click handler for a folder entry in FoldersActivity: it points the path bar at the stored path,
 * then lists that folder's files, using the context captured when the listener was built.
 */
package hp.aurelionsol.kindred.views.v2;

import android.content.Context;
import android.view.View;

class FolderClickListener implements View.OnClickListener {

    final Context context;
    final String path;
    final FoldersActivity parent;

    FolderClickListener(FoldersActivity parent, Context context, String path) {
        this.parent = parent;
        this.context = context;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        parent.showPathBar(context, path);
        parent.populateFiles(context, path);
    }
}
