/*
 * Shows a sign-in form, logs in with the typed email and password through RecipeClient inside a
 * LoginTask, saves the returned user data to ApplicationStore, and finishes with RESULT_OK so the
 * caller's onActivityResult can react. While the task runs, an indeterminate progress dialog is
 * shown through the activity's managed-dialog calls and removed in onPostExecute. An
 * AuthenticationException shows an alert and leaves the form open for another try. The
 * forgot-password and register buttons open their own screens without asking for a result.
 */
package com.zalronex.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalronex.android.exception.AuthenticationException;
import com.zalronex.android.network.RecipeClient;

public class LoginActivity extends Activity {
	/**
	 * Managed-dialog id used by showDialog, removeDialog and onCreateDialog; all three must use
	 * this same value.
	 */
	private static int PROGRESS_DIALOG_ID = 1;
	private Button mBtnLogin;
	private EditText mEditEmail;
	private EditText mEditPass;
	private CheckBox mChkRemember;
	/**
	 * Starts the screen for a result: the caller gets RESULT_OK with requestCode only after a
	 * successful login, otherwise the default result when the user backs out.
	 */
	public static void startActivity(Activity caller, int requestCode){
		Intent intent = new Intent(caller, LoginActivity.class);
		caller.startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
        TextView tv = (TextView)findViewById(R.id.idMainTitle);
		tv.setText(R.string.Authenticate);
        // The shared title bar's back button is hidden, leaving the system back key as the way
        // out.
        findViewById(R.id.idBtnBack).setVisibility(View.GONE);
		mEditEmail = (EditText)findViewById(R.id.loginEmail);
		mEditPass = (EditText)findViewById(R.id.loginPassword);
		mBtnLogin = (Button)findViewById(R.id.loginBtnLogin);
		mChkRemember = (CheckBox)findViewById(R.id.loginRemember);
		
		mChkRemember.setOnClickListener(mRememberMeListenner);
		mBtnLogin.setOnClickListener(mLoginClickListenner);
        findViewById(R.id.loginBtnForregPAsswd).setOnClickListener(mForgettPaswd);
        findViewById(R.id.loginBtnRegister).setOnClickListener(mRegisterListener);
     mEditPass.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false leaves every key event to the field's normal handling.
				return false;
			}
		});
	}
	private View.OnClickListener mLoginClickListenner = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			new LoginTask(LoginActivity.this).execute();
		}
		
	};
	private View.OnClickListener mRememberMeListenner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			RecipeClient client = new RecipeClient();
		}
	};
    private View.OnClickListener mForgettPaswd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this, PasswordRemindeActivity.class);
            startActivity(intent);
        }
    };
    private View.OnClickListener mRegisterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this, BecomeMemberActivity.class);
            startActivity(intent);
        }
    };
    private class LoginTask extends BaseTask<Void> {

		public LoginTask(Context context) {
			super(context);
		}

		@Override
		public Void run() throws Exception {
			RecipeClient client = new RecipeClient();
			RecipeClient.UserData data = client.login(mEditEmail.getText().toString(),mEditPass.getText().toString());
			// Data is stored only after login returns; if login throws, nothing is saved.
			ApplicationStore store = new ApplicationStore(mContext);
			store.saveUserData(data);
			return null;
		}
		@Override
		protected void onPreExecute() {
			showProgressDialog();
		}
		@Override
		protected void onDone(Void result)
		{
			super.onDone(result);
			setResult(Activity.RESULT_OK);
			finish();
		}
		@Override
		protected void onError(Exception e) {
			// Only authentication failures produce a message here; other exceptions leave the form
			// and its fields as they were.
			if(e instanceof AuthenticationException){
				Formatter.showAlert(mContext, R.string.Authentication_error_message);
			}
		}
		@Override
		protected void onPostExecute(Void result) {
			// The dialog is dismissed before the base class's post-execute handling runs.
			hideProgressDialog();
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == PROGRESS_DIALOG_ID) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setIndeterminate(true);
			progressDialog.setMessage(getString(R.string.Progress_waitMessage));
		} else
			dialog = super.onCreateDialog(id);
		return dialog;
	}
	private void showProgressDialog() {
		showDialog(PROGRESS_DIALOG_ID);
	}
	private void hideProgressDialog() {
		// removeDialog discards the dialog instance, so the next showDialog builds a fresh one
		// through onCreateDialog.
		removeDialog(PROGRESS_DIALOG_ID);
	}
}
