/*
 * Registration screen. The validate button checks that all four fields are non-empty, then a
 * LoginTask sends the username, email, both passwords and the device language to
 * RecipeClient.createUpdateProfile. The returned member id and token are saved in
 * ApplicationStore, and the activity finishes with RESULT_OK. An indeterminate progress dialog,
 * managed through showDialog and removeDialog, covers the request and is removed before the
 * success or error alert appears.
 */
package com.zalronex.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.zalronex.android.exception.AuthenticationException;
import com.zalronex.android.network.RecipeClient;
import com.zalronex.android.util.Util;

public class BecomeMemberActivity extends Activity {

	WebView webView;
	static final String URL_PATTERN = "http://[lang_iso].recipes.example/?obj=members&action=mobile_member_add";

	private static final int PROGRESS_DIALOG_ID = 1;

	/**
	 * Ids of the required fields; both validateForm and clearForm iterate over this array.
	 */
	static final int[] validateItems = { R.id.uuEmail, R.id.uuPass1,
			R.id.uuPass2, R.id.uuUser };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.become_member_layout);
		((TextView) findViewById(R.id.idMainTitle))
				.setText(R.string.Becomemember_title);
		findViewById(R.id.idBtnBack).setVisibility(View.GONE);

		findViewById(R.id.uuValidate).setOnClickListener(mValidateListener);
	}

	private boolean isEmptyString(String target) {
		// Null or zero length counts as empty; a field holding only spaces passes.
		return target == null || target.length() == 0;
	}

	private boolean validateForm() {
		// Returns false at the first empty field, in array order.
		for (int i = 0; i < validateItems.length; i++) {
			if (isEmptyString(((EditText) findViewById(validateItems[i]))
					.getText().toString()))
				return false;
		}
		return true;
	}

	private void clearForm() {
		for (int i = 0; i < validateItems.length; i++) {
			((EditText) findViewById(validateItems[i])).setText("");
		}
	}

	@SuppressWarnings("unused")
	private void loadWebViweCopnet() {
		String regUrl = URL_PATTERN.replace("[lang_iso]",
				Constants.getLanguageISO(this));
		Log.d("BecomeMemberActivity", "open register url " + regUrl);
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(regUrl);
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false; // let the WebView load the URL itself
		}
	}

	private final View.OnClickListener mValidateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An invalid form only shows the validation alert and starts no task.
			if (validateForm()) {
				new LoginTask(BecomeMemberActivity.this).execute();
			} else {
				Formatter.showAlert(BecomeMemberActivity.this,
						R.string.Becomemember_validation_error);
			}
		}
	};

	private class LoginTask extends BaseTask<Void> {

		public LoginTask(Context context) {
			super(context);
		}

		@Override
		public Void run() throws Exception {
			RecipeClient client = new RecipeClient();

			// The fields are read inside run, so on the background thread.
			String username = ((EditText) findViewById(R.id.uuUser)).getText()
					.toString();
			String password1 = ((EditText) findViewById(R.id.uuPass1))
					.getText().toString();
			String password2 = ((EditText) findViewById(R.id.uuPass2))
					.getText().toString();
			String email = ((EditText) findViewById(R.id.uuEmail)).getText()
					.toString();

			RecipeClient.UserData userdata = client.createUpdateProfile(username, email,
					password1, password2, Constants
							.getLanguageISO(BecomeMemberActivity.this));

			ApplicationStore store = new ApplicationStore(
					BecomeMemberActivity.this);
			// Credentials are saved only when createUpdateProfile returns without throwing; an
			// exception skips this and leads to onError.
			store.saveUserData(userdata);
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}

		@Override
		protected void onDone(Void result) {
			super.onDone(result);
			Formatter.showAlert(BecomeMemberActivity.this,
					R.string.Becomemember_account_success_creation);
			// RESULT_OK tells the caller that an account was created and its credentials stored.
			setResult(Activity.RESULT_OK);
			finish();
		}

		@Override
		protected void onError(Exception e) {
			// Replaces the default alert entirely. Authentication failures show the localized
			// error message, other exceptions show their own message, and nothing is logged.
			if (e instanceof AuthenticationException) {
				Formatter.showAlert(mContext,
						mContext.getString(R.string.Authentication_error_message));
			} else {
				Util.showAlert(BecomeMemberActivity.this, e.getMessage());
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is removed before super dispatches, so it is gone before onDone or
			// onError shows its alert.
			hideProgressDialog();
			super.onPostExecute(result);

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only PROGRESS_DIALOG_ID builds the wait dialog; other ids go to the Activity default.
		if (id == PROGRESS_DIALOG_ID) {
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setIndeterminate(true);
			progress.setMessage(getString(R.string.Progress_waitMessage));
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	protected void showProgressDialog() {
		showDialog(PROGRESS_DIALOG_ID);
	}

	protected void hideProgressDialog() {
		// removeDialog discards the dialog rather than just dismissing it, so the next showDialog
		// builds a fresh one through onCreateDialog.
		removeDialog(PROGRESS_DIALOG_ID);
	}

}
