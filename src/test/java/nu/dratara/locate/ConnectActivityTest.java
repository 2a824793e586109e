/*
 * Plays ConnectActivity's timed locating sequence on Robolectric's main looper and checks the
 * finished screen: seven log lines ending in OK, the center layout gone, map3 behind mapView and
 * one of man1 to man9 behind zoomView. Pressing back after the end must show exactly one
 * interstitial, and pressing it before the end must show none. A show is seen only as a line under
 * the InterstitialAd log tag.
 */
package nu.dratara.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {

	private ConnectActivity start() {
		return Robolectric.buildActivity(ConnectActivity.class).setup().get();
	}

	@Test
	public void sequenceEndsOnAManAndBackThenShowsTheInterstitial() throws Exception {
		ConnectActivity activity = start();
		// The sequence runs on the wall clock, so the looper follows it in real time.
		long end = System.currentTimeMillis() + 60000;
		while (activity.curState != ConnectActivity.StateEnum.LOCATE_DONE
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
			// Moves the looper's own clock by the 50 ms just slept, so delayed posts come due as
			// the wall clock advances; after 60 s the loop gives up and the checks below run
			// anyway.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		shadowOf(Looper.getMainLooper()).idle();

		// The two arrays pair by index: log view i must show string i followed by " OK".
		int[] logIds = { R.id.logTextView1, R.id.logTextView2, R.id.logTextView3,
				R.id.logTextView4, R.id.logTextView5, R.id.logTextView6, R.id.logTextView7 };
		int[] lineIds = { R.string.opening_gps, R.string.connecting, R.string.calling_network,
				R.string.loading_map, R.string.locating_1, R.string.locating_2, R.string.locating_3 };
		for (int i = 0; i < logIds.length; i++) {
			TextView log = (TextView) activity.findViewById(logIds[i]);
			assertEquals(View.VISIBLE, log.getVisibility());
			assertEquals(activity.getString(lineIds[i]) + " OK", log.getText().toString());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.centerLayout).getVisibility());
		assertEquals(R.drawable.map3,
				shadowOf(activity.mapView.getBackground()).getCreatedFromResId());
		// zoomView's background must be built from the very drawable id the activity picked,
		// whichever man that was.
		assertEquals(activity.manId,
				shadowOf(activity.zoomView.getBackground()).getCreatedFromResId());
		assertTrue(activity.manId >= R.drawable.man1 && activity.manId <= R.drawable.man9);

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void backBeforeTheEndShowsNoInterstitial() {
		ConnectActivity activity = start();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
	}
}
