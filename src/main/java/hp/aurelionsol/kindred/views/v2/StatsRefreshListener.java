/*
 * Click handler for the stats refresh button: it re-reads the session counters through
 * StatsActivity.refreshStats.
 */
package hp.aurelionsol.kindred.views.v2;

import android.view.View;

class StatsRefreshListener implements View.OnClickListener {
    final StatsActivity parent;

    StatsRefreshListener(StatsActivity a) {
        parent = a;
    }

    @Override
    public void onClick(View view) {
        parent.refreshStats();
    }
}
