/*
 * Replacement for the maker's more-apps library (nu.more.app), which no registry serves: asks the
 * user to rate the app in the store, by itself once enough launches and days have passed.
 */
package nu.more.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class AppRater {

	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	/**
	 * Counts this launch, keeping the first launch's time, and shows the dialog once both
	 * thresholds are reached, unless the user rated or said never.
	 */
	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong("launch_count", launchCount)
				.putLong("date_firstlaunch", firstLaunch).commit();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis()
				>= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context);
		}
	}

	/**
	 * Rate opens the app's store page and asks no more, Later closes, No thanks asks no more.
	 */
	public static void showRateDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setMessage("If you enjoy this app, please take a moment to rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MoreAppActivity.openStore(context, context.getPackageName());
						dontShowAgain(context);
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dontShowAgain(context);
					}
				}).show();
	}

	private static void dontShowAgain(Context context) {
		context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
				.putBoolean("dontshowagain", true).commit();
	}
}
