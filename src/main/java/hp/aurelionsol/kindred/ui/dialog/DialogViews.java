/*
 * Builds the view trees for several notices and input prompts, plus one helper that recolors a row
 * of four tab indicators. Each create method returns a new vertical LinearLayout that spans its
 * parent's width and wraps its height, filled with black TextViews in the default typeface at 13sp
 * or 15sp. Rows are spaced by one 4dp margin, converted to pixels for the current screen. The
 * password and port builders give their EditText, and the port error label, fixed resource ids, so
 * code holding the returned layout can find them later with findViewById to read input or reveal
 * the error. updateTabHighlight and HighlightTouchListener use the same pair of background colors:
 * #ff9f00 for the selected or pressed state and #DDDDDD for the rest.
 */
package hp.aurelionsol.kindred.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hp.aurelionsol.kindred.R;

/**
 * Has only static members and keeps no state between calls. Each builder creates new views bound
 * to the passed Context. A returned layout can have only one parent at a time, because adding a
 * view that already has a parent throws IllegalStateException, so build a fresh one for each place
 * it is shown.
 */
public class DialogViews {
    /**
     * One shared instance is enough because HighlightTouchListener has no fields; attach it with
     * setOnTouchListener to any view that should take the highlight color while pressed.
     */
    public static View.OnTouchListener highlightTouchListener = new HighlightTouchListener();

    /**
     * Returns the premium notice as nine rows from top to bottom: an intro line, a lead-in line,
     * six bullet rows and a closing sentence.
     */
    public static LinearLayout createPremiumInfoView(Context context)
    {
        // A new container on every call; nothing is cached, so each caller gets its own
        // independent view tree.
        LinearLayout lstLayout = new LinearLayout(context);
        // MATCH_PARENT width lets each MATCH_PARENT child TextView wrap its text at the
        // container's width, and WRAP_CONTENT height makes the layout exactly as tall as its
        // stacked children.
        lstLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // VERTICAL stacks children in addView order, so the order of the addView calls below is
        // the order the user reads.
        lstLayout.setOrientation(LinearLayout.VERTICAL);

        // Converts 4 density-independent pixels to physical pixels and truncates to int. Density
        // 2.0 gives 8.0 and then 8; density 1.5 gives 6; density 0.75 gives 3. The value is
        // computed once and reused for every margin in this method.
        int margin4dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

        // Every TextView below follows the same recipe: its own LayoutParams with MATCH_PARENT
        // width, black text, a size in sp and the default typeface. Only the text and the margins
        // differ.
        TextView lstTextView1 = new TextView(context);
        LinearLayout.LayoutParams lstParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Bottom margin only, so the gap falls between this row and the next, and the first row
        // gets no space above it.
        lstParams1.setMargins(0, 0, 0, margin4dp);
        lstTextView1.setLayoutParams(lstParams1);
        lstTextView1.setTextColor(Color.parseColor("#000000"));
        // SP units scale with the user's font-size setting as well as with screen density.
        lstTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView1.setTypeface(Typeface.DEFAULT);
        lstTextView1.setText("This feature is only available in Premium version.");

        lstLayout.addView(lstTextView1);

        TextView lstTextView2 = new TextView(context);
        LinearLayout.LayoutParams lstParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The params object is attached before its margin is set. The margin still takes effect,
        // because the view keeps this same object and reads it when it is measured after addView.
        lstTextView2.setLayoutParams(lstParams2);
        lstParams2.setMargins(0, 0, 0, margin4dp);
        lstTextView2.setTextColor(Color.parseColor("#000000"));
        lstTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView2.setTypeface(Typeface.DEFAULT);
        lstTextView2.setText("Premium version includes the following features:");

        lstLayout.addView(lstTextView2);

        TextView lstTextView3 = new TextView(context);
        // This row and the bullet rows through lstTextView8 get fresh params with no margins, so
        // the six lines sit directly under one another as a tight list.
        lstTextView3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lstTextView3.setTextColor(Color.parseColor("#000000"));
        lstTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView3.setTypeface(Typeface.DEFAULT);
        lstTextView3.setText(" - Hide files and folders from computer access");

        lstLayout.addView(lstTextView3);

        TextView lstTextView4 = new TextView(context);
        lstTextView4.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lstTextView4.setTextColor(Color.parseColor("#000000"));
        lstTextView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView4.setTypeface(Typeface.DEFAULT);
        lstTextView4.setText(" - Search SD card for files and folders");

        lstLayout.addView(lstTextView4);

        TextView lstTextView5 = new TextView(context);
        lstTextView5.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lstTextView5.setTextColor(Color.parseColor("#000000"));
        lstTextView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView5.setTypeface(Typeface.DEFAULT);
        lstTextView5.setText(" - Password protection");

        lstLayout.addView(lstTextView5);

        TextView lstTextView6 = new TextView(context);
        lstTextView6.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lstTextView6.setTextColor(Color.parseColor("#000000"));
        lstTextView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView6.setTypeface(Typeface.DEFAULT);
        lstTextView6.setText(" - Home screen widget");

        lstLayout.addView(lstTextView6);

        TextView lstTextView7 = new TextView(context);
        lstTextView7.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lstTextView7.setTextColor(Color.parseColor("#000000"));
        lstTextView7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView7.setTypeface(Typeface.DEFAULT);
        lstTextView7.setText(" - Overall data transfer statistics");

        lstLayout.addView(lstTextView7);

        TextView lstTextView8 = new TextView(context);
        lstTextView8.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lstTextView8.setTextColor(Color.parseColor("#000000"));
        lstTextView8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView8.setTypeface(Typeface.DEFAULT);
        lstTextView8.setText(" - No ads");

        lstLayout.addView(lstTextView8);

        TextView lstTextView9 = new TextView(context);
        LinearLayout.LayoutParams lstParams9 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView9.setLayoutParams(lstParams9);
        // A top margin, unlike the bottom margins used elsewhere, opens a 4dp gap between the last
        // bullet and the closing sentence.
        lstParams9.setMargins(0, margin4dp, 0, 0);
        lstTextView9.setTextColor(Color.parseColor("#000000"));
        lstTextView9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView9.setTypeface(Typeface.DEFAULT);
        lstTextView9.setText("Premium version purchasing is also a donation and supports the developer to continuously improve this application.");

        lstLayout.addView(lstTextView9);
        // Returned without a parent, ready for the caller to place.
        return lstLayout;
    }

