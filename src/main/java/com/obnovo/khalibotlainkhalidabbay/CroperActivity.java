/*
 * Decodes one asset page into the zoomable view on create; share crops it to what the view frames,
 * writes a JPEG under the cache directory and hands a content URI to a share chooser. The cache
 * file and the URI path are both built from selectedDesignImageName, which is how ImagesProvider
 * finds the file.
 */
package com.obnovo.khalibotlainkhalidabbay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obnovo.khalibotlainkhalidabbay.views.ZoomableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the page "images/<selectedDesignImageName>". The user zooms and drags it to frame the part
 * to keep; share crops the page to the part on screen and offers it to other apps through
 * ImagesProvider.
 */
public class CroperActivity extends BaseActivity {

	ZoomableImageView croperImageView;
	Bitmap pageBitmap;
	String selectedDesignImageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_croper);

		selectedDesignImageName = getIntent().getStringExtra("selectedDesignImageName");
		croperImageView = findViewById(R.id.croperImageView);
		try {
			InputStream istr = getAssets().open("images/" + selectedDesignImageName);
			pageBitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		croperImageView.setImageBitmap(pageBitmap);

		findViewById(R.id.shareCropBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareCroppedPage();
			}
		});
	}

	void shareCroppedPage() {
		// The view's bounds, taken back through the image matrix, are the part of the page shown.
		Matrix viewToPage = new Matrix();
		// Example: a 600x800 page in a 300x500 view is fitted at scale 0.5 and centred 50 px down;
		// the inverse maps the view to (0,-100,600,900), which the intersect below clips to the
		// whole page.
		croperImageView.getImageMatrix().invert(viewToPage);
		RectF shown = new RectF(0, 0, croperImageView.getWidth(), croperImageView.getHeight());
		viewToPage.mapRect(shown);
		Rect crop = new Rect();
		shown.round(crop);
		crop.intersect(0, 0, pageBitmap.getWidth(), pageBitmap.getHeight());
		Bitmap cropped = Bitmap.createBitmap(pageBitmap, crop.left, crop.top, crop.width(), crop.height());

		try {
			// Same relative path as the URI below, so there is one file per page name, overwritten
			// on each share; mkdirs creates images/ the first time.
			File file = new File(getCacheDir(), "images/" + selectedDesignImageName);
			file.getParentFile().mkdirs();
			FileOutputStream fOut = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			// No chooser is started if the file could not be written.
			return;
		}

		Intent theIntent = new Intent(Intent.ACTION_SEND);
		theIntent.setType("image/jpeg");
		theIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("content://com.obnovo.khalibotlainkhalidabbay/images/" + selectedDesignImageName));
		theIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		// Lets the app picked in the chooser read the URI.
		theIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(theIntent, "Share using..."));
	}
}
