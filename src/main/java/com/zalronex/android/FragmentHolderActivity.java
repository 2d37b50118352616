/*
 * Hosts a FragmentHolder view and forwards start, stop, destroy, save and restore to it, so the
 * holder's fragments follow this activity's lifecycle. Back removes the top fragment while more
 * than one is present. With one left, a second back within 500 ms finishes the activity. Adding a
 * recipe to the cookbook runs AddRecipeAction. If the server demands a login, the login screen
 * opens, and a successful login result retries the add with the saved id.
 */
package com.zalronex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalronex.android.network.AutentificationNeedException;
import com.zalronex.android.network.RecipeClient;
import com.zalronex.android.widget.DetaledRecipeFragment;
import com.zalronex.android.widget.FragmentHolder;

public class FragmentHolderActivity extends Activity {
	private static final String T = "FragmentHolderActivity";
	/**
	 * Request code for LoginActivity. onActivityResult matches on it to retry a waiting add.
	 */
	public static final int REQUEST_CODE_LOGIN = 1;
	/**
	 * Item ids count up from Menu.FIRST. Only logout and notification settings are added in
	 * onCreateOptionsMenu.
	 */
	public static final int MENU_ITEM_ADD_RECIPE = Menu.FIRST;
	public static final int MENU_ITEM_LOGOUT = Menu.FIRST+1;
	public static final int MENU_ITEM_LANGUAGE = Menu.FIRST+2;
	public static final int MENU_ITEM_NOTIFICATON_SETTINGS = Menu.FIRST+3;
	
	static private int PROGRESS_DIALOG_ID = 1;

	
	/** Time window in which a second back press exits the activity
	 * */
   private static final long ONEXIT_THRASHOLD_MLS = 500L;
   /**
    * Time of the last back press that showed the exit toast, or 0 before the first one.
    */
   private long mLastPressedTime;
   
