/*
 * Shows one page image at a time from the app's assets, with next and previous buttons and a wheel
 * to jump to a page. Other buttons save the page to storage or open the crop screen behind an
 * interstitial ad. The page number lives in selectedDesignId and is restored from preferences on
 * create; selectedDesignImageName ("N.jpg") is rebuilt from it each time it changes. Page changes
 * run on worker threads that update the number and call loadPageDataInImageView. That method
 * decodes the asset on the calling thread, then posts the display, the saved number and the title
 * update through mHandler.
 */
package com.obnovo.khalibotlainkhalidabbay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovo.khalibotlainkhalidabbay.util.AppConstants;
import com.obnovo.khalibotlainkhalidabbay.views.ZoomableImageView;
import com.obnovo.khalibotlainkhalidabbay.widget.wheel.WheelView;
import com.obnovo.khalibotlainkhalidabbay.widget.wheel.adapters.ArrayWheelAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DesignDetailsActivity extends BaseActivity {

	ZoomableImageView detailsImageView;
	ImageView nextIV, prevIV;
	private ImageView shareIV, gotoIV, downloadIV;
	String selectedCategory;
	/**
	 * Page number from 1 to totalPagesCount; it stays 1 when no page has been saved.
	 */
	int selectedDesignId = 1;
	WebView detailsWebView = null;

	int totalPagesCount = 0;
	/**
	 * Asset file name of the current page, read from images/; for example, page 7 gives "7.jpg".
	 */
	String selectedDesignImageName ;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_details);

		// loadPageDataInImageView saves this value as a decimal string, which parseInt reads back.
		if (getKey("selectedDesignId") != null) {
			selectedDesignId = Integer.parseInt(getKey("selectedDesignId"));
			System.out.println("Selected Design Id From Preferences : " + selectedDesignId);
		}
		selectedDesignImageName = selectedDesignId+".jpg";

		// Upper bound used when next and previous wrap around.
		totalPagesCount = AppConstants.TOTAL_ITEMS_COUNT;
		updateScreenTitle("Page  # " + selectedDesignId);

		detailsImageView = findViewById(R.id.detailsImageView);
		nextIV = findViewById(R.id.nextIV);
		prevIV = findViewById(R.id.prevIV);
		shareIV = findViewById(R.id.shareIV);
		gotoIV = findViewById(R.id.gotoIV);
		downloadIV = findViewById(R.id.downloadIV);
		
		gotoIV.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				gotoPage();
			}
		});
		
		shareIV.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// The crop screen gets the current image name. It opens after the interstitial
				// closes, or at once if none is loaded.
				Intent croperActIntent = new Intent(DesignDetailsActivity.this, CroperActivity.class);
				croperActIntent.putExtra("selectedDesignImageName", selectedDesignImageName);
				showInterstitialAd(croperActIntent);
			}
		});
		
		downloadIV.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// The image is decoded and written on a background thread.
				// writePhotoBitmapIntoSDcard posts its own success dialog, so only a false result
				// adds the failure message here.
				showLoading(true);
				Thread downloadPhotoThread = new Thread() {
					@Override
					public void run() {
						if (!writePhotoBitmapIntoSDcard())
							showDialog("Image could not be saved.");
						hideLoading();
					}
				};
				downloadPhotoThread.start();
			}
		});

		nextIV.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				
				// A non-null message makes showLoadingWithMessage replace any open dialog; the
				// display step in loadPageDataInImageView closes it later.
				showLoadingWithMessage(true, AppConstants.LOADING_MESSAGE);
				Thread workerThread = new Thread() {
					@Override
					public void run() {
						// Wraps around: moving forward from the last page goes to page 1. Taps in
						// quick succession take turns, so none is lost and pages load in order.
						synchronized (DesignDetailsActivity.this) {
							if (selectedDesignId < totalPagesCount) {
								selectedDesignId++;
							} else
								selectedDesignId = 1;
							selectedDesignImageName = selectedDesignId+".jpg";
							loadPageDataInImageView();
						}
					}
				};
				workerThread.start();
			}
		});

		prevIV.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				
				showLoadingWithMessage(true, AppConstants.LOADING_MESSAGE);
				Thread workerThread = new Thread() {
					@Override
					public void run() {
						// Uses the same lock as the next button, so next and previous taps change
						// the page number one at a time. Going back from page 1 wraps to
						// totalPagesCount.
						synchronized (DesignDetailsActivity.this) {
							if (selectedDesignId > 1) {
								selectedDesignId--;
							} else
								selectedDesignId = totalPagesCount;
							selectedDesignImageName = selectedDesignId+".jpg";
							loadPageDataInImageView();
						}
					}

				};
				workerThread.start();
			}
		});

		// This first load runs on the UI thread, so the first decode happens there before the
		// posted display.
		loadPageDataInImageView();
		// Builds the jump wheel and its buttons once; gotoPage only selects an entry and shows the
		// layout.
		initWheel();
	}

	void loadPageDataInImageView() {
		
			// For page changes the caller is a worker thread, so decoding stays off the UI thread
			// and only the display runs there.
			final Bitmap pageBitmap = getBitmapFromAsset("images/"+
					selectedDesignImageName);
			
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The page is shown and saved only when online. When offline, the loader is
					// closed and the page goes back to the kept one, whose image stays.
					if (isOnLine()) {
						detailsImageView.setImageBitmap(pageBitmap);
						setKey("selectedDesignId", "" + selectedDesignId);
						updateScreenTitle("Page  # " + selectedDesignId);
						hideLoading();
						if(selectedDesignId%AppConstants.INTERSTITIAL_AD_INTERVAL == 0)
						{}
					} else {
						// Restores the last page that was shown, or 1 if none was saved, so the
						// next tap starts from the page still on screen. For example, on page 4
						// while offline, next sets 5 and this resets it to 4.
						selectedDesignId = getKey("selectedDesignId") == null ? 1 : Integer.parseInt(getKey("selectedDesignId"));
						selectedDesignImageName = selectedDesignId+".jpg";
						hideLoading();
					}
				}
			});
	}

	/**
	 * Sends the current image as a content URI under the app's package authority through a
	 * chooser. The subject is the app name and the text is an HTML link; exceptions are printed.
	 */
	void shareContent() {
		try {
			Uri theUri = Uri.parse("content://com.obnovo.khalibotlainkhalidabbay/images/"+selectedDesignImageName);
			
		    Intent theIntent = new Intent(Intent.ACTION_SEND);
		    

			theIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
			theIntent.setType("vnd.android.cursor.item/email");
			theIntent.putExtra(Intent.EXTRA_STREAM, theUri);
	
			theIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
					.getString(R.string.app_name));
			theIntent.putExtra(Intent.EXTRA_TEXT,
					Html.fromHtml("I like following Page  from Android Application <a href=\"https://play.google.com/store/apps/details?id=com.obnovo.khalibotlainkhalidabbay"
							+ "\">\""
							+ getResources().getString(R.string.app_name)
							+ "\"</a> Developed by <a href=\"https://play.google.com/store/apps/developer?id=Example Studio\">Example Studio</a>"));
			theIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
			startActivity(Intent
					.createChooser(theIntent, "Send mail using..."));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the asset cannot be opened, the IOException is printed and decoding continues with a null
	 * stream. An opened stream is closed after decoding.
	 */
	private Bitmap getBitmapFromAsset(String strName) {
		AssetManager assetManager = getAssets();

		InputStream istr = null;
		try {
			istr = assetManager.open(strName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		try {
			if (istr != null)
				istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	
	
	/**
	 * Returns true once the file is saved and the success dialog is posted. Any exception,
	 * including one from saveFile, is printed and returns false.
	 */
	private boolean writePhotoBitmapIntoSDcard() {
		try {

			Bitmap b = getBitmapFromAsset("images/" + selectedDesignImageName);

			String state = Environment.getExternalStorageState();
			boolean mExternalStorageWriteable = false;
			boolean mExternalStorageAvailable = false;
			
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// We can read and write the media
				mExternalStorageAvailable = mExternalStorageWriteable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// We can only read the media
				mExternalStorageAvailable = true;
				mExternalStorageWriteable = false;
			} else {
				// Something else is wrong. It may be one of many other states,
				// but all we need
				// to know is we can neither read nor write
				mExternalStorageAvailable = mExternalStorageWriteable = false;
			}
			File path;
			// When storage is writable, the image goes under the public Pictures directory.
			// Otherwise it goes under the app's own files directory.
			if(mExternalStorageAvailable && mExternalStorageWriteable){
				path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				saveFile(path, b);
				showDialog("Image downloaded and Saved to \""+getResources().getString(R.string.app_name)+"\" directory successfully.");
			}
			else{
				path = getFilesDir();
				saveFile(path, b);
				showDialog("Image downloaded and Saved to \""+getResources().getString(R.string.app_name)+"\" directory successfully.");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to path/app name/image name, creating the folder
	 * and replacing any existing file. It then asks the media scanner to index the file so it
	 * shows in galleries. For example, page 7 with the public Pictures directory gives
	 * Pictures/app name/7.jpg.
	 */
	void saveFile(File path, Bitmap bmp)
			throws Exception {
		String file_path = path.getAbsolutePath() + "/"
				+ getString(R.string.app_name);
		final File dir = new File(file_path);
		if (!dir.exists())
			dir.mkdirs();

			final File file = new File(dir, selectedDesignImageName);
			if (file.exists())
				file.delete();

			FileOutputStream fOut = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			
			MediaScannerConnection.scanFile(this,
				      new String[] { file.toString() }, null,
				      new MediaScannerConnection.OnScanCompletedListener() {
				        public void onScanCompleted(String path, Uri uri) {
				          Log.i("ExternalStorage", "Scanned " + file_path +":");
				          Log.i("ExternalStorage", "-> uri=" + uri);
				        }
				      });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean returnVal = false;

		// Back finishes the screen and consumes the key; other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
			returnVal = true;
		} else {
			returnVal = super.onKeyDown(keyCode, event);
		}
		return returnVal;
	}
	
	void gotoPage(){
		
		// The label must match the wheel's "Page # N" entries, or the index lookup will not find
		// it.
		prepopulateValue("Page # "+selectedDesignId);
		showWheelLayout();
	}
	
	String[] pageNums = null;
	
	private void initWheel() {
	    
	    WheelView wheel1 = findViewById(R.id.wheel1);
	        
	    // Entry i shows page i+1; the save button maps the wheel's current index back to a page by
	    // parsing that entry's label.
	    pageNums = getValuesBetweenRange(1, AppConstants.TOTAL_ITEMS_COUNT,"Page # " );
	    		
	    setWheelTitle("Goto Page");
	    setWheelSubTitle1("");
	    
	    ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(this, pageNums);
	    adapter1.setTextSize(26);
	    
	    wheel1.setViewAdapter(adapter1);
	    wheel1.setVisibleItems(10);
	    wheel1.setCurrentItem(0);
	    
	    Button saveWheelBtn = findViewById(R.id.saveWheelBtn);
	    saveWheelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String selectedPageNumTxt = pageNums[getWheelValue(R.id.wheel1)];
				
				System.out.println("selectedPageNumTxt : "+selectedPageNumTxt);
				// Strips the prefix to get the number; for example, "Page # 12" gives 12.
				selectedDesignId = Integer.parseInt(selectedPageNumTxt.replace("Page # ", ""));
				System.out.println("selectedDesignId : "+selectedDesignId);
				
				hideWheelLayout(false);
				// Loads on a worker thread like next and previous, but without showing a loading
				// dialog first.
				Thread workerThread = new Thread() {
					@Override
					public void run() {
						selectedDesignImageName = selectedDesignId+".jpg";
						loadPageDataInImageView();
					}
				};
				workerThread.start();
			}
			
		});
	    Button cancelWheelBtn = findViewById(R.id.cancelWheelBtn);
	    cancelWheelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideWheelLayout(false);
			}
		});
	}

	private WheelView getWheel(int id) {
	    return findViewById(id);
	}

	private int getWheelValue(int id) {
	    return getWheel(id).getCurrentItem();
	}

	void showWheelLayout(){
		findViewById(R.id.wheelLayout).setVisibility(View.VISIBLE);
	}

	void hideWheelLayout(boolean cancelled){
		findViewById(R.id.wheelLayout).setVisibility(View.GONE);
	}
	
	void setWheelTitle(String title){
		((TextView) findViewById(R.id.wheelTitle)).setText(title);
	}
	
	void setWheelSubTitle1(String subTitle){
		((TextView) findViewById(R.id.wheelSubTitle1)).setText(subTitle);
	}

	
	/**
	 * Builds labels for fVal to sVal inclusive, adding the prefix when it is not null. For
	 * example, (1, 3, "Page # ") gives "Page # 1", "Page # 2" and "Page # 3", and fVal greater
	 * than sVal gives an empty array.
	 */
	public String[] getValuesBetweenRange(int fVal, int sVal, String prefix){
		
		List<String> valuesArray = new ArrayList<String>();
		
		for(int itemValue=fVal;itemValue<=sVal;itemValue++){
			if(prefix!=null){
				valuesArray.add(prefix+itemValue);
			}
			else{
				valuesArray.add(itemValue+"");
			}
		}
		
		return valuesArray.toArray(new String[valuesArray.size()]);
	}
	/**
	 * Selects the wheel entry whose label matches initialValue; null leaves the wheel unchanged.
	 */
	public void prepopulateValue(String initialValue){
		if(initialValue == null)
			return;

		System.out.println("Prepopulating initial value = "+initialValue);
		
		int ind1 = getWheel(R.id.wheel1).getViewAdapter().getItemIndex(initialValue);
		getWheel(R.id.wheel1).setCurrentItem(ind1);
		
	}
}
