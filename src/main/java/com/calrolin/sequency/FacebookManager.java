/*
 * Captures and shares the score screen as a singleton. The stored context is cast to MainActivity,
 * so the first getInstance call must pass that activity. takeScoreScreenshot renders the window's
 * root view to a bitmap and writes a JPEG to a fixed file on external storage, replacing any
 * earlier file. initScoreShareIntent searches the installed text-share handlers for one whose
 * package or activity name contains "face". If found, it launches a chooser limited to that app,
 * and the result comes back to MainActivity under REQUEST_CODE_SHARE_RESULT.
 */
package com.calrolin.sequency;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.calrolin.sequency.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class FacebookManager {

	// FIELDS
	private static FacebookManager instance;
	public static final int REQUEST_CODE_SHARE_RESULT = 500;

	/**
	 * Computed once when the class loads.
	 */
	private static String baseDirName = Environment.getExternalStorageDirectory() + "/Sequency";
	private static String resultScreenFileName = "/result_screen.jpg";

	private Context context;


	// METHODS
	public static FacebookManager getInstance(Context context) {
		if(instance == null) {
			instance = new FacebookManager(context);
		}
		return instance;
	}


	// CONSTRUCTOR
	private FacebookManager(Context context) {
		this.context = context;
	}


	// TAKE SCREENSHOT
	public void takeScoreScreenshot() {
		// Make bitmap
		View rootView = ((MainActivity) context).getWindow().getDecorView().getRootView();
		rootView.setDrawingCacheEnabled(true);
		// Copying the cache keeps the bitmap valid after the drawing cache is disabled on the next
		// line.
		Bitmap bmp = Bitmap.createBitmap(rootView.getDrawingCache());
		rootView.setDrawingCacheEnabled(false);

		// Save bitmap as .jpg
		File baseDirPath = new File(baseDirName);
		FileOutputStream fos = null;
		// Creates the folder if it is missing; the return value is not checked.
		baseDirPath.mkdirs();
		try {
			fos = new FileOutputStream(baseDirPath.toString() + resultScreenFileName);
			// The number is the JPEG quality, on a scale of 0 to 100.
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			fos.close();
		}
		catch (Exception exception) {
			exception.getMessage();
		}
		finally {
			if(fos != null) {
				try {
					fos.close();
				}
				catch (Exception exception) {
					exception.getMessage();
				}
			}
		}
	}


	// SHARE RESULTS
	@SuppressLint("DefaultLocale")
	public void initScoreShareIntent(String score, String mode) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		PackageManager packManager = context.getPackageManager();
		List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(shareIntent, 0);
		boolean resolved = false;
		// If no app handles text/plain sends, the method does nothing and shows no toast.
		if(!resolvedInfoList.isEmpty()) {
			for(ResolveInfo resolveInfo : resolvedInfoList) {
				// Lower-casing makes the match case-insensitive, and the first match wins because
				// of the break.
				if(resolveInfo.activityInfo.packageName.toLowerCase().contains("face")
					|| resolveInfo.activityInfo.name.toLowerCase().contains("face")) {

					// Send message
					shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.calrolin.sequency");
					// Setting the package restricts the chooser to the matched app.
					shareIntent.setPackage(resolveInfo.activityInfo.packageName);
					resolved = true;
					break;
				}
			}
			if(resolved) {
				((MainActivity) context).startActivityForResult(
					Intent.createChooser(shareIntent, "Share"),
					REQUEST_CODE_SHARE_RESULT);
			} else {
				Toast.makeText(context, R.string.alert_error_share, Toast.LENGTH_LONG).show();
				return;
			}
		}
	}

}
