/*
 * Replacement for the maker's more-apps library (nu.more.app), which no registry serves: fetches
 * the list of the maker's other apps off the main thread and keeps it for MoreAppActivity.
 */
package nu.more.app;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

public class DownloadMoreAppBackground {

	/**
	 * The more-apps server on this machine; the system property more.app.url points elsewhere.
	 */
	private static final String DEFAULT_URL = "http://localhost:8765/apps";

	private final Context context;

	public DownloadMoreAppBackground(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Keeps the list, one app a line as package, tab, name; a failed download keeps the old one.
	 */
	public void downloadMoreApp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Scanner scanner = new Scanner(new URL(System.getProperty("more.app.url",
							DEFAULT_URL)).openStream(), "UTF-8").useDelimiter("\\A");
					String apps = scanner.hasNext() ? scanner.next() : "";
					scanner.close();
					context.getSharedPreferences(MoreAppActivity.PREFS, Context.MODE_PRIVATE).edit()
							.putString("apps", apps).commit();
				} catch (IOException e) {
					Log.w("DownloadMoreApp", "more apps not downloaded: " + e);
				}
			}
		}).start();
	}
}
