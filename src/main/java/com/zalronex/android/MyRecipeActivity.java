/*
 * Holds the recipe-book tab's fragments: the cookbook when Formatter reports a logged-in user,
 * otherwise the login fragment, switching to the cookbook after a successful login result and back
 * to login on logout.
 */
package com.zalronex.android;

import android.content.Intent;
import android.os.Bundle;

import com.zalronex.android.widget.Fragment;
import com.zalronex.android.widget.MyCookbookFragment;
import com.zalronex.android.widget.MyRecipeLogin;

public class MyRecipeActivity extends FragmentHolderActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// On recreation with saved state no fragment is added here.
		if(savedInstanceState == null){
			loadContent();
		}
	}
	
	private void loadContent(){
		if(Formatter.testUserLogged( this)){
			Fragment myREcipe = new MyCookbookFragment(this);
			mFragmanetHolder.addFragment(myREcipe);
		} else {
			Fragment f = new MyRecipeLogin(this);
			mFragmanetHolder.addFragment(f);
		}
	}
	
	@Override
	protected void onLogout()
	{
		// loadContent adds a fragment first, then the login fragment is set as the main one.
		loadContent();
		 Fragment f = new MyRecipeLogin(this);
		mFragmanetHolder.setMainFragment(f);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only REQUEST_CODE_LOGIN together with RESULT_OK switches the main fragment to the cookbook.
		if(requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK ){
			Fragment myREcipe = new MyCookbookFragment(this);
			mFragmanetHolder.setMainFragment(myREcipe);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
}
