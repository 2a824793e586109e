/*
 * Serves the app list from MoreAppServer on a free port and points the download at it through the
 * more.app.url property. It then follows the more-apps button: red while the stored list holds
 * apps not yet listed, grey once MoreAppActivity has listed them or when nothing could be fetched.
 */
package nu.dratara.locate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import nu.more.app.MoreAppActivity;
import nu.more.server.MoreAppServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreAppTest {

	private HttpServer server;

	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void serve() throws Exception {
		// Port 0 lets the system choose a free port, which is read back from the server's address
		// to build the URL.
		server = MoreAppServer.start(0);
		System.setProperty("more.app.url",
				"http://localhost:" + server.getAddress().getPort() + "/apps");
	}

	@After
	public void stop() {
		System.clearProperty("more.app.url");
		if (server != null) {
			server.stop(0);
		}
	}

	private void assertButton(MainActivity activity, int visible, int gone) {
		assertEquals(View.VISIBLE, activity.findViewById(visible).getVisibility());
		assertEquals(View.GONE, activity.findViewById(gone).getVisibility());
	}

	@Test
	public void newAppsTurnTheButtonRedUntilListed() throws Exception {
		serve();
		launch();
		long end = System.currentTimeMillis() + 10000;
		// The download runs on its own thread, which idling the looper would not wait for, so the
		// test polls the stored list for up to 10 s.
		while (!RuntimeEnvironment.getApplication().getSharedPreferences("more_app",
				Context.MODE_PRIVATE).contains("apps") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}

		// This launch reads the stored list, none of it listed yet, so the red button must show.
		MainActivity activity = launch();
		assertButton(activity, R.id.moreAppRedButton, R.id.moreAppGreyButton);
		activity.findViewById(R.id.moreAppRedButton).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreAppActivity.class.getName(), intent.getComponent().getClassName());

		MoreAppActivity more = Robolectric.buildActivity(MoreAppActivity.class, intent).setup().get();
		ListView list = (ListView) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
		// One row per app the server sends, in its order, so row 1 is Compass and clicking it
		// opens that package's market page.
		assertEquals(3, list.getCount());
		assertEquals("Compass", list.getItemAtPosition(1));
		list.performItemClick(null, 1, 1);
		assertEquals("market://details?id=nu.dratara.compass",
				shadowOf(more).getNextStartedActivity().getDataString());

		// Listing the apps marked each as shown, so a fresh launch must show grey.
		assertButton(launch(), R.id.moreAppGreyButton, R.id.moreAppRedButton);
	}

	@Test
	public void serverDownStillOpensWithTheGreyButton() throws Exception {
		serve();
		// The property now names a closed port, so the download fails, nothing is stored and the
		// launch must still come up grey.
		server.stop(0);
		assertButton(launch(), R.id.moreAppGreyButton, R.id.moreAppRedButton);
	}
}
