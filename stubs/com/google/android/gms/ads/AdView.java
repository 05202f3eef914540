/* Stand-in for the ads SDK, which is not served here: no network and no real ads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Once an ad is requested, shows a plain placeholder in its place. */
public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFFFE082);
		setTextColor(0xFF212121);
		// Real AdView fetches an ad instead.
		setText("Ad");
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
