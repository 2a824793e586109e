/*
 * Plays a scripted "locating" sequence made only of timers, text and animations. In this file no
 * location, network or phone data is read, and every log line and "ok" comes from string
 * resources. A 100 ms handler tick fills a progress bar and reveals four log lines over twelve
 * seconds, then the map blinks. From there each animation end calls onAnimationEnd, which reads
 * curState to choose the next step, and each step sets curState before starting the animation
 * whose end will read it. The steps are three zoom-ins, the last ending on a randomly chosen
 * person image. An interstitial prepared in onCreate is shown on back press only once the sequence
 * has finished.
 */
package nu.dratara.locate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;
import java.util.Random;

import nu.more.app.AdsUtils;

public class ConnectActivity extends Activity implements Animation.AnimationListener,
		MediaPlayer.OnCompletionListener {

	private static final String AD_UNIT_ID2 = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	/**
	 * States of the animation chain; onAnimationEnd dispatches on the current value, and only the
	 * values it tests lead anywhere.
	 */
	public enum StateEnum {
		LOAD_MAP, LOAD_MAP_OK, LOCATE_1, LOCATE_1_OK, LOCATE_2, LOCATE_2_OK, LOCATE_3, LOCATE_3_OK, LOCATE_DONE, UNKNOWN
	};

	/**
	 * Stays UNKNOWN until the map blink starts, so an animation that ends earlier matches no
	 * branch and does nothing.
	 */
	StateEnum curState = StateEnum.UNKNOWN;
	
	RelativeLayout relativeLayout;
	CustomLinearLayout connectingLayout;
	TextView connectingTextView;
	TextView connectingPointTextView;
	TextView logTextView1;
	TextView logTextView2;
	TextView logTextView3;
	TextView logTextView4;
	TextView logTextView5;
	TextView logTextView6;
	TextView logTextView7;
	View mapView;
	View focusView;
	View zoomView;
	RelativeLayout.LayoutParams focusParams;
	/**
	 * Suffixes cycled to animate a trailing ellipsis; every use wraps pointIndex back to 0 at
	 * length 4.
	 */
	String[] points = { "", ".", "..", "..." };
	String[] logs = { "Opening GPS", "", "", "", "", "", "" };
	/**
	 * Shared by the intro and all three locating phases; each phase resets it to 0 before its
	 * first tick.
	 */
	int pointIndex = 0;
	/**
	 * Side in pixels of the square focus marker, read from a dimension resource in
	 * setScreenResolution.
	 */
	int focusSize;

	/**
	 * Every step of the sequence is posted to this handler, so clearing it in onDestroy stops all
	 * of them.
	 */
	Handler handler = new Handler();
	Handler handler2 = new Handler();
	Handler handler3 = new Handler();
	/**
	 * Start timestamp of the current timed phase; the intro sets it once and each locating phase
	 * resets it.
	 */
	long time = 0;
	/**
	 * Ticks since the last dot update; reset at 5, so with a 100 ms delay the dots move about
	 * every 500 ms.
	 */
	int count = 0;
	int delay = 100;
	/**
	 * Stay -1 until setScreenResolution runs; setRandomFocusView returns early while either is
	 * below 1.
	 */
	int screenWidth = -1;
	int screenHeight = -1;

	int[] manIds = { R.drawable.man1, R.drawable.man2, R.drawable.man3,
			R.drawable.man4, R.drawable.man5, R.drawable.man6,
			R.drawable.man7, R.drawable.man8, R.drawable.man9 };
	int manId = R.drawable.man1;

	InterstitialAd interstitial;

	/**
	 * Must run after relativeLayout and focusView are found, and before setRandomFocusView or
	 * getMapAnimation, which clamp against and divide by the screen size.
	 */
	private void setScreenResolution() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		focusSize = getResources().getDimensionPixelSize(R.dimen.focus_size);

		// Re-adding the view gives it the focusParams object in place of its XML params, so
		// setRandomFocusView can move the marker by writing that object's margins.
		relativeLayout.removeView(focusView);
		focusParams = new RelativeLayout.LayoutParams(focusSize, focusSize);
		focusParams.leftMargin = 1;
		focusParams.topMargin = 1;
		relativeLayout.addView(focusView, focusParams);
	}

	/**
	 * Places the marker at a random spot that fits on screen, plays the scan sound and starts a
	 * blink whose end advances the state machine.
	 */
	private void setRandomFocusView() {
		if (focusView == null || screenWidth < 1 || screenHeight < 1) {
			return;
		}

		focusView.setVisibility(View.VISIBLE);
		Random random = new Random(System.currentTimeMillis());
		int x = random.nextInt(screenWidth);
		// Clamps so the whole square stays on screen: with width 1080 and focusSize 200, a pick of
		// 1000 becomes 880.
		if (x + focusSize > screenWidth) {
			x = screenWidth - focusSize;
		}
		int y = random.nextInt(screenHeight);
		if (y + focusSize > screenHeight) {
			y = screenHeight - focusSize;
		}
		focusParams.leftMargin = x;
		focusParams.topMargin = y;

		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.blink);
		// The blink's end is what moves the chain on, so the state set just before this call
		// decides the next step.
		anim.setAnimationListener(this);

		// create returns null when the sound cannot be prepared. The check lets the sequence
		// continue without sound. The player is released when the sound ends.
		MediaPlayer player = MediaPlayer.create(this, R.raw.scan);
		if (player != null) {
			player.setOnCompletionListener(this);
			player.start();
		}

		focusView.startAnimation(anim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect);

		// Any failure is swallowed, leaving interstitial null, which onBackPressed checks.
		try {
			interstitial = AdsUtils.prepareInterstatialAd(this,
					AD_UNIT_ID2);
		} catch (Exception e) {
		}

		Typeface typeface = Typeface.createFromAsset(getAssets(), "font.ttf");

		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		connectingLayout = (CustomLinearLayout) findViewById(R.id.connectingLayout);
		mapView = findViewById(R.id.mapView);
		focusView = findViewById(R.id.focusView);

		zoomView = findViewById(R.id.zoomView);

		// Needs relativeLayout and focusView from the lookups above.
		setScreenResolution();

		connectingTextView = (TextView) findViewById(R.id.connectingTextView);
		connectingTextView.setTypeface(typeface);
		connectingPointTextView = (TextView) findViewById(R.id.connectingPointTextView);
		connectingPointTextView.setTypeface(typeface);

		logTextView1 = (TextView) findViewById(R.id.logTextView1);
		logTextView2 = (TextView) findViewById(R.id.logTextView2);
		logTextView3 = (TextView) findViewById(R.id.logTextView3);
		logTextView4 = (TextView) findViewById(R.id.logTextView4);
		logTextView5 = (TextView) findViewById(R.id.logTextView5);
		logTextView6 = (TextView) findViewById(R.id.logTextView6);
		logTextView7 = (TextView) findViewById(R.id.logTextView7);

		time = new Date().getTime();
		// Intro tick: reposts itself every 100 ms until twelve seconds have passed since time,
		// then posts the step that shows the map.
		handler.post(new Runnable() {

			@Override
			public void run() {
				long nowTime = new Date().getTime();
				if (nowTime - time < 12000) {
					// Cycles the bar: at MAX_TIME it drops to -1 and the increment makes it 0, so
					// timeLeft runs 0 to 11 and repeats.
					if (connectingLayout.timeLeft >= connectingLayout.MAX_TIME) {
						connectingLayout.timeLeft = -1;
					}
					connectingLayout.timeLeft++;
					connectingLayout.invalidate();

					count++;
					if (count == 5) {
						connectingPointTextView.setText(points[pointIndex]);
						
						if (nowTime - time < 3000) {
							if (logTextView1.getVisibility() == View.GONE) {
								logTextView1.setVisibility(View.VISIBLE);
							}
							logTextView1.setText(getString(R.string.opening_gps)
									+ points[pointIndex]);
						} else if (nowTime - time < 6000) {
							logTextView1.setText(getString(R.string.opening_gps)
									+ getString(R.string.ok));
							if (logTextView2.getVisibility() == View.GONE) {
								logTextView2.setVisibility(View.VISIBLE);
							}
							logTextView2.setText(getString(R.string.connecting)
									+ points[pointIndex]);
						} else if (nowTime - time < 9000) {
							logTextView2.setText(getString(R.string.connecting)
									+ getString(R.string.ok));
							if (logTextView3.getVisibility() == View.GONE) {
								logTextView3.setVisibility(View.VISIBLE);
							}
							logTextView3.setText(getString(R.string.calling_network)
									+ points[pointIndex]);
						} else if (nowTime - time < 12000) {
							logTextView3.setText(getString(R.string.calling_network)
									+ getString(R.string.ok));
							if (logTextView4.getVisibility() == View.GONE) {
								logTextView4.setVisibility(View.VISIBLE);
							}
							logTextView4.setText(getString(R.string.loading_map)
									+ points[pointIndex]);
						}
						
						pointIndex++;
						if (pointIndex >= points.length)
							pointIndex = 0;
						count = 0;
					}
					handler.postDelayed(this, delay);
				} else {
					// Final intro step: mark the map loaded, hide the connecting panel, show the
					// first map, and one second later start the blink that opens the locating
					// phase.
					handler.post(new Runnable() {						
						@Override
						public void run() {
							logTextView4.setText(getString(R.string.loading_map)
									+ getString(R.string.ok));
							findViewById(R.id.centerLayout).setVisibility(View.GONE);
							mapView.setBackgroundResource(R.drawable.map1);
							
							handler.postDelayed(new Runnable() {									
								@Override
								public void run() {
									// Set before startAnimation so that the blink's end takes the
									// LOAD_MAP branch.
									curState = StateEnum.LOAD_MAP;
									Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
											R.anim.blink_map);
									anim.setAnimationListener(ConnectActivity.this);
									mapView.startAnimation(anim);
								}
							}, 1000);
						}
					});
				}
			}
		});
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * One pass of the chain: LOAD_MAP runs log 5 and blinks the marker, LOCATE_1 zooms map2,
	 * LOCATE_2 runs log 6 and blinks, LOCATE_2_OK zooms map3, LOCATE_3 runs log 7 and blinks,
	 * LOCATE_3_OK zooms a person image, and LOCATE_DONE ends it.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (curState == StateEnum.LOAD_MAP) {
			// A one-second pause, then 500 ms ticks for four seconds, gives about eight dot
			// updates before the line reads ok.
			time = new Date().getTime();
			pointIndex = 0;
			handler.postDelayed(new Runnable() {			
				@Override
				public void run() {
					long nowTime = new Date().getTime();
					if (nowTime - time < 4000) {
						if (logTextView5.getVisibility() == View.GONE) {
							logTextView5.setVisibility(View.VISIBLE);
						}
						logTextView5.setText(getString(R.string.locating_1) + points[pointIndex]);
						
						pointIndex++;
						if (pointIndex >= points.length)
							pointIndex = 0;
						handler.postDelayed(this, 500);
					} else {
						logTextView5.setText(getString(R.string.locating_1) + getString(R.string.ok));
						
						curState = StateEnum.LOCATE_1;
						setRandomFocusView();
					}
				}
			}, 1000);
		} else if (curState == StateEnum.LOCATE_1) {
			focusView.setVisibility(View.GONE);
			curState = StateEnum.LOCATE_2;
			// The marker's top-left becomes the zoom's starting offset, so the image grows out of
			// the spot that just blinked.
			float x = focusParams.leftMargin;
			float y = focusParams.topMargin;

			zoomView.setBackgroundResource(R.drawable.map2);
			zoomView.startAnimation(getMapAnimation(x, y, 2000));
		} else if (curState == StateEnum.LOCATE_2) {
			// The zoomed-in image becomes the base map, so the next marker and zoom start from it.
			mapView.setBackgroundResource(R.drawable.map2);
			time = new Date().getTime();
			pointIndex = 0;
			handler.postDelayed(new Runnable() {			
				@Override
				public void run() {
					long nowTime = new Date().getTime();
					if (nowTime - time < 4000) {
						if (logTextView6.getVisibility() == View.GONE) {
							logTextView6.setVisibility(View.VISIBLE);
						}
						logTextView6.setText(getString(R.string.locating_2)
								+ points[pointIndex]);
						
						pointIndex++;
						if (pointIndex >= points.length)
							pointIndex = 0;
						handler.postDelayed(this, 500);
					} else {
						logTextView6.setText(getString(R.string.locating_2)
								+ getString(R.string.ok));
						
						curState = StateEnum.LOCATE_2_OK;
						setRandomFocusView();
					}
				}
			}, 1000);
		} else if (curState == StateEnum.LOCATE_2_OK) {
			focusView.setVisibility(View.GONE);
			curState = StateEnum.LOCATE_3;
			float x = focusParams.leftMargin;
			float y = focusParams.topMargin;

			zoomView.setBackgroundResource(R.drawable.map3);
			zoomView.startAnimation(getMapAnimation(x, y, 2000));
		} else if (curState == StateEnum.LOCATE_3) {
			mapView.setBackgroundResource(R.drawable.map3);
			time = new Date().getTime();
			pointIndex = 0;
			handler.postDelayed(new Runnable() {			
				@Override
				public void run() {
					long nowTime = new Date().getTime();
					if (nowTime - time < 4000) {
						if (logTextView7.getVisibility() == View.GONE) {
							logTextView7.setVisibility(View.VISIBLE);
						}
						logTextView7.setText(getString(R.string.locating_3)
								+ points[pointIndex]);
						
						pointIndex++;
						if (pointIndex >= points.length)
							pointIndex = 0;
						handler.postDelayed(this, 500);
					} else {
						logTextView7.setText(getString(R.string.locating_3)
								+ getString(R.string.ok));
						
						curState = StateEnum.LOCATE_3_OK;
						setRandomFocusView();
					}
				}
			}, 1000);
		} else if (curState == StateEnum.LOCATE_3_OK) {
			// A second sound for the last zoom; the onCompletion listener releases it too.
			MediaPlayer player = MediaPlayer.create(this, R.raw.tease);
			if (player != null) {
				player.setOnCompletionListener(this);
				player.start();
			}
			
			focusView.setVisibility(View.GONE);
			curState = StateEnum.LOCATE_DONE;
			float x = focusParams.leftMargin;
			float y = focusParams.topMargin;

			Random random = new Random(System.currentTimeMillis());
			// nextInt(9) gives an index from 0 to 8, so each of the nine images is equally likely.
			manId = manIds[random.nextInt(manIds.length)];
			zoomView.setBackgroundResource(manId);
			zoomView.startAnimation(getMapAnimation(x, y, 4000));
		} else if (curState == StateEnum.LOCATE_DONE) {
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Both sounds register this listener, so each player is released when its sound ends.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		player.release();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Shows the ad only after the chain reached its end state and the ad finished loading; a
		// null interstitial from a failed setup is skipped.
		if (curState == StateEnum.LOCATE_DONE && interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	protected void onDestroy() {
		// The sequence's pending steps would otherwise keep running after the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Builds a zoom that starts exactly over the marker and ends filling the view. The scale
	 * pivots at the top-left, so on a 1080x1920 screen with focusSize 200 it starts at 0.185 by
	 * 0.104 and moves from (x, y) to 0. The set's listener is this activity, so its end advances
	 * the state machine.
	 */
	public AnimationSet getMapAnimation(float x, float y, long duration) {
		AnimationSet animationSet = new AnimationSet(true);

		Animation scaleAnimation = new ScaleAnimation((float) focusSize / screenWidth, 1.0f,
				(float) focusSize / screenHeight, 1.0f);

		Animation translateAnimation = new TranslateAnimation(x, 0.0f, y, 0.0f);

		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.setDuration(duration);
		animationSet.setZAdjustment(Animation.ZORDER_BOTTOM);
		animationSet.setAnimationListener(this);

		return animationSet;
	}
}