    /**
     * Builds a prompt label above an editable field pre-filled with pwd; other code reads the
     * entered value through R.id.passwd_txt_id.
     */
    public static LinearLayout createPasswordView(Context context, String pwd)
    {
        LinearLayout lstLayout = new LinearLayout(context);
        lstLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lstLayout.setOrientation(LinearLayout.VERTICAL);

        int margin4dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

        TextView lstTextView = new TextView(context);
        LinearLayout.LayoutParams lstParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstParams.setMargins(0, 0, 0, margin4dp);
        lstTextView.setLayoutParams(lstParams);
        lstTextView.setTextColor(Color.parseColor("#000000"));
        // At 15sp the prompt is larger than the 13sp body text used by the notice builders, which
        // sets it apart as a heading above the field.
        lstTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        lstTextView.setTypeface(Typeface.DEFAULT);
        lstTextView.setText("Set your password");

        lstLayout.addView(lstTextView);

        EditText lstEditText = new EditText(context);
        // The fixed id lets code holding the returned layout, or the window it ends up in, find
        // this field with findViewById. If two such layouts share one hierarchy, the lookup
        // returns only one of them.
        lstEditText.setId(R.id.passwd_txt_id);
        // A null pwd shows an empty field, since TextView.setText treats null as empty text.
        lstEditText.setText(pwd);
        lstEditText.setTextColor(Color.parseColor("#000000"));
        lstEditText.setCursorVisible(true);
        // The filters are installed after setText, so the 10-character cap governs text entered
        // afterward, not the initial pwd. Once active, LengthFilter cuts off the excess: pasting
        // 15 characters into an empty field keeps the first 10.
        InputFilter [] vInputFilters = new InputFilter [1];
        vInputFilters[0] = new InputFilter.LengthFilter(10);
        lstEditText.setFilters(vInputFilters);

        // Added without explicit params, so LinearLayout supplies its defaults, which for a
        // vertical layout are MATCH_PARENT width and WRAP_CONTENT height.
        lstLayout.addView(lstEditText);
        return lstLayout;
    }

