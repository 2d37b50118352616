/*
 * Shows a list of recipe menu entries loaded off the UI thread, and opens a detail screen when an
 * entry is tapped. onCreateView inflates the layout and switches to cookbook mode when the
 * "moncarnet" argument is set. It then wires the list, retry and latest-recipes listeners, and
 * starts a MenuLoader only when there is no saved state. MenuLoader moves the content manager to
 * progress, then to error, or to content with a new adapter. The adapter's items are saved in the
 * state bundle and refilled through fillMenuActivity, so a recreated screen does not reload. Loads
 * share the single mTask field, so a new one starts only when none is pending or running.
 */
package com.zalronex.android.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.zalronex.android.BaseTask;
import com.zalronex.android.Constants;
import com.zalronex.android.R;
import com.zalronex.android.adapter.RecipeMenuAdapter;
import com.zalronex.android.network.RecipeClient;
import com.zalronex.android.network.RecipeClient.RecipeMenuElement;

import java.io.Serializable;
import java.util.List;

public class RecipeMenuFargment extends Fragment {
	
	public RecipeMenuFargment(Context context) {
		super(context);
	}
	
	private static final String T =  "RecipeMenuFragment";
	
	private ListView mMenuList;
	/**
	 * The loader shared by loadMenu and loadMonCarnet; it is checked before another load starts
	 * and cancelled in onDestroy.
	 */
	private MenuLoader mTask;
	/**
	 * Null until the first successful load or restore; onSaveInstanceState relies on that to skip
	 * saving.
	 */
	private RecipeMenuAdapter mAdapter;
	
	
	private OnClickListener mLatestClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			FragmentHolder host = getFragmentHolder();
			// Pushes a new LastsReceipesFragment onto the holder's stack on top of this menu.
			Fragment rec = new LastsReceipesFragment(getContext());
			host.addFragment(rec);
		}
	};
	
	
	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Object obj = parent.getItemAtPosition(position);
			
			// Items of any other type are ignored; the element travels under "extra_trecipe", the
			// same key SearchResultFragment uses when it opens a recipe.
			if(obj instanceof RecipeMenuElement){
				
				FragmentHolder host = getFragmentHolder();
				DetaledRecipeFragment rec = 
						new DetaledRecipeFragment(getContext());
				Bundle args = new Bundle();
				args.putSerializable(
						"extra_trecipe", 
						(RecipeMenuElement)obj);
				rec.setArguments(args);
				host.addFragment(rec);
			}
		}
	};
	
	
	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstance) {
		super.onCreateView(inflater, container, savedInstance);
		
		// Inflated without a parent; setContentView attaches it to the fragment.
		View result = inflater.inflate(R.layout.menu_layout, null);
		setContentView(result);
		
		boolean isMonCarnet = false;
		
		// Checking the arguments
		Bundle args = getArguments();
		// getBoolean returns false when the key is absent, so only fragments built by
		// createCoockBookRecipeMenuFragment take this path.
		if(args != null && args.getBoolean("moncarnet")){
			initializeMonCarnet();
			isMonCarnet = true;
		}
		
		mMenuList = (ListView)result.findViewById(R.id.listMenu);
		mMenuList.setOnItemClickListener(mItemClickListener);
		
		// The retry button on the error layout always reloads through loadMenu.
		getContentManager().setOnTryAgainListenner(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMenu();
			}
		});
		
		findViewById(R.id.btnLastRecipe).setOnClickListener(mLatestClickListener);
		
		// After recreation no load starts; onRestoreInstanceState refills the list from the saved
		// items instead.
		if(savedInstance == null){
			if(isMonCarnet){
				loadMonCarnet();
			}else{
				loadMenu();
			}
		}
		
		return result;
	}
	
	public static RecipeMenuFargment createRecipeMenuFragment(Context context){
		return new RecipeMenuFargment(context);
	}
	
	public static RecipeMenuFargment createCoockBookRecipeMenuFragment(Context context){
		RecipeMenuFargment res = new RecipeMenuFargment(context);
		Bundle args = new Bundle();
		// Read back in onCreateView to select cookbook mode.
		args.putBoolean("moncarnet", true);
		res.setArguments(args);
		return res;
	}
	
	@Override
	public void refresh() {
		loadMenu();
	}
	
	private void loadMonCarnet(){
		// A new loader is made only if none exists yet or the last one has finished; a pending or
		// running one is left alone, so repeated calls never run two loads at once.
		if(mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED){
			mTask = new MenuLoader(getContext());
			mTask.execute();
		}
	}
	
	private void initializeMonCarnet(){
		ActionBar ab = getActionBar();
		ab.setTitle(getContext().getString(R.string.RecipeBook_title));
		// The search button is made visible only in cookbook mode, and it opens a search limited
		// to the cookbook.
		ab.getmSearchButton().setVisibility(View.VISIBLE);
		ab.getmSearchButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentHolder holder = getFragmentHolder();
				Fragment frag = SearchFragment.createMonCarnetSearchFragment(getContext());
				holder.addFragment(frag);
			}
		});
	}

	/**
	 * Fills the menu list with the loaded items
	 */
	private void fillMenuActivity(List<RecipeMenuElement> data) {

		// A null result keeps the current adapter; a non-null list replaces the adapter entirely
		// rather than appending to it.
		if (data != null) {
			mAdapter = new RecipeMenuAdapter(getContext(), data);
			mMenuList.setAdapter(mAdapter); // fill adapter to listview
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if(mAdapter != null){
			// The cast requires getItemsData to return a Serializable list, otherwise it throws
			// ClassCastException.
			outState.putSerializable("menu_items_key", (Serializable) mAdapter.getItemsData());
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		@SuppressWarnings("unchecked")
		List<RecipeMenuElement> data = 
				(List<RecipeMenuElement>) savedInstanceState
					.getSerializable("menu_items_key");
		
		// The key is missing when no load had finished before saving; the list then stays empty.
		if(data != null){
			fillMenuActivity(data);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only a running task is cancelled; cancel(true) may also interrupt its background thread.
		if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
			// cancelling the running task
			mTask.cancel(true);
		}
	}
	
	
	@SuppressWarnings("unused")
	public void showMessage(String message){
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}
	
	
	
	private void loadMenu(){
		if(mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED){
			mTask = new MenuLoader(getContext());
			mTask.execute();
		}
	}
	
	
	/**
	 * Execute loading menu in thread
	 */
	class MenuLoader extends BaseTask<List<RecipeClient.RecipeMenuElement>>{

		public MenuLoader(Context context) {
			super(context);
		}

		@Override
		public List<RecipeMenuElement> run() throws Exception {
			
			RecipeClient client = new RecipeClient();
			// The API key and language are read on the worker thread each time a load runs.
			return client.getMenu(
					Constants.getKey(RecipeMenuFargment.this.getContext()), 
					Constants.getLanguageISO(RecipeMenuFargment.this.getContext()));
		}
		
		@Override
		protected void onError(Exception e) {
			// Shows the error layout, whose retry button calls loadMenu.
			getContentManager().showErrorLayout();
		}
		
		@Override
		protected void onDone(List<RecipeClient.RecipeMenuElement> result) {
			// The content layout is shown before the adapter is set, so the filled list is
			// visible.
			getContentManager().showContentLayout();
			fillMenuActivity(result);
		}
		
		@Override
		protected void onPreExecute() {
			getContentManager().showProgressLayout();
		}
		
	}
}
