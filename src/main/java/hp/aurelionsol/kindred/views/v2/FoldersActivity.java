/*
 * Browses external storage one folder at a time and shows whether each entry is hidden, as
 * recorded in HiddenPathStore. setupContent picks the folder: the one last shown, kept in the
 * static currentPath, or else the storage root. It then calls showPathBar to build the breadcrumb
 * and populateFiles to build one row per entry. Folder rows, the parent navigator and the
 * HIDE/UNHIDE buttons get listeners that receive this activity and a path. A hidden folder makes
 * all of its entries show as hidden and leaves them without toggle buttons.
 */
package hp.aurelionsol.kindred.views.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.util.format.HttpDates;
import hp.aurelionsol.kindred.storage.HiddenPathStore;
import hp.aurelionsol.kindred.ui.dialog.DialogViews;
import hp.aurelionsol.kindred.views.components.MenuBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FoldersActivity extends WfbAbstractActivity {

    /**
     * Static, so the folder survives a new FoldersActivity instance in the same process.
     * populateFiles overwrites it with each folder shown, and setupContent resets it only when it
     * is null or empty.
     */
    private static String currentPath;

    /**
     * One shared comparator instance orders both the folder list and the file list.
     */
    private static Comparator fileComparator = new FileNameComparator();

    private final int modeNone = 0;
    private final int modeAll = 1;

    /**
     * Rebuilds the breadcrumb: the storage root's last name, then an arrow and a label for each
     * non-empty segment below the root. Example: root /sdcard and curPath /sdcard/DCIM/Camera give
     * displayPath /DCIM/Camera and segments "", DCIM, Camera. The bar reads sdcard > DCIM >
     * Camera, because the leading empty segment is skipped.
     */
    final void showPathBar(Context context, String curPath) {
        // Holds curPath with one trailing slash removed, so /sdcard/DCIM/ becomes /sdcard/DCIM.
        // This value is what the parent navigator's listener receives.
        String parentPath = curPath;
        if (curPath.endsWith("/"))
            parentPath = curPath.substring(0, curPath.length() - 1);

        // Strips the storage root so only the part below it is split into segments. When curPath
        // is the root itself, this leaves an empty string.
        String displayPath = curPath.replaceFirst(Environment.getExternalStorageDirectory().getAbsolutePath(), "");

        String rootStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (rootStoragePath.endsWith("/"))
            rootStoragePath = rootStoragePath.substring(0, rootStoragePath.length() - 1);

        // Takes the text after the last slash, so /sdcard gives sdcard. The trailing slash is
        // removed first so that /sdcard/ does not yield an empty name.
        String rootDirectoryName = rootStoragePath.substring((rootStoragePath.lastIndexOf("/") + 1));

        // Display the path in a way the users can easily see "where they are and how they got there"
        LinearLayout pathBar = (LinearLayout) findViewById(R.id.path_container);
        // This runs again for every folder shown; without the clear, labels from earlier folders
        // would accumulate in the bar.
        pathBar.removeAllViews();

        TextView rootPathLabel = new TextView(context);
        LinearLayout.LayoutParams rootPathLabelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootPathLabel.setText(rootDirectoryName);
        rootPathLabel.setTextColor(Color.parseColor("#2A6DD0"));
        rootPathLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        rootPathLabel.setTypeface(Typeface.DEFAULT_BOLD);
        pathBar.addView(rootPathLabel, rootPathLabelParams);

        // Stays true only when no non-empty segment exists, that is when curPath is the storage
        // root. That hides the parent navigator there.
        boolean noParentDir = true;
        String[] pathSegments = displayPath.split("/");
        if (pathSegments != null) {
            for (int i = 0; i < pathSegments.length; i++) {
                if (pathSegments[i].length() > 0) {
                    noParentDir = false;

                    ImageView arrow = new ImageView(context);
                    // The arrow is 7 dp square with 3 dp on each side; at density 2.0 that is 14
                    // px square with 6 px gaps.
                    int arrowSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
                    arrowParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                    arrowParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
                    arrowParams.gravity = Gravity.CENTER_VERTICAL;
                    arrow.setImageDrawable(getResources().getDrawable(R.raw.arrow));
                    pathBar.addView(arrow, arrowParams);

                    TextView pathLabel = new TextView(context);
                    LinearLayout.LayoutParams pathLabelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    pathLabel.setText(pathSegments[i]);
                    pathLabel.setTextColor(Color.parseColor("#2A6DD0"));
                    pathLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    pathLabel.setTypeface(Typeface.DEFAULT_BOLD);
                    pathBar.addView(pathLabel, pathLabelParams);
                }
            }
        } else {
            noParentDir = true;
        }

        LinearLayout parentNavigator = (LinearLayout) findViewById(R.id.parent_navigator);
        if (noParentDir) {
            parentNavigator.setVisibility(View.GONE);
        } else {
            parentNavigator.setVisibility(View.VISIBLE);
            // A new listener replaces the previous one on each call, so it carries the path of the
            // folder now shown.
            parentNavigator.setOnClickListener(new FolderParentClickListener(this, parentPath, context));
        }

    }

    /**
     * Rebuilds the row list for curPath and records it as currentPath. Entries are split into
     * folders and files, each group sorted by FileNameComparator, folders first. Each row gets a
     * separator, an icon, the name and the modified date. Unless the folder itself is hidden, each
     * row also gets a HIDE or UNHIDE button.
     */
    final void populateFiles(Context context, String curPath) {
        currentPath = curPath;

        // If the current folder is hidden, all of its entries are shown as hidden
        boolean parentFolderHidden = HiddenPathStore.getInstance(this).isHidden(curPath);

        // Cleared before rows are added, so switching folders replaces the list instead of
        // appending to it.
        LinearLayout filesContainer = (LinearLayout) findViewById(R.id.files_container);
        filesContainer.removeAllViews();

        File rootFolder = new File(curPath);

        // Sort: folders first, files second
        List folders = new ArrayList<File>();
        List files = new ArrayList<File>();
        // listFiles returns null when the path is not a directory or cannot be read. The lists
        // then stay empty and only the banner state below is set.
        if (rootFolder != null && rootFolder.listFiles() != null) {
            for (File aFile : rootFolder.listFiles()) {
                if (aFile.isDirectory())
                    folders.add(aFile);
                else
                    files.add(aFile);
            }

            // Sort both files and folders
            Collections.sort(folders, fileComparator);
            Collections.sort(files, fileComparator);

            // Add all the files to the list
            folders.addAll(files);
        }

        // Set before the rows, so an empty folder also shows its own state.
        findViewById(R.id.hidden_by_parent_banner).setVisibility(parentFolderHidden ? View.VISIBLE : View.GONE);

        // i supplies view ids and keeps counting across rows, so every view in the list gets a
        // distinct id. The RelativeLayout rules below refer to ids (RIGHT_OF the icon, LEFT_OF the
        // button). A row takes 7 ids in a hidden folder, 9 with a button and 10 with the HIDDEN
        // label. For example, a first row with a button uses ids 0 to 8, and the next separator
        // gets 9.
        int i = 0;
        Iterator itr = folders.iterator();
        while (itr.hasNext()) {
            // Instead of resetting i we auto increment it for ids
            File aFile = (File) itr.next();
            // Builds the entry's full path, adding a slash only if curPath lacks one: /sdcard/DCIM
            // or /sdcard/DCIM/ plus a.jpg gives /sdcard/DCIM/a.jpg. This path keys the
            // HiddenPathStore lookup and the toggle listener.
            String fileIncPath = curPath;
            if (!curPath.endsWith("/"))
                fileIncPath = fileIncPath + "/";

            fileIncPath = fileIncPath + aFile.getName();

            // Entries of a hidden folder count as hidden without their own lookup; otherwise each
            // entry is checked by its full path.
            boolean hiddenPath = true;
            if (!parentFolderHidden)
                hiddenPath = HiddenPathStore.getInstance(this).isHidden(fileIncPath);

            LinearLayout separator = new LinearLayout(context);
            separator.setId(i++);
            // A full-width line between rows. Its height of 1 is raw pixels, not dp.
            LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            separator.setBackgroundColor(Color.parseColor("#CDCDCD"));
            separator.setOrientation(LinearLayout.VERTICAL);
            filesContainer.addView(separator, separatorParams);

            RelativeLayout fileBgnd = new RelativeLayout(context);
            fileBgnd.setId(i++);
            RelativeLayout.LayoutParams fileBgndParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Hidden entries get a different background, whether hidden themselves or through
            // their folder.
            if (hiddenPath)
                fileBgnd.setBackgroundColor(Color.parseColor("#E77285"));
            else
                fileBgnd.setBackgroundColor(Color.parseColor("#FFFFFF"));

            // 8 dp vertical padding; the horizontal padding is zero so the icon slot starts at the
            // row edge.
            int fileBgndPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            fileBgnd.setPadding(0, fileBgndPadding, 0, fileBgndPadding);
            if (aFile.isDirectory()) {
                // Only folders respond to a tap; file rows get no click listener. The child path
                // is built the same way as fileIncPath.
                fileBgnd.setOnClickListener(new FolderClickListener(this, context,(curPath.endsWith("/") ? curPath : curPath + "/") + aFile.getName()));
            }
            filesContainer.addView(fileBgnd, fileBgndParams);

            // Add the image
            LinearLayout imageIconContainer = new LinearLayout(context);
            imageIconContainer.setId(i++);
            // A 20 dp wide slot with the icon right-aligned inside it, so folder (20x14 dp) and
            // file (17x21 dp) icons line up against the name.
            int imageContainerMaxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams imageIconContainerParams = new RelativeLayout.LayoutParams(imageContainerMaxWidth, LayoutParams.WRAP_CONTENT);
            imageIconContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            imageIconContainerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            imageIconContainer.setGravity(Gravity.RIGHT);
            imageIconContainerParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            imageIconContainer.setLayoutParams(imageIconContainerParams);

            ImageView fileLogo = new ImageView(context);
            fileLogo.setId(i++);
            LinearLayout.LayoutParams fileLogoParams = null;
            if (aFile.isDirectory()) {
                int folderLogoWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
                int folderLogoHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
                fileLogoParams = new LinearLayout.LayoutParams(folderLogoWidth, folderLogoHeight);
                fileLogo.setImageDrawable(getResources().getDrawable(R.raw.folder));
            } else {
                int fileLogoWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
                int fileLogoHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics());
                fileLogoParams = new LinearLayout.LayoutParams(fileLogoWidth, fileLogoHeight);
                fileLogo.setImageDrawable(getResources().getDrawable(R.raw.file));
            }
            imageIconContainer.addView(fileLogo, fileLogoParams);
            fileBgnd.addView(imageIconContainer);

            // Add the info container and it's children (folder name, date modified)
            LinearLayout infoContainer = new LinearLayout(context);
            infoContainer.setId(i++);
            infoContainer.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams infoContainerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            infoContainerParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // Uses imageIconContainer's id, set above, to place the name and date to the right of
            // the icon.
            infoContainerParams.addRule(RelativeLayout.RIGHT_OF, imageIconContainer.getId());

            infoContainer.setLayoutParams(infoContainerParams);
            fileBgnd.addView(infoContainer);

            TextView fileLabel = new TextView(context);
            fileLabel.setId(i++);
            LinearLayout.LayoutParams fileLabelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            fileLabel.setText(aFile.getName());
            fileLabel.setTextColor(Color.parseColor("#000000"));
            fileLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            infoContainer.addView(fileLabel, fileLabelLayoutParams);

            TextView modified = new TextView(context);
            modified.setId(i++);
            LinearLayout.LayoutParams modifiedLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // File.lastModified returns 0 when the time cannot be read, which is formatted as the
            // epoch date.
            modified.setText(HttpDates.formatDate(new Date(aFile.lastModified())));
            modified.setTextColor(Color.parseColor("#888888"));
            modified.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            infoContainer.addView(modified, modifiedLayoutParams);

            // Set again on every row, to this folder's state.
            TextView parentFolderLabel = (TextView) findViewById(R.id.hidden_by_parent_banner);
            // Only entries of a folder that is not hidden get a toggle button.
            if (!parentFolderHidden) {
                parentFolderLabel.setVisibility(View.GONE);

                LinearLayout showHideButton = new LinearLayout(context);
                showHideButton.setId(i++);
                RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                showHideButton.setBackgroundColor(Color.parseColor("#DDDDDD"));
                showHideButton.setBaselineAligned(false);
                showHideButton.setOrientation(LinearLayout.VERTICAL);

                int showHideButtonPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
                showHideButton.setPadding(showHideButtonPadding, showHideButtonPadding, showHideButtonPadding, showHideButtonPadding);
                fileBgnd.addView(showHideButton, buttonLayoutParams);

                // Bound per row to that entry's full path and to the folder being listed.
                showHideButton.setOnClickListener(new FolderPathPremiumListener(this, fileIncPath, context, curPath));
                showHideButton.setOnTouchListener(DialogViews.highlightTouchListener);

                TextView showHideButtonLabel = new TextView(context);
                showHideButtonLabel.setId(i++);
                LinearLayout.LayoutParams buttonLabelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                showHideButtonLabel.setGravity(Gravity.CENTER_HORIZONTAL);

                // Set the button text, as well as a user data tag
                // to keep track of the hide / unhide state of the folder
                if (!hiddenPath) {
                    showHideButtonLabel.setText("HIDE");
                    showHideButton.setTag("HIDE");
                } else {
                    showHideButtonLabel.setText("UNHIDE");
                    showHideButton.setTag("UNHIDE");
                }

                showHideButtonLabel.setTextColor(Color.parseColor("#000000"));
                showHideButtonLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                showHideButtonLabel.setTypeface(Typeface.DEFAULT_BOLD);
                showHideButton.addView(showHideButtonLabel, buttonLabelLayoutParams);

                // Only entries hidden on their own inside a visible folder get the HIDDEN label;
                // entries of a hidden folder show only the shading.
                if (hiddenPath) {
                    // If the child folder is hidden and the parent folder is not, mark the folder as hidden
                    TextView hiddenChildLabel = new TextView(context);
                    hiddenChildLabel.setId(i++);
                    RelativeLayout.LayoutParams hiddenChildLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    hiddenChildLabelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    hiddenChildLabelParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    // LEFT_OF needs the button's id, so the label sits just before the button.
                    hiddenChildLabelParams.addRule(RelativeLayout.LEFT_OF, showHideButton.getId());
                    hiddenChildLabel.setText("HIDDEN");
                    hiddenChildLabel.setTextColor(Color.parseColor("#000000"));
                    hiddenChildLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    hiddenChildLabel.setTypeface(Typeface.DEFAULT_BOLD);
                    fileBgnd.addView(hiddenChildLabel, hiddenChildLabelParams);
                }
            } else {
                parentFolderLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setupContent() {
        // Must come first: every findViewById here and in showPathBar and populateFiles depends on
        // this layout.
        setContentView(R.layout.folders_activity);

        DialogViews.updateTabHighlight(this, R.id.folders_selected);

        // Marks folders as the current tab, so the menu bar's folders button ignores taps on this
        // screen.
        MenuBar.setSelectedTab(2);

        // If no path is set yet, start at the external storage root.
        if (currentPath == null || currentPath.length() == 0)
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            else
                currentPath = "";

        // Gets the highlight touch listener in both states; only its click listener depends on
        // whether storage is usable.
        LinearLayout allVisible = (LinearLayout) findViewById(R.id.all_vis_btn);
        allVisible.setOnTouchListener(DialogViews.highlightTouchListener);

        TextView mediaNotMountedView = (TextView) findViewById(R.id.media_not_mounted);
        LinearLayout parentNavigator = (LinearLayout) findViewById(R.id.parent_navigator);
        LinearLayout pathContainer = (LinearLayout) findViewById(R.id.path_container);

        // Rechecks the media state even when currentPath was kept from an earlier visit, so
        // unmounted storage shows the message instead of a stale listing. The empty-path test
        // covers the "" set just above.
        if ((currentPath == null || currentPath.length() == 0) || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mediaNotMountedView.setVisibility(View.VISIBLE);
            parentNavigator.setVisibility(View.GONE);
            pathContainer.setVisibility(View.GONE);
            allVisible.setOnClickListener(new FoldersNoOpClickListener(this));
        } else {
            mediaNotMountedView.setVisibility(View.GONE);
            parentNavigator.setVisibility(View.VISIBLE);
            pathContainer.setVisibility(View.VISIBLE);

            allVisible.setOnClickListener(new FoldersGetPremiumListener(this));
            // Both calls get the same path; populateFiles also stores it in currentPath.
            showPathBar(this, currentPath);
            populateFiles(this, currentPath);
        }
    }

    /**
     * Empty here; the listing is rebuilt only through showPathBar and populateFiles.
     */
    @Override
    public void refreshStatus() {
    }

}
