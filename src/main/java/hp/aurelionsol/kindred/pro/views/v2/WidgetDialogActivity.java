/*
 * Shows a title-less screen with the text from the "txt" extra and one OK button from
 * MessageViewFactory, placed in the button container.
 */
package hp.aurelionsol.kindred.pro.views.v2;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.options.LayoutProvider;
import hp.aurelionsol.kindred.views.components.MessageViewFactory;

public class WidgetDialogActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Must come before setContentView, because window features cannot be requested once
    	// content is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.widgetdialog_activity);

    	// Requires extras carrying "txt"; each launch in WFBWidget puts its message there.
    	String messageString = getIntent().getExtras().getString("txt");
    	
    	LayoutProvider okBtnObj = MessageViewFactory.createFinishButton("OK", WidgetDialogActivity.this);

    	TextView txtCtnr = (TextView) findViewById(R.id.w_dialog_txt);
    	txtCtnr.setText(messageString);

    	LinearLayout btnCtnr = (LinearLayout) findViewById(R.id.w_dialog_btn_ctnr);
    	btnCtnr.addView(okBtnObj.getLayout());
	}
}
