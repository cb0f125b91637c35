/*
 * Home screen widget whose buttons send requests to PlayerService. onUpdate builds the RemoteViews
 * and wires the root to open MainActivity. It wires the play, previous, next, repeat and favorite
 * buttons to service intents with distinct actions, then pushes the views to the given widget ids.
 * onEnabled and onDisabled record in preferences whether a widget exists, and send the service a
 * create or delete action.
 */
package com.privefen.tienalmusic.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.service.PlayerService;
import com.privefen.tienalmusic.tools.VelvanorLog;

public class WidgetProvider extends AppWidgetProvider {
	
	/**
	 * Rebuilt from scratch on every onUpdate.
	 */
	private RemoteViews views = null;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetId) {
		super.onUpdate(context, appWidgetManager, appWidgetId);
		try {
			views = new RemoteViews(VelvanorApplication.getApplication().getPackageName(), R.layout.app_widget_view);
			
			Intent intent = new Intent(context, MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.widget_root, pendingIntent);
			
			intent = new Intent(context, PlayerService.class);
			intent.setAction("com.privefen.tienalmusic.playingStartOrPause");
			// Every service PendingIntent here uses request code 0 and flags 0. They stay separate
			// because each intent carries a different action, and intents that differ in action do
			// not match.
			pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.widget_play, pendingIntent);
			intent = new Intent(context, PlayerService.class);
			intent.setAction("com.privefen.tienalmusic.playingPrev");
			pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.widget_previous, pendingIntent);
			intent = new Intent(context, PlayerService.class);
			intent.setAction("com.privefen.tienalmusic.playingNext");
			pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.widget_next, pendingIntent);
			
			intent = new Intent(context, PlayerService.class);
			intent.setAction("com.privefen.tienalmusic.playingRepeatMode");
			pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.widget_repeat, pendingIntent);
			
			intent = new Intent(context, PlayerService.class);
			intent.setAction("com.privefen.tienalmusic.playingFavorite");
			pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			views.setOnClickPendingIntent(R.id.widget_love, pendingIntent);
			
			// One call updates every widget id passed in.
			appWidgetManager.updateAppWidget(appWidgetId, views);
		} catch(RuntimeException ex) {
			VelvanorLog.e(null, "velvanor AppWidget----" + ex.getMessage());
		} catch(Exception ex) {
			VelvanorLog.e(null, "velvanor AppWidget----" + ex.getMessage());
		}
	}
	
	@Override
	public void onEnabled(Context context) {
		VelvanorLog.e(null, "velvanor AppWidget----enabled");
		// Runs when the first widget instance is added: the flag is set to true and PlayerService
		// is started with the create action.
		VelvanorPreferencesSetting.getInstance().setCreateWidget(true);
		Intent intent = new Intent(context, PlayerService.class);
		intent.setAction("com.privefen.tienalmusic.create");
		context.startService(intent);
		super.onEnabled(context);
	}
	
	@Override
	public void onDisabled(Context context) {
		VelvanorLog.e(null, "velvanor AppWidget----disabled");
		// Runs when the last instance is removed and mirrors onEnabled, with false and the delete
		// action.
		VelvanorPreferencesSetting.getInstance().setCreateWidget(false);
		Intent intent = new Intent(context, PlayerService.class);
		intent.setAction("com.privefen.tienalmusic.delete");
		context.startService(intent);
		super.onDisabled(context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The superclass dispatches widget broadcasts to onUpdate, onEnabled and onDisabled.
		super.onReceive(context, intent);
	}

}