    /**
     * Colors the four indicator views in the Activity's current layout. The one whose id equals
     * selectedTab gets #ff9f00 and the others get #DDDDDD. Any other value leaves all four in
     * #DDDDDD.
     */
    public static void updateTabHighlight(Activity context, int selectedTab)
    {
        // findViewById returns null when the current layout lacks this id, and setBackgroundColor
        // would then throw NullPointerException, so the Activity must contain all four indicator
        // views before this is called.
        View foldersSelected = context.findViewById(R.id.folders_selected);

        // Example: with selectedTab equal to R.id.stats_selected, this test and the service test
        // fail and paint #DDDDDD, then the stats block matches and paints #ff9f00.
        if (selectedTab == R.id.folders_selected)
            foldersSelected.setBackgroundColor(Color.parseColor("#ff9f00"));
        else
            foldersSelected.setBackgroundColor(Color.parseColor("#DDDDDD"));

        // Each block sets its view unconditionally to one color or the other, so a new call fully
        // replaces the previous highlight without tracking which tab was selected before.
        View serviceSelected = context.findViewById(R.id.service_selected);

        if (selectedTab == R.id.service_selected)
            serviceSelected.setBackgroundColor(Color.parseColor("#ff9f00"));
        else
            serviceSelected.setBackgroundColor(Color.parseColor("#DDDDDD"));

        View statsSelected = context.findViewById(R.id.stats_selected);

        if (selectedTab == R.id.stats_selected)
            statsSelected.setBackgroundColor(Color.parseColor("#ff9f00"));
        else
            statsSelected.setBackgroundColor(Color.parseColor("#DDDDDD"));

        View settingsSelected = context.findViewById(R.id.settings_selected);

        if (selectedTab == R.id.settings_selected)
            settingsSelected.setBackgroundColor(Color.parseColor("#ff9f00"));
        else
            settingsSelected.setBackgroundColor(Color.parseColor("#DDDDDD"));
    }

