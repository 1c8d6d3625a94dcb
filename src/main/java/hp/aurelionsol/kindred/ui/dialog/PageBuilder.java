/*
 * Renders the HTML of a file-browser page from a template resource by replacing its ##name##
 * placeholders with disk, battery and signal readings, the current path, sort and thumbnail
 * settings, a file table and breadcrumb navigation. buildPage is the only public entry. It sorts
 * the two lists carried in the ListPair and merges them in an order chosen by sortOrder, then
 * hands the result to fileTable, while pathSegments feeds breadcrumbs. Text bound for HTML goes
 * through TextUtils.htmlEncode, text bound for script literals goes through jsString, and paths
 * placed in URLs go through URLEncoder with UTF-8. The sort codes shared by these methods are
 * method 1 name, 2 size and 3 date, with order 1 ascending and -1 descending.
 */
package hp.aurelionsol.kindred.ui.dialog;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import hp.aurelionsol.kindred.web.cache.RawResourceCache;
import hp.aurelionsol.kindred.model.FileItem;
import hp.aurelionsol.kindred.model.ListPair;
import hp.aurelionsol.kindred.model.MediaInfo;
import hp.aurelionsol.kindred.model.PathSegment;
import hp.aurelionsol.kindred.http.MimeTypes;
import hp.aurelionsol.kindred.util.format.HttpDates;
import hp.aurelionsol.kindred.netinfo.IpAddressResolver;
import hp.aurelionsol.kindred.state.ValueHolder;
import hp.aurelionsol.kindred.storage.DiskUsage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public class PageBuilder {
    // scales a percentage to a bar width out of 200
    private static int toWidth(int perc)
    {
        // Bar widths use a 200-unit scale and integer math truncates, so 37 percent gives
        // 37*200/100 = 74 and 100 percent gives the full 200.
        int total = 200;
        return perc * total / 100;
    }

    private static String formatSize(long size)
    {
        // Whole kilobytes by integer division, so 1500 bytes shows as "1 KB" and anything under
        // 1024 bytes shows as "0 KB".
        return size / 1024 + " KB";
    }

    // escapes text for use inside a quoted JavaScript string literal
    private static String jsString(String value)
    {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == 0x2028 || c == 0x2029)
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++)
                    sb.append('0');
                sb.append(hex);
            }
            else
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Returns the filled page, or null if anything throws, because the catch below takes every
     * exception and leaves result unset. A non-empty searchValue switches the page into search
     * mode, and showThumbs must equal "y" for thumbnails.
     */
    public static String buildPage(ListPair entriesPair, String currentPath, int sortMethod, int sortOrder, String showThumbs, Context context, String searchValue)
    {
        String result = null;
        try
        {
            String page = RawResourceCache.getResource("R", context);

            MediaInfo diskUsage = DiskUsage.getDiskUsage();
            // For each store, the percent text is 100 minus the reported percentage, while the bar
            // width uses the reported percentage itself. For example, 30 gives "70" and a width of
            // 60.
            String pagenew = page.replace("##ocsdcard##", diskUsage.getUsedExternal()).replace("##totsdcard##", diskUsage.getTotalExternal()).replace("##percsdcard##", "" + (100 - diskUsage.getExternalPercentage())).replace("##widsdcard##", "" + toWidth(diskUsage.getExternalPercentage())).replace("##ocinternal##", diskUsage.getUsedData()).replace("##totinternal##", diskUsage.getTotalData()).replace("##percinternal##", "" + (100 - diskUsage.getDataPercentage())).replace("##widinternal##", "" + toWidth(diskUsage.getDataPercentage()));
            int perc = ValueHolder.getValue();
            pagenew = pagenew.replace("##percbattery##", "" + perc).replace("##widbattery##", "" + toWidth(perc));
            int p = IpAddressResolver.getSignalLevel();
            // Levels 1 to 3 map to Weak, Medium and Good, and any other value maps to Very good.
            // The bar width is level*50, so level 2 gives 100.
            pagenew = pagenew.replace("##signal##", ((p == 1) ? "Weak" : ((p == 2) ? "Medium" : ((p == 3) ? "Good" : "Very good")))).replace("##widsignal##", "" + p * 50);

            // The same path goes in twice: URL-encoded UTF-8 (spaces become +) and as raw text
            // escaped with jsString.
            pagenew = pagenew.replace("##currpath##", URLEncoder.encode(currentPath, "UTF-8")).replace("##currpathnotenc##", jsString(currentPath));


            String temp = "";
            // Order 1 gives "a", -1 gives "d", and any other value leaves the placeholder empty.
            if (sortOrder == 1)
                temp = "a";
            else if (sortOrder == -1)
                temp = "d";
            pagenew = pagenew.replace("##currsorder##", (temp.length() > 0) ? temp : "");

            temp = "";
            // Only size (2) and date (3) get a code; name sort (1) and any other value leave the
            // placeholder empty.
            if (sortMethod == 2)
                temp = "s";
            else if (sortMethod == 3)
                temp = "d";
            pagenew = pagenew.replace("##currsmethod##", (temp.length() > 0) ? temp : "");

            // Any value other than exactly "y", including null, clears the flag.
            pagenew = pagenew.replace("##currthumbs##", ((showThumbs != null && showThumbs.equals("y")) ? "y" : ""));

            //get sorted file entries
            ArrayList<FileItem> entries = sortedEntries(entriesPair, sortMethod, sortOrder);

            // Both helpers can throw UnsupportedEncodingException, and the catch turns that into a
            // null page.
            String fileTable = fileTable(entries, sortMethod, sortOrder, currentPath, showThumbs);
            String segments = breadcrumbs(pathSegments(currentPath));

            pagenew = pagenew.replace("##filelist##", fileTable).replace("##navigation##", segments).replace("##prembtnstyle##", "").replace("##searchbtnclick##", "showPremiumPopup()");


            String toInjectjs;
            String clearBtnStyle;
            // In search mode the injected script marks the page as a search result and fills
            // absPaths with one entry per listed item, in the same order as the table rows.
            if (searchValue != null && searchValue.length() > 0)
            {
                toInjectjs = "var fromSearch = true; hideControlsFromSearch(); var absPaths = new Array();";
                String rootSd = "";

                // The storage root is read only when external storage is mounted. Otherwise rootSd
                // stays empty and paths are emitted unchanged.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    rootSd = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                // Dropping a trailing slash keeps the leading slash on the stripped path, so root
                // "/sdcard" and entry "/sdcard/DCIM/a.jpg" give "/DCIM/a.jpg".
                if (rootSd.endsWith("/"))
                    rootSd = rootSd.substring(0, rootSd.length() - 1);

                for (FileItem f : entries)
                {
                    String currPath = f.getPath();
                    if (rootSd.length() > 0)
                        currPath = currPath.replaceFirst(rootSd, "");
                    // Each path sits inside single quotes in the script, so it is escaped with
                    // jsString first.
                    toInjectjs += "absPaths[absPaths.length] = '" + jsString(currPath) + "';";
                }

                clearBtnStyle = "";
            }
            else
            {
                toInjectjs = "var fromSearch = false;";
                // Resetting to empty gives htmlEncode below a non-null value and leaves the search
                // box blank.
                searchValue = "";
                clearBtnStyle = "display: none";

            }

            pagenew = pagenew.replace("##searchvalue##", TextUtils.htmlEncode(searchValue)).replace("##clearsearchstyle##", clearBtnStyle).replace("##fromsearchjs##", toInjectjs);

            result = pagenew;
        }
        catch (Exception e)
        {

        }

        return result;
    }

    /**
     * Chooses the markup for an entry's name. Directories link to /browse, files whose name has a
     * known MIME type link to /viewfile in a new tab, and other files show as plain text. The path
     * query is URL-encoded and the visible name is HTML-encoded in every case.
     */
    private static String entryLink(FileItem file) throws UnsupportedEncodingException
    {
        String result = "";
        if (file.isDirectory())
        {
            result = "<a href=\"/browse?path=" + URLEncoder.encode(file.getPath(), "UTF-8") + "\" class=\"folderlink\">" + TextUtils.htmlEncode(file.getName()) + "</a>";
        }
        else if (MimeTypes.getMimeType(file.getName()) != null)
        {
            result = "<a href=\"/viewfile?path=" + URLEncoder.encode(file.getPath(), "UTF-8") + "\" class=\"folderlink\" target=\"_blank\">" + TextUtils.htmlEncode(file.getName()) + "</a>";
        }
        else
        {
            result = TextUtils.htmlEncode(file.getName());
        }

        return result;
    }

    /**
     * Turns segments into a trail in which every segment except the last is a /browse link
     * followed by an arrow image, and the last is a plain span. The first segment also gets class
     * "first". For "/a/b" the output is links for "/" and "/a", then a span for "b". A lone root
     * segment becomes a span carrying both "first" and "itempathcurrent".
     */
    private static String breadcrumbs(ArrayList<PathSegment> pathpart) throws UnsupportedEncodingException
    {
        String result = "";

        int size = pathpart.size();
        String border = "thirteen bold";
        for (int i = 0; i < size; i++)
        {
            // Reset on each pass, because the classes are appended per segment.
            border = "thirteen bold";
            if (i == 0)
                border += " first";
            if (i == size - 1)
                border += " itempathcurrent";
            else
                border += " itempath";
            if (i < size - 1)
            {
                result += "<a class=\"" + border + "\" href=\"/browse?path=" + URLEncoder.encode(pathpart.get(i).getPath(), "UTF-8") + "\">" + TextUtils.htmlEncode(pathpart.get(i).getName()) + "</a>";
                result += "<img class=\"itempatharrow\" src=\"/imgs?img=arrow.gif\" alt=\"arrow\" />";
            }
            else
                result += "<span class=\"" + border + "\">" + TextUtils.htmlEncode(pathpart.get(i).getName()) + "</span>";
        }
        return result;
    }

    /**
     * Builds table rows: one header row of sort controls followed by one row per file, or a lone
     * "NO FILES!!" row with no header when files is null or empty. Row index i ties together the
     * checkbox id toggle{i} and the hidden inputs fname{i} (URL-encoded name) and ftype{i} ("d" or
     * "f"). Odd rows get class backg for striping.
     */
    private static String fileTable(ArrayList<FileItem> files, int sortMethod, int sortOrder, String currPath, String showThumbs) throws UnsupportedEncodingException
    {
        String result;
        String sortarrow = "&nbsp;&nbsp;<img id=\"sortimg\" src=\"/imgs?img=sorta.gif\" alt=\"\" />";

        StringBuilder htmlBuilder = new StringBuilder();
        // Any order except -1 shows the ascending arrow.
        if (sortOrder == -1)
            sortarrow = "&nbsp;&nbsp;<img id=\"sortimg\" src=\"/imgs?img=sortd.gif\" alt=\"\" />";

        if (files != null && files.size() > 0)
        {
            htmlBuilder.append("<tr>");
            htmlBuilder.append("<td title=\"Toggle all\" class=\"header fileselect hborderr\"><input id=\"toggle\" type=\"checkbox\" onclick=\"toggle()\" /></td>");
            htmlBuilder.append("<td id=\"sortname\" title=\"Sort by name\" class=\"header sort filename hborderl hborderr\" onclick=\"sortTable('n','");
            // Clicking the active column requests the opposite order ("d" when it is currently
            // ascending, otherwise "a"), while inactive columns request "a". The size and date
            // columns below follow the same rule.
            htmlBuilder.append(((sortMethod == 1) ?

                    ((sortOrder == 1) ? "d" : "a") : "a"));
            htmlBuilder.append("');\">&nbsp;Name");
            // Only the active column carries the arrow image.
            htmlBuilder.append(((sortMethod == 1) ? sortarrow : ""));
            htmlBuilder.append("</td>");
            htmlBuilder.append("<td id=\"sortsize\" title=\"Sort by size\" class=\"header sort filesize hborderl hborderr\" onclick=\"sortTable('s','");
            htmlBuilder.append(((sortMethod == 2) ? ((sortOrder == 1) ? "d" : "a") : "a"));
            htmlBuilder.append("');\">&nbsp;Size");
            htmlBuilder.append(((sortMethod == 2) ? sortarrow : ""));
            htmlBuilder.append("</td>");
            htmlBuilder.append("<td id=\"sortdate\" title=\"Sort by modified date\" class=\"header sort filedate hborderl\" onclick=\"sortTable('d','");
            htmlBuilder.append(((sortMethod == 3) ? ((sortOrder == 1) ? "d" : "a") : "a"));
            htmlBuilder.append("');\">&nbsp;Date modified");
            htmlBuilder.append(((sortMethod == 3) ? sortarrow : ""));
            htmlBuilder.append("</td>");


            htmlBuilder.append("</tr>");

            int i = 0;
            Iterator it = files.iterator();

            // Thumbnails render only when showThumbs is exactly "y"; null or any other value gives
            // the icon-and-link layout.
            boolean doThumbs = false;
            if (showThumbs != null)
            {
                if (showThumbs.length() > 0 && showThumbs.equals("y"))
                    doThumbs = true;
            }

            while (it.hasNext())
            {
                FileItem currFile = (FileItem) it.next();
                htmlBuilder.append("<tr");
                htmlBuilder.append(((i % 2 == 0) ? "" : " class=\"backg\" "));
                htmlBuilder.append(">");
                htmlBuilder.append("<td><input id=\"toggle" + i + "\" type=\"checkbox\" /></td>");
                if (!doThumbs)
                {
                    htmlBuilder.append("<td>");
                    htmlBuilder.append(((currFile.isDirectory()) ? "<img src=\"/imgs?img=smallfolder.gif\" alt=\"\" />&nbsp;" : "<img src=\"/imgs?img=smallfile.gif\" alt=\"\" />&nbsp;"));
                    htmlBuilder.append(entryLink(currFile));
                    htmlBuilder.append("<input id=\"fname");
                    htmlBuilder.append(i);
                    htmlBuilder.append("\" type=\"hidden\" value=\"");
                    htmlBuilder.append(URLEncoder.encode(currFile.getName(), "UTF-8"));
                    htmlBuilder.append("\" /><input id=\"ftype");
                    htmlBuilder.append(i);
                    htmlBuilder.append("\" type=\"hidden\" value=\"");
                    htmlBuilder.append((currFile.isDirectory()) ? "d" : "f");
                    htmlBuilder.append("\" /></td>");
                }
                else
                {
                    String extension = "";
                    StringBuilder imageLink = new StringBuilder();

                    if (currFile.getName() != null)
                    {
                        if (currFile.getName().length() > 0)
                        {
                            // The extension is the lowercased text after the last dot, so
                            // "photo.Backup.JPG" yields "jpg". A name with no dot yields an empty
                            // extension and falls to the generic file icon.
                            int dotPos = currFile.getName().lastIndexOf(".");
                            if (dotPos >= 0)
                            {
                                extension = currFile.getName().substring(dotPos + 1).toLowerCase();
                            }
                        }
                    }

                    if (extension.length() > 0 && (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("gif") || extension.equals("bmp") || extension.equals("png")))
                    {
                        imageLink.append("<div><img class=\"imgthmb\" src=\"/imgs?img=");
                        // The image source is the full path, with root "/" collapsed to avoid a
                        // double slash. For example, currPath "/DCIM" with "a.jpg" gives
                        // "/DCIM/a.jpg", encoded as %2FDCIM%2Fa.jpg, while currPath "/" gives
                        // "/a.jpg".
                        imageLink.append(URLEncoder.encode(((currPath.equals("/") ? "" : currPath) + "/" + currFile.getName()), "UTF-8"));
                        imageLink.append("&thumb=y\" alt=\"\" /></div>");
                    }
                    else
                    {
                        imageLink.append("<div><img class=\"imgthmb\" src=\"/imgs?img=file.gif\" alt=\"\" /></div>");
                    }

                    htmlBuilder.append("<td>");
                    // Directories always get the folder icon, so the extension check above matters
                    // only for files.
                    htmlBuilder.append((currFile.isDirectory()) ? "<div><img class=\"imgthmb\" src=\"/imgs?img=folder.gif\" alt=\"\" /></div>" : imageLink.toString());
                    htmlBuilder.append("<div class=\"twelve\">");
                    htmlBuilder.append(entryLink(currFile));
                    htmlBuilder.append("</div>");
                    htmlBuilder.append("<input id=\"fname");
                    htmlBuilder.append(i);
                    htmlBuilder.append("\" type=\"hidden\" value=\"");
                    htmlBuilder.append(URLEncoder.encode(currFile.getName(), "UTF-8"));
                    htmlBuilder.append("\" /><input id=\"ftype");
                    htmlBuilder.append(i);
                    htmlBuilder.append("\" type=\"hidden\" value=\"");
                    htmlBuilder.append((currFile.isDirectory()) ? "d" : "f");
                    htmlBuilder.append("\" /></td>");
                }
                htmlBuilder.append("<td>");
                // Directories leave the size cell blank.
                htmlBuilder.append((currFile.isDirectory()) ? "&nbsp;" : formatSize(currFile.getSize()));
                htmlBuilder.append("</td>");
                htmlBuilder.append("<td>");
                // getModified is passed to Date(long), so it is read as milliseconds since the
                // epoch.
                htmlBuilder.append(HttpDates.formatDate(new Date(currFile.getModified())));
                htmlBuilder.append("</td>");
                htmlBuilder.append("</tr>");
                i++;
            }
            result = htmlBuilder.toString();
        }
        else
        {
            result = "<tr><td> NO FILES!!</td></tr>";
        }

        return result;
    }

    /**
     * Tags every item with the mode and order, then sorts each list separately by FileItem's
     * natural ordering and concatenates them. With order 1 the first list comes before the second;
     * with any other order the second comes first. Items are modified in place, and a non-null
     * list placed first becomes the returned list itself.
     */
    private static ArrayList<FileItem> sortedEntries(ListPair sortedLists, int sortMethod, int sortOrder)
    {
        // Runs before the sorts so that items already carry the requested mode and order when they
        // are compared.
        applySort(sortedLists, sortMethod, sortOrder);

        if (sortedLists.getFirst() != null)
            Collections.sort(sortedLists.getFirst());
        if (sortedLists.getSecond() != null)
            Collections.sort(sortedLists.getSecond());
        return ((sortOrder == 1) ? mergeLists(sortedLists.getFirst(), sortedLists.getSecond()) : mergeLists(sortedLists.getSecond(), sortedLists.getFirst()));
    }

    /**
     * Builds breadcrumb segments from the root down, and the first segment is always the root,
     * named and linked "/".
     */
    private static ArrayList<PathSegment> pathSegments(String currPath)
    {
        ArrayList<PathSegment> pathPart = new ArrayList<PathSegment>();
        if (currPath.equals("/"))
        {
            pathPart.add(new PathSegment("/", "/"));
        }
        else
        {
            pathPart.add(new PathSegment("/", "/"));

            // Splitting "/a/b" gives ["", "a", "b"], and the loop starts at 1 to skip the empty
            // head, producing "/a" and then "/a/b". split drops trailing empty parts, so "/a/"
            // behaves like "/a". Because index 0 is skipped, the loop relies on the path starting
            // with a slash.
            String[] items = currPath.split("/");
            String currLink = "";
            if (items != null && items.length > 0)
            {
                for (int i = 1; i < items.length; i++)
                {

                    currLink += "/" + items[i];
                    pathPart.add(new PathSegment(items[i], currLink));
                }
            }
        }

        return pathPart;
    }

    /**
     * Appends secondList onto firstList itself, not onto a copy, and uses a new empty list when
     * firstList is null. A null secondList adds nothing.
     */
    private static ArrayList<FileItem> mergeLists(ArrayList<FileItem> firstList, ArrayList<FileItem> secondList)
    {
        if (firstList == null)
        {
            firstList = new ArrayList<FileItem>();
        }

        if (secondList != null)
        {
            for (FileItem some : secondList)
            {
                firstList.add(some);
            }
        }

        return firstList;

    }

    /**
     * Items in the first list get mode 1 when size sort (2) is requested and the requested mode
     * otherwise. Items in the second list get the requested mode. Every item gets the requested
     * order.
     */
    private static void applySort(ListPair entries, int sortMethod, int sortOrder)
    {
        if (entries.getFirst() != null)
        {
            for (FileItem fItem : entries.getFirst())
            {
                if (sortMethod == 2)
                    fItem.setSortMode(1);
                else
                    fItem.setSortMode(sortMethod);

                fItem.setSortOrder(sortOrder);
            }
        }
        if (entries.getSecond() != null)
        {
            for (FileItem fItem : entries.getSecond())
            {
                fItem.setSortMode(sortMethod);
                fItem.setSortOrder(sortOrder);
            }
        }
    }
}
