/*
 * Inflates the menubar layout into itself and wires its four button containers (home, folders,
 * stats, settings) to click listeners that each open one screen, plus a shared highlight touch
 * listener. The static selectedTab is shared by every MenuBar in the process and records the
 * current screen: 1 home, 2 folders, 3 stats, 4 preferences. Each listener does nothing when its
 * own number is selected. Screens call setSelectedTab when shown, as FoldersActivity does with 2.
 */
package hp.aurelionsol.kindred.views.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.ui.dialog.DialogViews;

public class MenuBar extends LinearLayout {
    /**
     * Defaults to 1, so until some screen calls setSelectedTab, taps on the home button are
     * ignored.
     */
    static int selectedTab = 1;

    public MenuBar(Context context) {
        super(context);
        initViews(context);
    }

    public MenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public static void setSelectedTab(int selectedTab) {
        MenuBar.selectedTab = selectedTab;
    }

    private void initViews(Context context) {

        // Both constructors route here, so views built in code and from XML get the same wiring.
        // Each findViewById below depends on this inflate having attached the layout to this view.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.menubar, this);

        LinearLayout homeBgnd = (LinearLayout) findViewById(R.id.service_button_ctnr);
        homeBgnd.setBackgroundColor(Color.parseColor("#DDDDDD"));
        homeBgnd.setOnClickListener(new HomeButtonListener(this));
        homeBgnd.setOnTouchListener(DialogViews.highlightTouchListener);

        LinearLayout folderBgnd = (LinearLayout) findViewById(R.id.folders_button_ctnr);
        folderBgnd.setBackgroundColor(Color.parseColor("#DDDDDD"));
        folderBgnd.setOnClickListener(new FoldersButtonListener(this));
        folderBgnd.setOnTouchListener(DialogViews.highlightTouchListener);

        LinearLayout statsBgnd = (LinearLayout) findViewById(R.id.stats_button_ctnr);
        statsBgnd.setBackgroundColor(Color.parseColor("#DDDDDD"));
        statsBgnd.setOnClickListener(new StatsButtonListener(this));
        statsBgnd.setOnTouchListener(DialogViews.highlightTouchListener);

        LinearLayout settingsBgnd = (LinearLayout) findViewById(R.id.settings_button_ctnr);
        settingsBgnd.setBackgroundColor(Color.parseColor("#DDDDDD"));
        settingsBgnd.setOnClickListener(new PreferencesButtonListener(this));
        settingsBgnd.setOnTouchListener(DialogViews.highlightTouchListener);
    }

}