    /**
     * Builds a seven-row notice. It says password protection has been granted for free, warns that
     * clearing app data or uninstalling without device backup enabled loses it, and ends with the
     * settings path that enables backup.
     */
    public static LinearLayout createPasswordFeatureNotice(Context context)
    {
        LinearLayout lstLayout = new LinearLayout(context);
        lstLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lstLayout.setOrientation(LinearLayout.VERTICAL);

        int margin4dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

        TextView lstTextView1 = new TextView(context);
        LinearLayout.LayoutParams lstParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Every row in this notice, the last included, gets the same 4dp bottom margin.
        lstParams1.setMargins(0, 0, 0, margin4dp);
        lstTextView1.setLayoutParams(lstParams1);
        lstTextView1.setTextColor(Color.parseColor("#000000"));
        lstTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView1.setTypeface(Typeface.DEFAULT);
        lstTextView1.setText("Please read carefully:");

        lstLayout.addView(lstTextView1);

        TextView lstTextView2 = new TextView(context);
        LinearLayout.LayoutParams lstParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstParams2.setMargins(0, 0, 0, margin4dp);
        lstTextView2.setLayoutParams(lstParams2);
        lstTextView2.setTextColor(Color.parseColor("#000000"));
        lstTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView2.setTypeface(Typeface.DEFAULT);
        lstTextView2.setText("You have been awarded a Premium feature!");

        lstLayout.addView(lstTextView2);

        TextView lstTextView3 = new TextView(context);
        LinearLayout.LayoutParams lstParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView3.setLayoutParams(lstParams3);
        lstParams3.setMargins(0, 0, 0, margin4dp);
        lstTextView3.setTextColor(Color.parseColor("#000000"));
        lstTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView3.setTypeface(Typeface.DEFAULT);
        lstTextView3.setText("Password protection is now a Premium feature but we detected that you were already using it so you will have this feature for free.");

        lstLayout.addView(lstTextView3);

        TextView lstTextView4 = new TextView(context);
        LinearLayout.LayoutParams lstParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView4.setLayoutParams(lstParams4);
        lstParams4.setMargins(0, 0, 0, margin4dp);
        lstTextView4.setTextColor(Color.parseColor("#000000"));
        lstTextView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView4.setTypeface(Typeface.DEFAULT);
        lstTextView4.setText("If you ever clear WiFi File Browser application data you WILL lose this Premium feature.");

        lstLayout.addView(lstTextView4);

        TextView lstTextView5 = new TextView(context);
        LinearLayout.LayoutParams lstParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView5.setLayoutParams(lstParams5);
        lstParams5.setMargins(0, 0, 0, margin4dp);
        lstTextView5.setTextColor(Color.parseColor("#000000"));
        lstTextView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView5.setTypeface(Typeface.DEFAULT);
        // The escaped quotes render literally around Back up my data, and this single TextView
        // wraps the whole paragraph over as many lines as the width needs.
        lstTextView5.setText("If you ever uninstall this application please make sure that you have \"Back up my data\" ENABLED in your device settings. Failing to do so while uninstalling WILL make you lose the free password protection feature. It is also OK to install the application in another device as long as you have \"Back up my data\" ENABLED in your device settings.");

        lstLayout.addView(lstTextView5);

        TextView lstTextView6 = new TextView(context);
        LinearLayout.LayoutParams lstParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView6.setLayoutParams(lstParams6);
        lstParams6.setMargins(0, 0, 0, margin4dp);
        lstTextView6.setTextColor(Color.parseColor("#000000"));
        lstTextView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView6.setTypeface(Typeface.DEFAULT);
        lstTextView6.setText("To enable \"Back up my data\" in your device settings:");

        lstLayout.addView(lstTextView6);

        TextView lstTextView7 = new TextView(context);
        LinearLayout.LayoutParams lstParams7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView7.setLayoutParams(lstParams7);
        lstParams7.setMargins(0, 0, 0, margin4dp);
        lstTextView7.setTextColor(Color.parseColor("#000000"));
        lstTextView7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView7.setTypeface(Typeface.DEFAULT);
        // The > separators are plain text showing a menu path; setText with a String applies no
        // markup.
        lstTextView7.setText("Settings > Privacy > Back up my data");

        lstLayout.addView(lstTextView7);

        return lstLayout;
    }

    /**
     * Builds a port prompt, a numeric field pre-filled with port, and a hidden error label.
     * Nothing here checks the 1024-65535 range stated in the label; the ids on the field and on
     * the error label are what let other code read the value and reveal the message.
     */
    public static LinearLayout createPortInputView(Context context, String port)
    {
        LinearLayout lstLayout = new LinearLayout(context);
        lstLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lstLayout.setOrientation(LinearLayout.VERTICAL);

        int margin4dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

        TextView lstTextView = new TextView(context);
        LinearLayout.LayoutParams lstParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstParams.setMargins(0, 0, 0, margin4dp);
        lstTextView.setLayoutParams(lstParams);
        lstTextView.setTextColor(Color.parseColor("#000000"));
        lstTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        lstTextView.setTypeface(Typeface.DEFAULT);
        lstTextView.setText("Set service port (1024 - 65535)");

        lstLayout.addView(lstTextView);

        EditText lstEditText = new EditText(context);
        lstEditText.setId(R.id.port_txt_id);
        lstEditText.setText(port);
        // TYPE_CLASS_NUMBER without the signed or decimal flags shows a numeric keyboard and
        // limits typed characters to digits, so - and . cannot be keyed in.
        lstEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        lstEditText.setTextColor(Color.parseColor("#000000"));
        // Five characters fit the largest valid port, 65535, but also 99999, and 1024 needs only
        // four, so the length cap alone does not enforce the range. As with the password field,
        // the cap applies only to text entered after setText.
        InputFilter [] vInputFilters = new InputFilter [1];
        vInputFilters[0] = new InputFilter.LengthFilter(5);
        lstEditText.setFilters(vInputFilters);

        lstLayout.addView(lstEditText);

        TextView lstErrorTextView = new TextView(context);
        LinearLayout.LayoutParams lstErrorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The fixed id is how other code finds this label to switch its visibility.
        lstErrorTextView.setId(R.id.port_error_id);
        // Margins above and below keep the error label 4dp clear of the field and of anything
        // placed after this layout.
        lstErrorParams.setMargins(0, margin4dp, 0, margin4dp);
        lstErrorTextView.setLayoutParams(lstErrorParams);
        // Its own color and an 11sp size set the error apart from the black 15sp prompt.
        lstErrorTextView.setTextColor(Color.parseColor("#CB3030"));
        lstErrorTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        lstErrorTextView.setTypeface(Typeface.DEFAULT);
        lstErrorTextView.setText("Please insert a value between 1024 and 65535");
        // GONE rather than INVISIBLE, so the hidden label takes no space and leaves no blank gap
        // until its visibility is changed.
        lstErrorTextView.setVisibility(View.GONE);

        lstLayout.addView(lstErrorTextView);

        return lstLayout;
    }

