/*
 * Statistics tab. setupContent inflates the layout, marks tab 3 as selected, wires three buttons,
 * and fills the counters once through refreshStats. The refresh button re-reads the counters
 * through StatsRefreshListener, while the reset and premium buttons both use StatsResetListener,
 * which opens the premium dialog.
 */
package hp.aurelionsol.kindred.views.v2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.netinfo.DataUsageTracker;
import hp.aurelionsol.kindred.ui.dialog.DialogViews;
import hp.aurelionsol.kindred.views.components.MenuBar;

public class StatsActivity extends WfbAbstractActivity {

	/**
	 * Reads the current session counters from the DataUsageTracker instance on each call; the
	 * overall counters always show a premium notice instead of a number.
	 */
	final void refreshStats() {
		TextView overallUserIn = (TextView) findViewById(R.id.overall_in);
		TextView overallUserOut = (TextView) findViewById(R.id.overall_out);
		TextView sessionIn = (TextView) findViewById(R.id.current_in);
		TextView sessionOut = (TextView) findViewById(R.id.current_out);

		overallUserIn.setText("Available only in Premium version");
		overallUserOut.setText("Available only in Premium version");
		// Appends " KB" to whatever getSessionRx returns, so a value of 120 is shown as "120 KB".
		sessionIn.setText(DataUsageTracker.getInstance(this).getSessionRx() + " KB");
		sessionOut.setText(DataUsageTracker.getInstance(this).getSessionTx() + " KB");
	}

	@Override
	public void setupContent() {
		setContentView(R.layout.stats_activity);
		DialogViews.updateTabHighlight(this, R.id.stats_selected);
		MenuBar.setSelectedTab(3);
		LinearLayout resetButton = (LinearLayout) findViewById(R.id.reset_stats_btn);
		resetButton.setOnTouchListener(DialogViews.highlightTouchListener);
		resetButton.setOnClickListener(new StatsResetListener(this));
		LinearLayout refreshButton = (LinearLayout) findViewById(R.id.refresh_stats_btn);
		refreshButton.setOnTouchListener(DialogViews.highlightTouchListener);
		refreshButton.setOnClickListener(new StatsRefreshListener(this));
		LinearLayout premiumButton = (LinearLayout) findViewById(R.id.stats_get_pro);
		// The premium button is made visible here, so its visibility in the layout file does not
		// matter.
		premiumButton.setVisibility(View.VISIBLE);
		premiumButton.setOnTouchListener(DialogViews.highlightTouchListener);
		premiumButton.setOnClickListener(new StatsResetListener(this));
		// Called last, after setContentView, because it looks up views in the inflated layout.
		refreshStats();
	}

	@Override
	public void refreshStatus() {
	}
}
