/*
 * Hosts three tabs (home menu, search, recipe book), each backed by its own child activity, with
 * custom indicator views and click handlers that also tell the current tab's activity when it is
 * selected. onCreate sets up analytics and the launch check, builds the tabs, then starts push
 * handling when the stored settings allow it. Push events arrive two ways: as extras on the launch
 * or new intent, handled by checkMessage, and as broadcasts caught by two receivers registered in
 * onResume and removed in onPause. Push messages end in a toast plus a dialog from
 * PWDialogFactory; register events only show a toast.
 */
package com.zalronex.android;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zalronex.android.analytics.GoogleAnalytics_v1_Tracker;
import com.zalronex.android.network.RecipeClient;
import com.zalronex.android.pushwoosh.PWDialogFactory;
import com.zalronex.android.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainActivity extends TabActivity
{

	public static final String ACTION_OPEN_DETAILED_ACTIVITY = "com.pitchef.ACTION_OPEN_DETAILED_ACTIVITY";
	
	private static final String T = "Zalronex_MainActivity";

	/**
	 * Tags identifying the three tabs in the TabHost.
	 */
	private static final String TAB_MENU = "tab_menu";

	private static final String TAB_SEARCH = "tab_search";

	private static final String TAB_MY_RECIEPT = "tab_my_rec";
	private TabHost mTabHost;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		appStore = new ApplicationStore(this);
		RecipeClient.setMethodTracker(new GoogleAnalytics_v1_Tracker());
		GoogleAnalyticsTracker.getInstance().startNewSession("UA-00000000-0", 20, this);
        // Launch counting and the possible rating dialog happen before any tab exists.
        handleStart();
	
		mTabHost = getTabHost();
		// Strip removal works on the host's view tree, which setContentView has already inflated.
		setupTabs(mTabHost);
		mTabHost.setup();
		// Both listeners only log; the touch listener returns false so touches still reach the
		// tabs.
		mTabHost.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				Log.d(T, "on touch Listenner");
				return false;
			}
		});
		mTabHost.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Log.d(T, "on tabListenner!!!");
			}
		});
		Resources res = getResources();

		// creating the first tab
		Intent menuTab = new Intent(this, MenuFragmentHolderActivity.class);
		String title = getString(R.string.Home_tab_title);
		// Each tab pairs an inflated indicator view with an Intent; TabActivity starts that
		// activity as the tab's content.
		TabHost.TabSpec specs = mTabHost.newTabSpec(TAB_MENU).setIndicator(createTabHeaderItem(title, res.getDrawable(R.drawable.tab_menu_selector))).setContent(menuTab);
		mTabHost.addTab(specs);
		// creating the second tab
		Intent srchTab = new Intent(this, SearchFragmentHolderActivity.class);
		title = getString(R.string.Search_tab_title);
		specs = mTabHost.newTabSpec(TAB_SEARCH).setIndicator(createTabHeaderItem(title, res.getDrawable(R.drawable.tab_search_selector))).setContent(srchTab);
		mTabHost.addTab(specs);
		// creating the third tab

		Intent myRecipeTab = new Intent(this, MyRecipeActivity.class);
		title = getString(R.string.RecipeBook_tab_title);
		specs = mTabHost.newTabSpec(TAB_MY_RECIEPT).setIndicator(createTabHeaderItem(title, res.getDrawable(R.drawable.tab_my_recipe_selector))).setContent(myRecipeTab);
		mTabHost.addTab(specs);

		// Indices 0 to 2 match the order addTab was called in above; adding or reordering tabs
		// means updating these calls and each getTabIndex.
		TabWidget tw = getTabWidget();
		tw.getChildTabViewAt(0).setBackgroundResource(R.drawable.tab_bg_selector);
		tw.getChildTabViewAt(1).setBackgroundResource(R.drawable.tab_bg_selector);
		tw.getChildTabViewAt(2).setBackgroundResource(R.drawable.tab_bg_selector);
		// Replacing the indicator's click listener means the dispatcher, not the default handling,
		// switches tabs.
		tw.getChildTabViewAt(0).setOnClickListener(new TabClickDispatcher()
		{
			@Override
			protected int getTabIndex()
			{
				return 0;
			}
		});
		tw.getChildTabViewAt(1).setOnClickListener(new TabClickDispatcher()
		{
			@Override
			protected int getTabIndex()
			{
				return 1;
			}
		});
		tw.getChildTabViewAt(2).setOnClickListener(new TabClickDispatcher()
		{
			@Override
			protected int getTabIndex()
			{
				return 2;
			}
		});
		appStore = new ApplicationStore(this);
		initilizePUSHWOOSH();
	}
	
	/**
	 * Initialize the PUSHWOOSH component with the saved application settings
	 */
	
	private void initilizePUSHWOOSH(){
		// With notifications off, the push manager is not set up here and the launch intent's push
		// extras are not read.
		if (appStore.isNotificationEnabled())
		{
			Log.d("INFO", "MainActovotu.initilizePW pw is enabledd");
			registerReceivers();
			PushManager pushManager = new PushManager(this, "PUSHWOOSH_APP_ID", "GCM_SENDER_ID");
			pushManager.onStartup(this);
			// checkMessage runs on the intent that started the activity; onNewIntent covers later
			// ones.
			checkMessage(getIntent());
		}
	}
	
	private void handleStart(){
		ApplicationStore sppStore = new ApplicationStore(this);
		// The first launch only sets the flag. Every later launch shows the rating dialog unless
		// the stored answer is Never.
		if(sppStore.isSeccondApplicaionStarted()){
			if(sppStore.getMRDialogAnswer() != ApplicationStore.MR_USER_ANSWER_NEVER){
				Util.createRatingMarketDialog(MainActivity.this).show();
			}
		} else {
			sppStore.markApplicationSeccondStarted();
		}
		
	}
	private void setupTabs(TabHost tabHost)
	{
		// Walks the host's view tree: the first child of its first child is cast to FrameLayout
		// and used as the tab widget; both casts sit outside the try, so a different layout throws
		// out of onCreate.
		LinearLayout ll = (LinearLayout)tabHost.getChildAt(0);
		FrameLayout tw = (FrameLayout)ll.getChildAt(0);
		try
		{

			// The private bottom-strip fields are looked up on the widget's runtime class and made
			// writable before their drawables are replaced.
			Field mBottomLeftStrip = tw.getClass().getDeclaredField("mBottomLeftStrip");

			Field mBottomRightStrip = tw.getClass().getDeclaredField("mBottomRightStrip");

			if (!mBottomLeftStrip.isAccessible())
			{
				mBottomLeftStrip.setAccessible(true);
			}
			if (!mBottomRightStrip.isAccessible())
			{
				mBottomRightStrip.setAccessible(true);
			}
			mBottomLeftStrip.set(tw, this.getResources().getDrawable(android.R.id.empty));
			mBottomRightStrip.set(tw, this.getResources().getDrawable(android.R.id.empty));
		} catch (NoSuchFieldException e1)
		{
			// Without those fields, the widget's setStripEnabled(false) is tried instead; if that
			// also fails, the trace is printed and the strips stay as they are.
			try
			{
				Method setStripEnabled = tw.getClass().getDeclaredMethod("setStripEnabled", boolean.class);
				setStripEnabled.invoke(tw, false);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} catch (Exception e)
		{

		}

	}

	/**
	 * Inflates tab_indicator against the tab widget without attaching it, so the widget's layout
	 * params apply while addTab does the attaching.
	 */
	private View createTabHeaderItem(String title, Drawable icon)
	{
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View res = inflater.inflate(R.layout.tab_indicator, getTabWidget(), /* attachToRoot */
																	false);
		ImageView iconView = (ImageView)res.findViewById(R.id.icon);
		iconView.setImageDrawable(icon);
		TextView titleView = (TextView)res.findViewById(R.id.title);
		titleView.setText(title);

		return res;
	}

	@Override
	public void onContentChanged()
	{
		super.onContentChanged();
		Log.v(T, "call onContentChanged");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.v(T, "call onDestroy()");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.v(T, "call onPause");
		// Paired with registerReceivers in onResume, so push broadcasts are only handled while the
		// activity is in the foreground.
		unregisterReceivers();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.v(T, "call onResume");
		// This runs whatever the notification setting, so broadcasts are received here even when
		// initilizePUSHWOOSH skipped its setup.
		registerReceivers(); //pushwoosh
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.v(T, "call onStop");
	}

	/**
	 * Click handler for one tab indicator; subclasses supply only the index. Example: with tab 1
	 * showing, clicking tab 0 switches to it and calls onContentTabSelected(true); clicking tab 0
	 * again calls onContentTabSelected(false). Every tab's content activity must be a
	 * FragmentHolderActivity, or the cast throws.
	 */
	private abstract class TabClickDispatcher implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			TabHost tabHost = MainActivity.this.getTabHost();
			boolean fireRefresh = false;
			if (tabHost.getCurrentTab() != getTabIndex())
			{
				tabHost.setCurrentTab(getTabIndex());
				fireRefresh = true;
			}

			// getCurrentActivity is read after the switch, so it returns the newly selected tab's
			// activity.
			FragmentHolderActivity fragmentActivity = (FragmentHolderActivity)MainActivity.this.getCurrentActivity();
			fragmentActivity.onContentTabSelected(fireRefresh);
		}

		protected abstract int getTabIndex();
	}

	/**
	 * Switches only if another tab is showing, so an already visible home tab is left alone.
	 */
	private void loadHomeTab()
	{
		if (mTabHost.getCurrentTab() != 0)
		{
			mTabHost.setCurrentTab(0);
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Push opens are shown on the home tab, with the dialog from checkMessage on top.
		if (intent.hasExtra("PUSH_RECEIVE_EVENT"))
		{
			loadHomeTab();
		}
		// checkMessage and resetIntentValues read getIntent, so the new intent is installed first;
		// afterwards an empty intent replaces it so a later getIntent carries no push extras.
		setIntent(intent);
		checkMessage(intent);
		setIntent(new Intent());
	}

	
    private void checkMessage(Intent intent)
    {
        // Only the first matching extra, in the order push, register, unregister, register error,
        // unregister error, is acted on; only a push message leads to a dialog.
        if (null != intent)
        {
            if (intent.hasExtra("PUSH_RECEIVE_EVENT"))
            {
                showMessage("push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
                handlePWIntent(intent);
            }
            else if (intent.hasExtra("REGISTER_EVENT"))
            {
                showMessage("register");
            }
            else if (intent.hasExtra("UNREGISTER_EVENT"))
            {
                showMessage("unregister");
            }
            else if (intent.hasExtra("REGISTER_ERROR_EVENT"))
            {
                showMessage("register error");
            }
            else if (intent.hasExtra("UNREGISTER_ERROR_EVENT"))
            {
                showMessage("unregister error");
            }

            // Clears the handled extra from getIntent, even when the intent checked came from a
            // broadcast rather than getIntent.
            resetIntentValues();
        }
    }

    /**
     * Will check main Activity intent and if it contains any PushWoosh data, will clear it
     */
    private void resetIntentValues()
    {
        Intent mainAppIntent = getIntent();

        // Removes at most one extra, the first present in the same order checkMessage tests, so an
        // intent carrying two event keys keeps the second.
        if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT"))
        {
            mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
        }
        else if (mainAppIntent.hasExtra("REGISTER_EVENT"))
        {
            mainAppIntent.removeExtra("REGISTER_EVENT");
        }
        else if (mainAppIntent.hasExtra("UNREGISTER_EVENT"))
        {
            mainAppIntent.removeExtra("UNREGISTER_EVENT");
        }
        else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT"))
        {
            mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
        }
        else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT"))
        {
            mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
        }

        setIntent(mainAppIntent);
    }

    private void showMessage(String messageText)
    {
        Toast.makeText(this, messageText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives push broadcasts while registered; the payload is read from the pw_data_json_string
     * extra and shown as a toast before the dialog.
     */
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver()
    {
    	@Override
    	protected void onMessageReceive(Intent intent)
    	{
    		MainActivity.this.showMessage("push message is " + intent.getExtras().getString("pw_data_json_string"));
    		MainActivity.this.handlePWIntent(intent);
    	}
    };

    /**
     * Registration broadcasts go through checkMessage, which toasts by the event extra they carry
     * and then clears extras from getIntent.
     */
    BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver()
    {
    	@Override
    	public void onRegisterActionReceive(Context context, Intent intent)
    	{
    		MainActivity.this.checkMessage(intent);
    	}
    };

    /**
     * The factory may return no dialog for a given intent; then nothing is shown.
     */
    private void handlePWIntent(Intent extras){
		PWDialogFactory factory = PWDialogFactory.getSimpleFactory(this);
		Dialog dialog = factory.createDialog(this, extras);
		if(dialog != null ){
			dialog.show();
		}
    }
    
    public void registerReceivers()
    {
    	// Both action names are prefixed with this app's package name. A receiver already
    	// registered (onCreate, then onResume) is removed first, so each broadcast arrives once.
    	unregisterReceivers();
    	IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");

    	registerReceiver(mReceiver, intentFilter);
    	registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + "." + "com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
    }

    public void unregisterReceivers()
    {
    	// Unregister receivers on pause
    	try
    	{
    		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
    		// registered; catching it per receiver lets this run whether or not registerReceivers
    		// ran, and a failure on the first does not skip the second.
    		unregisterReceiver(mReceiver);
    	} catch (Exception e)
    	{
    		// pass.
    	}

    	try
    	{
    		unregisterReceiver(mBroadcastReceiver);
    	} catch (Exception e)
    	{
    		// pass through
    	}
    }
		/**
		 * Created in onCreate and read by initilizePUSHWOOSH to check whether notifications are
		 * enabled.
		 */
		private ApplicationStore appStore;

	

}
