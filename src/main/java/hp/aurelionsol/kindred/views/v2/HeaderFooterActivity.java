/*
 * Shows the headerfooter layout without a title bar and inflates the content layout into its
 * ScrollView.
 */
package hp.aurelionsol.kindred.views.v2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ScrollView;

import hp.aurelionsol.kindred.R;

public class HeaderFooterActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede setContentView; Android rejects window features requested after the content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.headerfooter_activity);

        ScrollView container = (ScrollView) findViewById(R.id.container);
        getLayoutInflater().inflate(R.layout.content, container);
    }
}