   protected FragmentHolder mFragmanetHolder;
	/**
	 * Recipe waiting to be added. The value 0 means none, and onActivityResult then retries
	 * nothing. It is saved under "recipe_id".
	 */
	long mRecipeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(T, "onCreate");
		setContentView(R.layout.activity_fragment_holder);
		mFragmanetHolder = (FragmentHolder) findViewById(R.id.viewSwitcher);
		mFragmanetHolder.setActivity(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if(keyCode == KeyEvent.KEYCODE_BACK ) {
	    	// Example with one fragment left: presses at 1000 ms and 1300 ms finish on the second,
	    	// since 300 < 500. A second press at 1600 ms would instead show the toast again and
	    	// restart the window. The check for mLastPressedTime != 0 stops the first press from
	    	// being compared against zero.
	    	if(mFragmanetHolder.getChildCount() > 1) {
	    		mFragmanetHolder.removeLastFragment();
	    	} else if (mLastPressedTime != 0 && System.currentTimeMillis() - mLastPressedTime < ONEXIT_THRASHOLD_MLS) {
	    		finish();
	    	} else {
             mLastPressedTime = System.currentTimeMillis();
             Toast.makeText(this, getString(R.string.message_press_again_tpexit), Toast.LENGTH_SHORT).show();
	    	}
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	    // Every back press is consumed here, whichever branch ran.
	    return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mFragmanetHolder.removeLastFragment();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog ;
		 // Id 1 builds an indeterminate progress dialog. showDialog keeps it until removeDialog in
		 // hideProgressDialog discards it, so the next show builds it again.
		 if(id== PROGRESS_DIALOG_ID) {
				ProgressDialog progressdialog =  new ProgressDialog(this);
				progressdialog.setIndeterminate(true);
				progressdialog.setMessage("Please wait");
				dialog = progressdialog;
		 }else {
			 dialog = super.onCreateDialog(id);
		 }
		return dialog;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d(T, "onRestoreInstanceState");
		// Reads the same key that onSaveInstanceState writes, before the holder and super restore
		// their own state.
		mRecipeId = savedInstanceState.getLong("recipe_id");
		mFragmanetHolder.dispatchOnRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	protected boolean isAllowedLogoutMenuItem() {
		return false;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu group with id Menu.FIRST is visible only while the holder's top fragment is a
		// DetaledRecipeFragment.
		if(mFragmanetHolder.getToplevelFargment() instanceof DetaledRecipeFragment) {
			menu.setGroupVisible(Menu.FIRST, true);
		} else {
			menu.setGroupVisible(Menu.FIRST, false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return super.onMenuOpened(featureId, menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.FIRST + 1, MENU_ITEM_LOGOUT, 0, R.string.Log_out);		
		menu.add(Menu.FIRST + 3, MENU_ITEM_NOTIFICATON_SETTINGS, 0, R.string.menu_notificatoin);		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Each handled branch returns true, except settings. That branch starts SettingsActivity
		// and then returns super's answer.
		if(item.getItemId() ==  MENU_ITEM_ADD_RECIPE) {
			// consumed without further action
		}  else if(MENU_ITEM_NOTIFICATON_SETTINGS == item.getItemId()) {
			Intent intent = new Intent(this,SettingsActivity.class);
			startActivity(intent);
			return super.onMenuItemSelected(featureId, item);
		} else if(item.getItemId() == MENU_ITEM_LOGOUT) {
			// LogoutTask shows the progress dialog while it runs.
			new LogoutTask(this).execute();	
		} else if(item.getItemId() == MENU_ITEM_LANGUAGE) {
			class ActionItem {
				String actionName;
				Runnable action;
				public ActionItem(String actionName, Runnable action) {
					super();
					this.actionName = actionName;
					this.action = action;
				}
				
			}
			// The dialog lists the names in this array order, so its which index selects the
			// matching Runnable. Each Runnable passes its language code to
			// Formatter.changeLanguage.
			final ActionItem[] actionItems = new ActionItem[] {
					new ActionItem("EN", new Runnable() {
						public void run() {
							Formatter.changeLanguage(FragmentHolderActivity.this, "eng");
						}
					} ),
					new ActionItem("FR", new Runnable() {
						public void run() {
							Formatter.changeLanguage(FragmentHolderActivity.this, "fra");
						}
					} ),
					new ActionItem("DE", new Runnable() {
						public void run() {
							Formatter.changeLanguage(FragmentHolderActivity.this, "deu");
						}
					} ),
			};
			String[] items = new String[actionItems.length];
			for(int i = 0; i < actionItems.length; i++) {
				items[i] = actionItems[i].actionName;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					actionItems[which].action.run();
				}
			})
			.show();
		}else {
			return super.onMenuItemSelected(featureId, item);
		}
		return true;
	}
	
	/**
	 * The id is kept, also across a recreation, so that a successful login can retry the same
	 * recipe.
	 */
	public void addRecipeToCoockBook(long receipeId) {
		mRecipeId = receipeId;
		new AddRecipeAction(this,receipeId,true).execute();
	}

	/**
	 * Returns the holder to fragment 0 when more than one fragment is present. Then, only if
	 * asked, it refreshes whatever getToplevelFargment returns.
	 */
	public void onContentTabSelected(boolean forceRefresh) {
		if (mFragmanetHolder.getFragmentCount() > 1) {
			mFragmanetHolder.setActiveFragment(0);
		}
		if (forceRefresh) {
			mFragmanetHolder.getToplevelFargment().refresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_LOGIN) {
			// A login with no add waiting (id 0) retries nothing.
			if (resultCode == RESULT_OK && mRecipeId != 0) {
				new AddRecipeAction(this, mRecipeId, false).execute();// retry
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(T, "onSaveInstanceState");
		// The pending id is saved first so that a recreated activity can still retry the add after
		// login.
		outState.putLong("recipe_id", mRecipeId);
		mFragmanetHolder.dispatchSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		Log.d(T, "onDestroy");
		// Each lifecycle call in these methods is forwarded to the holder before super runs.
		mFragmanetHolder.dispatchDestroy();
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		Log.d(T, "onStart");
		mFragmanetHolder.dispatchStart();
		super.onStart();
	}
	@Override
	protected void onStop() {
		Log.d(T, "onStop");
		mFragmanetHolder.dispatchStop();
		super.onStop();
	}

	/**
	 * A missing login opens the login screen when flagNeedAutorize is set. Any other failure, and
	 * a missing login on the retry, reaches onError, which shows it.
	 */
	private class AddRecipeAction extends BaseTask<Void> {
		long recipeId;
		boolean flagNeedAutorize;

		public AddRecipeAction(Context context, long recipeId,
				boolean flagNeedAutorize) {
			super(context);
			this.recipeId = recipeId;
			this.flagNeedAutorize = flagNeedAutorize;
		}

		@Override
		public Void run() throws Exception {
			RecipeClient client = new RecipeClient();
			ApplicationStore appsotre = new ApplicationStore(mContext);
			try {
				client.addRecipe(appsotre.getAuthToken(), recipeId);
			} catch (AutentificationNeedException e) {
				if (flagNeedAutorize) {
					LoginActivity.startActivity(FragmentHolderActivity.this,
							REQUEST_CODE_LOGIN);
				} else {
					throw e;
				}
			}
			return null;
		}

		protected void onPreExecute() {
			FragmentHolderActivity.this.showProgressDialog();
		};

		/**
		 * A successful add sets this activity's result to RESULT_OK for whoever started it.
		 */
		protected void onDone(Void result) {
			super.onDone(result);
			FragmentHolderActivity.this.setResult(RESULT_OK);

		};

		/**
		 * Closes the dialog shown in onPreExecute before BaseTask's own post-processing runs.
		 */
		protected void onPostExecute(Void result) {
			FragmentHolderActivity.this.hideProgressDialog();
			super.onPostExecute(result);
		};
	}
	private void showProgressDialog() {
		showDialog(PROGRESS_DIALOG_ID);
	}
	private void hideProgressDialog() {
		removeDialog(PROGRESS_DIALOG_ID);
	}

	/**
	 * Hook for subclasses. It runs after the logout task has succeeded.
	 */
	protected void onLogout() {
		
	};
	
	private class LogoutTask extends BaseTask<Void>{
		
		public LogoutTask(Context context) {
			super(context);
		}

		@Override
		public Void run() throws Exception {
			RecipeClient client = new RecipeClient();
			// If logout throws, the store is not cleared. onError shows the failure, and onLogout
			// does not run.
			client.logout();
			ApplicationStore store = new ApplicationStore(mContext);
			store.clear();
			return null;
		}
		
		protected void onPreExecute() {
			FragmentHolderActivity.this.showProgressDialog();
		};
		
		protected void onDone(Void result) {
			super.onDone(result);
			FragmentHolderActivity.this.setResult(RESULT_OK);
		};

		
		protected void onError(Exception e) {
			super.onError(e);
		};
		

		/**
		 * Hides the dialog, then calls the onLogout hook only when isSuccessfull reports that run
		 * completed.
		 */
		protected void onPostExecute(Void result) {
			FragmentHolderActivity.this.hideProgressDialog();
			if (isSuccessfull()) {
				FragmentHolderActivity.this.onLogout();
			}
			super.onPostExecute(result);
		};
	}
}
