/*
 * Launches MainActivity under Robolectric and checks what it shows and starts. A launch must send
 * a screen-view hit and show a banner, and the country spinner must follow the SIM country until a
 * choice is saved. A search must need more than three digits before ConnectActivity opens. A share
 * must write a JPEG to external storage and offer it through a chooser.
 */
package nu.dratara.locate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity launch() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs work posted during startup so each test reads the screen after it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void launchSendsScreenViewAndShowsBanner() {
		MainActivity activity = launch();
		// The first line logged under the Tracker tag must contain MainActivity's full class name.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains(MainActivity.class.getName()));
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.adsLinearLayout);
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void simCountryIsSelectedUntilAChoiceIsSaved() {
		// Must come before launch, since the spinner's starting choice is expected to follow the
		// SIM's se, shown as Sweden.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setSimCountryIso("se");
		MainActivity activity = launch();
		assertEquals("Sweden", activity.countrySpinner.getSelectedItem());

		@SuppressWarnings("unchecked")
		ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) activity.countrySpinner.getAdapter();
		// Choosing Norway and idling lets the selection listener store it; a new launch must then
		// show Norway over the SIM's Sweden.
		activity.countrySpinner.setSelection(adapter.getPosition("Norway"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Norway", launch().countrySpinner.getSelectedItem());
	}

	@Test
	public void searchOpensConnectOnlyForNumbersLongerThanThree() {
		MainActivity activity = launch();
		// Three digits is the boundary: it gets the toast and starts nothing, while four open
		// ConnectActivity.
		activity.phoneNumberEditText.setText("123");
		activity.searchButton.performClick();
		assertEquals(activity.getString(R.string.toast), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.phoneNumberEditText.setText("1234");
		activity.searchButton.performClick();
		assertEquals(ConnectActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareWritesTheJpegAndOpensTheChooser() throws Exception {
		MainActivity activity = launch();
		activity.findViewById(R.id.shareButton).performClick();

		File file = new File(Environment.getExternalStorageDirectory(), "temporary_file.jpg");
		byte[] jpeg = Files.readAllBytes(file.toPath());
		// Only the first two bytes are checked, FF D8, the JPEG start-of-image marker, so any JPEG
		// body passes.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, new byte[] { jpeg[0], jpeg[1] });

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the share intent in EXTRA_INTENT; its stream must be the file URI of
		// the file just read.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
