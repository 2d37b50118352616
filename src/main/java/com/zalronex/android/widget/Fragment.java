/*
 * Base class for the app's own fragments hosted by a FragmentHolder, separate from the platform
 * Fragment. It keeps the content view, arguments, holder and context, and lazily creates two inner
 * helpers bound to the content view. ActionBar covers the title and the back, search and
 * add-recipe buttons, and ContentManager switches between the progress, error and content layouts.
 * Subclasses must call setContentView before getActionBar or getContentManager, since both read
 * child views from that view. Arguments are saved to and restored from the instance-state bundle
 * under one key.
 */
package com.zalronex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalronex.android.R;
import com.zalronex.android.adsence.AdHelper;

public class Fragment
{
    private static final String T = "Zalronex_Fragment";

    private AdHelper adHelper ;
    /**
     * Its field initializers look views up in mContentView when the object is built, so it must be
     * created after setContentView; getActionBar creates it only once.
     */
    public class ActionBar
    {

	private Button mBackButton = (Button) mContentView.findViewById(R.id.idBtnBack);
	private TextView mTitle = (TextView) mContentView.findViewById(R.id.idMainTitle);
	private Button mSearchButton = (Button) mContentView.findViewById(R.id.actionBarSearch);
	private Button mAddRecipe = (Button) mContentView.findViewById(R.id.actionBarAddrecipe);
	
	

	public Button getmSearchButton()
	{
	    return mSearchButton;
	}

	public void setmSearchButton(Button mSearchButton)
	{
	    this.mSearchButton = mSearchButton;
	}

	public ActionBar()
	{
	    mBackButton.setOnClickListener(new OnClickListener()
	    {
		@Override
		public void onClick(View v)
		{
		    // The back button pops the top fragment from the holder.
		    mFragmentHolder.removeLastFragment();
		}
	    });
	}

	/**
	 * The title and back button are required; the search and add-recipe getters return their
	 * buttons without this check, so they may be null.
	 */
	public void testContentContract()
	{
	    if (mBackButton == null || mTitle == null)
	    {
		throw new RuntimeException("Brocken ActionBar content contreact.Maby backButrton or titleIs  null");
	    }
	}

	public void setTitle(String title)
	{
	    testContentContract();
	    mTitle.setText(title);
	}

	public String getTitle()
	{
	    testContentContract();
	    return mTitle.getText().toString();
	}

	public String getBackButtonTitle()
	{
	    testContentContract();
	    return mBackButton.getText().toString();
	}

	public void setBackButtonTitle(String title)
	{
	    testContentContract();
	    mBackButton.setText(title);
	}

	public void setBackButtonVisible(boolean value)
	{
	    testContentContract();
	    mBackButton.setVisibility(value ? View.VISIBLE : View.GONE);
	}

	public Button getAddRecipeButton()
	{
	    return mAddRecipe;
	}
	

    }

    /**
     * progressErrorLayout wraps the progress and error views, and fragmentContentView holds the
     * content; each show method toggles these so only one state is visible.
     */
    public class ContentManager
    {
	private void testContentContract()
	{
	    if (mContentView == null || mContentView.findViewById(R.id.progressErrorLayout) == null)
		throw new RuntimeException(
			"ContantManager contract broken. Maby mContentVeiw is null or progressErrorLayout is null!");
	}

	public void showProgressLayout()
	{
	    testContentContract();

	    mContentView.findViewById(R.id.progressErrorProgressView).setVisibility(View.VISIBLE);
	    mContentView.findViewById(R.id.progressErrorErrorView).setVisibility(View.GONE);
	    mContentView.findViewById(R.id.progressErrorLayout).setVisibility(View.VISIBLE);
	    mContentView.findViewById(R.id.fragmentContentView).setVisibility(View.GONE);
	}

	public void showContentLayout()
	{
	    testContentContract();

	    mContentView.findViewById(R.id.progressErrorLayout).setVisibility(View.GONE);
	    mContentView.findViewById(R.id.fragmentContentView).setVisibility(View.VISIBLE);
	}

