/*
 * Gives every screen one shared analytics tracker for the property id, built on first use;
 * getTracker is synchronized so two threads calling it at once cannot each create one.
 */
package nu.dratara.locate;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the analytics tracker that the screens send their views through.
 */
public class MyApplication extends Application {

	private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

	private Tracker tracker;

	/**
	 * Creates the tracker on the first call and returns the same one after that.
	 */
	synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
		}
		return tracker;
	}
}
