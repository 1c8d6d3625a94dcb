/*
 * Home-screen widget that toggles the file server and reports the result. Button taps come back to
 * this provider as broadcasts: start launches WidgetService for its license check, and stop halts
 * AndroidFileManagerService. Status broadcasts stop WidgetService and redraw every widget's
 * buttons, and for widget-initiated starts they open WidgetDialogActivity. The static manualToggle
 * in WfbAbstractActivity links a tap to its later status broadcast.
 */
package hp.aurelionsol.kindred.pro.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import hp.aurelionsol.kindred.R;
import hp.aurelionsol.kindred.configuration.SettingsHolder;
import hp.aurelionsol.kindred.model.Item;
import hp.aurelionsol.kindred.pro.services.WidgetService;
import hp.aurelionsol.kindred.pro.views.v2.WidgetDialogActivity;
import hp.aurelionsol.kindred.services.AndroidFileManagerService;
import hp.aurelionsol.kindred.views.components.MessageViewFactory;
import hp.aurelionsol.kindred.views.v2.WfbAbstractActivity;

public class WFBWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Redraws before the base call, so every periodic or first update shows the button
		// matching the service state.
		updateWidgets(context);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("hp.aurelionsol.kindred.widgetstart")) {
			// Marks the start as widget-initiated, so a later serverup, nonetwork or addrinuse
			// broadcast shows a dialog.
			WfbAbstractActivity.manualToggle = true;
			if (!WfbAbstractActivity.isServiceRunning(context)) {
				// Starts WidgetService, whose onCreate runs the license check, rather than
				// starting the file server itself.
				context.startService(new Intent(context, WidgetService.class));
			}
		} else if (intent.getAction().equals("hp.aurelionsol.kindred.widgetstop")) {
			if (WfbAbstractActivity.isServiceRunning(context)) {
				// Its onDestroy stops the server thread and releases the wake and WiFi locks.
				context.stopService(new Intent(context, AndroidFileManagerService.class));

				if (WfbAbstractActivity.serviceTimer != null) {
					WfbAbstractActivity.serviceTimer.cancel();
					WfbAbstractActivity.serviceTimerActive = false;
				}
			}
		} else if (intent.getAction().equals("hp.aurelionsol.kindred.licensefailedwidget")) {
			Intent intent1 = new Intent(context, WidgetDialogActivity.class);
			
			// Shown whatever manualToggle holds; WidgetService is stopped because the start
			// attempt has ended.
			context.stopService(new Intent(context, WidgetService.class));
			intent1.putExtra("txt", MessageViewFactory.getLicenseMessage());
			// A receiver's Context is not an Activity, so starting an activity from it requires a
			// new task.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent1);
		} else if (intent.getAction().equals("hp.aurelionsol.kindred.serverup") || intent.getAction().equals("hp.aurelionsol.kindred.serverdown") || intent.getAction().equals("hp.aurelionsol.kindred.nonetwork") || intent.getAction().equals("hp.aurelionsol.kindred.startuperror") || intent.getAction().equals("hp.aurelionsol.kindred.addrinuse")) {
			if (intent.getAction().equals("hp.aurelionsol.kindred.serverup")) {
				// Only a widget-initiated start shows the address dialog; other starts just
				// refresh the buttons.
				if (WfbAbstractActivity.manualToggle) {
					WfbAbstractActivity.manualToggle = false;
					
					Intent intent1 = new Intent(context, WidgetDialogActivity.class);

					context.stopService(new Intent(context, WidgetService.class));

					Item settings = SettingsHolder.getSettings(context, false);

					intent1.putExtra("txt", "Service started. Enter the following address in your computer's web browser:\n\nhttp://"+settings.getIpAddress()+":"+settings.getPort());
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					context.startActivity(intent1);
				}
			} else {
				// Every other status ends the start attempt, so WidgetService is stopped.
				context.stopService(new Intent(context, WidgetService.class));
			}
			
			// Runs for all five status actions, so the buttons follow the new state.
			updateWidgets(context);
			
			// Only these two failures get a dialog, and only for a widget start; serverdown and
			// startuperror just refresh the buttons.
			if ((intent.getAction().equals("hp.aurelionsol.kindred.nonetwork") || intent.getAction().equals("hp.aurelionsol.kindred.addrinuse")) && WfbAbstractActivity.manualToggle) {
				// The failed widget start is over, so a later start shows no dialog of its own.
				WfbAbstractActivity.manualToggle = false;
				String message1;
				
				if (intent.getAction().equals("hp.aurelionsol.kindred.nonetwork")) {
					message1 = "Failed to get your device network status. Please make sure your device is connected to a WiFi network.";
				} else {
					message1 = "The service is configured to run in a port that is already in use. Please change the service port in the application settings.";
				}

				Intent intent1 = new Intent(context, WidgetDialogActivity.class);
				
				context.stopService(new Intent(context, WidgetService.class));
				intent1.putExtra("txt", message1);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				context.startActivity(intent1);
			}
		}
		
		// The base class maps standard widget broadcasts such as APPWIDGET_UPDATE to onUpdate and
		// similar calls; the custom actions above pass through it.
		super.onReceive(context, intent);
	}
	
	// Shows the stop button while the service runs, otherwise the start button
	private void updateWidgets(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, WFBWidget.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		
		for (int widgetId : appWidgetIds) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			PendingIntent pendingIntent;
			// Targets this provider, so a tap returns to onReceive with the action set below.
			Intent intent = new Intent(context, WFBWidget.class);
			
			if (WfbAbstractActivity.isServiceRunning(context)) {
				views.setViewVisibility(R.id.w_stop_btn_ctnr, LinearLayout.VISIBLE);
				
				intent.setAction("hp.aurelionsol.kindred.widgetstop");
				
				// The same request code and intent across widgets yield one shared PendingIntent
				// per action, and FLAG_UPDATE_CURRENT reuses it.
				pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				views.setViewVisibility(R.id.w_start_btn_ctnr, LinearLayout.GONE);		
				views.setOnClickPendingIntent(R.id.w_stop_btn_ctnr, pendingIntent);
			} else {
				views.setViewVisibility(R.id.w_start_btn_ctnr, LinearLayout.VISIBLE);	
				
				intent.setAction("hp.aurelionsol.kindred.widgetstart");
				
				pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				views.setViewVisibility(R.id.w_stop_btn_ctnr, LinearLayout.GONE);		
				views.setOnClickPendingIntent(R.id.w_start_btn_ctnr, pendingIntent);
			}
				
			appWidgetManager.updateAppWidget(widgetId, views);
		}
	}
}
