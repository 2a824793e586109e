/*
 * Entry screen: records a screen view, starts the rating, more-apps and banner-ad helpers, then
 * sets up the country spinner and the phone number field. The search button opens the connect
 * screen when more than three characters are entered; the number is only length-checked and is not
 * passed on. The chosen country is kept as a spinner position in private preferences under
 * "country". On first run, the SIM country is matched by English name against the spinner's
 * entries. The share button saves a bundled image as a JPEG file in external storage and offers it
 * to an app chooser.
 */
package nu.dratara.locate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import nu.more.app.AdsUtils;
import nu.more.app.AppRater;
import nu.more.app.BitmapUtil;
import nu.more.app.DownloadMoreAppBackground;
import nu.more.app.MoreAppActivity;

public class MainActivity extends Activity {

	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	TextView titleTextView;
	TextView selectCountryTextView;
	Spinner countrySpinner;
	TextView phoneNumberTextView;
	EditText phoneNumberEditText;
	Button searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware volume keys on this screen change the media stream rather than the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Get tracker.
		Tracker t = ((MyApplication) getApplication()).getTracker();
		// Set screen name.
		t.setScreenName(getClass().getName());
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		setContentView(R.layout.activity_main);

		AppRater.app_launched(this);

		new DownloadMoreAppBackground(this).downloadMoreApp();

		AdsUtils.showAdView(AdsUtils.getAdRequest(), this,
				AD_UNIT_ID, (LinearLayout) findViewById(R.id.adsLinearLayout));

		initUI();
	}

	private void initUI() {
		final Typeface typeface = Typeface.createFromAsset(getAssets(),
				"font.ttf");

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setTypeface(typeface);

		selectCountryTextView = (TextView) findViewById(R.id.selectCountryTextView);
		selectCountryTextView.setTypeface(typeface);

		countrySpinner = (Spinner) findViewById(R.id.countrySpinner);

		phoneNumberTextView = (TextView) findViewById(R.id.phoneNumberTextView);
		phoneNumberTextView.setTypeface(typeface);

		phoneNumberEditText = (EditText) findViewById(R.id.phoneNumberEditText);
		phoneNumberEditText.setTypeface(typeface);

		searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setTypeface(typeface);

		// set default position
		SharedPreferences sharePrefs = getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// -1 means no choice has been saved yet, which leads to the SIM-based guess below.
		int countryCodePosition = sharePrefs.getInt("country", -1);

		if (countryCodePosition >= 0) {
			countrySpinner.setSelection(countryCodePosition);
		} else {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Turns the SIM's ISO country code into an English name, such as "fr" to "France", and
			// looks it up among the adapter's entries.
			String countryCode = tm.getSimCountryIso();

			Locale locale = new Locale("", countryCode);

			ArrayAdapter myAdap = (ArrayAdapter) countrySpinner.getAdapter();
			int spinnerPosition = myAdap.getPosition(locale
					.getDisplayCountry(Locale.ENGLISH));

			// getPosition returns -1 when the name is not an entry, and the spinner then keeps its
			// default selection.
			if (spinnerPosition >= 0) {
				countrySpinner.setSelection(spinnerPosition);
			}
		}

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "1234" opens the connect screen; "123" or shorter only shows the toast.
				if (phoneNumberEditText.getText().length() > 3) {
					startActivity(new Intent(MainActivity.this,
							ConnectActivity.class));
					// Zero resources turn off the transition animation, so the connect screen
					// appears at once.
					overridePendingTransition(0, 0);
				} else {
					Toast.makeText(MainActivity.this,
							getString(R.string.toast), Toast.LENGTH_SHORT).show();
				}
			}
		});

		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {

				// Only a non-null item view is styled and saved; the saved position is what the
				// next launch restores.
				if (view != null) {
					if (typeface != null) {
						((TextView) view).setTypeface(typeface);
					}

					SharedPreferences sharePrefs = getSharedPreferences(
							"setting", Context.MODE_PRIVATE);
					sharePrefs.edit().putInt("country", position).commit();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		MoreAppActivity
				.getMoreAppButton(this, R.id.moreAppGreyButton, R.id.moreAppRedButton);

		findViewById(R.id.rateButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View _v) {
						AppRater.showRateDialog(MainActivity.this);
					}
				});
		
		 findViewById(R.id.shareButton).setOnClickListener(
				new View.OnClickListener() {		
					@Override
					public void onClick(View _v) {
						// The bitmap is compressed at full quality into memory and then freed,
						// since only the bytes are used after this.
						Bitmap icon = BitmapUtil.decodeBitmap(getResources(),
								R.drawable.ads_share);
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("image/jpeg");
						
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						icon.compress(Bitmap.CompressFormat.JPEG, 100, bytes);	
						BitmapUtil.cleanBitmap(icon);
		
						// Fixed file name at the external storage root, deleted and recreated on
						// each share. A write failure is logged, and nothing is shared.
						File f = new File(Environment.getExternalStorageDirectory()
								+ File.separator + "temporary_file.jpg");
						try {
							f.delete();
							f.createNewFile();
							FileOutputStream fo = new FileOutputStream(f);
							try {
								fo.write(bytes.toByteArray());
							} finally {
								fo.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
							return;
						}
						
						// The receiving app gets a file URI that points at the image just written
						// to external storage.
						share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
						startActivity(Intent.createChooser(share, "Share Image"));
					}
				});
	}
}
