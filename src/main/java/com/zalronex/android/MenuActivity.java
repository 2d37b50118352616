/*
 * Lists recipe menu entries fetched in the background and opens a detailed recipe when an entry is
 * tapped. loadMenu runs a Task, an AsyncTask subclass that shows a progress dialog before the
 * fetch, catches any exception from run, and on the main thread removes the dialog and calls
 * either onDone or onError. onDone fills the list through RecipeMenuAdapter; onError shows a
 * toast. Dialogs are built on the parent activity when this one is hosted, and the detail screen
 * is pushed with startStackedActivity.
 */
package com.zalronex.android;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalronex.android.adapter.RecipeMenuAdapter;
import com.zalronex.android.network.RecipeClient;
import com.zalronex.android.util.ExceptionUtil;

import java.util.List;

public class MenuActivity extends HostedActivity
{
	ListView mMenuList;
	/**
	 * Managed-dialog id for the loading dialog, shared by onCreateDialog and Task.
	 */
	private final static int PROGRESS_DIALOG_ID = 1;
	private final static String T = "MenuActivity_Ptitcheif";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_layout);
		mMenuList = (ListView)findViewById(R.id.listMenu);
		mMenuList.setOnItemClickListener(mItemClickListener);
		loadMenu();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Dialogs are shown in the hosting activity when there is one.
	 */
	private Context getDialogContext()
	{
		return getParent() != null ? getParent() : this;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		if (PROGRESS_DIALOG_ID == id)
		{
			ProgressDialog progressDialog = new ProgressDialog(getDialogContext());
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.Loading));
		} else
		{
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	

	private void fillMenuActivity(List<RecipeClient.RecipeMenuElement> menuList)
	{
		mMenuList.setAdapter(new RecipeMenuAdapter(this, menuList));
	}
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> aAdapterView, View aView, int aPosition, long aLong)
		{
			Object o = aAdapterView.getItemAtPosition(aPosition);
			// Items that are not menu elements are ignored.
			if (o instanceof RecipeClient.RecipeMenuElement)
			{
				RecipeClient.RecipeMenuElement menuElement = (RecipeClient.RecipeMenuElement)o;

				// The intent is built with the parent activity as its context, not this one.
				Intent intent = DetailedRecipeActivity.createIntent(MenuActivity.this.getParent(), menuElement);
				MenuActivity.this.startStackedActivity(intent);
			}

		}
	};
	private void loadMenu()
	{
		new Task<List<RecipeClient.RecipeMenuElement>>()
		{
			@Override
			public List<RecipeClient.RecipeMenuElement> run() throws Exception
			{
				RecipeClient client = new RecipeClient();
				// The key and ISO language code come from the application context, so they do not
				// depend on this activity instance.
				String key = Constants.getKey(MenuActivity.this.getApplicationContext());
				List<RecipeClient.RecipeMenuElement> res = client.getMenu(key,Constants.getLanguageISO(MenuActivity.this.getApplicationContext()));
				return res;
			}

			@Override
			protected void onDone(List<RecipeClient.RecipeMenuElement> result)
			{
				super.onDone(result);
				fillMenuActivity(result);
			}
		}.execute();
	}

	public void showMessage(String message)
	{
		Toast.makeText(this, message,Toast.LENGTH_SHORT).show();
		
	}

	abstract class Task<Rsult> extends AsyncTask<Void, Void, Rsult>
	{
		/**
		 * ex and failed are reset at the start of doInBackground and read in onPostExecute;
		 * failed, not a null result, marks an error, so run may return null as a success.
		 */
		private Exception ex;
		private boolean failed;

		public abstract Rsult run() throws Exception;

		@Override
		protected void onPostExecute(Rsult result)
		{
			// The dialog is removed before onDone or onError, so an error toast appears without
			// it.
			removeDialog(PROGRESS_DIALOG_ID);
			if (failed)
			{
				onError(ex);
			} else
			{
				onDone(result);
			}
		}

		@Override
		protected void onPreExecute()
		{
			showDialog(PROGRESS_DIALOG_ID);
		}

		@Override
		protected Rsult doInBackground(Void... arg0)
		{
			ex = null;
			failed = false;
			Rsult result = null;
			try
			{
				result = run();
			} catch (Exception e)
			{
				failed = true;
				ex = e;
			}
			return result;
		}

		public boolean isSuccessfull()
		{
			return !failed;
		}

		protected void onError(Exception e)
		{
			// Unknown-host and socket errors get the check-connection message; any other exception
			// gets the generic one. Both are logged with their stack trace.
			if(ExceptionUtil.isUnknownHostException(e) || ExceptionUtil.isSocketException(e)){
				showMessage(getString(R.string.General_check_internet_connection));
			} else {
				showMessage(getString(R.string.General_unknown_error));
			}
			Log.e(T, "error ", e);
		}

		/**
		 * Default does nothing; loadMenu overrides it to fill the list.
		 */
		protected void onDone(Rsult result)
		{
		}
	}
}
