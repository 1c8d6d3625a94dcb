/*
 * Click handler for the "up" entry in FoldersActivity: it strips the last path segment, then
 * updates the path bar and the file list to that parent folder.
 */
package hp.aurelionsol.kindred.views.v2;

import android.content.Context;
import android.view.View;

class FolderParentClickListener implements View.OnClickListener {

    final String path;
    final Context context;
    final FoldersActivity parent;

    FolderParentClickListener(FoldersActivity parent, String path, Context context) {
        this.parent = parent;
        this.path = path;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Keeps everything before the last slash, so "/sdcard/DCIM" gives "/sdcard" and "/sdcard"
        // gives "". A path with no slash makes lastIndexOf return -1, and substring then throws.
        String parentPath = path.substring(0, path.lastIndexOf("/"));
        parent.showPathBar(context, parentPath);
        parent.populateFiles(context, parentPath);
    }
}
