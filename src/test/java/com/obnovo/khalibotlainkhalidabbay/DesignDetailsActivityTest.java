/*
 * Drives DesignDetailsActivity and CroperActivity under Robolectric with native graphics, so page
 * bitmaps decode and compare by pixels. Each test goes through start, which can seed the kept page
 * in shared preferences, then clicks views and advances the main looper; waitUntil adds real
 * sleeps because page changes finish some time after the click rather than on the next idle.
 * assertPage checks the three places a page shows: the title, the image pixels against the asset,
 * and the kept id. The ad classes used here mark a requested banner by the text Ad and deliver
 * interstitial callbacks through the main looper.
 */
package com.obnovo.khalibotlainkhalidabbay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovo.khalibotlainkhalidabbay.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignDetailsActivityTest {
	private ActivityController<DesignDetailsActivity> controller;
	private DesignDetailsActivity activity;

	/**
	 * A null keptPage leaves preferences as an earlier start in the same test wrote them, which is
	 * how the first test checks that the page survives a restart.
	 */
	private void start(String keptPage) {
		if (keptPage != null)
			RuntimeEnvironment.getApplication().getSharedPreferences("com.obnovo.khalibotlainkhalidabbay", 0)
					.edit().putString("selectedDesignId", keptPage).commit();
		controller = Robolectric.buildActivity(DesignDetailsActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds; sleeping lets work on other threads
		// finish and post back before each idle.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.screenTitleTV)).getText().toString();
	}

	private Bitmap shown() {
		return ((BitmapDrawable) activity.detailsImageView.getDrawable()).getBitmap();
	}

	private Bitmap page(int n) throws IOException {
		return BitmapFactory.decodeStream(activity.getAssets().open("images/" + n + ".jpg"));
	}

	private void assertPage(int n) throws IOException {
		assertEquals("Page  # " + n, title());
		assertTrue(shown().sameAs(page(n)));
		// The kept id is the 1-based page number as a string.
		assertEquals("" + n, activity.getKey("selectedDesignId"));
	}

	private void clickAndWaitFor(int id, final int n) throws Exception {
		activity.findViewById(id).performClick();
		// A dialog shows at once on click and must be gone once the new title is in.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		waitUntil(() -> title().equals("Page  # " + n));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertPage(n);
	}

	/** Sends a touch event with one pointer per (x, y) pair. */
	private static void touch(View view, int action, float... xy) {
		// Coordinates come in pairs, so an odd trailing value is ignored; pointer ids equal their
		// indexes.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// After the arrays: meta and button state 0, x and y precision 1, then device, edge flags,
		// source and flags all 0; down time and event time are equal.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void pinchOut(View view) {
		// Fingers go down at x 60 and 260 and spread to 0 and 320 around the same midpoint x 160,
		// so the span grows from 200 to 320 px; the pointer index shift marks the second finger as
		// the one going down and up.
		touch(view, MotionEvent.ACTION_DOWN, 60, 150);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 150, 260, 150);
		touch(view, MotionEvent.ACTION_MOVE, 40, 150, 280, 150);
		touch(view, MotionEvent.ACTION_MOVE, 10, 150, 310, 150);
		touch(view, MotionEvent.ACTION_MOVE, 0, 150, 320, 150);
		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 150, 320, 150);
		touch(view, MotionEvent.ACTION_UP, 0, 150);
	}

	private static float[] values(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void startsOnPageOneThenOnTheKeptPage() throws Exception {
		start(null);
		assertPage(1);
		// The banner shows Ad once an ad has been requested.
		assertEquals("Ad", ((TextView) activity.findViewById(R.id.bannerAd)).getText().toString());
		clickAndWaitFor(R.id.nextIV, 2);
		// Destroys the screen, then starts a new one with no seeded page, so it must read page 2
		// back from preferences.
		controller.pause().stop().destroy();
		start(null);
		assertPage(2);
	}

	@Test
	public void nextGoesForwardAndFromTheLastPageToPageOne() throws Exception {
		start("4");
		// Page 5 is the last asset page, so next from it wraps to 1.
		clickAndWaitFor(R.id.nextIV, 5);
		clickAndWaitFor(R.id.nextIV, 1);
	}

	@Test
	public void previousGoesBackAndFromPageOneToTheLastPage() throws Exception {
		start(null);
		clickAndWaitFor(R.id.prevIV, 5);
		clickAndWaitFor(R.id.prevIV, 4);
	}

	/** Starts on the kept page, opens the go-to panel there and taps the wheel's row for page n. */
	private void gotoAndTapPage(String keptPage, int n) {
		start(keptPage);
		activity.findViewById(R.id.gotoIV).performClick();
		idle();
		WheelView wheel = activity.findViewById(R.id.wheel1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.wheelLayout).getVisibility());
		// Wheel positions are 0-based, one less than the page number.
		assertEquals(Integer.parseInt(keptPage) - 1, wheel.getCurrentItem());
		// Children cover only the rows on screen, so page n's row is found relative to the first
		// visible position and tapped 5 px below its top.
		float rowY = wheel.getChildAt(n - 1 - wheel.getFirstVisiblePosition()).getTop() + 5;
		touch(wheel, MotionEvent.ACTION_DOWN, 50, rowY);
		touch(wheel, MotionEvent.ACTION_UP, 50, rowY);
		// A list handles a tap through posted, delayed callbacks; advancing the clock one second
		// lets them check the row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(n - 1, wheel.getCurrentItem());
	}

	@Test
	public void gotoShowsThePickedPage() throws Exception {
		gotoAndTapPage("2", 4);
		activity.findViewById(R.id.saveWheelBtn).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.wheelLayout).getVisibility());
		waitUntil(() -> title().equals("Page  # 4"));
		assertPage(4);
	}

	@Test
	public void gotoCancelKeepsThePage() throws Exception {
		gotoAndTapPage("3", 1);
		activity.findViewById(R.id.cancelWheelBtn).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.wheelLayout).getVisibility());
		// Waits a little and runs posted work so an unwanted page change would have shown by the
		// assertion.
		Thread.sleep(100);
		idle();
		assertPage(3);
	}

	@Test
	public void pinchZoomsDragMovesAndTheNextPageStartsFitted() throws Exception {
		start(null);
		ImageView view = activity.detailsImageView;
		// MSCALE_X of the fitted matrix; the view keeps the zoom between fitted and four times
		// that.
		float fitted = values(view)[Matrix.MSCALE_X];
		pinchOut(view);
		float[] zoomed = values(view);
		assertTrue(zoomed[Matrix.MSCALE_X] > fitted);
		assertTrue(zoomed[Matrix.MSCALE_X] <= 4 * fitted + 0.001f);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 130, 110);
		touch(view, MotionEvent.ACTION_UP, 130, 110);
		float[] dragged = values(view);
		assertNotEquals(zoomed[Matrix.MTRANS_X], dragged[Matrix.MTRANS_X], 0.5f);
		// Checks that the drag did move the image and that it left no gap at the left or top edge.
		assertTrue(dragged[Matrix.MTRANS_X] <= 0 && dragged[Matrix.MTRANS_Y] <= 0);
		clickAndWaitFor(R.id.nextIV, 2);
		// setImageBitmap refits, so the next page drops the zoom.
		assertEquals(fitted, values(view)[Matrix.MSCALE_X], 0.0001f);
	}

	@Test
	public void downloadWritesThePageToPicturesAndSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start("3");
		activity.findViewById(R.id.downloadIV).performClick();
		waitUntil(() -> ("Image downloaded and Saved to \"Page Viewer\" directory successfully.")
				.equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Page Viewer/3.jpg");
		// The saved file decodes to the asset page's width of 600 px.
		assertEquals(600, BitmapFactory.decodeStream(new java.io.FileInputStream(file)).getWidth());
	}

	@Test
	public void shareShowsTheInterstitialThenSharesTheFramedCrop() throws Exception {
		start("2");
		activity.findViewById(R.id.shareIV).performClick();
		// show() clears the loaded flag at once, and the crop screen is expected to start only
		// after idle runs the posted close callback.
		assertFalse(activity.mInterstitialAd.isLoaded());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		idle();
		Intent croperIntent = shadowOf(activity).getNextStartedActivity();
		// The crop screen gets the page as its asset file name.
		assertEquals("2.jpg", croperIntent.getStringExtra("selectedDesignImageName"));
		CroperActivity croper = Robolectric.buildActivity(CroperActivity.class, croperIntent).setup().get();
		idle();

		Bitmap whole = sharedImage(croper);
		// Fitted, the view's bounds map to at least the whole page, so the crop is clipped to all
		// 600x800 pixels.
		assertEquals(600, whole.getWidth());
		assertEquals(800, whole.getHeight());
		pinchOut(croper.croperImageView);
		Bitmap framed = sharedImage(croper);
		// After the pinch only part of the page is framed, so both sides shrink.
		assertTrue(framed.getWidth() < 600 && framed.getHeight() < 800);
	}

	private static Bitmap sharedImage(CroperActivity croper) throws Exception {
		croper.findViewById(R.id.shareCropBtn).performClick();
		Intent chooser = shadowOf(croper).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("Page Viewer", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reads back through the content resolver from the URI that ImagesProvider serves.
		return BitmapFactory.decodeStream(croper.getContentResolver().openInputStream(uri));
	}

	@Test
	public void offlineLeavesThePageAndAsksForAConnection() throws Exception {
		start(null);
		ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
		// A null active network is what the activity reads as offline here.
		shadowOf(manager).setActiveNetworkInfo(null);
		activity.findViewById(R.id.nextIV).performClick();
		waitUntil(() -> "Please connection to internet first.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertPage(1);
	}

	@Test
	public void backClosesThePageScreen() {
		start(null);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerIsRequestedOnEachResumeAndTheInterstitialReloadsAfterClosing() {
		start(null);
		TextView banner = activity.findViewById(R.id.bannerAd);
		banner.setText("");
		// Blanks the banner first so its text can only come back from the request made on resume.
		controller.pause().resume();
		assertEquals("Ad", banner.getText().toString());
		assertTrue(activity.mInterstitialAd.isLoaded());
		activity.findViewById(R.id.shareIV).performClick();
		idle();
		// The interstitial counts as loaded again after the share's close callback has run.
		assertTrue(activity.mInterstitialAd.isLoaded());
	}
}
