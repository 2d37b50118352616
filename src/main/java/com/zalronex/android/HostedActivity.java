/*
 * Base class for activities that may run inside a parent activity. It logs each lifecycle step
 * with the concrete class name and instance, and manages one progress dialog. That dialog is built
 * against the parent's context when there is a parent, and subclasses can replace it through
 * createProgressDialog. startStackedActivity hands new screens to a StackHostActivity parent
 * instead of starting them directly.
 */
package com.zalronex.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Base behaviour for activities hosted inside a parent activity
 *
 */
public class HostedActivity extends Activity {
	private static final String T = "HostedActivity";
	private static final int PROGRESS_DIALOG_ID = 1;

	protected static final String STATE_KEY = "state_key";

	/**
	 * Uses the parent activity as the dialog context when this activity is hosted, so the dialog
	 * attaches to the host's window.
	 */
	private Context getDialogContext() {
		return getParent() != null ? getParent() : this;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// createProgressDialog is asked first. Only a null result falls back to the default dialog
		// with the Loading text.
		if (PROGRESS_DIALOG_ID == id) {
			dialog = createProgressDialog();
			if (dialog == null) {
				ProgressDialog progressDialog = new ProgressDialog(
						getDialogContext());
				progressDialog.setMessage(getString(R.string.Loading));
				dialog = progressDialog;
			}
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(T, "onResume() " + getActivityLAbel());
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(T, "onStart() " + getActivityLAbel());
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(T, "onStop() " + getActivityLAbel());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(T, "onCreate() " + getActivityLAbel());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(T, "onDestroy() " + getActivityLAbel());
	}
	
	/**
	 * The label is the canonical class name followed by this instance's toString in brackets,
	 * which tells apart several live instances of one class.
	 */
	private String getActivityLAbel() {
		return getClass().getCanonicalName() + "[" + this  + "]";
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(T, "onSaveInstanceState() " + getActivityLAbel());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(T, "onRestoreInstanceState() " + getActivityLAbel());
	}

	/**
	 * Lets subclasses supply their own progress dialog.
	 * 
	 * @return the dialog, or null to use the default one
	 */
	protected Dialog createProgressDialog() {
		return null;
	}

	/**
	 * Needs getParent() to be a StackHostActivity. A null parent throws a NullPointerException,
	 * and any other type throws a ClassCastException.
	 */
	public void startStackedActivity(Intent intent) {
		StackHostActivity stackedActivity = (StackHostActivity) getParent();
		stackedActivity.push(intent);
	}

	/**
	 * Shows the progress dialog.
	 */
	public void showProgressDialog() {
		showDialog(PROGRESS_DIALOG_ID);
	}

	/**
	 * removeDialog discards the managed dialog, so the next showProgressDialog builds it again
	 * through onCreateDialog.
	 */
	public void hideProgressDialog() {
		removeDialog(PROGRESS_DIALOG_ID);
	}

}
