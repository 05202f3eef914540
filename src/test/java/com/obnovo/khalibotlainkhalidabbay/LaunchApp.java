/*
 * Resolves the launcher activity from the package manager, runs it through Robolectric's full
 * lifecycle and prints its title and the size of the page image; it has no assertions, so it fails
 * only when something it calls throws.
 */
package com.obnovo.khalibotlainkhalidabbay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as the launcher would and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent names the class only as a string; asSubclass checks it is an Activity
		// before buildActivity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// Runs the work posted during start-up before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		Drawable page = ((ImageView) activity.findViewById(R.id.detailsImageView)).getDrawable();
		System.out.println("Started " + launcher.getSimpleName() + ": title \""
				+ ((TextView) activity.findViewById(R.id.screenTitleTV)).getText() + "\", page image "
				+ page.getIntrinsicWidth() + "x" + page.getIntrinsicHeight());
	}
}
