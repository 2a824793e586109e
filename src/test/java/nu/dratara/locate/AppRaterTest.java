/*
 * Drives the rating prompt through MainActivity launches under Robolectric: the rate button's
 * dialog must open the app's market page, and the automatic prompt must wait for enough launches
 * and days, then stop after No thanks. Shared preferences start fresh in each test, so launches
 * only count up within one test.
 */
package nu.dratara.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	/**
	 * setup runs create, start and resume, so each call counts as one more launch.
	 */
	private MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void rateButtonOpensTheStorePage() {
		MainActivity activity = launch();
		assertNull(ShadowDialog.getLatestDialog());
		activity.findViewById(R.id.rateButton).performClick();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A dialog button click reaches its listener through a handler message, so the looper must
		// run before the started activity is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=nu.dratara.locate", store.getDataString());
	}

	@Test
	public void promptShowsOnceLaunchesAndDaysAreReachedUntilNoThanks() {
		for (int i = 0; i < 6; i++) {
			launch();
		}
		assertNull(ShadowDialog.getLatestDialog());
		// Four days pass: the seventh launch reaches both thresholds.
		Context app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the next launch reads the moved date; 4 × 24 × 3600 ×
		// 1000 is 345,600,000 ms before now.
		app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong(
				"date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
		launch();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// The next launch still meets both thresholds, so only the No thanks choice can keep the
		// dialog away.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.reset();
		launch();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
