/*
 * Hosts a FragmentHolder stack that starts with RecipeMenuFargment on a fresh launch. The back key
 * pops the top fragment. Saving, restoring and destroying are forwarded to the holder, so its
 * fragments follow the activity's lifecycle.
 */
package com.zalronex.android.widget;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.zalronex.android.R;

public class TestFragmentActivity extends Activity{

private static final String T =  "TestFragmentActivity";

	
	FragmentHolder mFragmanetHolder;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(T, "onCreate");
		setContentView(R.layout.activity_fragment_holder);
		
		// Holder that every fragment in this screen pushes onto and pops from.
		mFragmanetHolder = (FragmentHolder) findViewById(R.id.viewSwitcher);
		
		// On recreation no fragment is added here; the holder gets its state through
		// dispatchOnRestoreInstanceState.
		if(savedInstanceState == null){
			Fragment fragment = new RecipeMenuFargment(this);
			mFragmanetHolder.addFragment(fragment);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back pops the top fragment and returns true, so the event counts as handled here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			mFragmanetHolder.removeLastFragment();
			handled = true;
		}else{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mFragmanetHolder.removeLastFragment();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d(T, "onRestoreInstanceState");
		// The holder restores its fragments before the base class restores view state.
		mFragmanetHolder.dispatchOnRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(T, "onSaveInstanceState");
		mFragmanetHolder.dispatchSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		Log.d(T, "onStart");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		Log.d(T, "onStop");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.d(T, "onDestroy");
		
		// The holder's fragments are destroyed before the activity itself, which lets
		// RecipeMenuFargment cancel a running load.
		mFragmanetHolder.dispatchDestroy();
		
		super.onDestroy();
	}
}