    /**
     * Builds a four-row free-version notice: a thank-you line, an explanation of the advertising
     * banner, a disclosure about anonymous device identifiers shared with advertising partners,
     * and a line stating that using the app means agreeing.
     */
    public static LinearLayout createFreeVersionNotice(Context context)
    {
        LinearLayout lstLayout = new LinearLayout(context);
        lstLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lstLayout.setOrientation(LinearLayout.VERTICAL);

        int margin4dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

        TextView lstTextView1 = new TextView(context);
        LinearLayout.LayoutParams lstParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstParams1.setMargins(0, 0, 0, margin4dp);
        lstTextView1.setLayoutParams(lstParams1);
        lstTextView1.setTextColor(Color.parseColor("#000000"));
        lstTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView1.setTypeface(Typeface.DEFAULT);
        lstTextView1.setText("Thank you for trying WiFi File Browser!");

        lstLayout.addView(lstTextView1);

        TextView lstTextView2 = new TextView(context);
        LinearLayout.LayoutParams lstParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView2.setLayoutParams(lstParams2);
        lstParams2.setMargins(0, 0, 0, margin4dp);
        lstTextView2.setTextColor(Color.parseColor("#000000"));
        lstTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView2.setTypeface(Typeface.DEFAULT);
        lstTextView2.setText("This is the FREE version of the application. In order to keep it free we must show you a little advertising banner right at the bottom of the application frame.");

        lstLayout.addView(lstTextView2);

        TextView lstTextView3 = new TextView(context);
        LinearLayout.LayoutParams lstParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView3.setLayoutParams(lstParams3);
        lstParams3.setMargins(0, 0, 0, margin4dp);
        lstTextView3.setTextColor(Color.parseColor("#000000"));
        lstTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView3.setTypeface(Typeface.DEFAULT);
        lstTextView3.setText("Due to the European Union personal data protection law, we must let you know that we use anonymous device identifiers in order to personalise content and ads that are shown to you. We share such anonymous identifiers with our advertising partners, like any other app that also shows ads will most likely do.");

        lstLayout.addView(lstTextView3);

        TextView lstTextView4 = new TextView(context);
        LinearLayout.LayoutParams lstParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView4.setLayoutParams(lstParams4);
        lstParams4.setMargins(0, 0, 0, margin4dp);
        lstTextView4.setTextColor(Color.parseColor("#000000"));
        lstTextView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView4.setTypeface(Typeface.DEFAULT);
        lstTextView4.setText("By using this application you are agreeing with the aforementioned statements.");

        lstLayout.addView(lstTextView4);

        return lstLayout;
    }

    /**
     * Wraps any caller-supplied message in the same container and text style as the fixed notices.
     * A null text shows as empty.
     */
    public static LinearLayout createMessageView(Context context, String text)
    {
        LinearLayout lstLayout = new LinearLayout(context);
        lstLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lstLayout.setOrientation(LinearLayout.VERTICAL);

        int margin4dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

        TextView lstTextView1 = new TextView(context);
        LinearLayout.LayoutParams lstParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstParams1.setMargins(0, 0, 0, margin4dp);
        lstTextView1.setLayoutParams(lstParams1);
        lstTextView1.setTextColor(Color.parseColor("#000000"));
        lstTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView1.setTypeface(Typeface.DEFAULT);
        // A plain String is shown literally, with no HTML or other markup parsing.
        lstTextView1.setText(text);

        lstLayout.addView(lstTextView1);

        return lstLayout;
    }

