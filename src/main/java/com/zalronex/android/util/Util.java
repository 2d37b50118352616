/*
 * Small app-wide helpers: a three-way market rating dialog whose answer is kept in
 * ApplicationStore, an alert shortcut that forwards to Formatter.showAlert, and a blocking image
 * download.
 */
package com.zalronex.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zalronex.android.ApplicationStore;
import com.zalronex.android.Formatter;
import com.zalronex.android.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	/**
	 * Asks for a rating on the market. The answer is stored: Rate also opens the app's market page,
	 * Never stops the question, Later asks again on the next start.
	 */
	public static Dialog createRatingMarketDialog(final Activity activity) {
		final ApplicationStore store = new ApplicationStore(activity);
		return new AlertDialog.Builder(activity).setTitle(R.string.Dialog_rating_title)
				.setMessage(R.string.Dialog_rating_message)
				.setPositiveButton(R.string.Rate_rate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The yes answer is saved before the market is opened, so it is kept even
						// when no market app handles the intent.
						store.setMRDialogAnswer(ApplicationStore.MR_USER_ANSWER_YES);
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + activity.getPackageName())));
						} catch (ActivityNotFoundException e) {
							// no market application on this device
						}
					}
				}).setNegativeButton(R.string.Rate_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						store.setMRDialogAnswer(ApplicationStore.MR_USER_ANSWER_NEVER);
					}
				}).setNeutralButton(R.string.Rate_latter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						store.setMRDialogAnswer(ApplicationStore.MR_USER_ANSWER_LATTER);
					}
				}).create();
	}

	public static void showAlert(Context context, String message) {
		// Callers of Util get the same OK-only alert as Formatter's.
		Formatter.showAlert(context, message);
	}

	/**
	 * Downloads and decodes the image at url; null when it is no image.
	 */
	public static Bitmap getBitmap(String url) throws Exception {
		// Runs the request on the calling thread, so it must be called off the UI thread;
		// connection and stream errors are thrown to the caller.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream is = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				// The stream is closed before the connection is disconnected, even when decoding
				// throws.
				is.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
