/*
 * Opens each tab screen with Robolectric and drives it through visible labels. It checks the
 * folder list and its breadcrumb, hidden paths, the unmounted-storage message, traffic figures,
 * the settings dialogs, the tab bar and the premium dialog. Folder checks use real files under
 * AppTest's temporary storage root and compare the text from texts, so expected strings follow
 * view order with one label per line. Dialogs are read as ShadowDialog's latest, which is the one
 * opened just before each check.
 */
package hp.aurelionsol.kindred;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdView;

import hp.aurelionsol.kindred.netinfo.DataUsageTracker;
import hp.aurelionsol.kindred.util.format.HttpDates;
import hp.aurelionsol.kindred.views.v2.FoldersActivity;
import hp.aurelionsol.kindred.views.v2.HeaderFooterActivity;
import hp.aurelionsol.kindred.views.v2.HomeActivity;
import hp.aurelionsol.kindred.views.v2.PreferencesActivity;
import hp.aurelionsol.kindred.views.v2.StatsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Date;

/** The tab screens, their dialogs and the tab bar, clicked as a user would. */
public class ScreensTest extends AppTest {

    private <T extends Activity> T open(Class<T> screen) {
        // setup takes the activity from create through resume and makes it visible, so its content
        // is built before the checks.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void assertPremiumDialog() {
        assertTrue(texts(latestDialog()).startsWith("This feature is only available in Premium version."));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private File folder(String path) {
        File folder = new File(storage.getRoot(), path);
        // mkdirs leaves an existing folder alone, so the same path can be asked for twice.
        folder.mkdirs();
        return folder;
    }

    @Test
    public void foldersListsFoldersThenFilesAndNavigates() throws Exception {
        File music = folder("Music");
        folder("Alpha");
        // The files are created b before a, so the expected a-before-b order does not simply
        // follow creation order.
        new File(storage.getRoot(), "b.txt").createNewFile();
        new File(storage.getRoot(), "a.txt").createNewFile();
        new File(music, "song.mp3").createNewFile();
        FoldersActivity folders = open(FoldersActivity.class);

        String rootName = storage.getRoot().getName();
        String list = texts(folders.findViewById(R.id.files_container));
        // A folder entry reads name, modified date, HIDE. The text up to the first Music line
        // checks that Alpha comes first and directly before Music.
        assertEquals("Alpha\n" + HttpDates.formatDate(new Date(new File(storage.getRoot(), "Alpha").lastModified()))
                + "\nHIDE\nMusic\n", list.substring(0, list.indexOf("Music\n") + 6));
        // Folders come before files, and files are in name order.
        assertTrue(list.indexOf("Music\n") < list.indexOf("a.txt\n") && list.indexOf("a.txt\n") < list.indexOf("b.txt\n"));
        // At the root, the breadcrumb is only the storage folder's own name and the parent button
        // is gone.
        assertEquals(rootName + "\n", texts(folders.findViewById(R.id.path_container)));
        assertEquals(View.GONE, folders.findViewById(R.id.parent_navigator).getVisibility());

        tap(folders.findViewById(R.id.files_container), "Music");
        // Tapping a folder name opens it: the list starts with its only file and the breadcrumb
        // gains a segment.
        assertTrue(texts(folders.findViewById(R.id.files_container)).startsWith("song.mp3\n"));
        assertEquals(rootName + "\nMusic\n", texts(folders.findViewById(R.id.path_container)));
        assertEquals(View.VISIBLE, folders.findViewById(R.id.parent_navigator).getVisibility());

        folders.findViewById(R.id.parent_navigator).performClick();
        assertTrue(texts(folders.findViewById(R.id.files_container)).startsWith("Alpha\n"));
        assertEquals(rootName + "\n", texts(folders.findViewById(R.id.path_container)));
    }

    @Test
    public void hideAndAllVisibleLeadToPremium() {
        folder("Photos");
        FoldersActivity folders = open(FoldersActivity.class);

        // HIDE and ALL VISIBLE both lead to the premium dialog. The first dialog is dismissed, so
        // the second isShowing check is about a newly opened dialog.
        tap(folders.findViewById(R.id.files_container), "HIDE");
        assertPremiumDialog();
        ShadowDialog.getLatestDialog().dismiss();
        tap(folders.findViewById(R.id.all_vis_btn), "ALL VISIBLE");
        assertPremiumDialog();
    }

    @Test
    public void hiddenPathsShowAsHiddenDownToTheirChildren() throws Exception {
        File secret = folder("Secret");
        new File(secret, "inside.txt").createNewFile();
        folder("Open");
        // The hidden setting is Base64 of paths joined by //WFB//; here those are Secret and
        // /elsewhere, which lies outside storage.
        String stored = secret.getAbsolutePath() + "//WFB//" + "/elsewhere";
        prefs().edit().putString("hidden", Base64.encodeToString(stored.getBytes("UTF-8"), Base64.DEFAULT)).commit();
        FoldersActivity folders = open(FoldersActivity.class);

        String list = texts(folders.findViewById(R.id.files_container));
        assertTrue(list.contains("Open\n" + HttpDates.formatDate(new Date(new File(storage.getRoot(), "Open").lastModified())) + "\nHIDE\n"));
        // A hidden folder shows UNHIDE plus a HIDDEN mark, while its sibling keeps HIDE.
        assertTrue(list.contains("Secret\n" + HttpDates.formatDate(new Date(secret.lastModified())) + "\nUNHIDE\nHIDDEN\n"));
        assertEquals(View.GONE, folders.findViewById(R.id.hidden_by_parent_banner).getVisibility());

        tap(folders.findViewById(R.id.files_container), "Secret");
        // Inside a hidden folder a banner shows, and because UNHIDE also contains HIDE, the check
        // means neither button appears.
        assertEquals(View.VISIBLE, folders.findViewById(R.id.hidden_by_parent_banner).getVisibility());
        assertFalse(texts(folders.findViewById(R.id.files_container)).contains("HIDE"));
    }

    @Test
    public void unmountedStorageShowsTheMessage() {
        // Set after setUpPhone mounted the storage, so only this test sees it unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        FoldersActivity folders = open(FoldersActivity.class);

        assertEquals(View.VISIBLE, folders.findViewById(R.id.media_not_mounted).getVisibility());
        assertEquals(View.GONE, folders.findViewById(R.id.path_container).getVisibility());
        tap(folders.findViewById(R.id.all_vis_btn), "ALL VISIBLE");
        // With storage unmounted, ALL VISIBLE opens no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void statsShowSessionTrafficAndRefresh() {
        StatsActivity stats = open(StatsActivity.class);
        assertEquals("0 KB\n", texts(stats.findViewById(R.id.current_in)));
        assertEquals("Available only in Premium version\n", texts(stats.findViewById(R.id.overall_out)));

        DataUsageTracker.getInstance(app).addRx(5000);
        DataUsageTracker.getInstance(app).addTx(3 * 1024 * 1024L);
        // The screen shows the new counts only after REFRESH.
        tap(stats.findViewById(R.id.refresh_stats_btn), "REFRESH");
        // 5000 bytes show as 4 KB: 5000 / 1024 is 4.88, cut down to 4. 3 * 1024 * 1024 bytes show
        // as 3072 KB.
        assertEquals("4 KB\n", texts(stats.findViewById(R.id.current_in)));
        assertEquals("3072 KB\n", texts(stats.findViewById(R.id.current_out)));

        tap(stats.findViewById(R.id.reset_stats_btn), "RESET");
        assertPremiumDialog();
        ShadowDialog.getLatestDialog().dismiss();
        tap(stats.findViewById(R.id.stats_get_pro), "GET PREMIUM");
        assertPremiumDialog();
    }

    @Test
    public void passwordDialogOnlyForEarlierPasswordUsers() {
        // With passwuser N the password setting is premium, and with Y it opens the dialog; the
        // value is read at click time, since the same screen is reused.
        prefs().edit().putString("passwuser", "N").commit();
        PreferencesActivity settings = open(PreferencesActivity.class);
        settings.findViewById(R.id.password_container).performClick();
        assertPremiumDialog();

        prefs().edit().putString("passwuser", "Y").commit();
        settings.findViewById(R.id.password_container).performClick();
        Dialog passwordDialog = ShadowDialog.getLatestDialog();
        ((EditText) latestDialog().findViewById(R.id.passwd_txt_id)).setText("letmein");
        tap(latestDialog(), "OK");

        assertEquals("letmein", prefs().getString("password", ""));
        assertFalse(passwordDialog.isShowing());
        // Saving closes the input dialog and opens a restart notice whose whole text is the
        // message and its OK.
        assertEquals("The new settings will only be applied after you restart the service.\nOK\n", texts(latestDialog()));
    }

    @Test
    public void portDialogKeepsTheRangeAndDefault() {
        PreferencesActivity settings = open(PreferencesActivity.class);
        settings.findViewById(R.id.port_container).performClick();
        Dialog portDialog = ShadowDialog.getLatestDialog();
        View content = latestDialog();
        EditText field = (EditText) content.findViewById(R.id.port_txt_id);
        // The field starts with the port AppTest stored.
        assertEquals(String.valueOf(port), field.getText().toString());

        // 80 and 70000 fall outside the accepted range, and 70000 is above the largest TCP port,
        // 65535; abc is not a number. Each one shows the error and keeps both the dialog and the
        // stored port.
        for (String wrong : new String[] {"80", "70000", "abc"}) {
            field.setText(wrong);
            tap(content, "OK");
            assertEquals(View.VISIBLE, content.findViewById(R.id.port_error_id).getVisibility());
            assertEquals(port, prefs().getInt("port", 0));
            assertTrue(portDialog.isShowing());
        }

        // An empty field is not an error; it restores the default, 8080.
        field.setText("");
        tap(content, "OK");
        assertEquals(8080, prefs().getInt("port", 0));
        assertEquals(View.GONE, content.findViewById(R.id.port_error_id).getVisibility());
        assertFalse(portDialog.isShowing());
        assertTrue(texts(latestDialog()).startsWith("The new settings will only be applied"));
    }

    @Test
    public void tabsOpenTheirScreensAndTheCurrentTabNothing() throws Exception {
        HomeActivity home = openHome();
        // On Home, the HOME tab's marker is #ff9f00 and the others are #DDDDDD.
        assertEquals(Color.parseColor("#ff9f00"), ((ColorDrawable) home.findViewById(R.id.service_selected).getBackground()).getColor());
        assertEquals(Color.parseColor("#DDDDDD"), ((ColorDrawable) home.findViewById(R.id.stats_selected).getBackground()).getColor());

        // Tapping the current tab starts nothing.
        tap(home.findViewById(R.id.service_button_ctnr), "HOME");
        assertNull(shadowOf(home).getNextStartedActivity());

        String[][] tabs = {{"FOLDERS", FoldersActivity.class.getName()}, {"STATS", StatsActivity.class.getName()}, {"SETTINGS", PreferencesActivity.class.getName()}};
        for (String[] tab : tabs) {
            // The whole root view is searched because each label sits in its own container; each
            // tab's screen is read from the queue in order.
            tap(home.findViewById(R.id.settings_button_ctnr).getRootView(), tab[0]);
            assertEquals(tab[1], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        StatsActivity stats = open(StatsActivity.class);
        tap(stats.findViewById(R.id.stats_button_ctnr), "STATS");
        assertNull(shadowOf(stats).getNextStartedActivity());
        tap(stats.findViewById(R.id.service_button_ctnr), "HOME");
        assertEquals(HomeActivity.class.getName(), shadowOf(stats).getNextStartedActivity().getComponent().getClassName());

        // A tab screen that is left is finished, so BACK twice leaves the app and no stale tab bar stays.
        for (Class<?> screen : new Class[] {HomeActivity.class, FoldersActivity.class, StatsActivity.class, PreferencesActivity.class}) {
            assertTrue((app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
        }
        // Two BACK presses leave the app; the first only shows the hint.
        pressBack(stats);
        pressBack(stats);
        assertTrue(stats.isFinishing());
        // A Home opened afterwards still starts STATS, so MenuBar's static selected tab does not
        // block it.
        HomeActivity again = openHome();
        tap(again.findViewById(R.id.stats_button_ctnr), "STATS");
        assertEquals(StatsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumDialogGetPremiumOpensTheStoreAndCancelCloses() {
        StatsActivity stats = open(StatsActivity.class);

        tap(stats.findViewById(R.id.reset_stats_btn), "RESET");
        Dialog premium = ShadowDialog.getLatestDialog();
        // GET PREMIUM starts a view intent for the pro package's store page and closes the dialog;
        // CANCEL only closes it.
        tap(latestDialog(), "GET PREMIUM");
        Intent store = shadowOf(stats).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=hp.aurelionsol.kindred.pro", store.getDataString());
        assertFalse(premium.isShowing());

        tap(stats.findViewById(R.id.reset_stats_btn), "RESET");
        premium = ShadowDialog.getLatestDialog();
        tap(latestDialog(), "CANCEL");
        assertFalse(premium.isShowing());
        assertNull(shadowOf(stats).getNextStartedActivity());
    }

    @Test
    public void tabScreensShowTheAdContainer() {
        // Every tab screen must show the ad container with an AdView inside it.
        for (Class<? extends Activity> screen : new Class[] {HomeActivity.class, FoldersActivity.class, StatsActivity.class, PreferencesActivity.class}) {
            Activity activity = open(screen);
            LinearLayout ads = (LinearLayout) activity.findViewById(R.id.advertising_ctnr);
            assertEquals(View.VISIBLE, ads.getVisibility());
            assertTrue(ads.findViewById(R.id.adView) instanceof AdView);
        }
    }

    @Test
    public void headerFooterShowsTheContent() {
        HeaderFooterActivity frame = open(HeaderFooterActivity.class);

        ScrollView container = (ScrollView) frame.findViewById(R.id.container);
        // The scroll container holds exactly one child, and its text begins with the app's
        // description.
        assertEquals(1, container.getChildCount());
        assertTrue(texts((ViewGroup) container).startsWith("Browse, upload and download the files"));
    }
}
