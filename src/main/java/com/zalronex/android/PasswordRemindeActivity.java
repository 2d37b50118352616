/*
 * Shows a password-reminder screen with one email field and sends a reminder request from a
 * background task when the validate button is pressed. The task reads and trims the email, then
 * either shows a toast for an empty value or calls RecipeClient.passwordReminde with the email, a
 * key and a language code. Its onPreExecute hook shows an indeterminate progress dialog and its
 * onPostExecute hook removes it. onDone confirms with an alert only when the request was actually
 * made, and onError shows a generic error alert.
 */
package com.zalronex.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalronex.android.network.RecipeClient;

public class PasswordRemindeActivity extends Activity {

	private EditText mEmail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passwd_reminde);
		
		TextView title = (TextView) findViewById(R.id.idMainTitle);
		title.setText(R.string.Authentication_forgotPassword);		
		
		View backBtn = findViewById(R.id.idBtnBack);
		// The shared title bar's back button is hidden on this screen.
		backBtn.setVisibility(View.GONE);
		
		
		mEmail = (EditText) findViewById(R.id.email);
		View validate = findViewById(R.id.btnValidate);
		validate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click builds a new task, so every press sends its own request.
				new REmindTask(PasswordRemindeActivity.this).execute();
				
			}
		});
		
	}
	

	/**
	 * The same id links showDialog and removeDialog to the ProgressDialog built in onCreateDialog.
	 */
	private static final int PROGRESS_DIALOG_ID = 1; 
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only PROGRESS_DIALOG_ID is built here; any other id falls back to the default handling.
		if (id == PROGRESS_DIALOG_ID) {
			ProgressDialog d = new ProgressDialog(this);
			dialog = d;
			d.setIndeterminate(true);
			d.setMessage(getString(R.string.Progress_waitMessage));
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	private void showProgressDialog() {
		showDialog(PROGRESS_DIALOG_ID);
	}
	private void hideProgressDialog() {
		// removeDialog discards the managed dialog, so the next showDialog builds a fresh one
		// through onCreateDialog.
		removeDialog(PROGRESS_DIALOG_ID);
	}
	
	
	
	private class REmindTask extends BaseTask<Void> {
		/**
		 * Becomes true only once passwordReminde has returned; onDone reads it to decide whether
		 * to confirm.
		 */
		private boolean mSent;

		public REmindTask(Context context) {
			super(context);
			
		}

		@Override
		public Void run() throws Exception {
			
			Context context = PasswordRemindeActivity.this;
			RecipeClient client = new RecipeClient();
			// The value is trimmed, so whitespace-only input counts as empty and sends nothing.
			final String email = PasswordRemindeActivity.this.mEmail.getText().toString().trim();
			if (email == null || "".equals(email)) {
				// A toast can only be made on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(PasswordRemindeActivity.this, R.string.PasswordReminder_please_provide_email, Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				client.passwordReminde(email, Constants.getKey(context), Constants.getLanguageISO(context));
				// Set after the call, so an exception from passwordReminde leaves it false.
				mSent = true;
			} 
			return null;
		}
		
		protected void onPreExecute() {
			PasswordRemindeActivity.this.showProgressDialog();
		};
		
		protected void onDone(Void result) {
			super.onDone(result);
			// REC: get string from resources
			if (mSent)
				Formatter.showAlert(mContext, "Your request sended");
			
		};
		protected void onError(Exception e) {
			Formatter.showAlert(mContext, R.string.General_unknown_error);
		};
		
		protected void onPostExecute(Void result) {
			// Pairs with onPreExecute by removing the progress dialog before the base post-execute
			// handling.
			PasswordRemindeActivity.this.hideProgressDialog();
			super.onPostExecute(result);
		}
	
	}
	

}