	public void showErrorLayout()
	{

	    testContentContract();
	    mContentView.findViewById(R.id.progressErrorErrorView).setVisibility(View.VISIBLE);
	    mContentView.findViewById(R.id.progressErrorProgressView).setVisibility(View.GONE);
	    mContentView.findViewById(R.id.progressErrorLayout).setVisibility(View.VISIBLE);
	    mContentView.findViewById(R.id.fragmentContentView).setVisibility(View.GONE);
	}

	public void setProgressText(String Text)
	{
	}

	public void setErrorText(String Text)
	{
	}

	/**
	 * Unlike the show methods, this skips testContentContract and needs a try-again button in the
	 * content view.
	 */
	public void setOnTryAgainListenner(OnClickListener listener)
	{
	    mContentView.findViewById(R.id.progressErrorButtonTryAgain).setOnClickListener(listener);
	}
    }

    private Bundle mArguments;
    private FragmentHolder mFragmentHolder;
    private View mContentView;
    private ActionBar mStatusBar;
    private ContentManager mContentManager;
    private Context mContext;

    public Fragment(Context context)
    {
	mContext = context;
	adHelper = new AdHelper();
    }

    protected void setContentView(View newContentView)
    {
	mContentView = newContentView;
    }

    public View findViewById(int id)
    {
	return mContentView.findViewById(id);
    }

    public ContentManager getContentManager()
    {
	if (mContentManager == null)
	    mContentManager = new ContentManager();
	return mContentManager;
    }

    public Bundle getArguments()
    {
	return mArguments;
    }

    public void setArguments(Bundle mArguments)
    {
	this.mArguments = mArguments;
    }

    public Context getContext()
    {
	return mContext;
    }

    public FragmentHolder getFragmentHolder()
    {
	return mFragmentHolder;
    }

    public ActionBar getActionBar()
    {
	if (mStatusBar == null)
	    mStatusBar = new ActionBar();
	return mStatusBar;
    }

    public void setFragmentHodler(FragmentHolder holder)
    {
	mFragmentHolder = holder;
    }

    /**
     * The base only restores arguments saved by onSaveInstanceState and returns null; subclasses
     * call it first and build their own view.
     */
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
	if (savedInstance != null)
	    mArguments = savedInstance.getBundle("fragmnet_args");
	return null;
    }

    /**
     * Runs when this fragment is pushed onto the holder. The back button takes the previous
     * fragment's title, or is hidden when this is the only fragment. Ads are shown for every
     * fragment except RecipeMenuFargment.
     */
    protected void onFragmentAttached(FragmentHolder holder)
    {
	Log.d(T, "onFragmentAttached " + this.getClass().getName());
	this.setFragmentHodler(holder);
	if (holder.getFragmentCount() > 1)
	{
	    // With three fragments, index 2 is this one and index 1 is the previous one, whose title
	    // goes on the back button.
	    Fragment prevFragment = holder.getFragmentAt(holder.getFragmentCount() - 2);
	    String prevTitle = prevFragment.getActionBar().getTitle();
	    getActionBar().setBackButtonTitle(prevTitle);
	} else
	    getActionBar().setBackButtonVisible(false);
	
	if(!(this instanceof RecipeMenuFargment))
	{
	    adHelper.showAdsence((Activity)mContext);
	}
    }

    protected void onDestroy()
    {
    }

    protected void onSaveInstanceState(Bundle outState)
    {
	
	if(mArguments != null)
	    outState.putBundle("fragmnet_args",mArguments);
    }

    protected void onRestoreInstanceState(Bundle state)
    {
    }

    protected void onStop()
    {
	Log.d(T, "onStop fragment " + this.getClass().getName());
    }

    protected void onStart()
    {
	Log.d(T, "onStart fragment " + this.getClass().getName());

    }
    
    public void refresh()
    {
	
    }
}