    /**
     * Builds a license-verification failure notice: an explanation, a lead-in, and four remedy
     * rows, the last of which ends with errorCode.
     */
    public static LinearLayout createLicenseErrorView(Context context, String errorCode)
    {
        LinearLayout lstLayout = new LinearLayout(context);
        lstLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lstLayout.setOrientation(LinearLayout.VERTICAL);

        int margin4dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());

        TextView lstTextView1 = new TextView(context);
        LinearLayout.LayoutParams lstParams1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstParams1.setMargins(0, 0, 0, margin4dp);
        lstTextView1.setLayoutParams(lstParams1);
        lstTextView1.setTextColor(Color.parseColor("#000000"));
        lstTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView1.setTypeface(Typeface.DEFAULT);
        lstTextView1.setText("Could not verify your license status in Google Play Licensing Service!");

        lstLayout.addView(lstTextView1);

        TextView lstTextView2 = new TextView(context);
        LinearLayout.LayoutParams lstParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstParams2.setMargins(0, 0, 0, margin4dp);
        lstTextView2.setLayoutParams(lstParams2);
        lstTextView2.setTextColor(Color.parseColor("#000000"));
        lstTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView2.setTypeface(Typeface.DEFAULT);
        lstTextView2.setText("In order to validate your license you should have an Internet connection available in your device. Note that after validating your license you don't need an Internet connection anymore.");

        lstLayout.addView(lstTextView2);

        TextView lstTextView3 = new TextView(context);
        LinearLayout.LayoutParams lstParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView3.setLayoutParams(lstParams3);
        lstParams3.setMargins(0, 0, 0, margin4dp);
        lstTextView3.setTextColor(Color.parseColor("#000000"));
        lstTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView3.setTypeface(Typeface.DEFAULT);
        lstTextView3.setText("If the license validation fails and you legitimately purchased this application from the Google Play store try one of the following:");

        lstLayout.addView(lstTextView3);

        TextView lstTextView4 = new TextView(context);
        LinearLayout.LayoutParams lstParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView4.setLayoutParams(lstParams4);
        lstParams4.setMargins(0, 0, 0, margin4dp);
        lstTextView4.setTextColor(Color.parseColor("#000000"));
        lstTextView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView4.setTypeface(Typeface.DEFAULT);
        lstTextView4.setText(" - Confirm that you have the latest application version installed");

        lstLayout.addView(lstTextView4);

        TextView lstTextView5 = new TextView(context);
        LinearLayout.LayoutParams lstParams5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView5.setLayoutParams(lstParams5);
        lstParams5.setMargins(0, 0, 0, margin4dp);
        lstTextView5.setTextColor(Color.parseColor("#000000"));
        lstTextView5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView5.setTypeface(Typeface.DEFAULT);
        lstTextView5.setText(" - Clear Google Play application data in your device settings");

        lstLayout.addView(lstTextView5);

        TextView lstTextView6 = new TextView(context);
        LinearLayout.LayoutParams lstParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView6.setLayoutParams(lstParams6);
        lstParams6.setMargins(0, 0, 0, margin4dp);
        lstTextView6.setTextColor(Color.parseColor("#000000"));
        lstTextView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView6.setTypeface(Typeface.DEFAULT);
        lstTextView6.setText(" - Try again at a later time as this could be a temporary network problem");

        lstLayout.addView(lstTextView6);

        TextView lstTextView7 = new TextView(context);
        LinearLayout.LayoutParams lstParams7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lstTextView7.setLayoutParams(lstParams7);
        lstParams7.setMargins(0, 0, 0, margin4dp);
        lstTextView7.setTextColor(Color.parseColor("#000000"));
        lstTextView7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        lstTextView7.setTypeface(Typeface.DEFAULT);
        // String concatenation appends errorCode after the colon and space exactly as given; a
        // null errorCode prints as the four letters null.
        lstTextView7.setText(" - Contact the developer at support@mail.example and provide the following error code: " + errorCode);

        lstLayout.addView(lstTextView7);

        return lstLayout;
    }
}
