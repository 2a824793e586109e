/*
 * Replacement for the maker's more-apps library (nu.more.app), which no registry serves: lists
 * the maker's other apps that DownloadMoreAppBackground kept, and opens a chosen one's store page.
 */
package nu.more.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MoreAppActivity extends Activity {

	static final String PREFS = "more_app";

	/**
	 * The kept list, each app as { package, name }.
	 */
	private static List<String[]> getApps(Context context) {
		List<String[]> apps = new ArrayList<String[]>();
		for (String line : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString("apps", "").split("\n")) {
			String[] app = line.split("\t");
			if (app.length == 2) {
				apps.add(app);
			}
		}
		return apps;
	}

	private static Set<String> getShown(Context context) {
		return new HashSet<String>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getStringSet("shown", new HashSet<String>()));
	}

	static void openStore(Context context, String packageName) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + packageName)));
	}

	/**
	 * Shows the red button while the kept list holds an app not shown yet, else the grey one;
	 * either opens this activity.
	 */
	public static void getMoreAppButton(final Activity activity, int greyButtonId, int redButtonId) {
		boolean hasNew = false;
		Set<String> shown = getShown(activity);
		for (String[] app : getApps(activity)) {
			hasNew |= !shown.contains(app[0]);
		}
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, MoreAppActivity.class));
			}
		};
		View greyButton = activity.findViewById(greyButtonId);
		View redButton = activity.findViewById(redButtonId);
		greyButton.setVisibility(hasNew ? View.GONE : View.VISIBLE);
		greyButton.setOnClickListener(listener);
		redButton.setVisibility(hasNew ? View.VISIBLE : View.GONE);
		redButton.setOnClickListener(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<String[]> apps = getApps(this);
		Set<String> shown = getShown(this);
		List<String> names = new ArrayList<String>();
		for (String[] app : apps) {
			shown.add(app[0]);
			names.add(app[1]);
		}
		getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet("shown", shown).commit();

		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openStore(MoreAppActivity.this, apps.get(position)[0]);
			}
		});
		setContentView(listView);
	}
}
