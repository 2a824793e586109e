/*
 * Starts MoreAppServer on 8765, the port the download uses when more.app.url is unset. It finds
 * the launcher activity through the package manager's launch intent instead of naming it and
 * builds it through setup. It then prints the visible view tree depth-first and stops the server.
 */
package nu.dratara.locate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import nu.more.server.MoreAppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start here, where Robolectric hosts the app: with the more-apps server replacement up, it
 * does the launcher's part, starting the manifest's launcher activity, and prints what the screen
 * shows. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer server = MoreAppServer.start(8765);
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(BuildConfig.class.getPackage().getName());
		Class<? extends Activity> activity = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		ViewGroup content = (ViewGroup) Robolectric.buildActivity(activity, launcher).setup().get()
				.findViewById(android.R.id.content);
		print(content.getChildAt(0));
		server.stop(0);
	}

	private void print(View view) {
		// A hidden or gone view is skipped with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views with no id print nothing but their children are still walked; a text view adds its
		// text after the id's entry name.
		if (view.getId() != View.NO_ID) {
			System.out.println(view.getResources().getResourceEntryName(view.getId())
					+ (view instanceof TextView ? ": " + ((TextView) view).getText() : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
